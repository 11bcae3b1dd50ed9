// Stand-in for GreenDroid's GDFragmentActivity, written from this app's callers (GDXActivity, ConfiguracionActivity). Not the library's code.
package greendroid.app;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;

/**
 * FragmentActivity whose window is the GD action bar on top and the content below it. A tap on an
 * action bar item reaches onHandleActionBarItemClick.
 */
public class GDFragmentActivity extends FragmentActivity {

	private ActionBar mActionBar;
	private FrameLayout mContentView;

	/**
	 * @return the action bar, building the window layout on the first call
	 */
	public ActionBar getGDActionBar() {
		ensureLayout();
		return mActionBar;
	}

	/**
	 * Inflates the layout below the action bar, replacing any earlier content.
	 */
	public void setActionBarContentView(int resID) {
		ensureLayout();
		mContentView.removeAllViews();
		getLayoutInflater().inflate(resID, mContentView);
	}

	/**
	 * Called when an action bar item is tapped.
	 * 
	 * @param item the item tapped
	 * @param position its index in the action bar
	 * @return true if the tap was handled; this base class handles none
	 */
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		return false;
	}

	private void ensureLayout() {
		if (mActionBar != null) {
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mActionBar = new ActionBar(this);
		root.addView(mActionBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mContentView = new FrameLayout(this);
		root.addView(mContentView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
	}
}
