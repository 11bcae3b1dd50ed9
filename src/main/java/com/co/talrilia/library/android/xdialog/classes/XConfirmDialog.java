package com.co.talrilia.library.android.xdialog.classes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.co.talrilia.library.android.xdialog.R;

/**
 * Class to build an confirmation dialog with two response options (Yes / No) and an optional third option (Cancel)
 */
public class XConfirmDialog extends XDialog {
	/**
	 * Same key writes and reads the flag; newInstance and onCreate must keep using this constant.
	 */
	private static final String NEUTRAL_ACTION_TAG = "neutralAction";
	
	private boolean neutralAction;//Variable to know if we need to create the third option
	
	/**
	 * Method to create a new XConfirmDialog
	 * @param title Dialog title
	 * @param text Text to display in the dialog
	 * @param cancelable true if the dialog can be closed by (<-), false otherwise
	 * @param cancelableOnTouch true if the dialog can be closed by touching outside, false otherwise
	 * @param neutralAction true to include a third option (Cancel), false otherwise
	 * @return A new XConfirmDialog instance
	 */
	public static XConfirmDialog newInstance(String title, String text, boolean cancelable, boolean cancelableOnTouch, boolean neutralAction) {
		Bundle args = new Bundle();
		XConfirmDialog fragment = new XConfirmDialog();
		
		args.putString("title", title);
		args.putString("text", text);
		args.putBoolean("cancelable", cancelable);
		args.putBoolean("cancelableOnTouch", cancelableOnTouch);
		args.putBoolean(NEUTRAL_ACTION_TAG, neutralAction);
		// Options go in the arguments Bundle, not in fields, because Android restores arguments
		// when it recreates the fragment.
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			//Get neutralAction value
			neutralAction = args.getBoolean(NEUTRAL_ACTION_TAG);
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		
		AlertDialog.Builder builderConfirmation = new AlertDialog.Builder(getActivity());
		builderConfirmation.setCancelable(cancelable);
		builderConfirmation.setTitle(title);
		builderConfirmation.setMessage(text);
		//Add Yes to the dialog
		builderConfirmation.setPositiveButton(R.string.st_yes, new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int id) {
				positiveAction();
			}
		});
		//Add No to the dialog
		builderConfirmation.setNegativeButton(R.string.st_no, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				negativeAction();
			}
		});
		// Without the flag the dialog has only Yes and No.
		if (neutralAction) {//Build the third option if it is needed
			builderConfirmation.setNeutralButton(R.string.st_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					neutralAction();
				}
			});
		}
		Dialog dialog = builderConfirmation.create();
		// Touch-outside is set on the built dialog and is independent of cancelable: cancelable
		// false with cancelableOnTouch true still closes on an outside touch.
		dialog.setCanceledOnTouchOutside(cancelableOnTouch);
		//Disable or enable the dialog to be closed by (<-)
		if (!cancelable) {
			dialog.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
					// Returning true consumes only the back key, so it cannot close the dialog;
					// every other key is passed on.
					return (keyCode == KeyEvent.KEYCODE_BACK);
				}
			});
		}
		
		return dialog;
	}
}
