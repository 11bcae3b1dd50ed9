// Stand-in for GreenDroid's ActionBarItem, written from this app's callers (ConfiguracionActivity, ConfiguracionFragment). Not the library's code.
package greendroid.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * One button of the ActionBar. Items are made by ActionBar.addItem.
 */
public class ActionBarItem {

	/**
	 * What an item shows. Only the types this app adds.
	 */
	public enum Type {
		Export(android.R.drawable.ic_menu_upload),
		Trashcan(android.R.drawable.ic_menu_delete);

		final int mDrawableId;

		Type(int drawableId) {
			mDrawableId = drawableId;
		}
	}

	private final int mItemId;
	final FrameLayout mItemView;
	final ImageButton mButton;

	ActionBarItem(Context context, Type type, int itemId) {
		mItemId = itemId;
		mButton = new ImageButton(context);
		mButton.setImageResource(type.mDrawableId);
		mButton.setContentDescription(type.name());
		mItemView = new FrameLayout(context);
		mItemView.addView(mButton);
	}

	/**
	 * @return the id given to ActionBar.addItem
	 */
	public int getItemId() {
		return mItemId;
	}
}
