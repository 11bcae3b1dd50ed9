/*
 * Builds up a list of mounted materials, shows it in a grid inside a horizontal scroll view, and
 * handles logout. A returned JSON list is merged into materialesTabla, and the grid's edit and
 * delete dialogs change that list and rebuild the grid from it. The grid and scroll view are
 * assigned only in onActivityResult, so the edit and delete paths need that method to have run
 * first. Logout starts from the tab at position 5 and goes through a confirmation alert. If
 * pending data is unsent, it is sent on a background thread, with at most one automatic resend. A
 * logout thread then runs, and handlers on the main thread react to each result. The list, the
 * alert text and the resend guard are kept across recreation through the saved-instance bundle.
 */
package com.talrilia.android.xcontrol.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xcoreandroid.grid.interfaces.IMyGridEvents;
import com.co.talrilia.library.android.xcoreandroid.grid.interfaces.IMyGridRow;
import com.co.talrilia.library.android.xcoreandroid.grid.view.MyGridView;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XFragmentActivity;
import com.talrilia.android.xcontrol.classes.vo.MaterialVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.adapter.TabsMaterialesPagerAdapter;
import com.talrilia.android.xcontrol.ui.components.CustomBuilder;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Receives action bar tab events and MyGridView row events (edit, delete, more info). The lint
 * suppression covers the anonymous Handler fields, which hold an implicit reference to this
 * activity.
 */
@SuppressLint("HandlerLeak")
public class MaterialesActivity extends XFragmentActivity implements
		ActionBar.TabListener, IMyGridEvents{

	private static final int ACTIONBAR_ADD = 1;
	private static final int ACTIONBAR_ENVIAR = 2;

	/**
	 * Ids of the managed dialogs built in onCreateDialog. DIALOG_LOGOUT and PROGRESS_PENDIENTES
	 * also start their background work in onPrepareDialog.
	 */
	private final int DIALOG_ENVIAR = 1;
	private final int DIALOG_LOGOUT = 2;
	private final int DIALOG_ALERT = 3;
	private final int DIALOG_ALERT_CERRAR_SESION = 4;
	private final int PROGRESS_PENDIENTES = 5;

	/**
	 * Bundle keys for the four state fields written in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private static final String CERRARSESION = "cerrarSesion";
	private static final String MSJ = "msj";
	private static final String PENDIENTESCHECKED = "pendientesChecked";
	private static final String MATERIALESTABLA = "materialesTabla";

	private Intent mIntent;

	private ProgressDialog progress;

	private boolean cerrarSesion;
	/**
	 * Text of the logout confirmation alert. It must be set before showDialog, because
	 * onCreateDialog reads it when the alert is built.
	 */
	private String msj;
	/**
	 * Allows one automatic resend of pending data per logout attempt. The confirmation handler
	 * resets it to false, and the first resend sets it to true.
	 */
	private boolean pendientesChecked;

	/**
	 * Accumulated materials. Matching in contains, indexOf and remove relies on MaterialVO
	 * equality.
	 */
	ArrayList<MaterialVO> materialesTabla;
	private MyGridView grid;
	private HorizontalScrollView hsv;

	private ViewPager viewPager;
	private ActionBar actionBar;
	private TabsMaterialesPagerAdapter mAdapter;
	private Controlador mControlador;

	private final String[] tabs = new String[] { "Materiales",
			"Pendientes", "Reglas", "Configuración", "Utilidades", "Salir" };

	/**
	 * The list is created here so it is non-null before onCreate, which replaces it when saved
	 * state exists.
	 */
	public MaterialesActivity() {
		materialesTabla = new ArrayList<MaterialVO>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(savedInstanceState != null){
			cerrarSesion = savedInstanceState.getBoolean(CERRARSESION);
			msj = savedInstanceState.getString(MSJ);
			pendientesChecked = savedInstanceState.getBoolean(PENDIENTESCHECKED); 
			materialesTabla = savedInstanceState.getParcelableArrayList(MATERIALESTABLA);
		}
		
		setContentView(R.layout.activity_main);
		setTitle("Materiales");
		
		mControlador = Controlador.getInstance();
		// Initilization
		viewPager = (ViewPager) findViewById(R.id.pager);
		actionBar = getActionBar();
		mAdapter = new TabsMaterialesPagerAdapter(getSupportFragmentManager());

		actionBar.setTitle("Registro de materiales montados");
		viewPager.setAdapter(mAdapter);

		actionBar.setHomeButtonEnabled(false);

		// Adds exactly one tab, with this activity as its listener.
		for (int i = 0; i < 1; i++) {
			actionBar.addTab(actionBar.newTab().setTabListener(this)
					.setIcon(getResources().getDrawable(R.drawable.workicon)));
		}

		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Keeps the action bar selection in step with swiped pages. Selecting the tab calls
			// onTabSelected, which sets the pager back to the page it already shows.
			@Override
			public void onPageSelected(int position) {
				// on changing the page
				// make respected tab selected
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
		
		outState.putBoolean(CERRARSESION, cerrarSesion);
		outState.putString(MSJ, msj);
		outState.putBoolean(PENDIENTESCHECKED, pendientesChecked);
		outState.putParcelableArrayList(MATERIALESTABLA, materialesTabla);
	}
	
	/**
	 * Every request code and result code is handled the same way; only a non-null data intent
	 * matters.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (data != null) {
				try {
					// The TypeToken keeps the generic element type, so Gson builds MaterialVO
					// items rather than untyped maps.
					Type objType = new TypeToken<ArrayList<MaterialVO>>() {
					}.getType();
					// A missing extras bundle throws NullPointerException here, and the catch
					// turns it into a no-materials toast.
					String json = (String) data.getExtras().get("materiales");
					ArrayList<MaterialVO> dataTempMateriales = (ArrayList<MaterialVO>) MyGson.fromJson(json, objType);
					// The grid shows only the batch just returned, not materialesTabla. For
					// example, if the table holds A(2) and the result is [B(1)], the grid shows B
					// while the table holds A(2) and B(1).
					grid = new MyGridView(getApplicationContext(),
							MaterialVO.class, dataTempMateriales, true);
					grid.setGridEvents(this);
					grid.crearGrid(null);
					hsv = ((HorizontalScrollView) findViewById(R.id.horizontalScrollViewMateriales));
					// Clearing first keeps a single grid hosted in the scroll view.
					hsv.removeAllViews();
					hsv.addView(grid);
					if(!dataTempMateriales.isEmpty()){
						agregarItem(dataTempMateriales);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					Toast.makeText(this, "No hay materiales para mostrar",
							Toast.LENGTH_SHORT).show();
				}

			}
	}
	
	/**
	 * Merges by equality. A matching item has its quantity replaced, not added: A(3) merged with
	 * A(5) becomes A(5). New items are appended. If a batch holds the same item twice, the later
	 * quantity wins.
	 */
	public void agregarItem(ArrayList<MaterialVO> dataTempMateriales){
			for (MaterialVO materialVO : dataTempMateriales) {
			if(materialesTabla.contains(materialVO)){
				int index = materialesTabla.indexOf(materialVO);
				materialesTabla.get(index).setCantidad(materialVO.getCantidad());
			}else{
				materialesTabla.add(materialVO);
			}
		}
	}

	public ArrayList<MaterialVO> getMaterialesTabla() {
		return materialesTabla;
	}

	/**
	 * Replaces the list reference itself. Later merges, edits and deletes act on the list passed
	 * in.
	 */
	public void setMaterialesTabla(ArrayList<MaterialVO> materialesTabla) {
		this.materialesTabla = materialesTabla;
	}

	/**
	 * Ids without a case here, such as DIALOG_ALERT, produce null. Because the handlers call
	 * removeDialog, each showDialog builds the dialog again and picks up the current msj.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ENVIAR:
			dialog = UIBuilder.getProgress("Enviando precierre...", this,
					DIALOG_ENVIAR);
			break;
		case DIALOG_LOGOUT:
			dialog = UIBuilder.getProgress("Cerrando sesión...", this,
					DIALOG_LOGOUT);
			break;
		case DIALOG_ALERT_CERRAR_SESION:
			dialog = UIBuilder.getAlert(this, msj,
					11, DIALOG_ALERT_CERRAR_SESION,
					false, mHandlerQuestionCerrarSesion);
			break;
		case PROGRESS_PENDIENTES:
			dialog = UIBuilder.getProgress("Enviando pendientes...", this,
					PROGRESS_PENDIENTES);
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Runs each time one of these dialogs is shown, so every showDialog for logout or pending data
	 * starts a new thread. Results come back through the main-thread handlers.
	 */
	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {
		switch (id) {
		case DIALOG_LOGOUT:
			Thread mThreadLogout = new Thread() {
				public void run() {
					Controlador mControlador = Controlador.getInstance();
					RecursoVO recurso = mControlador.getRecurso();
					// With no resource, the handler gets what=1 and arg1=0. It closes the progress
					// dialog and shows nothing, because arg1 is not 400.
					if (recurso != null) {
						mControlador.logout(recurso.getRecurso(),
								recurso.getContratista(), mHandlerLogout);
					} else {
						mHandlerLogout.sendEmptyMessage(1);
					}
				};
			};
			mThreadLogout.start();
			break;
		case PROGRESS_PENDIENTES:
			Thread enviarPendientesThread = new Thread() {
				public void run() {
					// An exception here is only printed; this catch sends no message to the
					// handler.
					try {
						XPendingController.getInstance().sendPendingsManual(
								mHandlerEnvioCerrarSesion, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			};
			enviarPendientesThread.start();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reacts to the send result in arg1. Codes other than 200, 400 and 500 leave the progress
	 * dialog showing.
	 */
	private final Handler mHandlerEnvioCerrarSesion = new Handler() {
		@Override
		public void handleMessage(Message mesg) {

			switch (mesg.arg1) {
			case 200:

				Log.e(LoginActivity.class.getSimpleName(),
						"Pendiente(s) enviado(s)");

				// The dialog is removed before any new showDialog, so it is rebuilt and
				// onPrepareDialog starts a fresh send thread.
				removeDialog(PROGRESS_PENDIENTES);

				// Trace: on the first 200 with data still pending and the guard false, the guard
				// is set and one resend starts. If the next 200 still finds pending data, a toast
				// is shown. Once nothing is pending, logout begins.
				if (XPendingController.getInstance()
						.isDataPendingsNotSend()) {
					if (!pendientesChecked) {
						pendientesChecked = true;
						showDialog(PROGRESS_PENDIENTES);
					} else
						Toast.makeText(
								MaterialesActivity.this,
								"No es posible cerrar sesión. Intente nuevamente",
								Toast.LENGTH_SHORT).show();
				} else
					showDialog(DIALOG_LOGOUT);

				break;
			// Codes 400 and 500 are handled the same way: close the progress dialog and report
			// that logout is not possible.
			case 400:

				Log.e(LoginActivity.class.getSimpleName(),
						"Pendiente(s) NO enviado(s)");
				removeDialog(PROGRESS_PENDIENTES);
				Toast.makeText(
						MaterialesActivity.this,
						"No es posible cerrar sesión. Intente nuevamente",
						Toast.LENGTH_SHORT).show();
				break;
			case 500:

				Log.e(LoginActivity.class.getSimpleName(),
						"Pendiente(s) NO enviado(s)");
				removeDialog(PROGRESS_PENDIENTES);
				Toast.makeText(
						MaterialesActivity.this,
						"No es posible cerrar sesión. Intente nuevamente",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * what=0 means the logout succeeded: the status is cleared, LoginActivity opens and this
	 * activity finishes. Otherwise an alert appears only when arg1 is 400, using the message text
	 * from obj and arg2.
	 */
	private final Handler mHandlerLogout = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_LOGOUT);
			if (msg.what == 0) {
				mControlador.setLog_status(false);
				Intent mIntent = new Intent(MaterialesActivity.this,
						LoginActivity.class);
				startActivity(mIntent);
				MaterialesActivity.this.finish();
			} else {
				if (msg.arg1 == 400)
					UIBuilder.getAlert(MaterialesActivity.this, (String) msg.obj,
							msg.arg2, 0).show();
			}
		}
	};
	
	/**
	 * Only arg1=1 continues the logout; any other value just closes the alert. The guard is reset
	 * so this round of sending gets its one resend.
	 */
	private final Handler mHandlerQuestionCerrarSesion = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_ALERT_CERRAR_SESION);

			if (msg.arg1 == 1) {

				boolean pendientes = XPendingController.getInstance()
						.isDataPendingsNotSend();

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
	 * The row must be a MaterialVO, matching the class the grid was built with.
	 */
	@Override
	public void editRowClick(MyGridView grid, IMyGridRow row) {
		MaterialVO p = (MaterialVO) row;
		getDialogMateriales(p);		
	}
	protected void getDialogMateriales(final MaterialVO p) {
		CustomBuilder b;
		View v = null;
		final EditText txtUnidades;
		b = new CustomBuilder(new ContextThemeWrapper(this,
				R.style.PauseDialog));
		LayoutInflater inflater = (LayoutInflater) mControlador
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.dialog_materiales, null);
		b.setView(v);
		b.setCancelable(true);
		b.setTitle("Ingreso de material");
		txtUnidades = (EditText) v.findViewById(R.id.txtUnidades);
		TextView nombreProducto = (TextView) v
				.findViewById(R.id.lblNombreProducto);
		nombreProducto.setText(p.getDescripcion());
		TextView mostrarDescr = (TextView) v.findViewById(R.id.lblMostrarDescr);
		mostrarDescr.setText(p.getCodigo());
		TextView mostrarExisten = (TextView) v
				.findViewById(R.id.lblMostrarExisten);
		mostrarExisten.setText(p.getDescripcion());
		txtUnidades.setText(String.valueOf(p.getCantidad()));

		b.setNeutralButton("Confirmar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Empty text and text that Double.parseDouble rejects both set a field error. For
				// example, "2.5" is accepted, but "2,5" is not.
				String cant = txtUnidades.getText().toString();
				if (!TextUtils.isEmpty(cant)) {
						double cantidad;
						try {
							cantidad = Double.parseDouble(txtUnidades
									.getText().toString());
						} catch (NumberFormatException e) {
							txtUnidades.setError("Ingrese una cantidad válida");
							return;
						}
						// p must be present in materialesTabla by equality, because its index is
						// used directly.
						int itemSelected = MaterialesActivity.this.materialesTabla
								.indexOf(p);
						MaterialesActivity.this.materialesTabla.get(itemSelected)
								.setCantidad(cantidad);
						dialog.dismiss();
						// From this point the grid is rebuilt from the whole table, not from the
						// last returned batch.
						grid.setData(materialesTabla);
						grid.crearGrid(null);
						hsv.removeAllViews();
						hsv.addView(grid);
						Toast.makeText(getApplicationContext(),
								"Material editado", Toast.LENGTH_LONG).show();
				} else {
					txtUnidades.setError("Ingrese una cantidad válida");
				}
			}
		});
		b.show();
	}

	/**
	 * Asks for confirmation before deleting. The message is centered after show() because its
	 * TextView only exists once the dialog is shown.
	 */
	@Override
	public void deleteRowClick(final MyGridView grid,final IMyGridRow row) {
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);

		TextView myMsg = new TextView(this);
		myMsg.setText("Eliminar material");
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		myMsg.setTextSize(22);
		myMsg.setTextColor(Color.WHITE);

		myAlertDialog.setCustomTitle(myMsg);

		// Message body
		myAlertDialog.setMessage("¿Está seguro que desea eliminar éste material?");

		// Button functions
		myAlertDialog.setPositiveButton("Eliminar",
				new DialogInterface.OnClickListener() {
					// Removes the item, then rebuilds the grid from the table into the scroll view
					// assigned in onActivityResult.
					public void onClick(DialogInterface arg0, int arg1) {
						eliminarItem((MaterialVO)row);
						grid.setData(materialesTabla);
						grid.crearGrid(null);
						hsv.removeAllViews();
						hsv.addView(grid);
					}
				});

		myAlertDialog.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});

		AlertDialog dialog = myAlertDialog.show();
		TextView messageText = (TextView) dialog
				.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}
	/**
	 * Removes the first equal item; an absent item leaves the list unchanged.
	 */
	public void eliminarItem(MaterialVO material){
		int i = this.materialesTabla.indexOf(material);
		if(i>=0)
			this.materialesTabla.remove(i);
	}

	@Override
	public void moreInfoRowClick(MyGridView grid, IMyGridRow row) {
	}
	/**
	 * Tapping the already selected tab does not call onTabSelected, so position 5 prompts for
	 * logout here as well.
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
	 * Position 5 opens the logout prompt instead of changing page; every other position moves the
	 * pager to match.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if(tab.getPosition() == 5 ){
			msj = "¿Está seguro de cerrar la sesión?";
			cerrarSesion = true;
			showDialog(DIALOG_ALERT_CERRAR_SESION);	
		}else{
			viewPager.setCurrentItem(tab.getPosition());
		}		
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	
	 /**
	  * The confirmation replaces the default back action; super is not called, so only "Volver"
	  * finishes the activity.
	  */
	 @Override
	    public void onBackPressed() {

	        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);

	        TextView myMsg = new TextView(this);
	        myMsg.setText("WAP 2.0.");
	        myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
	        myMsg.setTextSize(22);
	        myMsg.setTextColor(Color.WHITE);

	        myAlertDialog.setCustomTitle(myMsg);

	        // Message body
	        myAlertDialog.setMessage("¿Esta seguro que desea volver?");

	        // Button functions
	        myAlertDialog.setPositiveButton("Volver",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface arg0, int arg1) {
	                        finish();

	                    }
	                });

	        myAlertDialog.setNegativeButton("Cancelar",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface arg0, int arg1) {
	                    }
	                });

	        AlertDialog dialog = myAlertDialog.show();
	        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
	        messageText.setGravity(Gravity.CENTER);
	    }

}
