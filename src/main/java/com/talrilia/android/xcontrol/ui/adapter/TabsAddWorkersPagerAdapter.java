package com.talrilia.android.xcontrol.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talrilia.android.xcontrol.ui.fragments.AddWorkersFragment;

/**
 * Pager of AddWorkersActivity. Its only page is a AddWorkersFragment.
 */
public class TabsAddWorkersPagerAdapter extends FragmentPagerAdapter {

	public TabsAddWorkersPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int num) {
		return new AddWorkersFragment();
	}

	@Override
	public int getCount() {
		// The activity adds at most one tab.
		return 1;
	}
}
