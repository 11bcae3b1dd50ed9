package com.talrilia.android.xcontrol.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talrilia.android.xcontrol.ui.fragments.ReglasTrabajoFragment;

/**
 * Pager of ReglasActivity. Its only page is a ReglasTrabajoFragment.
 */
public class TabsReglasPagerAdapter extends FragmentPagerAdapter {

	public TabsReglasPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int num) {
		return new ReglasTrabajoFragment();
	}

	@Override
	public int getCount() {
		// The activity adds at most one tab.
		return 1;
	}
}
