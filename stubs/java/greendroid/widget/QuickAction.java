// Stand-in for GreenDroid's QuickAction, written from this app's callers (TrabajoQuickActionGrid, PendienteQuickActionGrid). Not the library's code.
package greendroid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickActionWidget: an icon and a title.
 */
public class QuickAction {

	final Drawable mDrawable;
	public CharSequence mTitle;

	/**
	 * @param titleId string resource read for mTitle
	 */
	public QuickAction(Context ctx, Drawable d, int titleId) {
		mDrawable = d;
		mTitle = ctx.getResources().getString(titleId);
	}
}
