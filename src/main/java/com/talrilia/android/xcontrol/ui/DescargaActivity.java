/*
 * Shows the master-data download screen. On creation it picks the list of masters and opens a
 * progress dialog; preparing that dialog starts a background thread that asks the Controlador for
 * the record count of each master, and the reply arrives through handler. For each master with a
 * known name, handler sets its total, adds it to the list adapter and starts another thread that
 * downloads that master's records as the matching value-object class, reporting to the adapter's
 * per-row handler. Error or empty replies end in alert dialogs whose handlers either close the
 * screen or move on to the worker selection or main screen.
 */
package com.talrilia.android.xcontrol.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.co.talrilia.library.android.valueobject.download.Maestro;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XActivity;
import com.talrilia.android.xcontrol.bl.MaestroBL;
import com.talrilia.android.xcontrol.classes.vo.CausalVO;
import com.talrilia.android.xcontrol.classes.vo.ContactoVO;
import com.talrilia.android.xcontrol.classes.vo.EncuestaA;
import com.talrilia.android.xcontrol.classes.vo.EncuestaP;
import com.talrilia.android.xcontrol.classes.vo.EncuestaR;
import com.talrilia.android.xcontrol.classes.vo.MaterialVO;
import com.talrilia.android.xcontrol.classes.vo.MotivoNoDisponibleVO;
import com.talrilia.android.xcontrol.classes.vo.ReglaVO;
import com.talrilia.android.xcontrol.classes.vo.TipoTrabajoVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajadorVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.adapter.DescargaAdapter;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;
import com.talrilia.android.xcontrol.util.MyServlets;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class DescargaActivity extends XActivity {

	/**
	 * IDs passed to showDialog, onCreateDialog and onPrepareDialog; ALERT_DIALOG shows a server
	 * message and closes the screen, ALERT_CANTIDADES reports that nothing needs downloading.
	 */
	private static final int CANTIDADES_DIALOG = 1;
	private static final int ALERT_DIALOG = 2;
	private static final int ALERT_CANTIDADES = 3;

	private Controlador controlador;

	/**
	 * Set from the intent extra on every creation, so it overrides the value restored from the
	 * saved state; when false the back key does nothing.
	 */
	private boolean fromMenu;
	
	private DescargaAdapter adapter;

	/**
	 * Created on the main thread while the activity is built, so its messages run on the UI thread
	 * even when the worker thread from onPrepareDialog sends them, which lets it show dialogs and
	 * change the adapter. msg.arg1 carries a status: 200 with a list of String arrays of master
	 * name and count, 400 or 500 with a message in obj and its type in arg2.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The progress dialog is removed before any branch, so an unknown status just closes
			// it.
			removeDialog(CANTIDADES_DIALOG);

			switch (msg.arg1) {
			case 200:
				cantidades = (ArrayList<String[]>) msg.obj;
				// An empty reply and one with only zero counts lead to the same alert.
				if (cantidades == null || cantidades.isEmpty()) {
					showDialog(ALERT_CANTIDADES);
				} else {
					if (!hayCantidades()) {
						showDialog(ALERT_CANTIDADES);
					} else {
						for (String[] maestro : cantidades) {

							final String m = maestro[0];
							if (m != null) {
								// A count that is not an integer falls back to 0, and that master
								// is still added and downloaded with a total of 0.
								int totalDescargado = 0;
								try {
									totalDescargado = Integer
											.parseInt(maestro[1]);
								} catch (NumberFormatException e) {
								}
								// The thread below captures final copies of the name, count and
								// row handler.
								final int n = totalDescargado;
								// Looks the master up by equality with a Maestro built from the
								// name alone; names not found in maestros get no row and no
								// download.
								int index = maestros
										.indexOf(new Maestro(null, m));
								if (index >= 0) {
									Maestro mt = maestros.get(index);
									mt.setTotal(totalDescargado);

									adapter.add(mt);

									final Handler h = adapter.getHandler(mt);

									// One thread per master, so downloads run side by side and
									// each reports only to its own row's handler.
									Thread t = new Thread() {

										@Override
										public void run() {
											// Names are compared case-insensitively with the first
											// entry of each MyServlets array to choose the class
											// the records are read into; a name matching none
											// starts a thread that does nothing.
											if (m.equalsIgnoreCase(MyServlets.MT_CAUSALES[0])) {
												controlador.descargarMaestro(n,
														m, CausalVO.class, h);
											} else if (m
													.equalsIgnoreCase(MyServlets.MT_CONTACTOS[0])) {
												controlador.descargarMaestro(n,
														m, ContactoVO.class, h);
											} else if (m
													.equalsIgnoreCase(MyServlets.MT_ENCUESTA_APLAZO[0])) {
												controlador.descargarMaestro(n,
														m, EncuestaA.class, h);
											} else if (m
													.equalsIgnoreCase(MyServlets.MT_ENCUESTA_PRECIERRE[0])) {
												controlador.descargarMaestro(n,
														m, EncuestaP.class, h);
											} else if (m
													.equalsIgnoreCase(MyServlets.MT_ENCUESTA_RECHAZO[0])) {
												controlador.descargarMaestro(n,
														m, EncuestaR.class, h);
											} else if (m
													.equalsIgnoreCase(MyServlets.MT_MATERIALES[0])) {
												controlador.descargarMaestro(n,
														m, MaterialVO.class, h);
											} else if (m
													.equalsIgnoreCase(MyServlets.MT_MOTIVOS_NO_DISPONIBLE[0])) {
												controlador
														.descargarMaestro(n,
																m,
																MotivoNoDisponibleVO.class,
																h);
											} else if (m
													.equalsIgnoreCase(MyServlets.MT_TIPO_TRABAJO[0])) {
												controlador.descargarMaestro(n,
														m, TipoTrabajoVO.class,
														h);
											} else if (m
													.equalsIgnoreCase(MyServlets.MT_REGLA[0])) {
												controlador.descargarMaestro(n,
														m, ReglaVO.class, h);
											} else if (m.equalsIgnoreCase(MyServlets.MT_TRABAJADORES[0])) {
												controlador.descargarMaestro(n,
														m, TrabajadorVO.class,
														h);
											}
										}
									};
									t.start();
								}
							}
						}
					}
				}
				break;
			case 400:
				msj = msg.obj.toString();
				tipo_msj = msg.arg2;
				// Both error statuses share the alert whose handler finishes the activity.
				showDialog(ALERT_DIALOG);
				break;
			case 500:
				msj = msg.obj.toString();
				tipo_msj = msg.arg2;
				showDialog(ALERT_DIALOG);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			fromMenu = savedInstanceState.getBoolean(FROMMENU);
			tipo_msj = savedInstanceState.getInt(TIPO_MSJ);
			msj = savedInstanceState.getString(MSJ);
			maestros = (ArrayList<Maestro>) savedInstanceState.getSerializable(MAESTROS);
			cantidades = (ArrayList<String[]>) savedInstanceState.getSerializable(CANTIDADES);
		}
		setContentView(R.layout.mdescarga);
		// Requires the starting intent to carry extras.
		boolean fromMenu = getIntent().getExtras().getBoolean(
				FROMMENU, false);
		boolean validarMaestros = getIntent().getExtras().getBoolean(
				"validar_maestros", false);
		boolean fromConfig = getIntent().getExtras().getBoolean("from_config", false);
		this.fromMenu = fromMenu;
		setTitle("Descarga de maestros");
		controlador = (Controlador) getApplication();

		// MAESTROS: from the configuration screens, the masters chosen there (setMaestros)
		MaestroBL bl = new MaestroBL();
		// validarMaestros is passed on to MaestroBL; when started from configuration the list
		// comes from the Controlador instead, and either way any list restored from the saved
		// state is replaced.
		maestros = fromConfig ? controlador.getMaestros() : bl.getMaestros(validarMaestros);

		// LISTA
		ListView parametrosList = (ListView) findViewById(R.id.listDescarga);
		adapter = new DescargaAdapter(this);
		parametrosList.setAdapter(adapter);

		// Showing this dialog triggers onPrepareDialog, which starts the count request.
		showDialog(CANTIDADES_DIALOG);
	}
	private static final String FROMMENU = "fromMenu";
	private static final String TIPO_MSJ = "tipo_msj";
	private static final String MSJ = "msj";
	private static final String MAESTROS = "maestros";
	private static final String CANTIDADES = "cantidades";
	private ArrayList<Maestro> maestros;
	private String msj;
	private int tipo_msj;
	private ArrayList<String[]> cantidades;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(FROMMENU, fromMenu);
		outState.putInt(TIPO_MSJ, tipo_msj);
		outState.putString(MSJ, msj);
		outState.putSerializable(MAESTROS, maestros);
		outState.putSerializable(CANTIDADES, cantidades);
	}


	/**
	 * Returns true as soon as one row's second column parses to a nonzero number, e.g. rows
	 * ["A","0"] and ["B","5"] give true at B, while all zeros give false. Expects cantidades to be
	 * non-null.
	 */
	protected boolean hayCantidades() {
		boolean hayCantidades = true;

		for (Object[] maestro : cantidades) {
			Double temp = Double.parseDouble(maestro[1].toString());
			if (temp != 0) {
				return hayCantidades;
			}
		}
		hayCantidades = false;
		return hayCantidades;
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		switch (id) {

		case CANTIDADES_DIALOG:

			dialog = UIBuilder.getProgress("Obteniendo cantidades...", this,
					CANTIDADES_DIALOG);
			break;

		case ALERT_DIALOG:
			dialog = UIBuilder.getAlert(this, msj, tipo_msj, ALERT_DIALOG,
					false, mHandlerAtras);
			break;
		case ALERT_CANTIDADES:

			dialog = UIBuilder.getAlert(this, "No hay maestros por descargar",
					10, ALERT_CANTIDADES, false,
					mHandlerEstado);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * Handler of the no-masters alert; on what 0 it opens the main screen if workers were already
	 * chosen, otherwise marks them chosen and opens the worker screen, the same routing as the
	 * confirm menu item.
	 */
	private final Handler mHandlerEstado = new Handler() {

		public void handleMessage(Message msg) {

			Intent intent;

			switch (msg.what) {
			case 0:

				if (controlador.isWorkersSelected()) {
					intent = new Intent(DescargaActivity.this,
							XControlActivity.class);
				} else {
					controlador.setWorkersSelected(true);
					intent = new Intent(DescargaActivity.this,
							AddWorkersActivity.class);
				}
				// This screen is finished so the user does not come back to it from the next one.
				finish();
				startActivity(intent);
				break;
			}
		}
	};

	private final Handler mHandlerAtras = new Handler() {

		public void handleMessage(Message msg) {

			finish();
		}
	};

	@Override
	public void onBackPressed() {
		// Back only leaves when the screen was opened from the menu.
		if (fromMenu) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_descarga, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;

		switch (item.getItemId()) {
		case R.id.action_confirmar:

			if (controlador.isWorkersSelected()) {
				intent = new Intent(DescargaActivity.this,
						XControlActivity.class);
			} else {
				controlador.setWorkersSelected(true);
				intent = new Intent(DescargaActivity.this,
						AddWorkersActivity.class);
			}
			finish();
			startActivity(intent);
			break;
		}

		return true;
	}

	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {
		switch (id) {
		case CANTIDADES_DIALOG:

			// The count request runs off the UI thread; it sends the master types in list order
			// and the reply comes back through handler.
			Thread t = new Thread() {

				@Override
				public void run() {

					ArrayList<String> ms = new ArrayList<String>();

					for(Maestro m : maestros) {
						ms.add(m.getTipo());
					}
					
					controlador.getCantidadMaestros(ms, handler);
				}
			};
			t.start();
			break;
		}
	}
}
