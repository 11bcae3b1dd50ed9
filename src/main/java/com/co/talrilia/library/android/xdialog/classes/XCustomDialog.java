package com.co.talrilia.library.android.xdialog.classes;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog whose body is a caller-supplied layout. The attached activity fills it through
 * IXCustomDialogInterface.
 */
public class XCustomDialog extends XDialog {
	private static final String LAYOUT_TAG = "layout";
	private static final String OBJ_TAG = "obj";
	private static final String DIALOG_TAG = "tag";
	
	private IXCustomDialogInterface activityInterface;//Reference to the activity that invokes the Dialog
	private int layout;//Layout to show in the dialog
	private String tag;//Tag to identify the dialog
	private Parcelable obj;//Object to share between the dialog and the activity that invokes it.
	
	/**
	 * Method to create a new XCustomDialog
	 * @param title Dialog title
	 * @param text Text to display in the dialog
	 * @param cancelable true if the dialog can be closed by (<-), false otherwise
	 * @param cancelableOnTouch true if the dialog can be closed by touching outside, false otherwise
	 * @param layout Dialog layout
	 * @param tag Tag to identify the dialog
	 * @param obj Object to share between the dialog and the activity that invoke the it
	 * @return A new XCustomDialog instance
	 */
	public static XCustomDialog newInstance(String title, String text, boolean cancelable, boolean cancelableOnTouch, int layout, String tag, Parcelable obj) {
		Bundle args = new Bundle();
		XCustomDialog fragment = new XCustomDialog();
		
		args.putString("title", title);
		args.putString("text", text);
		args.putBoolean("cancelable", cancelable);
		args.putBoolean("cancelableOnTouch", cancelableOnTouch);
		// obj may be null. It travels in the Bundle, so it must be Parcelable.
		args.putParcelable(OBJ_TAG, obj);
		args.putInt(LAYOUT_TAG, layout);
		args.putString(DIALOG_TAG, tag);
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			//Get layout
			layout = args.getInt(LAYOUT_TAG);
			//Get tag
			tag = args.getString(DIALOG_TAG);
			//Get obj
			obj = args.getParcelable(OBJ_TAG);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vCustomLayout = inflater.inflate(layout, container, false);
		// Only set when the attaching context implements the interface. Otherwise the layout is
		// shown exactly as inflated.
		if (activityInterface != null) {
			// Called before the view is returned, so the listener can fill or wire the views
			// before they are shown.
			activityInterface.onShowDialog(this, tag, vCustomLayout, obj);
		}
		
		// getDialog() is only set when the fragment is shown as a dialog, not when it is embedded
		// in an activity layout.
		Dialog dialog = getDialog();
		dialog.setCancelable(cancelable);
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
		//Remove the Dialog title if it is empty or null
		if (title == null || TextUtils.isEmpty(title)) {
			// This runs before the returned view becomes the dialog content, which
			// requestWindowFeature requires.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			dialog.setTitle(title);
		}
		
		return vCustomLayout;
	}
	
	//API 23 or greater
	@TargetApi(23)
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Both onAttach overloads may run for one attach. Each stores the same reference, so
		// repeating it is harmless.
		setActivityReference(context);
	}

	//API 22 or less
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setActivityReference(activity);
	}

	private void setActivityReference(Context context) {
		// A context that does not implement the interface leaves the field unchanged.
		if (context instanceof IXCustomDialogInterface) {
			activityInterface = (IXCustomDialogInterface) context;
		}
	}

	/**
	 * Interface to generate the Dialog's layout
	 */
	public interface IXCustomDialogInterface {
		/**
		 * Method to create the Dialog's layout
		 * @param fragment XCustomDialog
		 * @param tag custom tag for the dialog
		 * @param layout Dialog layout
		 * @param obj Object sended to the dialog
		 */
		public void onShowDialog(XCustomDialog fragment, String tag, View layout, Parcelable obj);
	}
}
