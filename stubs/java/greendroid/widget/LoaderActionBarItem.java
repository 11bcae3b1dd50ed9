// Stand-in for GreenDroid's LoaderActionBarItem, written from this app's callers (ConfigHttpActivity, AvisosAsignadosActivity). Not the library's code.
package greendroid.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Action bar item that can show a spinner in place of its button.
 */
public class LoaderActionBarItem extends ActionBarItem {

	private final ProgressBar mProgressBar;

	LoaderActionBarItem(Context context, Type type, int itemId) {
		super(context, type, itemId);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setVisibility(View.GONE);
		mItemView.addView(mProgressBar, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
	}

	/**
	 * @param loading true shows the spinner and hides the button, false the other way round
	 */
	public void setLoading(boolean loading) {
		mButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
	}
}
