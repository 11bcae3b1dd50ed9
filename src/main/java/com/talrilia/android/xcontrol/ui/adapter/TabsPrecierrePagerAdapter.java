package com.talrilia.android.xcontrol.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talrilia.android.xcontrol.ui.fragments.PrecierreFragment;

/**
 * Pager of EncuestaActivity. Its only page is a PrecierreFragment.
 */
public class TabsPrecierrePagerAdapter extends FragmentPagerAdapter {

	public TabsPrecierrePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int num) {
		return new PrecierreFragment();
	}

	@Override
	public int getCount() {
		// The activity adds at most one tab.
		return 1;
	}
}
