package com.co.talrilia.library.android.xdialog.classes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.co.talrilia.library.android.xdialog.R;

/**
 * Class to create an dialog with different message and icon depending on the type of message that is needed to show
 */
public class XWarningDialog extends XDialog {
	/**
	 * Same key writes and reads the type in the arguments.
	 */
	private static final String DIALOG_TYPE_TAG = "dialogType";
	
	//Enum that contains all the types of warnings that we are allowed to show
	public static enum DialogType {
		INFORMATION,
		QUESTION,
		WARNING,
		ERROR,
		DATABASE
	}
	
	private DialogType dialogType;
	
	/**
	 * Method to create a new XWarningDialog
	 * @param title Dialog title
	 * @param text Text to display in the dialog
	 * @param cancelable true if the dialog can be closed by (<-), false otherwise
	 * @param cancelableOnTouch true if the dialog can be closed by touching outside, false otherwise
	 * @param dialogType Warning type
	 * @return A new XWarningDialog instance
	 */
	public static XWarningDialog newInstance(String title, String text, boolean cancelable, boolean cancelableOnTouch, DialogType dialogType) {
		Bundle args = new Bundle();
		XWarningDialog fragment = new XWarningDialog();
		
		args.putString("title", title);
		args.putString("text", text);
		args.putBoolean("cancelable", cancelable);
		args.putBoolean("cancelableOnTouch", cancelableOnTouch);
		// The enum is Serializable, which is what the cast in onCreate relies on.
		args.putSerializable(DIALOG_TYPE_TAG, dialogType);
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			//Get dialog type
			dialogType = (DialogType) args.getSerializable(DIALOG_TYPE_TAG);
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		
		AlertDialog.Builder builderWarning = new AlertDialog.Builder(getActivity());
		builderWarning.setCancelable(cancelable);
		builderWarning.setTitle(title);
		builderWarning.setMessage(text);
		//Select the icon to show
		if (dialogType != null) {
			switch (dialogType) {
				case INFORMATION:
						builderWarning.setIcon(R.drawable.information);
					break;
				case QUESTION:
						builderWarning.setIcon(R.drawable.question);
						// QUESTION turns off builder cancelation even when cancelable is true. The
						// back-key listener and touch-outside still follow the arguments.
						builderWarning.setCancelable(false);
					break;
				case WARNING:
						builderWarning.setIcon(R.drawable.exclamation);
					break;
				case ERROR:
						builderWarning.setIcon(R.drawable.error);
					break;
				case DATABASE:
						builderWarning.setIcon(R.drawable.database);
					break;
				// A constant added to DialogType without a case here gets no icon.
				default:
					break;
			}
		} else {
			builderWarning.setIcon(R.drawable.exclamation);
		}
		// The only button. It reports through neutralAction, not positiveAction.
		builderWarning.setNeutralButton(R.string.st_ok, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				neutralAction();
			}
		});
		Dialog dialog = builderWarning.create();
		dialog.setCanceledOnTouchOutside(cancelableOnTouch);
		//Disable or enable the dialog to be closed by (<-)
		if (!cancelable) {
			dialog.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
					// Consumes only the back key, so it cannot close the dialog.
					return (keyCode == KeyEvent.KEYCODE_BACK);
				}
			});
		}
		
		return dialog;
	}
}
