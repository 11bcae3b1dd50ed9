/*
 * Shows a read-only summary of a work order's survey answers, and for "ENP" surveys with materials
 * also the mounted and removed materials and an observation, then drives sending, confirmation and
 * logout through managed dialogs. Each dialog id starts background work in onPrepareDialog, and
 * the matching Handler receives the result on the UI thread and opens the next dialog. Logout runs
 * as a chain: the question alert, then a check for unsent pending data, an optional pending send
 * with one retry, and finally the logout call. Activity fields are saved to and restored from the
 * instance Bundle under the key constants.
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
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.co.talrilia.library.android.valueobject.classes.EncuestaVO;
import com.co.talrilia.library.android.valueobject.classes.ItemVO;
import com.co.talrilia.library.android.valueobject.classes.OpcionVO;
import com.co.talrilia.library.android.valueobject.classes.RespuestaVO;
import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xcoreandroid.grid.interfaces.IMyGridEvents;
import com.co.talrilia.library.android.xcoreandroid.grid.interfaces.IMyGridRow;
import com.co.talrilia.library.android.xcoreandroid.grid.view.MyGridView;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XFragmentActivity;
import com.talrilia.android.xcontrol.bl.TrabajoBL;
import com.talrilia.android.xcontrol.classes.vo.MaterialVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.ui.adapter.TabsResumenPrecierrePagerAdapter;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ResumenPrecierreActivity extends XFragmentActivity implements
		ActionBar.TabListener, IMyGridEvents {

	/**
	 * Bundle keys shared by onSaveInstanceState and onCreate; each key must match in both places
	 * or the value restores as its default.
	 */
	private static final String MTRABAJO = "mTrabajo";
	private static final String MMATERIALES = "mMateriales";
	private static final String MMATERIALESDESMONTADOS = "mMaterialesDesmontados";
	private static final String OBSERVACIONPRECIERRE = "observacionPrecierre";
	private static final String SENT = "sent";
	private static final String PENDIENTESCHECKED = "pendientesChecked";
	private static final String MSJ = "msj";
	private static final String CERRARSESION = "cerrarSesion";
	private static final String TIPOMENSAJE = "tipoMensaje";
	private static final String MTIPOENCUESTA = "mTipoEncuesta";
	private static final String MENCUESTA = "mEncuesta";
	private static final String MRESPUESTAS = "mRespuestas";
	private static final String AVISOSAUXOUT = "avisosAuxOut";
	private static final String MTEXTO = "mTexto";
	private static final String MANEJAMAT = "manejaMat";
	private ViewPager viewPager;
	private ActionBar actionBar;
	private TabsResumenPrecierrePagerAdapter mAdapter;
	/**
	 * Managed dialog ids; onCreateDialog builds each one and onPrepareDialog starts the background
	 * work tied to it.
	 */
	private final int DIALOG_ENVIAR = 1, DIALOG_CONFIRMAR = 2,
			DIALOG_LOGOUT = 3, DIALOG_ALERT = 4, PROGRESS_PENDIENTES = 5;
	/**
	 * Index 5, "Salir", is the position that onTabSelected and onTabReselected treat as a logout
	 * request.
	 */
	private final String[] tabs = { "Resumen", "Pendientes", "Reglas",
			"Configuración", "Utilidades", "Salir" };
	private Controlador mControlador;
	private EncuestaVO mEncuesta;
	private HashMap<String, ArrayList<RespuestaVO>> mRespuestas;
	private String msj;
	private int tipoMensaje;
	private boolean cerrarSesion = false;
	private String mTipoEncuesta;
	private TrabajoVO mTrabajo;
	/**
	 * Auxiliary work order taken from Controlador when an "ENF" send succeeds, then stored locally
	 * with its notices.
	 */
	private TrabajoVO trabajoAuxOut;
	private ArrayList<TrabajoVO> avisosAuxOut;
	private ArrayList<MaterialVO> mMateriales;
	private ArrayList<MaterialVO> mMaterialesDesmontados;
	/**
	 * Records whether the one allowed retry of the pending-data send has already run during the
	 * current logout attempt.
	 */
	private boolean pendientesChecked = false;
	private MyGridView grid;
	private String observacionPrecierre;
	private String mTexto;
	/**
	 * Ensures the "ENF" auxiliary work order is stored at most once per activity instance, even if
	 * several success messages arrive.
	 */
	private boolean sent = false;
	private LinearLayout linearLayout;
	private boolean manejaMat;
	/**
	 * Receives the answer to the DIALOG_ALERT question; only arg1 == 1 continues the logout, and
	 * any other value just closes the alert.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandlerQuestion = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_ALERT);
			if (msg.arg1 == 1) {
				boolean pendientes = XPendingController.getInstance()
						.isDataPendingsNotSend();
				// With nothing pending the logout starts directly; otherwise the retry flag is
				// reset so the pending-send handler gets a fresh retry.
				if(!pendientes) {
					showDialog(DIALOG_LOGOUT);
				} else {
					pendientesChecked = false;
					showDialog(PROGRESS_PENDIENTES);
				}
			}
		}
	};
	/**
	 * Receives the outcome of sendPendingsManual: 200 means the send finished, while 400 and 500
	 * both abort the logout with a toast.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandlerEnvioCerrarSesion = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 200:
				Log.e(LoginActivity.class.getSimpleName(),
						"Pendiente(s) enviado(s)");
				removeDialog(PROGRESS_PENDIENTES);
				boolean pendientes = XPendingController.getInstance()
						.isDataPendingsNotSend();
				// Example: the first 200 still leaves pending data, so pendientesChecked goes
				// false to true and PROGRESS_PENDIENTES is shown again, which starts a second send
				// in onPrepareDialog; if a second 200 still leaves data, the toast is shown
				// instead.
				if (!pendientes) {
					showDialog(DIALOG_LOGOUT);
				} else if (!pendientesChecked) {
					pendientesChecked = true;
					showDialog(PROGRESS_PENDIENTES);
				} else {
					Toast.makeText(
							ResumenPrecierreActivity.this,
							"No es posible cerrar sesión. Intente nuevamente",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 400:
				Log.e(LoginActivity.class.getSimpleName(),
						"Pendiente(s) NO enviado(s)");
				removeDialog(PROGRESS_PENDIENTES);
				Toast.makeText(ResumenPrecierreActivity.this,
						"No es posible cerrar sesión. Intente nuevamente",
						Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Log.e(LoginActivity.class.getSimpleName(),
						"Pendiente(s) NO enviado(s)");
				removeDialog(PROGRESS_PENDIENTES);
				Toast.makeText(ResumenPrecierreActivity.this,
						"No es posible cerrar sesión. Intente nuevamente",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Receives the logout result: what == 0 is success, while arg1 == 400 shows an alert using
	 * msg.obj as text and arg2 as the message type.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandlerLogout = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_LOGOUT);
			if (msg.what == 0) {
				// The session is marked logged out before LoginActivity is opened, and finish()
				// removes this screen from the back stack.
				mControlador.setLog_status(false);
				Intent mIntent = new Intent(ResumenPrecierreActivity.this,
						LoginActivity.class);
				startActivity(mIntent);
				finish();
			} else if (msg.arg1 == 400) {
				UIBuilder.getAlert(ResumenPrecierreActivity.this, (String) msg.obj,
						msg.arg2, 0).show();
			}
		}
	};

	/**
	 * Receives the result of enviarEncuesta; in every case the progress dialog is removed and
	 * DIALOG_CONFIRMAR is shown, so an unknown arg1 reuses whatever mTexto held before.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandlerEnvio = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			removeDialog(DIALOG_ENVIAR);
			switch (msg.arg1) {
			case 200:
				// 10 is the message type handed to UIBuilder.getAlert for the confirmation dialog.
				tipoMensaje = 10;
				if (mTipoEncuesta.equals("ENP")) {
					mTexto = "Trabajo precerrado";
				} else if (mTipoEncuesta
						.equals("ENR")) {
					mTexto = "Trabajo rechazado";
				} else if (mTipoEncuesta
						.equals("ENF") ){
					// Only for "ENF": the auxiliary work order and its notices from Controlador
					// are saved through TrabajoBL.
					if (!sent) {
						trabajoAuxOut = mControlador.getTrabajoAuxOut();
						avisosAuxOut = mControlador.getAvisosAuxOut();
						mTexto = "O. fallida almacenada";
						if (trabajoAuxOut != null) {
							// The stored copy gets type and state code "10" and carries the
							// auxiliary notices.
							trabajoAuxOut.setTipotrabajo("10");
							trabajoAuxOut.setEstadotrabajo("10");
							trabajoAuxOut.setAvisos(avisosAuxOut);
							ArrayList<TrabajoVO> arrayTrabajoAux = new ArrayList<TrabajoVO>();
							arrayTrabajoAux.add(trabajoAuxOut);
							// The second argument passes the resource's online flag through to
							// addTrabajos.
							new TrabajoBL().addTrabajos(arrayTrabajoAux,
									mControlador.getRecurso().isOnline());
						}
						// Set even when trabajoAuxOut is null, so later success messages skip this
						// block.
						sent = true;
					}
				}
				break;
			case 400:
				tipoMensaje = 10;
				// On failure the server's message object becomes the confirmation text.
				mTexto = msg.obj.toString();
				break;
			default:
				break;
			}
			showDialog(DIALOG_CONFIRMAR);
		}

	};
	/**
	 * Called by the confirmation dialog; what == 0 opens XControlActivity without finishing this
	 * activity.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandlerAtras = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(ResumenPrecierreActivity.this,
						XControlActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Restores saved fields first, then reads the current work order and survey type from the
	 * Controlador singleton, so those two always come from the controller rather than the Bundle.
	 */
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String msje;
		if (savedInstanceState != null) {
			cerrarSesion = savedInstanceState.getBoolean(CERRARSESION);
			pendientesChecked = savedInstanceState.getBoolean(PENDIENTESCHECKED);
			msj = savedInstanceState.getString(MSJ);
			tipoMensaje = savedInstanceState.getInt(TIPOMENSAJE);
			mEncuesta = savedInstanceState.getParcelable(MENCUESTA);
			mTrabajo = savedInstanceState.getParcelable(MTRABAJO);
			mRespuestas = (HashMap<String, ArrayList<RespuestaVO>>) savedInstanceState
					.getSerializable(MRESPUESTAS);
			avisosAuxOut = savedInstanceState.getParcelableArrayList(AVISOSAUXOUT);
			mTipoEncuesta = savedInstanceState.getString(MTIPOENCUESTA);
			mMateriales = savedInstanceState
					.getParcelableArrayList(MMATERIALES);
			mMaterialesDesmontados = savedInstanceState
					.getParcelableArrayList(MMATERIALESDESMONTADOS);
			observacionPrecierre = savedInstanceState.getString(OBSERVACIONPRECIERRE);
			mTexto = savedInstanceState.getString(MTEXTO);
			sent = savedInstanceState.getBoolean(SENT);
			manejaMat = savedInstanceState.getBoolean(MANEJAMAT);
		}
		setContentView(com.talrilia.android.xcontrol.eca.R.layout.activity_main);
		setTitle("Resumen de precierre");
		// Reset after the restore, so a recreated activity may store the "ENF" work order again.
		sent = false;
		mControlador = Controlador.getInstance();
		mTrabajo = mControlador.getTrabajo();
		mTipoEncuesta = mControlador.getTipoEncuesta();
		viewPager = (ViewPager) findViewById(com.talrilia.android.xcontrol.eca.R.id.pager);
		actionBar = getActionBar();
		mAdapter = new TabsResumenPrecierrePagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		actionBar.setHomeButtonEnabled(false);
		// Titles are matched ignoring case; any code other than "ENP" or "ENR" gets the
		// failed-order title, and mTipoEncuesta must be non-null here.
		if(mTipoEncuesta.equalsIgnoreCase("ENP")) {
			msje = "Resumen Precierre";
		} else if(mTipoEncuesta.equalsIgnoreCase("ENR")) {
			msje = "Resumen ODT Rechazada";
		} else {
			msje = "Resumen ODT Fallida";
		}
		actionBar.setTitle(msje);
		// Only "ENP" with the "manejamat" extra reads materials; that path expects the
		// "materiales" and "materialesDesmontados" extras to be present.
		if(mTipoEncuesta.equals("ENP")) {
			manejaMat = getIntent().getExtras().getBoolean("manejamat");
			if(manejaMat) {
				String materialesJSON = getIntent().getExtras().getString("materiales");
				String materialesDesmontadosJSON = getIntent().getExtras().getString("materialesDesmontados");
				// After trimming, a JSON text of exactly "[]" gives an empty list without parsing;
				// for example " [] " becomes an empty list.
				if(materialesJSON.trim().equals("[]")) {
					mMateriales = new ArrayList<MaterialVO>();
				} else {
					// The TypeToken keeps the generic element type so Gson builds MaterialVO
					// objects instead of generic maps.
					Type type = new TypeToken<ArrayList<MaterialVO>>(){}.getType();
					mMateriales = (ArrayList<MaterialVO>) MyGson.fromJson(materialesJSON, type);
				}
				if(materialesDesmontadosJSON.trim().equals("[]")) {
					mMaterialesDesmontados = new ArrayList<MaterialVO>();
				} else {
					Type type = new TypeToken<ArrayList<MaterialVO>>(){}.getType();
					mMaterialesDesmontados = (ArrayList<MaterialVO>) MyGson.fromJson(materialesDesmontadosJSON, type);
				}
				// Without the flag the observation becomes "" so the summary later prints nothing
				// after the label rather than "null".
				boolean hasObservacion = getIntent().getExtras().getBoolean("hasObservacion");
				if(hasObservacion) {
					observacionPrecierre = getIntent().getExtras().getString("observacion");
				} else {
					observacionPrecierre = "";
				}
			}
		}
		// A single icon-only tab is added; its listener is this activity.
		actionBar.addTab(actionBar.newTab().setTabListener(this)
				.setIcon(getResources().getDrawable(com.talrilia.android.xcontrol.eca.R.drawable.workicon)));
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					// Keeps the action bar selection in step with pages changed by swiping.
					@Override
					public void onPageSelected(int position) {
						actionBar.setSelectedNavigationItem(position);
					}
				});
	}

	/**
	 * Saves the same keys that onCreate restores; trabajoAuxOut is not saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(CERRARSESION, cerrarSesion);
		outState.putBoolean(PENDIENTESCHECKED, pendientesChecked);
		outState.putString(MSJ, msj);
		outState.putInt(TIPOMENSAJE, tipoMensaje);
		outState.putParcelable(MENCUESTA, mEncuesta);
		outState.putParcelable(MTRABAJO, mTrabajo);
		outState.putSerializable(MRESPUESTAS, mRespuestas);
		outState.putParcelableArrayList(AVISOSAUXOUT, avisosAuxOut);
		outState.putString(MTIPOENCUESTA, mTipoEncuesta);
		outState.putParcelableArrayList(MMATERIALES, mMateriales);
		outState.putParcelableArrayList(MMATERIALESDESMONTADOS, mMaterialesDesmontados);
		outState.putString(OBSERVACIONPRECIERRE, observacionPrecierre);
		outState.putString(MTEXTO, mTexto);
		outState.putBoolean(SENT, sent);
		outState.putBoolean(MANEJAMAT, manejaMat);
	}

	/**
	 * Makes the last-built grid editable and deletable again before the normal back handling runs.
	 */
	@Override
	public void onBackPressed() {
		if(grid != null) {
			grid.setDeletable(true);
			grid.setEditable(true);
		}
		super.onBackPressed();
	}

	/**
	 * Reselecting the logout position asks the question again, with the same effect as selecting
	 * it.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (tab.getPosition() == 5) {
			msj = "¿Está seguro de cerrar la sesión?";
			cerrarSesion = true;
			showDialog(DIALOG_ALERT);
		}

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (tab.getPosition() == 5) {
			msj = "¿Está seguro de cerrar la sesión?";
			cerrarSesion = true;
			showDialog(DIALOG_ALERT);
		} else {
			// Every other position selects the pager page with the same index.
			viewPager.setCurrentItem(tab.getPosition());
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Dialogs that need an answer get a Handler: the confirmation posts to mHandlerAtras and the
	 * question, with message type 11, posts to mHandlerQuestion.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_ENVIAR:
			dialog = UIBuilder.getProgress("Enviando precierre", this,
					DIALOG_ENVIAR);
			break;
		case DIALOG_CONFIRMAR:
			dialog = UIBuilder.getAlert(this, mTexto, tipoMensaje,
					DIALOG_CONFIRMAR, false, mHandlerAtras);
			break;
		case DIALOG_LOGOUT:
			dialog = UIBuilder.getProgress("Cerrando sesión...", this,
					DIALOG_LOGOUT);
			break;
		case DIALOG_ALERT:
			dialog = UIBuilder.getAlert(this, msj, 11, id,
					false, mHandlerQuestion);
			break;
		case PROGRESS_PENDIENTES:
			dialog = UIBuilder.getProgress("Enviando pendientes...",
					ResumenPrecierreActivity.this, PROGRESS_PENDIENTES);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * Accessors for the parsed material lists, the observation text and the materials flag.
	 */
	public ArrayList<MaterialVO> getmMateriales() {
		return mMateriales;
	}
	
	public ArrayList<MaterialVO> getmMaterialesDesmontados() {
		return mMaterialesDesmontados;
	}
	
	public String getObservacionPrecierre() {
		return observacionPrecierre;
	}

	public void setmMateriales(ArrayList<MaterialVO> mMateriales) {
		this.mMateriales = mMateriales;
	}
	
	public boolean isManejaMat() {
		return manejaMat;
	}
	
	public void setManejaMat(boolean manejaMat) {
		this.manejaMat = manejaMat;
	}
	
	/**
	 * Fills linearLayout with the summary, inserting each new view at the running index i so views
	 * appear in creation order. Example: one item with two answers, the first without options and
	 * the second with three, adds a title at 0, one line at 1 and three lines at 2 to 4.
	 * mEncuesta, linearLayout and an mRespuestas entry for every item id must exist before the
	 * call.
	 */
	public void createBuildScreen() {
		int i = 0;
		ArrayList<ItemVO> items = mEncuesta.getItems();
		mRespuestas = mControlador.getRespuestas();
		for (ItemVO item : items) {
			TextView tvTituloItem = new TextView(ResumenPrecierreActivity.this);
			tvTituloItem.setText(Html.fromHtml("<b><font color=white>"
					+ item.getDescripcion() + "</font></b>"));
			tvTituloItem.setPadding(10, 10, 10, 0);
			tvTituloItem.setTextSize(22);
			linearLayout.addView(tvTituloItem, i);
			i++;
			for (RespuestaVO resp : mRespuestas.get(item.getId())) {
				ArrayList<OpcionVO> opciones = resp.getOpciones();
				// A null or empty option list still shows one line that says no option was chosen.
				if (opciones == null || opciones.isEmpty()) {
					TextView tvRespuesta = new TextView(ResumenPrecierreActivity.this);
					tvRespuesta.setText(Html.fromHtml("<b><font color=white>"
							+ resp.getDescripcion()
							+ " : </font>No se seleccionó opción"));
					tvRespuesta.setPadding(30, 10, 10, 0);
					tvRespuesta.setTextSize(18);
					linearLayout.addView(tvRespuesta, i);
					i++;
				} else {
					for (OpcionVO opcion : opciones) {
						// Falls back to the option's value when it has no description, for example
						// a typed quantity.
						String s = (opcion.getDescripcion() == null) ? opcion.getValor(): opcion.getDescripcion();
						TextView tvRespuesta = new TextView(ResumenPrecierreActivity.this);
						tvRespuesta.setText(Html.fromHtml("<b><font color=white>"
								+ resp.getDescripcion() + " : </font></b>" + s));
						tvRespuesta.setPadding(30, 10, 10, 0);
						tvRespuesta.setTextSize(18);
						linearLayout.addView(tvRespuesta, i);
						i++;
					}
				}
			}
		}
		// The material sections appear only for "ENP" surveys that manage materials, and both
		// lists must be non-null here.
		if(mTipoEncuesta.equals("ENP") && manejaMat) {
			TextView tvMateriales = new TextView(ResumenPrecierreActivity.this);
			tvMateriales.setText(Html.fromHtml("<b><font color=black>" + "Materiales montados" + "</font></b>"));
			tvMateriales.setPadding(10, 10, 10, 0);
			tvMateriales.setTextSize(24);
			linearLayout.addView(tvMateriales, i);
			i++;
			if (mMateriales.isEmpty()) {
				TextView tvMaterialesEmpty = new TextView(ResumenPrecierreActivity.this);
				tvMaterialesEmpty.setText(Html.fromHtml("<font color=black>No se ingresaron materiales" + "</font>"));
				tvMaterialesEmpty.setPadding(30, 10, 10, 0);
				tvMaterialesEmpty.setTextSize(18);
				linearLayout.addView(tvMaterialesEmpty, i);
				i++;
			} else {
				HorizontalScrollView hsv = new HorizontalScrollView(ResumenPrecierreActivity.this);
				hsv.setPadding(10, 10, 10, 0);
				linearLayout.addView(hsv, i);
				i++;
				hsv.removeAllViews();
				// The grid is built read-only; when both lists have rows, the grid field ends up
				// pointing at the removed-materials grid.
				grid = new MyGridView(ResumenPrecierreActivity.this, MaterialVO.class, mMateriales, true);
				grid.setEditable(false);
				grid.setDeletable(false);
				grid.crearGrid(null);
				hsv.addView(grid);
			}
			TextView tvMaterialesDesmontados = new TextView(ResumenPrecierreActivity.this);
			tvMaterialesDesmontados.setText(Html.fromHtml("<b><font color=black>" + "Materiales desmontados" + "</font></b>"));
			tvMaterialesDesmontados.setPadding(10, 10, 10, 0);
			tvMaterialesDesmontados.setTextSize(24);
			linearLayout.addView(tvMaterialesDesmontados, i);
			i++;
			if (mMaterialesDesmontados.isEmpty()) {
				TextView tvMaterialesDesmontadosEmpty = new TextView(ResumenPrecierreActivity.this);
				tvMaterialesDesmontadosEmpty.setText(Html.fromHtml("<font color=black>No se ingresaron materiales" + "</font>"));
				tvMaterialesDesmontadosEmpty.setPadding(30, 10, 10, 0);
				tvMaterialesDesmontadosEmpty.setTextSize(18);
				linearLayout.addView(tvMaterialesDesmontadosEmpty, i);
				i++;
			} else {
				HorizontalScrollView hsv = new HorizontalScrollView(ResumenPrecierreActivity.this);
				hsv.setPadding(10, 10, 10, 0);
				linearLayout.addView(hsv, i);
				i++;
				hsv.removeAllViews();
				grid = new MyGridView(ResumenPrecierreActivity.this, MaterialVO.class, mMaterialesDesmontados, true);
				grid.setEditable(false);
				grid.setDeletable(false);
				grid.crearGrid(null);
				hsv.addView(grid);
			}
			TextView tvObservacionItem = new TextView(ResumenPrecierreActivity.this);
			// The observation is embedded in the HTML as given.
			tvObservacionItem.setText(Html.fromHtml("<b><font color=black>Observaci&oacute;n :</b> </font><font color=black>"+ observacionPrecierre + "</font>"));
			tvObservacionItem.setPadding(30, 10, 10, 0);
			tvObservacionItem.setTextSize(18);
			linearLayout.addView(tvObservacionItem, i);
		}
	}

	/**
	 * Runs every time a managed dialog is shown, so each showing of a progress dialog launches
	 * exactly one background task whose result goes to the matching Handler.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_ENVIAR:
			if (mTipoEncuesta.equals("ENP")) {
				// For "ENP", mounted materials are added as one answer ("FA", "CH") under key
				// "IM", with one option per material holding its code and its quantity as text;
				// for example two materials give one answer with two options. Other types reload
				// all answers from Controlador.
				if (mMateriales != null && !mMateriales.isEmpty()) {
					ArrayList<RespuestaVO> respuesta = new ArrayList<RespuestaVO>();
					RespuestaVO resp = new RespuestaVO("FA", "CH");
					for (int i = 0; i < mMateriales.size(); i++) {
						MaterialVO material = mMateriales.get(i);
						resp.addOpcion(new OpcionVO(material.getCodigo(), null,
								String.valueOf(material.getCantidad())));
					}
					respuesta.add(resp);
					mRespuestas.put("IM", respuesta);
				}
			} else {
				mRespuestas = mControlador.getRespuestas();
			}
			// The send runs off the UI thread, and mHandlerEnvio posts the result back to the UI
			// thread.
			new Thread() {

				@Override
				public void run() {
					mControlador.enviarEncuesta(mTipoEncuesta, mTrabajo,
							mRespuestas, mHandlerEnvio);
				}
			}.start();
			break;
		case DIALOG_LOGOUT:
			new Thread() {

				@Override
				public void run() {
					Controlador controlador = Controlador.getInstance();
					RecursoVO recurso = controlador.getRecurso();
					// Without a resource an empty message with what == 1 is sent, so the handler
					// only closes the progress dialog.
					if (recurso != null)
						controlador.logout(recurso.getRecurso(),
								recurso.getContratista(), mHandlerLogout);
					else
						mHandlerLogout.sendEmptyMessage(1);
				}
			}.start();
			break;
		case PROGRESS_PENDIENTES:
			new Thread() {

				@Override
				public void run() {
					// Exceptions from the pending send are only printed; no result message is sent
					// to the handler.
					try {
						XPendingController.getInstance().sendPendingsManual(
								mHandlerEnvioCerrarSesion, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			break;
		}
	}

	/**
	 * Grid row events need no handling because the summary grids are built non-editable and
	 * non-deletable.
	 */
	@Override
	public void editRowClick(MyGridView grid, IMyGridRow row) {}

	@Override
	public void deleteRowClick(MyGridView grid, IMyGridRow row) {}

	@Override
	public void moreInfoRowClick(MyGridView grid, IMyGridRow row) {}
}
