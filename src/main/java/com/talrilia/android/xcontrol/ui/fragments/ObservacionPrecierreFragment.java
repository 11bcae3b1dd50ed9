/*
 * Collects a free-text observation before a pre-closing summary and then opens
 * ResumenPrecierreActivity. When its view is created it copies two material lists from the host
 * activity. The send action checks that the text is not blank, then passes both lists as JSON
 * together with the trimmed text. The skip action first asks for confirmation, then opens the same
 * screen with the same lists and hasObservacion false. Both paths show their messages through
 * buildValidationDialog.
 */
package com.talrilia.android.xcontrol.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.classes.vo.MaterialVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.ObservacionPrecierreActivity;
import com.talrilia.android.xcontrol.ui.ResumenPrecierreActivity;

import java.util.ArrayList;

public class ObservacionPrecierreFragment extends Fragment {

	private EditText txtObservacion;
	private final int DIALOG_VALIDATION = 0;
	private final int DIALOG_CONFIRMATION = 1;
	private Controlador mControlador;

	/**
	 * These empty lists are replaced in onCreateView by the host activity's lists, so the extras
	 * always carry whatever the host returned.
	 */
	private ArrayList<MaterialVO> materialesDesmontadosTabla = new ArrayList<MaterialVO>();
	private ArrayList<MaterialVO> materialesTabla = new ArrayList<MaterialVO>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View mView = inflater.inflate(R.layout.activity_observacion_precierre,
				container, false);

		txtObservacion = (EditText) mView.findViewById(R.id.txtObservacion);
		mControlador = Controlador.getInstance();

		// The cast requires the host to be ObservacionPrecierreActivity, otherwise it throws
		// ClassCastException.
		materialesDesmontadosTabla = ((ObservacionPrecierreActivity) getActivity())
				.getMaterialesDesmontadosTabla();
		materialesTabla = ((ObservacionPrecierreActivity) getActivity())
				.getMaterialesTabla();

		return mView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_observacion_precierre, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent mIntent;
		String observacion;
		switch (item.getItemId()) {
		case R.id.action_enviar:
			observacion = txtObservacion.getText().toString();

			// Whitespace-only input counts as empty, so "   " shows the warning, while "  ok " is
			// sent as "ok".
			if (observacion.trim().isEmpty())
				buildValidationDialog(DIALOG_VALIDATION);
			else {
				mIntent = new Intent(getActivity(), ResumenPrecierreActivity.class);
				mIntent.putExtra("manejamat", true);
				// The lists travel as JSON strings, because Intent extras cannot hold the
				// MaterialVO lists directly.
				mIntent.putExtra("materiales", MyGson.toJson(materialesTabla));
				mIntent.putExtra("materialesDesmontados",MyGson.toJson(materialesDesmontadosTabla));
				mIntent.putExtra("hasObservacion", true);
				mIntent.putExtra("observacion", observacion.trim());
				// Request code 0 is used here and on the skip path, so a result cannot tell the
				// two launches apart.
				startActivityForResult(mIntent, 0);
			}
			break;

		case R.id.action_omitir:
			buildValidationDialog(DIALOG_CONFIRMATION);
			break;

		default:
			break;
		}
		// Returning true for every id, unrecognised ones included, marks the menu event as handled
		// here.
		return true;
	}

	/**
	 * Pass DIALOG_VALIDATION for the blank-text warning or DIALOG_CONFIRMATION for the skip
	 * prompt. Any other value shows a dialog with only the custom title.
	 */
	public void buildValidationDialog(int which) {

		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
				getActivity());
		TextView title = new TextView(getActivity());
		title.setText("WAP 2.0.");
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setTextSize(20);
		title.setTextColor(Color.WHITE);

		myAlertDialog.setCustomTitle(title);

		switch (which) {

		case DIALOG_VALIDATION:
			myAlertDialog
					.setMessage("Debe digitar la observación.")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							}).setCancelable(false);
			break;

		case DIALOG_CONFIRMATION:

			myAlertDialog
					.setMessage("¿Está seguro que no desea agregar observación?")
					.setPositiveButton("Aceptar",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									Intent mIntent = new Intent(getActivity(),ResumenPrecierreActivity.class);
									mIntent.putExtra("manejamat", true);
									mIntent.putExtra("materiales", MyGson.toJson(materialesTabla));
									mIntent.putExtra("materialesDesmontados",MyGson.toJson(materialesDesmontadosTabla));
									mIntent.putExtra("hasObservacion", false);
									startActivityForResult(mIntent, 0);

								}
							})
					.setNegativeButton("Cancelar",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});

			break;

		default:
			break;
		}

		// The message view is looked up only after show(), because the AlertDialog builds its
		// content when it is shown.
		AlertDialog alertDialog = myAlertDialog.show();
		TextView messageText = (TextView) alertDialog
				.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}

}
