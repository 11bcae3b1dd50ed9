/*
 * Shows the located-cause screen: a tab pager plus managed dialogs whose onPrepareDialog starts a
 * background thread that calls Controlador or XPendingController. Each result comes back to a
 * matching Handler on the main thread. That handler removes its progress dialog, then fills the
 * form, shows a follow-up dialog or leaves the screen. Logout runs as a chain: a confirm alert,
 * then an optional pending upload (retried once through pendientesChecked), then the logout call,
 * then LoginActivity. The fields msj, horas, mCausal, mTrabajo, cerrarSesion and pendientesChecked
 * carry state between these steps and are written to the saved-instance bundle.
 */
package com.talrilia.android.xcontrol.ui;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XFragmentActivity;
import com.talrilia.android.xcontrol.classes.vo.CausalVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.adapter.TabsCausaLocalizadaPagerAdapter;
import com.talrilia.android.xcontrol.ui.components.CausalRadioButton;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;

import java.util.ArrayList;

public class CausalActivity extends XFragmentActivity implements ActionBar.TabListener {
	
	private final int ACTIONBAR_SEND = 1;
	/**
	 * Dialog ids shared by showDialog, removeDialog, onCreateDialog and onPrepareDialog; an id
	 * without a case in onCreateDialog falls to the superclass there.
	 */
	private final int DIALOG_BUSQUEDA = 1;
	private final int DIALOG_ENVIO = 2;
	private final int DIALOG_SENT = 3;
	private final int DIALOG_LOGOUT = 4;
	private final int DIALOG_ALERT = 5;
	private final int DIALOG_ALERT_CERRAR_SESION = 6;
	private final int PROGRESS_PENDIENTES = 7;

	/**
	 * Bundle keys; onSaveInstanceState and onCreate must use the same key for each field, or a
	 * restored value comes back as its default.
	 */
	private static final String MTRABAJO = "mTrabajo";
	private static final String MCAUSAL = "mCausal";
	private static final String HORAS = "horas";
	private static final String MSJ = "msj";
	private static final String CERRARSESION = "cerrarSesion";
	private static final String PENDIENTESCHECKED = "pendientesChecked";
	
	private Controlador mControlador;
	
	private RadioGroup mRadioGroup;
	private TextView mTextView;
	private EditText mTextHoras;
	private LinearLayout mFormView;

	/**
	 * Tab titles; index 5 is "Salir", which is why the tab listeners treat position 5 as a logout
	 * request instead of moving the pager.
	 */
	private final String[] tabs = { "Causa", "Pendientes", "Reglas", "Configuración", "Utilidades", "Salir" };
	private ActionBar actionBar;
	private ViewPager viewPager;
	private TabsCausaLocalizadaPagerAdapter mAdapter;
	private CausalVO mCausal;
	private TrabajoVO mTrabajo;
	private String msj;
	private String horas;
	private boolean cerrarSesion;
	private boolean pendientesChecked;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the step state so that recreation during the logout or send flow keeps its
		// message, hours and selected cause.
		if (savedInstanceState != null) {
			cerrarSesion = savedInstanceState.getBoolean(CERRARSESION);
			msj = savedInstanceState.getString(MSJ);
			horas = savedInstanceState.getString(HORAS);
			mCausal = savedInstanceState.getParcelable(MCAUSAL);
			mTrabajo = savedInstanceState.getParcelable(MTRABAJO);
			pendientesChecked = savedInstanceState.getBoolean(PENDIENTESCHECKED);
		}
		setContentView(R.layout.activity_main);

		mControlador = Controlador.getInstance();
		// The intent's "trabajo" JSON is parsed on every creation, so it replaces any mTrabajo
		// just restored from the bundle.
		mTrabajo = (TrabajoVO) MyGson.fromJson(getIntent().getStringExtra("trabajo"),
				TrabajoVO.class);

		viewPager = (ViewPager) findViewById(R.id.pager);
		actionBar = getActionBar();
		mAdapter = new TabsCausaLocalizadaPagerAdapter(getSupportFragmentManager());

		actionBar.setTitle("Causa localizada");

		viewPager.setAdapter(mAdapter);
		actionBar.setHomeButtonEnabled(false);

		// Keeps the action bar tab in step with swipes; onTabSelected does the reverse by moving
		// the pager, so the two stay in sync.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(CERRARSESION, cerrarSesion);
		outState.putString(MSJ, msj);
		outState.putString(HORAS, horas);
		outState.putParcelable(MCAUSAL, mCausal);
		outState.putParcelable(MTRABAJO, mTrabajo);
		outState.putBoolean(PENDIENTESCHECKED, pendientesChecked);
	}
	
	/**
	 * Builds each managed dialog; the handlers call removeDialog afterwards, so the next
	 * showDialog builds it again and picks up current values.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog mDialog;
		switch (id) {
		case DIALOG_BUSQUEDA:
			mDialog = UIBuilder.getProgress("Obteniendo causales...", this,
					DIALOG_BUSQUEDA);
			break;
		case DIALOG_ENVIO:
			mDialog = UIBuilder.getProgress("Enviando causales...", this,
					DIALOG_BUSQUEDA);
			break;
		case DIALOG_SENT:
			mDialog = UIBuilder.getAlert(this, "Causal guardada en pendientes", 10, 
					DIALOG_SENT, false, mHandlerSalir);
			break;
		case DIALOG_LOGOUT:
			mDialog = UIBuilder.getProgress("Cerrando sesión...", this,
					DIALOG_LOGOUT);
			break;
		case DIALOG_ALERT_CERRAR_SESION:
			// msj is read when this dialog is built, so it must be set before showDialog, as the
			// tab listeners do.
			mDialog = UIBuilder.getAlert(this, msj, 11, DIALOG_ALERT_CERRAR_SESION, false, mHandlerQuestionCerrarSesion);
			break;
		case PROGRESS_PENDIENTES:
			mDialog = UIBuilder.getProgress("Enviando pendientes...", this, PROGRESS_PENDIENTES);
			break;
		default:
			mDialog = super.onCreateDialog(id); 
			break;
		}
		return mDialog;
	}
	/**
	 * Runs on every showDialog, so each time one of these progress dialogs appears its background
	 * job starts again; the job's Handler brings the result back to the main thread.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_BUSQUEDA:
			new Thread() {
				@Override
				public void run() {
					// El resultado de la búsqueda se entrega al hilo principal mediante el Handler
					mControlador.getCausales(mHandler);
				}
			}.start();
			break;
		case DIALOG_ENVIO:
			new Thread() {
				@Override
				public void run() {
					// horas, mTrabajo and mCausal are read when the thread runs, not when the
					// dialog was requested; the reply goes to mHandlerEnvio.
					mControlador.enviarCausa(horas, mTrabajo, mCausal, mHandlerEnvio);
				}
			}.start();
			break;
		case DIALOG_LOGOUT:
			new Thread() {
				public void run() {
					// When no resource is stored, a non-zero result closes the dialog.
					Controlador mControlador = Controlador.getInstance();
					RecursoVO mRecurso = mControlador.getRecurso();
					if (mRecurso != null) {
						mControlador.logout(mRecurso.getRecurso(), mRecurso.getContratista(), mHandlerLogout);
					} else {
						mHandlerLogout.sendEmptyMessage(1);
					}
				};
			}.start();
			break;
		case PROGRESS_PENDIENTES:
			new Thread() {
				@Override
				public void run() {
					try {
						// sendPendingsManual posts arg1 200 to mHandlerEnvioCerrarSesion before it
						// throws its own exceptions, so the exception is only printed here.
						XPendingController.getInstance().sendPendingsManual(mHandlerEnvioCerrarSesion, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			break;
		}
	}

	public TrabajoVO getmTrabajo() {
		return mTrabajo;
	}
	
	public void setmTrabajo(TrabajoVO mTrabajo) {
		this.mTrabajo = mTrabajo;
	}
	
	/**
	 * Handles the logout reply. A what of 0 counts as success: it clears the login flag and
	 * returns to LoginActivity. An arg1 of 400 shows the server text in an alert, with arg2 as its
	 * tipo. Any other reply, such as the empty message 1 sent when no resource is stored, only
	 * closes the progress dialog.
	 */
	private final Handler mHandlerLogout = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_LOGOUT);
			if (msg.what == 0) {
				mControlador.setLog_status(false);
				Intent mIntent = new Intent(CausalActivity.this, LoginActivity.class);
				startActivity(mIntent);
				finish();
			} else if (msg.arg1 == 400) {
				UIBuilder.getAlert(CausalActivity.this, (String) msg.obj, msg.arg2, 0).show();
			}
		}
	};
	
	/**
	 * Handles the pending upload during logout. On 200, if items remain unsent and this is the
	 * first pass, pendientesChecked is set and the upload is shown again. On a second pass with
	 * items still left, logout is refused with a toast. With nothing left, logout proceeds. On 400
	 * and 500 the handler only closes the progress dialog, so logout stops there.
	 */
	private final Handler mHandlerEnvioCerrarSesion = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 200:
				Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) enviado(s)");
				removeDialog(PROGRESS_PENDIENTES);
				if (XPendingController.getInstance().isDataPendingsNotSend()) {
					if (!pendientesChecked) {
						pendientesChecked = true;
						showDialog(PROGRESS_PENDIENTES);
					} else {
						Toast.makeText(CausalActivity.this, "No es posible cerrar sesión. Intente nuevamente", Toast.LENGTH_SHORT).show();
					}
				} else {
					showDialog(DIALOG_LOGOUT);
				}
				break;
			case 400:
				Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) NO enviado(s)");
				removeDialog(PROGRESS_PENDIENTES);
				break;
			case 500: //500 ERROR SERVIDOR
				Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) NO enviado(s)");
				removeDialog(PROGRESS_PENDIENTES);
				break;
			}
		}
	};
	
	/**
	 * Reply from the confirm alert, where arg1 1 means the user accepted and other values only
	 * close it. pendientesChecked is cleared here so that mHandlerEnvioCerrarSesion allows exactly
	 * one retry per confirmation.
	 */
	private final Handler mHandlerQuestionCerrarSesion = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_ALERT_CERRAR_SESION);
			if (msg.arg1 == 1) {
				boolean pendientes = XPendingController.getInstance().isDataPendingsNotSend();
				if (!pendientes) {
					showDialog(DIALOG_LOGOUT);
				} else {
					pendientesChecked = false;
					showDialog(PROGRESS_PENDIENTES);
				}
			}
		}
	};
	
	/**
	 * Controla los eventos cuando cambia de Tab seleccionado
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Reselecting the "Salir" tab asks again, since onTabSelected does not fire for a tab that
		// is already selected.
		if (tab.getPosition() == 5) {
			msj = "¿Está seguro de cerrar la sesión?";
			cerrarSesion = true;
			showDialog(DIALOG_ALERT_CERRAR_SESION);
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (tab.getPosition() == 5) {
			msj = "¿Está seguro de cerrar la sesión?";
			cerrarSesion = true;
			showDialog(DIALOG_ALERT_CERRAR_SESION);
		} else {
			viewPager.setCurrentItem(tab.getPosition());
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Manejador de mensajes a partir de los datos obtenidos de la búsqueda
	 * exitosa de causales en el servidor. 
	 */
	private final Handler mHandler = new Handler() {
		// On 200, msg.obj is the cause list. Each cause gets a CausalRadioButton in mRadioGroup,
		// and then the hours label, hours field and group are added to mFormView in that order. A
		// null or empty list skips the break inside the if and falls through to default, so
		// nothing is added to the form.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_BUSQUEDA);
			switch (msg.arg1) {
			case 200:
				ArrayList<CausalVO> causales = (ArrayList<CausalVO>) msg.obj;
				/**
				 *	Creación de parámetros del RadioGroup que contiene las
				 *	opciones de causales y el formulario para ingresar las 
				 *	horas estimadas
				 */
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins here are raw pixels: 5 left and 10 top.
				params.setMargins(5, 10, 0, 0);
				mTextView = new TextView(CausalActivity.this);
				mTextView.setText("Tiempo estimado (Hr):");
				mTextHoras = new EditText(CausalActivity.this);
				// The number type plus the decimal flag lets the user type values such as 1.5
				// hours.
				mTextHoras.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				RadioGroup.LayoutParams rparams = new RadioGroup.LayoutParams(
						getApplicationContext(), null);
				// Converts dp to pixels; with a density of 2.0 the margins become 32 left, 16 top
				// and 16 bottom.
				float scale = getApplicationContext().getResources()
						.getDisplayMetrics().density;
				rparams.setMargins((int) (16.0f * scale), (int) (8.0f * scale),
						0, (int) (8.0f * scale));
				if (causales != null && !causales.isEmpty()) {
					for (CausalVO causalVO : causales) {
						CausalRadioButton radio = new CausalRadioButton(
								CausalActivity.this, causalVO);
						mRadioGroup.addView(radio);
					}
					mFormView.addView(mTextView);
					mFormView.addView(mTextHoras);
					mFormView.addView(mRadioGroup);
					break;
				}
			default:
				break;
			}
		}
	};
	

	/**
	 * Reply to enviarCausa. On 200 it shows the saved-to-pending alert, whose handler
	 * mHandlerSalir closes the screen. On 400 it shows the server text as a long toast. Other
	 * codes only remove the progress dialog.
	 */
	private final Handler mHandlerEnvio = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_ENVIO);
			switch (msg.arg1) {
			case 200:
				showDialog(DIALOG_SENT);
				break;
			case 400: // 400 BAD REQUEST
				Toast.makeText(CausalActivity.this, (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	/**
	 * Closes the activity only when the alert reports what 0; any other value leaves it open.
	 */
	private final Handler mHandlerSalir = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				finish();
				break;
			}
		}
	};
}
