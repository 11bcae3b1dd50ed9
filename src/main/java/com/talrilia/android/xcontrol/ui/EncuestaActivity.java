/*
 * Runs the survey screen: it reads the survey, its type and the job from the launching intent as
 * JSON, shares them through the Controlador singleton, and titles the action bar from the type.
 * Network work runs on threads started in onPrepareDialog, so showing a dialog is what starts the
 * job. Results come back through Handler messages, and each handler removes the dialog that
 * started it so the next showDialog builds it again. Two flows use this pattern: sending answers
 * (progress, send, then a result alert that closes the screen when accepted) and logging out
 * (confirm, flush pending data with one retry, then log out and open the login screen).
 */
package com.talrilia.android.xcontrol.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Toast;

import com.co.talrilia.library.android.valueobject.classes.CondicionVO;
import com.co.talrilia.library.android.valueobject.classes.EncuestaVO;
import com.co.talrilia.library.android.valueobject.classes.RespuestaVO;
import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XFragmentActivity;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.adapter.TabsPrecierrePagerAdapter;
import com.talrilia.android.xcontrol.ui.components.MyFormView;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The Handler fields below are anonymous inner classes that hold a reference to the activity,
 * which is the lint check this suppresses.
 */
@SuppressLint("HandlerLeak")
public class EncuestaActivity extends XFragmentActivity implements
		ActionBar.TabListener {
	/**
	 * Bundle keys used by onSaveInstanceState and onCreate; each put must have a matching get
	 * under the same key and type.
	 */
	private static final String MTRABAJO = "mTrabajo";
	private static final String MENCUESTA = "mEncuesta";
	private static final String MRESPUESTAS = "mRespuestas";
	private static final String MTEXTO = "mTexto";
	private static final String MTIPOENCUESTA = "mTipoEncuesta";
	/**
	 * Dialog ids passed to showDialog and removeDialog and switched on in onCreateDialog and
	 * onPrepareDialog; the ids used there must stay distinct.
	 */
	private final int ACTIONBAR_ENVIAR = 1;
	private final int DIAlOG_ENVIAR = 1;
	private final int DIALOG_CONFIRMAR = 3;
	private final int DIALOG_LOGOUT = 4;
	private final int DIALOG_ALERT = 5;
	private final int DIALOG_ALERT_CERRAR_SESION = 6;
	private final int PROGRESS_PENDIENTES = 7;
	private ActionBar actionBar;
	private TabsPrecierrePagerAdapter mAdapter;
	private ViewPager viewPager;
	private FragmentManager mManager;
	private ArrayList<MyFormView> mForms;
	private LinkedHashMap<String, MyFormView> mFragments;
	private Controlador mControlador;
	private EncuestaVO mEncuesta;
	/**
	 * Answers sent as a whole by enviarEncuesta; a map restored from the saved state is kept, and
	 * a new one is created only when nothing was restored.
	 */
	private HashMap<String, ArrayList<RespuestaVO>> mRespuestas;
	private String mTipoEncuesta;
	private String mTexto;
	private TrabajoVO mTrabajo;
	/**
	 * Logout state: msj is the confirmation text, and pendientesChecked lets a still-pending send
	 * be retried once per logout attempt. cont counts code-12 messages so their alert appears only
	 * once, and tipoMensaje is the alert type for the send result.
	 */
	private String msj;
	private boolean cerrarSesion;
	private boolean pendientesChecked;
	private int cont;
	private int tipoMensaje;
	private static final String PENDIENTESCHECKED = "pendientesChecked";
	private static final String CERRARSESION = "cerrarSesion";
	private static final String CONT = "cont";
	private static final String TIPOMENSAJE = "tipoMensaje";
	private static final String MSJ = "msj";
	private final String[] tabs = { "Encuesta", "Pendientes", "Reglas",
			"Configuración", "Utilidades", "Salir" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before the views are built so the null check further down keeps the restored
		// answers instead of starting an empty map.
		if (savedInstanceState != null) {
			cerrarSesion = savedInstanceState.getBoolean(CERRARSESION);
			pendientesChecked = savedInstanceState.getBoolean(PENDIENTESCHECKED);
			msj = savedInstanceState.getString(MSJ);
			cont = savedInstanceState.getInt(CONT);
			tipoMensaje = savedInstanceState.getInt(TIPOMENSAJE);
			
			mRespuestas = (HashMap<String, ArrayList<RespuestaVO>>) savedInstanceState.getSerializable(MRESPUESTAS);
			mTipoEncuesta = savedInstanceState.getString(MTIPOENCUESTA);
			mTexto = savedInstanceState.getString(MTEXTO);
			mEncuesta = savedInstanceState.getParcelable(MENCUESTA);
			mTrabajo = savedInstanceState.getParcelable(MTRABAJO);
		}

		setContentView(R.layout.activity_main);
		mControlador = Controlador.getInstance();

		mForms = new ArrayList<MyFormView>();
		mFragments = new LinkedHashMap<String, MyFormView>();
		if (mRespuestas == null) {
			mRespuestas = new HashMap<String, ArrayList<RespuestaVO>>();
		}
		viewPager = (ViewPager) findViewById(R.id.pager);
		actionBar = getActionBar();
		mAdapter = new TabsPrecierrePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		actionBar.setHomeButtonEnabled(false);

		// Adding Tabs
		actionBar.addTab(actionBar.newTab().setTabListener(this)
				.setIcon(getResources().getDrawable(R.drawable.workicon)));
		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// on changing the page
						// make respected tab selected
						actionBar.setSelectedNavigationItem(position);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

		// Survey and job arrive as JSON strings and are parsed with MyGson; all three values are
		// also set on Controlador so code outside this activity can read them.
		Intent intent = getIntent();
		mEncuesta = (EncuestaVO) MyGson.fromJson(intent.getStringExtra("encuesta"),
				EncuestaVO.class);
		mControlador.setEncuesta(mEncuesta);
		mTipoEncuesta = intent.getStringExtra("tipo");
		mControlador.setTipoEncuesta(mTipoEncuesta);
		mTrabajo = (TrabajoVO) MyGson.fromJson(intent.getStringExtra("trabajo"),
				TrabajoVO.class);
		mControlador.setTrabajo(mTrabajo);

		// Type matching ignores case; for example "enp" gives "Precierre", "ENR" gives "ODT
		// Rechazada", and any other type keeps "ODT Fallida".
		String msje = "ODT Fallida";
		if (mTipoEncuesta.equalsIgnoreCase("ENP")) {
			msje = "Precierre";
		} else if (mTipoEncuesta.equalsIgnoreCase("ENR")) {
			msje = "ODT Rechazada";
		}
		actionBar.setTitle(msje);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(CERRARSESION, cerrarSesion);
		outState.putBoolean(PENDIENTESCHECKED, pendientesChecked);
		outState.putString(MSJ, msj);
		outState.putInt(CONT, cont);
		outState.putInt(TIPOMENSAJE, tipoMensaje);
		
		outState.putSerializable(MRESPUESTAS, mRespuestas);
		outState.putString(MTIPOENCUESTA, mTipoEncuesta);
		outState.putString(MTEXTO, mTexto);
		outState.putParcelable(MENCUESTA, mEncuesta);
		outState.putParcelable(MTRABAJO, mTrabajo);
	}

	/**
	 * Called only the first time an id is shown, or again after removeDialog. The send label
	 * follows the type: "ENA" gives "Enviando aplazo...", "ENR" gives "Enviando rechazo...", and
	 * null or any other type gives "Enviando precierre...".
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog mDialog = null;
		switch (id) {
		case DIAlOG_ENVIAR:
			String nom = "precierre";
			if (mTipoEncuesta != null) {
				if (mTipoEncuesta.equalsIgnoreCase("ENA")) {
					nom = "aplazo";
				} else if (mTipoEncuesta.equalsIgnoreCase("ENR")) {
					nom = "rechazo";
				}
			}
			mDialog = UIBuilder.getProgress("Enviando " + nom + "...", this, id);
			break;
		case DIALOG_CONFIRMAR:
			mDialog = UIBuilder.getAlert(this, mTexto, tipoMensaje, id, false, mHandlerAtras);
			break;

		case DIALOG_LOGOUT:
			mDialog = UIBuilder.getProgress("Cerrando sesión...", this, id);
			break;
		case DIALOG_ALERT_CERRAR_SESION:
			mDialog = UIBuilder.getAlert(this, msj, 11, id, false, mHandlerQuestionCerrarSesion);
			break;
		case PROGRESS_PENDIENTES:
			mDialog = UIBuilder.getProgress("Enviando pendientes...", this, id);
			break;
		default:
			mDialog = super.onCreateDialog(id);
			break;
		}
		return mDialog;
	}
	
	/**
	 * Result of the pending-data send during logout, keyed by msg.arg1. On 200 the pending check
	 * runs again: if nothing is left it logs out; if data remains and no retry was made, it sets
	 * pendientesChecked and shows the progress dialog again, which starts a second send; on a
	 * second failure it only shows a toast. Codes 400 and 500 stop the logout.
	 */
	private final Handler mHandlerEnvioCerrarSesion = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 200:
				Log.e(LoginActivity.class.getSimpleName(),
						"Pendiente(s) enviado(s)");
				removeDialog(PROGRESS_PENDIENTES);
				boolean pendientes = XPendingController.getInstance()
						.isDataPendingsNotSend();
				if (!pendientes) {
					showDialog(DIALOG_LOGOUT);
				} else {
					if (!pendientesChecked) {
						pendientesChecked = true;
						showDialog(PROGRESS_PENDIENTES);
					} else {
						Toast.makeText(EncuestaActivity.this,
								"No es posible cerrar sesión. Intente nuevamente", 0).show();
					}
				}
				break;
			case 400:
				Log.e(LoginActivity.class.getSimpleName(),
						"Pendiente(s) NO enviado(s)");
				removeDialog(PROGRESS_PENDIENTES);
				Toast.makeText(EncuestaActivity.this, "No es posible cerrar sesión. Intente nuevamente", 0).show();
				break;
			case 500:
				Log.e(LoginActivity.class.getSimpleName(),
						"Pendiente(s) NO enviado(s)");
				removeDialog(PROGRESS_PENDIENTES);
				Toast.makeText(EncuestaActivity.this, "No es posible cerrar sesión. Intente nuevamente", 0).show();
				break;
			}
		}
	};
	
	/**
	 * Only arg1 == 1 (confirm) continues, and any other value just closes the question.
	 * pendientesChecked is reset here so each new logout attempt gets its own retry.
	 */
	private final Handler mHandlerQuestionCerrarSesion = new Handler() {
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_ALERT_CERRAR_SESION);
			switch (msg.arg1) {
			case 1:
				boolean pendientesLS = XPendingController.getInstance().isDataPendingsNotSend();
				if (!pendientesLS) {
					showDialog(DIALOG_LOGOUT);
				} else {
					pendientesChecked = false;
					showDialog(PROGRESS_PENDIENTES);
				}
				break;
			}
		}
	};

	/**
	 * Runs every time the dialog is shown, not only when it is created, so each showDialog for
	 * these ids starts a new background thread.
	 */
	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIAlOG_ENVIAR:
			Thread thread = new Thread() {
				public void run() {
					mControlador.enviarEncuesta(mTipoEncuesta, mTrabajo,
							mRespuestas, mHandlerEnvio);
				}
			};
			thread.start();
			break;
		case DIALOG_LOGOUT:
			thread = new Thread() {
				public void run() {
					// Local variable that hides the field and reads the same singleton. Without a
					// resource it sends an empty message with what = 1, so mHandlerLogout only
					// removes the progress dialog, because arg1 is 0, not 400.
					Controlador mControlador = Controlador.getInstance();
					RecursoVO recurso = mControlador.getRecurso();
					if (recurso != null) {
						mControlador.logout(recurso.getRecurso(),
								recurso.getContratista(), mHandlerLogout);
					} else {
						mHandlerLogout.sendEmptyMessage(1);
					}
				}
			};
			thread.start();
			break;
			
		case PROGRESS_PENDIENTES:
			thread = new Thread() {
				@Override
				public void run() {
					try {
						XPendingController.getInstance().sendPendingsManual(mHandlerEnvioCerrarSesion, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			thread.start();
			break;

		default:
			break;
		}
	}

	/**
	 * super is not called, so back opens XControlActivity instead of closing this screen directly.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(),
				XControlActivity.class);
		startActivity(intent);
	}

	/**
	 * Turns the send result into the confirmation alert. On 200 the text is set only for type
	 * "ENR"; on 400 the server text in msg.obj is shown; any other code shows the alert with the
	 * values already held.
	 */
	private final Handler mHandlerEnvio = new Handler() {
		public void handleMessage(Message msg) {
			removeDialog(DIAlOG_ENVIAR);
			switch (msg.arg1) {
			case 200:
				tipoMensaje = 10;
				if (mTipoEncuesta.equals("ENR")) {
					mTexto = "Trabajo rechazado";
				}
				break;
			case 400:
				tipoMensaje = 10;
				mTexto = msg.obj.toString();
				break;
			}
			showDialog(DIALOG_CONFIRMAR);
		}

	};

	/**
	 * Only what == 0 (accept) closes the screen; other values leave it open.
	 */
	private final Handler mHandlerAtras = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://Aceptar
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * what == 0 means success: it clears the login status, opens LoginActivity and finishes.
	 * Otherwise an alert appears only when arg1 is 400, using msg.obj as text and arg2 as the
	 * alert type.
	 */
	private final Handler mHandlerLogout = new Handler() {
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_LOGOUT);
			if (msg.what == 0) {
				mControlador.setLog_status(false);
				Intent mIntent = new Intent(EncuestaActivity.this,
						LoginActivity.class);
				startActivity(mIntent);
				finish();
			} else if (msg.arg1 == 400) {
				UIBuilder.getAlert(EncuestaActivity.this, (String) msg.obj, msg.arg2,
						0).show();
			}
		}
	};

	/**
	 * arg1 selects the action. For 12, cont is incremented and the alert shows only when it
	 * reaches 1; cont is saved with the state, so later code-12 messages stay silent after a
	 * restart. For 0 and 1, isSelected comes from arg1 (false for 0, true for 1), and the item and
	 * type come from the message data.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 12:
				cont++;
				if (cont == 1) {
					String message = (String) msg.obj;
					UIBuilder.getAlert(EncuestaActivity.this, message, 12, 0)
							.show();
				}
				break;
			case 0:
				boolean isSelected = msg.arg1 == 1;
				ArrayList<CondicionVO> condiciones = (ArrayList<CondicionVO>) msg.obj;
				String it = msg.getData().getString("item");
				String tipo = msg.getData().getString("tipo");

				if (condiciones != null && !condiciones.isEmpty()) {
					changeForCondition(it, condiciones, tipo, isSelected);
				}

				break;
			case 1:
				isSelected = msg.arg1 == 1;
				condiciones = (ArrayList<CondicionVO>) msg.obj;

				it = msg.getData().getString("item");
				tipo = msg.getData().getString("tipo");

				if (condiciones != null && !condiciones.isEmpty()) {
					changeForCondition(it, condiciones, tipo, isSelected);
				}

				break;
			}
		};
	};

	private void changeForCondition(String it,
			ArrayList<CondicionVO> condiciones, String tipo, boolean isSelected) {
	}

	public TrabajoVO getmTrabajo() {
		return mTrabajo;
	}

	/**
	 * Changes only this field; the copy set on Controlador in onCreate is not updated.
	 */
	public void setmTrabajo(TrabajoVO mTrabajo) {
		this.mTrabajo = mTrabajo;
	}

	public EncuestaVO getmEncuesta() {
		return mEncuesta;
	}

	public void setmEncuesta(EncuestaVO mEncuesta) {
		this.mEncuesta = mEncuesta;
	}

	/**
	 * Tapping the already selected tab at position 5 also asks to log out, just as selecting it
	 * does.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (tab.getPosition() == 5) {
			msj = "¿Está seguro de cerrar la sesión?";
			cerrarSesion = true;
			showDialog(DIALOG_ALERT_CERRAR_SESION);
		}
	}

	/**
	 * Position 5 never moves the pager; other positions move it, and onPageSelected keeps the tab
	 * in step with swipes.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if(tab.getPosition() == 5){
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
}
