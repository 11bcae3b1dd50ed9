package com.talrilia.android.xcontrol.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talrilia.android.xcontrol.ui.fragments.CausaLocalizadaFragment;

/**
 * Pager of CausalActivity. Its only page is a CausaLocalizadaFragment.
 */
public class TabsCausaLocalizadaPagerAdapter extends FragmentPagerAdapter {

	public TabsCausaLocalizadaPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int num) {
		return new CausaLocalizadaFragment();
	}

	@Override
	public int getCount() {
		// The activity adds at most one tab.
		return 1;
	}
}
