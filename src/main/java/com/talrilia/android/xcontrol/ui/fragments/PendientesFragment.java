/*
 * Grid event listener whose three row callbacks, edit, delete and more info, all have empty
 * bodies, so row clicks on a MyGridView delivered here cause no action.
 */
package com.talrilia.android.xcontrol.ui.fragments;

import android.support.v4.app.Fragment;

import com.co.talrilia.library.android.xcoreandroid.grid.interfaces.IMyGridEvents;
import com.co.talrilia.library.android.xcoreandroid.grid.interfaces.IMyGridRow;
import com.co.talrilia.library.android.xcoreandroid.grid.view.MyGridView;

public class PendientesFragment extends Fragment implements IMyGridEvents{

	@Override
	public void editRowClick(MyGridView grid, IMyGridRow row) {
	}

	@Override
	public void deleteRowClick(MyGridView grid, IMyGridRow row) {
	}

	@Override
	public void moreInfoRowClick(MyGridView grid, IMyGridRow row) {
	}
	
}
