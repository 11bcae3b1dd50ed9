package com.co.talrilia.library.android.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh container. ActionBarPullToRefresh fills it and wires the pull to an
 * OnRefreshListener; the owner calls setRefreshComplete when its refresh has finished.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	/**
	 * Hides the refresh indicator.
	 */
	public void setRefreshComplete() {
		setRefreshing(false);
	}
}
