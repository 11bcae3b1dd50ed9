package com.talrilia.android.xcontrol.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talrilia.android.xcontrol.ui.fragments.WorkersFormFragment;

/**
 * Pager of WorkersFormActivity. Its only page is a WorkersFormFragment.
 */
public class TabsWorkerFormPagerAdapter extends FragmentPagerAdapter {

	public TabsWorkerFormPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int num) {
		return new WorkersFormFragment();
	}

	@Override
	public int getCount() {
		// The activity adds at most one tab.
		return 1;
	}
}
