package com.talrilia.android.xcontrol.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talrilia.android.xcontrol.ui.fragments.AvisosFallidosFragment;

/**
 * Pager of AvisosAsignadosActivity. Its only page is a AvisosFallidosFragment.
 */
public class TabsAvisosFallidosPagerAdapter extends FragmentPagerAdapter {

	public TabsAvisosFallidosPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int num) {
		return new AvisosFallidosFragment();
	}

	@Override
	public int getCount() {
		// The activity adds at most one tab.
		return 1;
	}
}
