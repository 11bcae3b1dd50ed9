package com.co.talrilia.library.android.pulltorefresh;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.co.talrilia.library.android.pulltorefresh.listeners.OnRefreshListener;

/**
 * Entry point to set up a PullToRefreshLayout:
 * from(activity).insertLayoutInto(viewGroup).theseChildrenArePullable(views).listener(l).setup(layout).
 */
public class ActionBarPullToRefresh {

	/**
	 * The activity is not used: the indicator is drawn by the layout itself, not in the action bar.
	 */
	public static SetupWizard from(Activity activity) {
		return new SetupWizard();
	}

	public static class SetupWizard {
		private ViewGroup mViewGroupToInsertInto;
		private View[] mPullableViews;
		private OnRefreshListener mOnRefreshListener;

		private SetupWizard() {
		}

		/**
		 * The children of viewGroup are moved into the layout, which then becomes viewGroup's only
		 * child.
		 */
		public SetupWizard insertLayoutInto(ViewGroup viewGroup) {
			mViewGroupToInsertInto = viewGroup;
			return this;
		}

		/**
		 * A pull starts only while none of these views that is shown can scroll further up. Null
		 * entries are ignored.
		 */
		public SetupWizard theseChildrenArePullable(View... views) {
			mPullableViews = views;
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			mOnRefreshListener = listener;
			return this;
		}

		public void setup(final PullToRefreshLayout pullToRefreshLayout) {
			if (mViewGroupToInsertInto != null) {
				// SwipeRefreshLayout lays out a single child, so the moved children share one
				// FrameLayout.
				FrameLayout content = new FrameLayout(pullToRefreshLayout.getContext());
				while (mViewGroupToInsertInto.getChildCount() > 0) {
					View child = mViewGroupToInsertInto.getChildAt(0);
					ViewGroup.LayoutParams params = child.getLayoutParams();
					mViewGroupToInsertInto.removeViewAt(0);
					content.addView(child, params);
				}
				pullToRefreshLayout.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				mViewGroupToInsertInto.addView(pullToRefreshLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}

			pullToRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
				@Override
				public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
					if (mPullableViews != null) {
						for (View view : mPullableViews) {
							if (view != null && view.isShown() && view.canScrollVertically(-1)) {
								return true;
							}
						}
					}
					return false;
				}
			});

			final OnRefreshListener listener = mOnRefreshListener;
			pullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (listener != null) {
						listener.onRefreshStarted(pullToRefreshLayout);
					}
				}
			});
		}
	}
}
