/*
 * Lets the user view and change the HTTP server, port and context. On creation a progress dialog
 * starts a background read of the stored configuration through Controlador, and mHandlerBusqueda
 * either fills the three fields or alerts that none exists. Saving first validates the fields,
 * then a second progress dialog tests the connection in the background. mHandlerGuardar then shows
 * either a success alert, whose handler returns to LoginActivity, or an error alert. msj and tipo
 * hold the text and type of the next alert and survive recreation.
 */
package com.talrilia.android.xcontrol.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.co.talrilia.library.android.xasynchttp.classes.XConfHttp;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XActivity;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;

import greendroid.widget.LoaderActionBarItem;

/**
 * Clase ConfigHttpActivity, Pantalla donde se configura el servidor y puerto
 *
 */
@SuppressLint("HandlerLeak")
public class ConfigHttpActivity extends XActivity {

	private final int ACTIONBAR_CONECTAR = 1;
	private final int ACTIONBAR_REFRESH = 2;
	/**
	 * Dialog ids used with showDialog, removeDialog, onCreateDialog and onPrepareDialog;
	 * ALERT_DIALOG and DIALOG_SALIDA both take their content from msj and tipo.
	 */
	private final int ALERT_DIALOG = 0;
	private final int DIALOG_BUSQUEDA = 1;
	private final int DIALOG_GUARDAR = 2;
	private final int DIALOG_SALIDA = 3;
	
	private static final String TIPO = "tipo";
	private static final String MSJ = "msj";
	
 	private AutoCompleteTextView txtPort;
	private EditText txtServer;
	private EditText txtContext;
	
	private LoaderActionBarItem mLoaderItem; 
	private ProgressDialog progressDialog;
	
	private int tipo;
	private String msj;

	@Override
	public void onBackPressed() {
		// super finishes this activity; cerrar then also opens LoginActivity with CLEAR_TOP, which
		// removes any screens above an existing LoginActivity in the task.
		super.onBackPressed();
		cerrar();
	}
	
	private void cerrar() {
		Intent intent = new Intent(ConfigHttpActivity.this,
				LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			tipo = savedInstanceState.getInt(TIPO);
			msj = savedInstanceState.getString(MSJ);
		}
		setContentView(R.layout.activity_configuracion_http);
		setTitle("Conexión");
		ArrayAdapter<CharSequence> aa = ArrayAdapter.createFromResource(this,
				R.array.port_array, android.R.layout.simple_dropdown_item_1line);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		((LinearLayout) findViewById(R.id.llContrasena))
				.setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.llConfiguracion))
				.setVisibility(View.VISIBLE);
		txtPort = (AutoCompleteTextView) findViewById(R.id.txtPuerto);
		txtPort.setAdapter(aa);
		txtServer = (EditText) findViewById(R.id.txtServidor);
		txtContext = (EditText) findViewById(R.id.txtContexto);
		// Opening the screen starts the configuration search at once, because onPrepareDialog
		// launches it for this id.
		showDialog(DIALOG_BUSQUEDA);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(TIPO, tipo);
		outState.putString(MSJ, msj);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// ALERT_DIALOG and DIALOG_SALIDA read msj and tipo when built, so callers set both first.
		// Handlers call removeDialog so that the next show builds the dialog again. ProgressDialog
		// extends AlertDialog, so both kinds fit the single return variable.
		AlertDialog alert = null;
		switch (id) {
		case ALERT_DIALOG:
			alert = UIBuilder.getAlert(this, msj, tipo, 0);
			break;
		case DIALOG_BUSQUEDA:
			progressDialog = UIBuilder.getProgress("Buscando configuración...",
					this, DIALOG_BUSQUEDA);
			alert = progressDialog;
			break;
		case DIALOG_GUARDAR:
			progressDialog = UIBuilder.getProgress("Conectando a servidor...",
					this, DIALOG_GUARDAR);
			alert = progressDialog;
			break;
		case DIALOG_SALIDA:
			alert = UIBuilder.getAlert(this, msj, tipo, DIALOG_SALIDA, false, mHandlerDalir);
			break;
		default:
			alert = null;
			break;
		}
		return alert;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_config, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		switch (item.getItemId()) {
		case android.R.id.home:
			intent = new Intent(ConfigHttpActivity.this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.action_guardar:
			evaluarCadenaConexion();
			break;
		}
		
		return true;
	}

	/**
	 * Metodo para validar los campos correspondientes a la cadena de conexion
	 */
	private void evaluarCadenaConexion() {
		String server = txtServer.getText().toString();
		String port = txtPort.getText().toString();
		
		// Emptiness is checked, server first, then that the port is a number, so at most one
		// alert is shown at a time.
		if (TextUtils.isEmpty(server)) {
			msj = "Ingrese el servidor";
			tipo = 12;
			showDialog(ALERT_DIALOG);
		} else if (TextUtils.isEmpty(port)) {
			msj = "Ingrese el puerto";
			tipo = 12;
			showDialog(ALERT_DIALOG);
		} else if (!esPuertoNumerico(port)) {
			msj = "Ingrese un puerto válido";
			tipo = 12;
			showDialog(ALERT_DIALOG);
		} else {
			this.showDialog(DIALOG_GUARDAR);
		}
	}
	
	/**
	 * Checks only whether the text parses as an int: "8080" passes, while "80a" and "99999999999"
	 * (beyond int range) fail.
	 */
	private boolean esPuertoNumerico(String port) {
		try {
			Integer.parseInt(port);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		// Runs on each showDialog, so the search repeats every time this dialog is shown.
		case DIALOG_BUSQUEDA:
			new Thread() {
				@Override
				public void run() {
					((Controlador) (getApplication()))
							.getConfiguracion(mHandlerBusqueda);
				}
			}.start();
			break;
		case DIALOG_GUARDAR:
			// The fields are read here on the main thread into final locals, and the thread uses
			// only those copies. parseInt cannot fail here because DIALOG_GUARDAR is shown only
			// after evaluarCadenaConexion has checked the port.
			final int puerto = Integer.parseInt(txtPort.getText().toString());
			final String servidor = txtServer.getText().toString();
			final String contexto = txtContext.getText().toString();
			new Thread() {
				@Override
				public void run() {
					((Controlador) (getApplication())).testHttpConfiguracion(
							servidor, puerto, contexto, mHandlerGuardar);
				}
			}.start();
			break;

		default:
			break;
		}
	}

	/**
	 * Manejador encargado de recibir el resultado de la búsqueda de
	 * configuración, este mensaje es enviado desde background.
	 */
	private final Handler mHandlerBusqueda = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any obj that is not an XConfHttp, null included, counts as no stored configuration
			// and shows an alert with tipo 13.
			removeDialog(DIALOG_BUSQUEDA);
			Object o = msg.obj;
			if (o != null && o instanceof XConfHttp) {
				XConfHttp configuracion = (XConfHttp) o;
				int port = configuracion.getPuerto();
				String context = configuracion.getContexto();
				String server = configuracion.getServidor();
				txtPort.setText(String.valueOf(port));
				txtContext.setText(context);
				txtServer.setText(server);
			} else {
				tipo = 13;
				msj = "No hay configuración inicial";
				showDialog(ALERT_DIALOG);
			}
			if (mLoaderItem != null) {
				mLoaderItem.setLoading(false);
			}
		}
	};
	
	/**
	 * Manejador de mensajes luego de validar el servidor
	 */
	private final Handler mHandlerGuardar = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_GUARDAR);
			switch (msg.arg1) {
			// On 200 it shows DIALOG_SALIDA, whose handler returns to LoginActivity. On 400 it
			// shows the server text in a plain alert and stays on the screen for correction. Both
			// cases call toString on msg.obj, so it must be non-null.
			case 200:
				msj = msg.obj.toString();
				tipo = 10;
				showDialog(DIALOG_SALIDA);
				break;
			case 400:
				msj = msg.obj.toString();
				tipo = 12;
				showDialog(ALERT_DIALOG);
				break;
			}
		}
	};
	
	/**
	 * Any message from the exit alert leaves the screen through cerrar, whatever its what or arg
	 * values.
	 */
	private final Handler mHandlerDalir = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cerrar();
		}
	};
}
