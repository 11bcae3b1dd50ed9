package com.co.talrilia.library.android.xdialog.abstracts;

import android.view.View;

import com.co.talrilia.library.android.xdialog.interfaces.IXDialogOperations;

/**
 * Empty implementations of every dialog action, so a listener overrides only the actions it handles.
 */
public class XDialogOperationAdapter implements IXDialogOperations {

	public void onPositiveAction(View v) {
	}

	public void onNegativeAction(View v) {
	}

	public void onNeutralAction(View v) {
	}

	public void onPositiveAction() {
	}

	public void onNegativeAction() {
	}

	public void onNeutralAction() {
	}
}
