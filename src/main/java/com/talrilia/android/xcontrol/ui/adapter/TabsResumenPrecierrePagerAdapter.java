package com.talrilia.android.xcontrol.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talrilia.android.xcontrol.ui.fragments.ResumenPrecierreFragment;

/**
 * Pager of ResumenPrecierreActivity. Its only page is a ResumenPrecierreFragment.
 */
public class TabsResumenPrecierrePagerAdapter extends FragmentPagerAdapter {

	public TabsResumenPrecierrePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int num) {
		return new ResumenPrecierreFragment();
	}

	@Override
	public int getCount() {
		// The activity adds at most one tab.
		return 1;
	}
}
