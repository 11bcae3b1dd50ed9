/*
 * Callbacks for a dialog's positive, negative and neutral actions, each offered with and without
 * the triggering View.
 */
package com.co.talrilia.library.android.xdialog.interfaces;

import android.view.View;

public interface IXDialogOperations {

	void onPositiveAction(View v);

	void onNegativeAction(View v);

	void onNeutralAction(View v);

	void onPositiveAction();

	void onNegativeAction();

	void onNeutralAction();
}
