package com.talrilia.android.xcontrol.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

/**
 * Clase para mostrar los diálogos de la aplicación.
 *
 */
public class MyDialogFragment extends DialogFragment
{
	/**
	 * Etiquetas de los diálogos.
	 */
	public static final String ALERT_DIALOG_TAG = "alert_dialog", LOADING_DIALOG_TAG = "progress_dialog";

	/**
	 * Mensaje que se va a mostrar.
	 */
	private String mText;

	/**
	 * Tipo de diálogo que se va a mostrar.
	 */
	private int mNum;

	/**
	 * Crea un nuevo Alert Dialog.
	 *
	 * @param num Tipo de diálogo: 0 progreso, 1 problemas de conexión
	 * @param text Texto del Alert Dialog
	 * @return El nuevo Alert Dialog
	 */
	public static MyDialogFragment newInstance(int num, String text)
	{
		// Type and text travel in the arguments Bundle, so they are read back when the dialog is
		// recreated.
		MyDialogFragment f = new MyDialogFragment();

		Bundle args = new Bundle();
		args.putInt("num", num);
		args.putString("text", text);
		f.setArguments(args);

		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		super.onCreateDialog(savedInstanceState);
		mNum = getArguments().getInt("num");
		mText = getArguments().getString("text");
		Dialog d = null;
		// Only 0 and 1 build a dialog; any other value leaves d null.
		switch (mNum)
		{
		case 0:
			ProgressDialog progressDialog = new ProgressDialog(getActivity());
			d = progressDialog;
			progressDialog.setMessage(mText);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// Swallows the back key so the progress dialog stays until dismissed in code.
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						return true;
					}
					return false;
				}
			});
			break;
		case 1:
			AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
			b.setCancelable(false);
			b.setTitle("WAP 2.0");
			// Type 1 uses a fixed title and message and ignores the text argument.
			b.setMessage("Problemas de conexión");
			b.setNeutralButton("Aceptar", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					getDialog().dismiss();
				}
			});
			d = b.create();
			break;
		}
		return d;
	}

	/**
	 * Muestra el Alert Dialog en pantalla.
	 *
	 * @param manager Manejador de fragmentos
	 * @param tag Etiqueta del Alert Dialog
	 */
	@Override
	public void show(FragmentManager manager, String tag)
	{
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		// Lets show be called after the activity saved its state without throwing; the dialog may
		// then be lost on restore.
		ft.commitAllowingStateLoss();
	}
}
