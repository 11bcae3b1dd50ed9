/*
 * Keeps a list of materials received as JSON in the launching intent, lets the user look materials
 * up through the application Controlador on worker threads and add quantities to the list through
 * a dialog, and returns the list as JSON when the user presses back. Searches, pending-data upload
 * and logout each follow the same path: showDialog builds a dialog in onCreateDialog,
 * onPrepareDialog starts a worker thread, and a Handler created on the UI thread receives the
 * result and calls removeDialog. Logout runs as a chain across three handlers: confirmation,
 * sending pending data (with one retry), then the logout call and a switch to LoginActivity. The
 * list, query text, list name and current search material survive recreation through the
 * saved-instance Bundle.
 */
package com.talrilia.android.xcontrol.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XFragmentActivity;
import com.talrilia.android.xcontrol.classes.vo.MaterialVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.adapter.MaterialAdapter;
import com.talrilia.android.xcontrol.ui.adapter.TabsBusquedaMaterialPagerAdapter;
import com.talrilia.android.xcontrol.ui.components.CustomBuilder;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The Handler fields are anonymous inner classes that keep a reference to the activity; the
 * annotation only silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class BusquedaMaterialesActivity extends XFragmentActivity implements
		ActionBar.TabListener {

	// ATRIBUTOS
	private static final String MMATERIALES = "mMateriales";
	/**
	 * Bundle keys shared by onSaveInstanceState and onCreate; each field is written and read under
	 * the same constant, so changing a key on one side only makes that field come back null after
	 * recreation.
	 */
	private static final String WHERE = "where";
	private static final String MLISTA = "mLista";
	private static final String MMARETIAL = "mMaterial";
	// Acciones del ActionBar
	private static final int ACTIONBAR_CONSULTAR = 1, ACTIONBAR_ADD = 2;
	private static final int ALERT_INVENTARIO = 3;
	// Acciones del Dialog Customizado
	private static final int DIALOG_BUSCAR_CATEGORIAS = 1;
	/**
	 * This id drives both the search progress dialog and the empty-query alert in onCreateDialog,
	 * and it starts the search in onPrepareDialog.
	 */
	private static final int DIALOG_BUSCAR = 2;
	/**
	 * As a final zero, every switch on this field takes case 0: the query text becomes the code of
	 * mMaterial and the search goes through getMaterialesPorCodigo.
	 */
	private final int opcSelected = 0; // Indica si se busca por nombre o
	// por codigo del material
	private final int DIALOG_LOGOUT = 4;
	/**
	 * Ids given to showDialog; they share one id space with DIALOG_BUSCAR in onCreateDialog and
	 * onPrepareDialog, so their values must stay distinct.
	 */
	private final int DIALOG_ALERT = 5;
	private final int DIALOG_ALERT_CERRAR_SESION = 6;
	private final int PROGRESS_PENDIENTES = 7;

	/**
	 * Text for the logout confirmation; it must be set before showDialog because onCreateDialog
	 * reads it when building the alert.
	 */
	private String msj;
	/**
	 * The accumulated selection, taken from the saved state or the intent and handed back as JSON
	 * in onBackPressed.
	 */
	private ArrayList<MaterialVO> mMateriales;
	/**
	 * mLista is passed to every MaterialAdapter built in showList; where holds the query text read
	 * when the search dialog is created.
	 */
	private String mLista, where;
	private Controlador mControlador;
	private DecimalFormat mFormatter;
	private ProgressDialog mProgress;
	// *Componentes de la UI
	private ListView mListMateriales;
	private MaterialAdapter mMaterialesAdapter;
	private MaterialVO mMaterial;
	private EditText txtConsulta;
	private Spinner mSpinnerMotivos;
	// ACTION BAR TABS
	private ActionBar actionBar;
	private ViewPager viewPager;
	private TabsBusquedaMaterialPagerAdapter mAdapter;
	/**
	 * Receives search results from the worker thread. It first removes DIALOG_BUSCAR so the next
	 * search rebuilds the dialog and reads fresh query text; arg1 200 shows the results, and arg1
	 * 12 clears the list and reports no results.
	 */
	private final Handler mHandlerBusqueda = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_BUSCAR);
			switch (msg.arg1) {
			case 200:
				// The cast is unchecked, so the controller must put an ArrayList of MaterialVO in
				// obj.
				showList((ArrayList<MaterialVO>) msg.obj);
				txtConsulta.setText("");
				break;
			case 12:
				mListMateriales.setAdapter(null);
				Toast.makeText(getApplicationContext(),
						"No se encontraron materiales", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};

	private final String[] tabs = { "Buscar", "Pendientes", "Reglas",
			"Configuración", "Utilidades", "Salir" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mMateriales = savedInstanceState.getParcelableArrayList(MMATERIALES);
			mLista = savedInstanceState.getString(MLISTA);
			where = savedInstanceState.getString(WHERE);
			mMaterial = savedInstanceState.getParcelable(MMARETIAL);
		}
		setContentView(R.layout.activity_main);
		viewPager = (ViewPager) findViewById(R.id.pager);
		actionBar = getActionBar();
		actionBar.setTitle("Búsqueda de materiales");

		mAdapter = new TabsBusquedaMaterialPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);

		actionBar.setHomeButtonEnabled(false);

		setTitle("Búsqueda de materiales");

		// Groups thousands and keeps at most two decimals, for example 1234567.891 becomes
		// 1,234,567.89 (separators follow the default locale).
		mFormatter = new DecimalFormat("###,###,###,###.##");
		mControlador = (Controlador) getApplication();
		// The launching intent must carry a "materiales" string extra; both the extras and the
		// string are dereferenced here.
		String materialesJSON = getIntent().getExtras().getString("materiales");
		// A list restored from the Bundle takes precedence over the intent, so additions made
		// before recreation are not replaced.
		if (savedInstanceState != null && mMateriales != null) {
			// The list restored from the saved state is kept.
		} else if (materialesJSON.trim().equals("[]")) {
			mMateriales = new ArrayList<MaterialVO>();
		} else {
			// The TypeToken keeps the generic element type, so Gson builds MaterialVO elements
			// rather than generic maps.
			Type type = new TypeToken<ArrayList<MaterialVO>>() {
			}.getType();
			mMateriales = MyGson.fromJson(materialesJSON, type);
		}

		// ACTION BAR TABS
		actionBar.addTab(actionBar.newTab().setTabListener(this)
				.setIcon(getResources().getDrawable(R.drawable.workicon)));

		// Moves the tab selection when the user swipes pages; onTabSelected does the reverse, and
		// together they keep pager and tabs aligned.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener () {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(MMATERIALES, mMateriales);
		outState.putString(MLISTA, this.mLista);
		outState.putString(WHERE, where);
		outState.putParcelable(MMARETIAL, mMaterial);
	}

	/**
	 * Returns the list under the same "materiales" key that onCreate reads, so the caller can pass
	 * it back in later; when embedded in a parent activity, the result is set on the parent.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("materiales", MyGson.toJson(mMateriales));
		if (getParent() == null) {
			setResult(RESULT_OK, intent);
		} else {
			getParent().setResult(RESULT_OK, intent);
		}

		finish();
	}

	public ArrayList<MaterialVO> getmMateriales() {
		return mMateriales;
	}

	public void setmMateriales(ArrayList<MaterialVO> mMateriales) {
		this.mMateriales = mMateriales;
	}

	public MaterialVO getmMaterial() {
		return mMaterial;
	}

	public void setmMaterial(MaterialVO mMaterial) {
		this.mMaterial = mMaterial;
	}

	/**
	 * Shows the description, code and formatted quantity of the chosen material and asks for
	 * units. Confirming merges the units into mMateriales: contains and indexOf use
	 * MaterialVO.equals, so an equal entry has its quantity increased (5 held plus 3 entered gives
	 * 8), otherwise the new item is appended.
	 */
	protected void getDialogMateriales(final MaterialVO material) {
		CustomBuilder dialog = new CustomBuilder(new ContextThemeWrapper(this,
				R.style.PauseDialog));
		LayoutInflater inflater = (LayoutInflater) mControlador
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_materiales, null);
		dialog.setView(layout);
		dialog.setCancelable(true);
		dialog.setTitle("Ingreso de material");
		final EditText txtUnidades = (EditText) layout
				.findViewById(R.id.txtUnidades);
		TextView nombreProducto = (TextView) layout
				.findViewById(R.id.lblNombreProducto);
		nombreProducto.setText(material.getDescripcion());
		TextView cod = (TextView) layout.findViewById(R.id.lblMostrarDescr);
		cod.setText(material.getCodigo());
		TextView ex = (TextView) layout.findViewById(R.id.lblMostrarExisten);
		ex.setText(mFormatter.format(material.getCantidad()));
		dialog.setNeutralButton("Confirmar",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = txtUnidades.getText().toString();
						if (!TextUtils.isEmpty(text)) {
							// Only emptiness is checked before parsing; text that is not an int,
							// or is outside int range, makes parseInt throw NumberFormatException.
							int cant = Integer.parseInt(text);
							MaterialVO item = new MaterialVO(cant,
									material.getCodigo(),
									material.getDescripcion());
							if (mMateriales.contains(item)) {
								int index = mMateriales.indexOf(item);
								double cantOld = mMateriales.get(index).getCantidad();
								mMateriales.get(index).setCantidad(cant + cantOld);
							} else {
								mMateriales.add(item);
							}
							dialog.dismiss();
							Toast.makeText(getApplicationContext(),
									"Material(es) agregado(s)",
									Toast.LENGTH_LONG).show();
							// Clears the list view after an addition.
							mListMateriales.setAdapter(null);
						} else {
							txtUnidades.setError("Ingrese una cantidad válida");
						}
					}
				});
		dialog.show();
	}

	/**
	 * Runs only the first time an id is shown, or again after removeDialog, which is why each
	 * handler removes its dialog. For DIALOG_BUSCAR the query text is read here: a non-empty query
	 * sets mMaterial and yields a progress dialog, while an empty one yields an alert.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_BUSCAR:
			where = txtConsulta.getEditableText().toString();
			if (TextUtils.isEmpty(where) == false) {
				switch (opcSelected) {
				case 0:
					mMaterial = new MaterialVO(0, where, null);
					break;
				case 1:
					mMaterial = new MaterialVO(0, null, where);
					break;
				default:
					break;
				}
				dialog = UIBuilder.getProgress("Buscando materiales...", this,
						DIALOG_BUSCAR);
				mProgress = (ProgressDialog) dialog;
			} else {
				dialog = UIBuilder.getAlert(this, "Ingrese un valor de búsqueda",
						12, DIALOG_BUSCAR);
			}
			break;
		case DIALOG_ALERT_CERRAR_SESION:
			dialog = UIBuilder.getAlert(this,
					msj, 11,
					DIALOG_ALERT_CERRAR_SESION, false, mHandlerQuestionCerrarSesion);
			break;
		case DIALOG_LOGOUT:
			dialog = UIBuilder.getProgress("Cerrando sesión...", this,
					DIALOG_LOGOUT);
			break;
		case PROGRESS_PENDIENTES:
			dialog = UIBuilder.getProgress("Enviando pendientes...", this,
					PROGRESS_PENDIENTES);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}
	/**
	 * Runs on every showDialog, after onCreateDialog, so the where and mMaterial it uses are
	 * already set. Each progress id starts its background work here, and results come back to the
	 * matching Handler.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_BUSCAR:
			// An empty query got an alert in onCreateDialog, and this length check keeps the
			// search from starting for it.
			if ((mMateriales != null) && (where.length() != 0)) {
				Thread worker = new Thread() {
					public void run() {
						switch (opcSelected) {
							case 0:
								mControlador.getMaterialesPorCodigo(mMaterial,
										mHandlerBusqueda);
								break;
							case 1:
								mControlador.getMaterialesPorNombre(mMaterial,
										mHandlerBusqueda);
								break;
							default:
								break;
						}
					}
				};
				worker.start();
			}
			break;
		case DIALOG_LOGOUT:
			// Uses the Controlador singleton instead of mControlador. Without a recurso it sends
			// what 1, which mHandlerLogout treats as a failure with arg1 0, so only the progress
			// dialog is removed.
			Thread worker = new Thread() {
				public void run() {
					Controlador controlador = Controlador.getInstance();
					RecursoVO recurso = controlador.getRecurso();
					if (recurso != null) {
						controlador.logout(recurso.getRecurso(),
								recurso.getContratista(), mHandlerLogout);
					} else {
						mHandlerLogout.sendEmptyMessage(1);
					}
				}
			};
			worker.start();
			break;
		case PROGRESS_PENDIENTES:
			// This reuses the worker variable declared in the DIALOG_LOGOUT case, which Java
			// allows because all cases share one switch block.
			worker = new Thread() {
				public void run() {
					try {
						XPendingController.getInstance().sendPendingsManual(
								mHandlerEnvioCerrarSesion, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			worker.start();
			break;
		default:
			break;
		}
	}
	/**
	 * Builds a new adapter for each result set; a null or empty result still sets the adapter,
	 * then shows the no-results toast.
	 */
	private void showList(ArrayList<MaterialVO> obj) {
		mMaterialesAdapter = new MaterialAdapter(this, obj);
		mMaterialesAdapter.setmLista(mLista);
		mListMateriales.setAdapter(mMaterialesAdapter);
		mListMateriales.setVisibility(View.VISIBLE);
		mListMateriales.setVisibility(View.VISIBLE);
		mListMateriales.setVisibility(View.VISIBLE);
		mListMateriales.setVisibility(View.VISIBLE);
		if (obj != null) {
			if (!obj.isEmpty()) {
				Toast.makeText(getApplicationContext(),
						"Material(es) Encontrado(s)", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(),
						"No se encontraron materiales", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					"No se encontraron materiales", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Selecting the tab that is already selected reaches only this callback, so position 5 asks
	 * for logout confirmation here as well.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		if(tab.getPosition() == 5){
			msj = "¿Está seguro de cerrar la sesión?";
			cerrarSesion = true;
			showDialog(DIALOG_ALERT_CERRAR_SESION);
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if(tab.getPosition() == 5){
			msj = "¿Está seguro de cerrar la sesión?";
			cerrarSesion = true;
			showDialog(DIALOG_ALERT_CERRAR_SESION);
		}else {
			viewPager.setCurrentItem(tab.getPosition());
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	/**
	 * Allows one retry of the pending upload. Tracing it: after a confirmed logout with pending
	 * data it is false; if a reply with arg1 200 still leaves data pending, it becomes true and
	 * the upload runs again; a second such reply shows the error toast, and logout does not start.
	 */
	private boolean pendientesChecked;

	/**
	 * Handles the pending upload reply: arg1 200 either retries or proceeds to DIALOG_LOGOUT
	 * depending on what is still unsent, and 400 and 500 stop the logout with a toast.
	 */
	private final Handler mHandlerEnvioCerrarSesion = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.arg1) {

				case 200:
					Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) enviado(s)");
					removeDialog(PROGRESS_PENDIENTES);
					if (XPendingController.getInstance().isDataPendingsNotSend()) {
						if (pendientesChecked == false) {
							pendientesChecked = true;
							showDialog(PROGRESS_PENDIENTES);
						} else {
							Toast.makeText(BusquedaMaterialesActivity.this, "No es posible cerrar sesión. Intente nuevamente", Toast.LENGTH_SHORT).show();
						}
					} else {
						showDialog(DIALOG_LOGOUT);
					}
					break;
				case 400:
					Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) NO enviado(s)");
					removeDialog(PROGRESS_PENDIENTES);
					Toast.makeText(BusquedaMaterialesActivity.this, "No es posible cerrar sesión. Intente nuevamente", Toast.LENGTH_SHORT).show();
					break;
				case 500:
					Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) NO enviado(s)");
					removeDialog(PROGRESS_PENDIENTES);
					Toast.makeText(BusquedaMaterialesActivity.this, "No es posible cerrar sesión. Intente nuevamente", Toast.LENGTH_SHORT).show();
					break;

			}

		}
	};

	/**
	 * what 0 marks a successful logout: log status is cleared, LoginActivity starts and this
	 * activity finishes. Otherwise an alert appears only when arg1 is 400, with the message in obj
	 * and arg2 as its code.
	 */
	private final Handler mHandlerLogout = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_LOGOUT);
			if (msg.what == 0) {
				mControlador.setLog_status(false);
				Intent mIntent = new Intent(BusquedaMaterialesActivity.this, LoginActivity.class);
				startActivity(mIntent);
				finish();
			} else {
				if (msg.arg1 == 400) {
					UIBuilder.getAlert(BusquedaMaterialesActivity.this,
							(String) msg.obj, msg.arg2, 0).show();
				}
			}
		}

	};

	private boolean cerrarSesion;
	/**
	 * Receives the answer from the confirmation alert; arg1 1 continues the logout, going straight
	 * to DIALOG_LOGOUT when nothing is pending and to the pending upload otherwise.
	 */
	private final Handler mHandlerQuestionCerrarSesion = new  Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_ALERT_CERRAR_SESION);
			if (msg.arg1 == 1) {
				boolean pendientes = XPendingController.getInstance().isDataPendingsNotSend();

				if (pendientes == false) {
					showDialog(DIALOG_LOGOUT);
				} else {
					pendientesChecked = false;
					showDialog(PROGRESS_PENDIENTES);
				}
			}
		}
	};
}
