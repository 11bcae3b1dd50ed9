/*
 * Lets the user add workers to a list obtained from the host WorkersFormActivity. A typed cedula
 * is looked up through the Controlador singleton, and the result fills the read-only name and AZT
 * fields. getTrabajador does this lookup and validation; it runs both from the search button and
 * again on save. The save menu action then adds or updates the entry in the list. The other menu
 * action serializes the whole list as JSON into the result intent and finishes the activity.
 */
package com.talrilia.android.xcontrol.ui.fragments;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.classes.vo.TrabajadorVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.WorkersFormActivity;

import java.util.ArrayList;

public class WorkersFormFragment extends Fragment {

	/**
	 * Obtained from the host activity in onCreateView; the list returned on finish is serialized
	 * from this reference.
	 */
	private ArrayList<TrabajadorVO> mTrabajadores;
	private Controlador mControlador;
	//Controls
	private EditText txtCedula,txtNombre;
	private CheckBox chkAzt;
	private Button btnTrabajador;

	/**
	 * Codes accepted by buildValidationDialog to pick its message.
	 */
	private static final int DIALOG_AZT = 0;
	private static final int DIALOG_EMPY = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setHasOptionsMenu(true);

		View rootView = inflater.inflate(
				R.layout.activity_form_workers, container, false);
		mControlador = Controlador.getInstance();

		// The cast requires the fragment to be attached to a WorkersFormActivity; any other host
		// throws ClassCastException.
		mTrabajadores = ((WorkersFormActivity)getActivity()).getMTrabajadores();
		//Inicializing Controls
		txtCedula = (EditText) rootView.findViewById(R.id.txtCedula);
		txtNombre = (EditText) rootView.findViewById(R.id.txtNombreTrabajador);
		// Name and AZT are never typed by the user; they are filled only from the lookup in
		// getTrabajador.
		txtNombre.setEnabled(false);
		chkAzt = (CheckBox) rootView.findViewById(R.id.chkAzt);
		chkAzt.setEnabled(false);

		btnTrabajador = (Button) rootView.findViewById(R.id.btnBuscar);
		btnTrabajador.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getTrabajador();
			}
		});
		return rootView;
	}

	/**
	 * Returns true only when the cedula is non-blank, a worker is found and no listed worker has
	 * the same cedula; then the cedula and name fields hold the found values, otherwise both stay
	 * empty.
	 */
	private boolean getTrabajador(){

		boolean bandTrabajador = true;

		//Toma la cedula ingresada y limpia los campos
		String cedula = txtCedula.getText().toString();
		// Fields are cleared before validating, so every failing path leaves them empty; only
		// success writes the cedula back.
		txtCedula.setText("");
		txtNombre.setText("");

		boolean bandUnicidad = true;
		String sW = "";

		if(cedula != null && !cedula.trim().equals("")){

			//Verifica que si exista el trabajador con cedula dada
			TrabajadorVO trabajador = mControlador.buscarTrabajador(cedula);

			if(trabajador != null){
				boolean azt = trabajador.getAzt();
				chkAzt.setChecked(azt);

				// The AZT box is unchecked if any listed worker is AZT. For example, if the list
				// holds A with azt true and the lookup finds B with azt true, B's box stays
				// unchecked.
				for (TrabajadorVO tr : mTrabajadores) {

					//Verifica si ya hay un trabajador AZT
					if(tr.getAzt()) chkAzt.setChecked(false);

					//Verifica que el trabajador no este ya en el listado 
					//con la misma cedula
					if(tr.getCedula().equals(cedula)){
						bandUnicidad = false;
						sW = "Ya agrego un trabajador con esta cedula";
					}
				}

				if(bandUnicidad){
					//Asignado informacion en los controles
					txtCedula.setText(cedula);
					txtNombre.setText(trabajador.getNombre());
					bandTrabajador = true;	
				}else{
					chkAzt.setChecked(false);
					// A duration of 1 is Toast.LENGTH_LONG.
					Toast.makeText(getActivity(), sW, 1).show();
					bandTrabajador = false;
				}

			}else{
				Toast.makeText(getActivity(), "No se encontro ningun trabajador", 1).show();
				bandTrabajador = false;
			}

		}else{
			txtCedula.setError("Debe ingresar una cédula");
			bandTrabajador = false;
		}
		return bandTrabajador;
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		inflater.inflate(R.menu.menu_workerform, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// band stays true for every item, including ids not handled below, so the event is always
		// reported as consumed.
		boolean band = true;
		switch (item.getItemId()) 
		{
		case R.id.action_save:
			//Validando Campos para agregar trabajador
			boolean bandCampos = false;
			String cedula = txtCedula.getText().toString();
			String nombre = txtNombre.getText().toString();

			// Either field being non-blank is enough to proceed; with only a name, getTrabajador
			// still rejects the empty cedula.
			if((cedula != null && !cedula.trim().equals("")) ||
					(nombre != null && !nombre.trim().equals(""))){
				// Repeats the lookup so the saved values are the ones just written back into the
				// fields, not leftovers from an earlier search.
				bandCampos = getTrabajador();
				if(bandCampos){
					cedula = txtCedula.getText().toString();
					nombre = txtNombre.getText().toString();
					boolean azt = chkAzt.isChecked();

					TrabajadorVO trabajador = new TrabajadorVO(cedula,nombre, azt);
					//comprobando que el trabajador no este ya dentro de la lista agregada
					if(mTrabajadores.contains(trabajador)){
						//Actualizando trabajador
						int index = mTrabajadores.indexOf(trabajador);
						// Updates the matching entry in place instead of adding a second one.
						mTrabajadores.get(index).setNombre(nombre);
						mTrabajadores.get(index).setAzt(azt);
					}else{
						//Agregando trabajador
						mTrabajadores.add(trabajador);
					}

					// Resets the form and its errors for the next worker.
					txtCedula.setText("");
					txtNombre.setText("");
					chkAzt.setChecked(false);

					txtCedula.setError(null);
					txtNombre.setError(null);
					chkAzt.setError(null);

					Toast.makeText(getActivity(), "Trabajador agregado", 1).show();
				}
			}else{
				txtCedula.setError("Debe Completar los campos");
			}
			break;
		case R.id.action_verRegistro:

			Intent datos = new Intent();
			// The result goes to the parent activity when there is one, otherwise to this
			// activity.
			datos.putExtra("trabajadores", MyGson.toJson(mTrabajadores));
			//if it has a parent activity, the result goes to the parent
			if(getActivity().getParent() == null){
				getActivity().setResult(Activity.RESULT_OK, datos);
			}else{
				getActivity().getParent().setResult(Activity.RESULT_OK, datos);
			}
			getActivity().finish();

			band = true;
			break;
		}
		return band;
	}

	/**
	 * Values of arg other than DIALOG_AZT and DIALOG_EMPY get only the title, with no message or
	 * button.
	 */
	public void buildValidationDialog(int arg) {

		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(getActivity());

		//Titulo
		TextView title = new TextView(getActivity());
		title.setText("WAP 2.0.");		
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setTextSize(22);
		title.setTextColor(Color.WHITE);


		myAlertDialog.setCustomTitle(title);
		switch (arg) {
		case DIALOG_AZT:
			myAlertDialog.setMessage("Ya ha marcado un trabajador como AZT de la brigada.").setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).setCancelable(false);
			break;
		case DIALOG_EMPY:
			myAlertDialog.setMessage("Complete los campos vacíos")
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).setCancelable(false);
			break;

		}

		// The message TextView exists only after show(), so the centering has to follow it.
		AlertDialog alert = myAlertDialog.show();
		// Center the text in the AlertMessage
		TextView tv = (TextView) alert.findViewById(android.R.id.message);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		return;
	}

}
