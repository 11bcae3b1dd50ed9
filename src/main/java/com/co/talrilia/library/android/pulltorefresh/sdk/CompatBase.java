package com.co.talrilia.library.android.pulltorefresh.sdk;

import android.view.View;

/**
 * Base Compatibility class that provides fallback versions of newer methods.
 * package-protected
 * 
 */
class CompatBase {

	static void setAlpha(View view, float alpha) {
		return;
	}

	/**
	 * Fallback: posts the runnable after a fixed 10 ms delay instead of on the next animation
	 * frame.
	 */
	static void postOnAnimation(View view, Runnable runnable) {
		view.postDelayed(runnable, 10);
	}
}
