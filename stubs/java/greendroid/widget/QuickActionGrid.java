// Stand-in for GreenDroid's QuickActionGrid, written from this app's callers (TrabajoQuickActionGrid, PendienteQuickActionGrid). Not the library's code.
package greendroid.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import java.util.List;

/**
 * QuickActionWidget laying its actions out as a grid of buttons, each with its icon above its title.
 */
public class QuickActionGrid extends QuickActionWidget {

	private static final int COLUMNAS = 3;

	public QuickActionGrid(Context context) {
		super(context);
	}

	@Override
	protected View createContentView(List<QuickAction> quickActions) {
		GridLayout grid = new GridLayout(getContext());
		grid.setColumnCount(COLUMNAS);
		for (int i = 0; i < quickActions.size(); i++) {
			QuickAction action = quickActions.get(i);
			Button button = new Button(getContext());
			button.setText(action.mTitle);
			button.setGravity(Gravity.CENTER);
			button.setCompoundDrawablesWithIntrinsicBounds(null, action.mDrawable, null, null);
			final int position = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onQuickActionClicked(position);
				}
			});
			grid.addView(button);
		}
		return grid;
	}
}
