package com.talrilia.android.xcontrol.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talrilia.android.xcontrol.ui.fragments.BusquedaMaterialFragment;

/**
 * Pager of BusquedaMaterialesActivity. Its only page is a BusquedaMaterialFragment.
 */
public class TabsBusquedaMaterialPagerAdapter extends FragmentPagerAdapter {

	public TabsBusquedaMaterialPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int num) {
		return new BusquedaMaterialFragment();
	}

	@Override
	public int getCount() {
		// The activity adds at most one tab.
		return 1;
	}
}
