/*
 * Shows the workers held by AddWorkersActivity in a grid, lets the user add more through
 * WorkersFormActivity, and sends them with a contact number. The list is taken from the host
 * activity when the view is created, and the grid, the checks and the send step all use it.
 * Sending checks, in order, that the list is not empty, that some worker is marked AZT and that
 * the trimmed contact has ten characters. It then turns an OperacionTrabajadoresVO into JSON and
 * passes it with mHandler to Controlador.registerWorker on a new thread. mHandler closes the
 * progress dialog and either opens XControlActivity or shows the error as a toast.
 */
package com.talrilia.android.xcontrol.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xgrid.interfaces.IXGridEvents;
import com.co.talrilia.library.android.xgrid.view.XGridView;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.classes.vo.OperacionTrabajadoresVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajadorVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.AddWorkersActivity;
import com.talrilia.android.xcontrol.ui.WorkersFormActivity;
import com.talrilia.android.xcontrol.ui.XControlActivity;

import java.util.ArrayList;

public class AddWorkersFragment extends Fragment implements IXGridEvents<TrabajadorVO> {
	private Controlador mControlador;
	private String msj;
	private int tipo_msj;
	private final int PROGRESS_DIALOG = 0;
	private static final int DIALOG_NO_AZT = 0;
	private static final int DIALOG_EMPTY = 1;
	private static final int CONTACTOSHOR = 2;
	private static final int CONTACTOEMPY = 3;
	private static final int DISCHARGEEMPTY = 4;
	private XGridView grid;
	private ArrayList<TrabajadorVO> trabajadoresTabla = new ArrayList<TrabajadorVO>();
	private HorizontalScrollView hsv;
	private EditText contacto;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		
		View rootView = inflater.inflate(R.layout.activity_addworkers_fragment, container, false);
		
		mControlador = Controlador.getInstance();
		
		// Replaces the empty list from the field initializer with the activity's own list object,
		// so the grid below and the send step work on the same list the activity holds.
		trabajadoresTabla = ((AddWorkersActivity) getActivity()).getTrabajadoresTabla(); 
		
		hsv = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollViewWorkers);
		
		contacto = (EditText) rootView.findViewById(R.id.editContacto);

		// Clears the scroll view before the new grid is added.
		hsv.removeAllViews();
		
		grid = new XGridView<TrabajadorVO>(getActivity(), TrabajadorVO.class, trabajadoresTabla, true);
		grid.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long click, so the grid does nothing further with
				// it.
				return true;
			}
		});
		grid.setRowTextSize(34);
		grid.createGrid();
		hsv.addView(grid);
		
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    inflater.inflate(R.menu.menu_materiales, menu);
	    super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Manejador de clicks aquellos items con los que cuenta el
	 * menu de la parte superior
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case R.id.action_enviar:
				
				// Example: an empty list gives the empty-list dialog, and a list with no AZT
				// worker gives the AZT dialog. In both cases nothing is sent.
				if(trabajadoresTabla.size() > 0) {
					if(containsAzt()) {
						if(contacto.getText().toString().trim().equals("")) {
							buildValidation(CONTACTOEMPY, false);
						}
						else {
							// Only reached when the trimmed text is non-empty; the length is
							// taken on the trimmed text, so surrounding spaces do not count toward
							// the 10.
							if(contacto.getText().toString().trim().length() == 10) {
								getActivity().showDialog(PROGRESS_DIALOG);
								final OperacionTrabajadoresVO op = new OperacionTrabajadoresVO();
								op.setTrabajadores(trabajadoresTabla);
								// The number must be stored on the shared recurso before the JSON
								// is built below, or the payload would not carry it.
								mControlador.getRecurso().setCelular(contacto.getText().toString().trim());
								op.setRecurso(mControlador.getRecurso());
								// The JSON is built on the UI thread, so the thread only gets a
								// fixed string and does not read the list while it runs.
								final String operacion = MyGson.toJson(op);

								Thread t = new Thread(){
									public void run(){
										mControlador.registerWorker(mHandler, operacion);
									}
								};
								t.start();
							}
							else buildValidation(CONTACTOSHOR, false);
						}
					}
					else buildValidation(DIALOG_NO_AZT, true);
				}
				else buildValidation(DIALOG_EMPTY, true);
				
				break;
				
			case R.id.action_add:
				Intent mIntent = new Intent(getActivity(), WorkersFormActivity.class);
				// The form gets the list as a JSON string, not the list object.
				mIntent.putExtra("trabajadores", MyGson.toJson(trabajadoresTabla));
				startActivityForResult(mIntent, 0);
				break;
		}
		// Returns true for every item, handled or not.
		return true;
	}

	/**
	 * Recibe la respuesta del registro de trabajadores:
	 * arg1 200 es exito, 400 es error con mensaje en obj.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			// The reply can arrive after the fragment is detached. Without this check the calls
			// below would fail on a null activity.
			if(getActivity() == null) {
				return;
			}

			// Closes the progress dialog opened before the thread started. This runs for every
			// reply code.
			getActivity().removeDialog(PROGRESS_DIALOG);

			switch(msg.arg1){
			case 200:

				// If arg1 is 200 but arg2 is not 200, only the dialog is closed and the user stays
				// on this screen.
				if(msg.arg2 == 200){
					Intent mIntent = new Intent(getActivity(), XControlActivity.class);
					getActivity().finish();
					startActivityForResult(mIntent, 0);	
				}

				break;
			case 400:
				msj = msg.obj.toString();
				tipo_msj = msg.arg2;
				Toast.makeText(getActivity(), msj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	private boolean containsAzt() {
		// Stops at the first worker marked AZT. An empty list gives false.
		for (TrabajadorVO t : trabajadoresTabla) {
			if(t.getAzt()) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Muestra la validacion indicada, como dialogo de alerta
	 * o como error en el campo de contacto.
	 */
	public void buildValidation(int which, boolean showDialog) {
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(getActivity());
		TextView title = new TextView(getActivity());
		title.setText("WAP 2.0.");
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setTextSize(22);
		title.setTextColor(Color.WHITE);
		myAlertDialog.setCustomTitle(title);

		// The two contact cases put an error on the field and leave the builder unused. The
		// callers pass false for these cases, so no empty dialog is shown.
		switch(which) {
			case DIALOG_NO_AZT:
				myAlertDialog
					.setMessage("Debe seleccionar un trabajador como AZT.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					})
					.setCancelable(false);
				break;
			case DIALOG_EMPTY:
				myAlertDialog
				.setMessage("Debe registrar los trabajadores.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				})
				.setCancelable(false);
				break;
			case CONTACTOSHOR:
				contacto.setError("El número de contacto debe ser de 10 dígitos.");
				break;
			case CONTACTOEMPY:
				contacto.setError("Debe digitar número de contacto");
				break;
		}

		if(showDialog) {
			AlertDialog alertDialog = myAlertDialog.show();
			// The message view is looked up only after show(), because the dialog builds its views
			// when it is shown.
			TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
			messageText.setGravity(Gravity.CENTER);
		}
	}

	@Override
	public void editRowClick(XGridView<TrabajadorVO> grid, TrabajadorVO row) {
		
	}

	@Override
	public void deleteRowClick(XGridView<TrabajadorVO> grid, TrabajadorVO row) {
		
	}

	@Override
	public void moreInfoRowClick(XGridView<TrabajadorVO> grid, TrabajadorVO row) {
		
	}

	@Override
	public void simpleRowClick(XGridView<TrabajadorVO> grid, View view,
			TrabajadorVO row) {
		
	}
}
