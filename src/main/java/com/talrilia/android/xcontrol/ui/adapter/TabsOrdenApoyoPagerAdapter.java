package com.talrilia.android.xcontrol.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talrilia.android.xcontrol.ui.fragments.OrdenApoyoFragment;

/**
 * Pager of OrdenApoyoActivity. Its only page is a OrdenApoyoFragment.
 */
public class TabsOrdenApoyoPagerAdapter extends FragmentPagerAdapter {

	public TabsOrdenApoyoPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int num) {
		return new OrdenApoyoFragment();
	}

	@Override
	public int getCount() {
		// The activity adds at most one tab.
		return 1;
	}
}
