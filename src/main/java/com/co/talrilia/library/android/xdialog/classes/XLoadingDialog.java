package com.co.talrilia.library.android.xdialog.classes;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XLoadingDialog extends XDialog {
	private static final String INDETERMINATE_TAG = "indeterminate";
	
	/**
	 * Not in the arguments: each instance keeps the task given to its own newInstance call.
	 */
	private Thread task;//Reference to the task to execute after showing the dialog
	private boolean indeterminate;//Type of dialog to create (indeterminate, normal)
	final ExecutorService executor = Executors.newSingleThreadExecutor();
	
	/**
	 * Creates a progress dialog that starts task when shown. indeterminate picks a spinner instead
	 * of a progress bar.
	 */
	public static XLoadingDialog newInstance(String title, String text, boolean cancelable, boolean cancelableOnTouch, Thread task, boolean indeterminate) {
		Bundle args = new Bundle();
		XLoadingDialog fragment = new XLoadingDialog();
		
		args.putString("title", title);
		args.putString("text", text);
		args.putBoolean("cancelable", cancelable);
		args.putBoolean("cancelableOnTouch", cancelableOnTouch);
		args.putBoolean(INDETERMINATE_TAG, indeterminate);
		fragment.task = task;
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			//Get the indeterminate value
			indeterminate = args.getBoolean(INDETERMINATE_TAG);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle(title);
		progressDialog.setMessage(text);
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(cancelableOnTouch);
		//Do not allow to close the dialog with (<-)
		progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return (keyCode == KeyEvent.KEYCODE_BACK);
			}
		});
		
		return progressDialog;
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
		// A Thread starts only once. Showing again with the same task throws
		// IllegalThreadStateException. The task may begin before the dialog is visible.
		if (task != null) {
			//Start the task to be executed
			task.start();
		}
	}
}
