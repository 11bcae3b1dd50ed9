// Stand-in for GreenDroid's QuickActionWidget, written from this app's callers (TrabajoQuickActionGrid, PendienteQuickActionGrid). Not the library's code.
package greendroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup that shows a list of QuickActions next to a view. A tap closes the popup and reports the
 * position of the action to the listener. Subclasses lay the actions out.
 */
public abstract class QuickActionWidget {

	/**
	 * Told the position of the action tapped.
	 */
	public interface OnQuickActionClickListener {
		void onQuickActionClicked(QuickActionWidget widget, int position);
	}

	private final Context mContext;
	private final ArrayList<QuickAction> mQuickActions = new ArrayList<QuickAction>();
	private OnQuickActionClickListener mOnQuickActionClickListener;
	private PopupWindow mPopup;

	public QuickActionWidget(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Adds the action at the next position.
	 */
	public void addQuickAction(QuickAction action) {
		mQuickActions.add(action);
	}

	/**
	 * @return the action at position, or null when there is none
	 */
	public QuickAction getQuickAction(int position) {
		if (position < 0 || position >= mQuickActions.size()) {
			return null;
		}
		return mQuickActions.get(position);
	}

	public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
		mOnQuickActionClickListener = listener;
	}

	/**
	 * Shows the actions in a popup below anchor.
	 */
	public void show(View anchor) {
		if (mPopup != null) {
			mPopup.dismiss();
		}
		mPopup = new PopupWindow(createContentView(mQuickActions),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopup.setOutsideTouchable(true);
		mPopup.showAsDropDown(anchor);
	}

	/**
	 * @return the view showing quickActions; a tap on one must call onQuickActionClicked with its
	 *         position
	 */
	protected abstract View createContentView(List<QuickAction> quickActions);

	/**
	 * Closes the popup and hands position to the listener.
	 */
	protected void onQuickActionClicked(int position) {
		if (mPopup != null) {
			mPopup.dismiss();
			mPopup = null;
		}
		if (mOnQuickActionClickListener != null) {
			mOnQuickActionClickListener.onQuickActionClicked(this, position);
		}
	}
}
