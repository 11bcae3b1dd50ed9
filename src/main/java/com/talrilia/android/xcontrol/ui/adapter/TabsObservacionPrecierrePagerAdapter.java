package com.talrilia.android.xcontrol.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talrilia.android.xcontrol.ui.fragments.ObservacionPrecierreFragment;

/**
 * Pager of ObservacionPrecierreActivity. Its only page is a ObservacionPrecierreFragment.
 */
public class TabsObservacionPrecierrePagerAdapter extends FragmentPagerAdapter {

	public TabsObservacionPrecierrePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int num) {
		return new ObservacionPrecierreFragment();
	}

	@Override
	public int getCount() {
		// The activity adds at most one tab.
		return 1;
	}
}
