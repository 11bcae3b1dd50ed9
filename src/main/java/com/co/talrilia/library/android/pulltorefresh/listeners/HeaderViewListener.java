package com.co.talrilia.library.android.pulltorefresh.listeners;

import android.view.View;

/**
 * Interface that allows you to listen in on changes to the actual Header View.
 * 
 */
public interface HeaderViewListener {

	/**
	 * Indicates that the View is now fully visible
	 */
	public static final int STATE_VISIBLE = 0x0;

	/**
	 * Indicates that the View is now in a minimized state.
	 */
	public static final int STATE_MINIMIZED = 0x1;

	/**
	 * Indicates that the View is now hidden
	 */
	public static final int STATE_HIDDEN = 0x2;

	/**
	 * Called when the State of View has changed.
	 * 
	 * @param view - View that changed
	 * @param layoutState - State that View has changed to. Will be one of
	 *            {@link #STATE_HIDDEN}, {@link #STATE_MINIMIZED} or
	 *            {@link #STATE_VISIBLE}.
	 */
	public void onStateChanged(View view, int layoutState);
}
