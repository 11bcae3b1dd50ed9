/*
 * Builds the app's dialogs and toast: alert dialogs whose icon and buttons depend on a message
 * type, progress dialogs, and a centered custom toast. Every dialog button and the cancel path
 * call activity.removeDialog(id), so each dialog is meant to be shown through the Activity's
 * managed-dialog ids, and the same id must be passed here as to showDialog. Results flow back
 * through an optional Handler: alerts report the pressed button in Message.arg1, and progress
 * dialogs send an empty message when cancelled.
 */
package com.talrilia.android.xcontrol.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.co.talrilia.library.android.valueobject.utils.CommonsUtils;
import com.talrilia.android.xcontrol.eca.R;

public class UIBuilder {

	public static AlertDialog getAlert(final Activity activity,
			final String msj, final int tipo, final int id) {
		// Shorthand with no Cancelar button and no Handler, so button presses only dismiss the
		// dialog.
		return getAlert(activity, msj, tipo, id, false, null);
	}

	/**
	 * Retorna un objeto AlertDialog
	 * 
	 * @param activity
	 * @param msj
	 * @param tipo
	 * @param id
	 * @return
	 */
	public static AlertDialog getAlert(final Activity activity,
			final String msj, final int tipo, final int id,
			final boolean cancelar, final Handler handler) {

		Builder b = new Builder(activity);
		// Cancelable by default; the question type turns this off below so the user must answer
		// with a button.
		b.setCancelable(true);

		// A tipo outside these five constants leaves the dialog without an icon, but it still gets
		// the single Aceptar button below.
		switch (tipo) {
		case CommonsUtils.MSJ_INFORMATION:
			b.setIcon(R.drawable.ic_dialog_information);
			break;

		case CommonsUtils.MSJ_QUESTION:
			b.setIcon(R.drawable.ic_dialog_question);
			b.setCancelable(false);
			break;

		case CommonsUtils.MSJ_WARNING:
			b.setIcon(R.drawable.ic_dialog_exclamation);
			break;

		case CommonsUtils.MSJ_ERROR:
			b.setIcon(R.drawable.ic_dialog_error);
			break;

		case CommonsUtils.MSJ_DATABASE:
			b.setIcon(R.drawable.ic_dialog_database);
			break;
		}

		b.setTitle("WAP 2.0");
		b.setMessage(msj);

		// Non-question alerts have one Aceptar button; a back-press cancel removes the dialog
		// without notifying the handler, so only the button sends the empty message (what 0).
		if (tipo != CommonsUtils.MSJ_QUESTION) {
			b.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					activity.removeDialog(id);
				}
			});

			b.setNeutralButton("Aceptar", new OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					activity.removeDialog(id);
					if (handler != null) {
						handler.sendEmptyMessage(0);
					}
				}
			});
		} else {
			// Question alerts report the answer in arg1: 1 for Si, 2 for No, 3 for Cancelar, so
			// handlers must read arg1 rather than what.
			b.setNegativeButton("No", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.removeDialog(id);
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
				}
			});

			if (cancelar) {
				b.setNeutralButton("Cancelar", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.removeDialog(id);
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.arg1 = 3;
							handler.sendMessage(msg);
						}
					}
				});
			}

			b.setPositiveButton("Si", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.removeDialog(id);
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.arg1 = 1;
						handler.sendMessage(msg);
					}
				}
			});
		}

		return b.create();
	}

	/**
	 * Devuelve un progressdialog
	 * 
	 * @param msj
	 * @param activity
	 * @param id
	 * @return
	 */
	public static ProgressDialog getProgress(String msj, final Activity activity, final int id) {
		// Without a cancel Handler the progress dialog gets no button and, being non-cancelable,
		// stays up until the caller dismisses or removes it.
		return getProgress(msj, activity, id, null); 
	}
	
	/**
	 * Devuelve un progressdialog
	 * 
	 * @param msj
	 * @param activity
	 * @param id
	 * @return
	 */
	public static ProgressDialog getProgress(String msj, final Activity activity, final int id,
			final Handler handlerCancel) {
		ProgressDialog p = new ProgressDialog(activity);
		p.setTitle("WAP 2.0");
		p.setCancelable(false);
		p.setCanceledOnTouchOutside(false);
		p.setMessage(msj);
		
		if (handlerCancel != null) {
			// setButton2 fills the negative-button slot; the handler is notified before the dialog
			// is removed.
			p.setButton2("Cancelar", new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					handlerCancel.sendEmptyMessage(0);
					activity.removeDialog(id);
				}
			});
		}
		
		return p;
	}

	/**
	 * Devuelve un custom toast
	 * @param activity
	 * @return
	 */
	public static Toast getCustomToast(Activity activity, String text) {
		// Seteo el toast propio
		LayoutInflater inflater = activity.getLayoutInflater();

		// Inflated with a null root, so the layout's own root parameters are not applied; the
		// layout must contain toastImage and txtToast or the lookups below return null.
		View layout = inflater.inflate(R.layout.layout_custom_toast, null);

		// Seteo la imagen
		ImageView image = (ImageView) layout.findViewById(R.id.toastImage);
		image.setBackgroundResource(R.drawable.ic_dialog_resumen);

		// Seteo el texto
		TextView txt = (TextView) layout.findViewById(R.id.txtToast);
		txt.setText(text);

		Toast toast = new Toast(activity);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);

		return toast;
	}
}
