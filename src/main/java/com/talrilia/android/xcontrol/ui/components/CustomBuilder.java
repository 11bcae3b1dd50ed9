package com.talrilia.android.xcontrol.ui.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * AlertDialog.Builder whose neutral button does not close the dialog by itself: its listener
 * decides, calling dismiss() on good input and leaving the dialog open (e.g. with an error on a
 * field) otherwise.
 */
public class CustomBuilder extends AlertDialog.Builder {

	private DialogInterface.OnClickListener neutralListener;

	public CustomBuilder(Context context) {
		super(context);
	}

	@Override
	public AlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
		this.neutralListener = listener;
		return super.setNeutralButton(text, listener);
	}

	/**
	 * The button exists only once the dialog is shown, so its click is replaced here. The stored
	 * listener receives the dialog and BUTTON_NEUTRAL, as with the builder's own wiring.
	 */
	@Override
	public AlertDialog show() {
		final AlertDialog dialog = super.show();
		Button neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
		if (neutral != null && neutralListener != null) {
			neutral.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
				}
			});
		}
		return dialog;
	}
}
