package com.co.talrilia.library.android.pulltorefresh.sdk;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Class that provides versions of methods available from API Level 16.
 * <p>
 * package-protected
 * 
 */
@TargetApi(16)
class CompatV16 {

	/**
	 * Runs the runnable on the next animation frame; only callable from API level 16.
	 */
	static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}

}
