package com.co.talrilia.library.android.pulltorefresh.viewdelegates;

import android.view.View;

/**
 * Decides, per touch, whether the header may be dragged; x and y are local to the checked view,
 * not screen co-ordinates.
 */
public interface ViewDelegate {

	/**
	 * Allows you to specify when a given View is ready for user pull-to-refresh
	 * interaction i.e. to signify that the Pull-to-Refresh Header View can be
	 * dragged.
	 * <p/>
	 * Please return whether the View is ready using the given <var>x</var> and
	 * <var>y</var> co-ords.
	 * 
	 * @param view the View to check.
	 * @param x The local x position of the View that the users finger is
	 *            touching
	 * @param y The local y position of the View that the users finger is
	 *            touching
	 * @return true if the View is ready, and the user can drag the Pull to
	 *         Refresh Header View
	 */
	public boolean isReadyForPull(View view, float x, float y);

}
