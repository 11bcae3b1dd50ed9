package com.co.talrilia.library.android.xdialog.classes;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.co.talrilia.library.android.xdialog.interfaces.IXDialogOperations;

/**
 * Base of the library dialogs. Every newInstance puts "title", "text", "cancelable" and
 * "cancelableOnTouch" in the arguments; onCreate copies them into the fields the subclasses read.
 * The subclasses apply the two flags to the Dialog they build; the DialogFragment's own cancelable
 * flag keeps its default, so an outside touch still closes a dialog with cancelableOnTouch true.
 */
public abstract class XDialog extends DialogFragment {

	protected String title;//Dialog title
	protected String text;//Text to display in the dialog
	protected boolean cancelable;//true if the dialog can be closed by (<-)
	protected boolean cancelableOnTouch;//true if the dialog can be closed by touching outside

	/**
	 * Kept in a field, not in the arguments: a dialog recreated by Android has no operations.
	 */
	private IXDialogOperations operations;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			title = args.getString("title");
			text = args.getString("text");
			cancelable = args.getBoolean("cancelable");
			cancelableOnTouch = args.getBoolean("cancelableOnTouch");
		}
	}

	/**
	 * Registers the listener the buttons report to. Without one the buttons only close the dialog.
	 */
	public void setOperations(IXDialogOperations operations) {
		this.operations = operations;
	}

	protected void positiveAction() {
		if (operations != null) {
			operations.onPositiveAction();
		}
	}

	protected void negativeAction() {
		if (operations != null) {
			operations.onNegativeAction();
		}
	}

	protected void neutralAction() {
		if (operations != null) {
			operations.onNeutralAction();
		}
	}
}
