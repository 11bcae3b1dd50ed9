package com.talrilia.android.xcontrol.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talrilia.android.xcontrol.ui.fragments.MaterialesFragment;

/**
 * Pager of MaterialesActivity. Its only page is a MaterialesFragment.
 */
public class TabsMaterialesPagerAdapter extends FragmentPagerAdapter {

	public TabsMaterialesPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int num) {
		return new MaterialesFragment();
	}

	@Override
	public int getCount() {
		// The activity adds at most one tab.
		return 1;
	}
}
