package com.co.talrilia.library.android.xpending.classes;

/**Interface for fragment methods
 * 
 *
 */
public interface IXMyFragmentActivity {
	/**
	 * Returns the index of the fragment the activity currently shows.
	 */
	public int getCurrentFragmentIndex();
}
