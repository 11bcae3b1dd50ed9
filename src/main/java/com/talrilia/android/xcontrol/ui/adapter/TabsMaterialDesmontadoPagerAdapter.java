package com.talrilia.android.xcontrol.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talrilia.android.xcontrol.ui.fragments.MaterialDesmontadoFragment;

/**
 * Pager of MaterialDesmontadoActivity. Its only page is a MaterialDesmontadoFragment.
 */
public class TabsMaterialDesmontadoPagerAdapter extends FragmentPagerAdapter {

	public TabsMaterialDesmontadoPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int num) {
		return new MaterialDesmontadoFragment();
	}

	@Override
	public int getCount() {
		// The activity adds at most one tab.
		return 1;
	}
}
