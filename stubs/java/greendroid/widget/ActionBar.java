// Stand-in for GreenDroid's ActionBar, written from this app's callers (ConfiguracionActivity). Not the library's code.
package greendroid.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import greendroid.app.GDFragmentActivity;

import java.util.ArrayList;

/**
 * Horizontal bar of item buttons. A tap on an item is handed to the
 * onHandleActionBarItemClick of the GDFragmentActivity that owns the bar, with the item's index.
 */
public class ActionBar extends LinearLayout {

	private final ArrayList<ActionBarItem> mItems = new ArrayList<ActionBarItem>();

	public ActionBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
	}

	/**
	 * Adds an item at the end of the bar.
	 * 
	 * @param type what the item shows
	 * @param itemId returned by the item's getItemId
	 * @return the item added
	 */
	public ActionBarItem addItem(ActionBarItem.Type type, int itemId) {
		final ActionBarItem item = new ActionBarItem(getContext(), type, itemId);
		item.mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = mItems.indexOf(item);
				if (position >= 0 && getContext() instanceof GDFragmentActivity) {
					((GDFragmentActivity) getContext()).onHandleActionBarItemClick(item, position);
				}
			}
		});
		mItems.add(item);
		addView(item.mItemView);
		return item;
	}

	/**
	 * Takes the item off the bar. An item not on the bar is ignored.
	 */
	public void removeItem(ActionBarItem item) {
		if (mItems.remove(item)) {
			removeView(item.mItemView);
		}
	}
}
