package com.co.talrilia.library.android.pulltorefresh;

import android.app.Activity;
import android.content.Context;

/**
 * Supplies the Context used to inflate the header view for the given Activity.
 */
public interface EnvironmentDelegate {


	/**
	 * Used to get a Context for inflating the header view.
	 * 
	 * @return Context to use
	 */
	public Context getContextForInflater(Activity activity);
}
