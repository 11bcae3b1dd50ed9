package com.co.talrilia.library.android.pulltorefresh.listeners;

import android.view.View;

/**
 * Definition of a listener that will be called when the PullToRefreshView is
 * refreshing.
 * 
 */
public interface OnRefreshListener {

	/**
	 * Called when refreshing has started.
	 * 
	 * @param refreshView - View which has started to refresh.
	 */
	public void onRefreshStarted(View refreshView);
}
