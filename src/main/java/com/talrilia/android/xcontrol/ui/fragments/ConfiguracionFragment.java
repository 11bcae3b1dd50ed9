/*
 * Runs a two-page configuration screen: page 0 lists the stored maestros through a MaestroAdapter,
 * and page 1 holds the server connection fields behind a password prompt. On view creation a
 * progress dialog opens and Controlador loads the maestros. Its handler fills the list, closes the
 * dialog and, on that first load only, opens a second dialog that loads the HTTP configuration
 * into the server fields. The menu can delete, download or test a connection. Each long task shows
 * a MyDialogFragment tagged with its own message text, and the matching Handler later finds and
 * dismisses it by that same text.
 */
package com.talrilia.android.xcontrol.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.co.talrilia.library.android.valueobject.download.Maestro;
import com.co.talrilia.library.android.xasynchttp.classes.XConfHttp;
import com.co.talrilia.library.android.xpending.classes.XPending;
import com.talrilia.android.xcontrol.Controlador;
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
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.DescargaActivity;
import com.talrilia.android.xcontrol.ui.XControlActivity;
import com.talrilia.android.xcontrol.ui.adapter.MaestroAdapter;
import com.talrilia.android.xcontrol.ui.components.MyFormView;
import com.talrilia.android.xcontrol.ui.components.Workspace;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;
import com.talrilia.android.xcontrol.util.MyServlets;

import greendroid.widget.ActionBarItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Menu callbacks and handlers write the shared fields below on the main thread; the deletion
 * thread reads maestrosSeleccionados and writes clase.
 */
public class ConfiguracionFragment extends Fragment {

	private static final int MENUITEM = 1;
	private ActionBarItem item1, item2;
	/**
	 * menuG and inflaterG are kept from onCreateOptionsMenu so updateHeader can re-inflate the
	 * menu on page changes; both stay null until the host first builds the options menu.
	 */
	private Menu menuG;
	/**
	 * True while menu_configuracion is inflated; false once updateHeader swaps in menu_pendiente
	 * for the connection page.
	 */
	private boolean sw;
	private MenuInflater inflaterG;

	private Workspace mWorkspace;
	private ArrayList<MyFormView> mForms;
	private ViewPager mPager;
	private FragmentManager mManager;
	private View mLeftIndicator;
	private View mRightIndicator;
	private TextView mTitle;
	private LinkedHashMap<String, MyFormView> mFragments;
	private Intent mIntent;
	private ArrayList<MyConfiguracionFragment> fragments;
	private Controlador mControlador;
	private HashMap<Integer, MyConfiguracionFragment> hFragments;

	/**
	 * These codes pick a branch in showAlertDialog, except DIALOG_ALERT, which is only passed to
	 * UIBuilder.getAlert.
	 */
	private final int DIALOG_MAESTROS = 1;
	private final int DIALOG_ELIM_MAESTROS = 2;
	private final int DIALOG_HTTP = 3;
	private final int DIALOG_CONECTAR = 6;
	private final int DIALOG_ALERT = 7;

	private ProgressDialog mProgress;
	/**
	 * Captured when delete is chosen; the deletion thread iterates it and hEliminarMaestro
	 * compares its size with the success count.
	 */
	private ArrayList<Maestro> maestrosSeleccionados;
	/**
	 * Incremented by hEliminarMaestro for each deletion reply whose obj is not null.
	 */
	private int maestrosEliminados;

	// Bandera para el caso de la carga inicial de la configuracion
	private boolean inicial;

	private Class<?> clase;

	private final int M = 1, H = 2, I = 3, S = 4;

	private View servidorView;
	private View maestrosView;

	private EditText txt;
	private EditText txtContrasena;
	private EditText txtServidor;
	private TextView txtPuerto;
	private TextView txtContexto;
	private int tipo;
	private String msj;

	private MyDialogFragment alertDialog;
	private int cont;

	/**
	 * The order of addView calls sets the page indexes used by the indicators and updateHeader:
	 * maestros view at 0, server view at 1.
	 */
	private TabsConfiguracionAdapter pageAdapter;
	private int paginaSel;

	private ListView lv;

	private final int DESCARGA_MAESTROS = 1;
	private final int ELIMINAR_MAESTROS = 2;
	private final int CONECTAR_HTTP = 3;

	private MaestroAdapter mAdapter;
	private String table;
	private AlertDialog updImpresora;

	public ConfiguracionFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_schedule, container, false);

		this.mControlador = Controlador.getInstance();
		sw = true;

		mLeftIndicator = rootView.findViewById(R.id.indicator_left);
		mRightIndicator = rootView.findViewById(R.id.indicator_right);
		mTitle = (TextView) rootView.findViewById(R.id.block_title);

		mPager = (ViewPager) rootView.findViewById(R.id.pagerSchedule);
		pageAdapter = new TabsConfiguracionAdapter();

		// The pager opens on page 0, so there is nothing to the left yet.
		mLeftIndicator.setVisibility(View.INVISIBLE);

		mForms = new ArrayList<MyFormView>();

		mAdapter = new MaestroAdapter(getActivity());

		setHasOptionsMenu(true);
		mTitle.setText("Maestros");

		// Se obtienen las vistas, referentes a las distintas opciones de
		// configuracion
		servidorView = inflater.inflate(R.layout.activity_configuracion_http,
				container, false);
		txtContrasena = (EditText) servidorView
				.findViewById(R.id.txtContrasena);

		// While true, the first maestros result also starts the HTTP configuration fetch.
		inicial = true;

		mLeftIndicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Index 0 is the maestros page because buildScreen adds it first.
				mPager.setCurrentItem(0);

			}
		});

		mRightIndicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPager.setCurrentItem(1);
			}
		});

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

				// Fires on every scroll callback, but updateHeader returns early for an unchanged
				// index, so only a real page change touches the title and menu.
				updateHeader(mPager.getCurrentItem());

			}

			@Override
			public void onPageSelected(int arg0) {
			}
		});

		// Both pages must be added before setAdapter so the pager sees a count of 2 on its first
		// query.
		buildScreen(inflater, container);

		// Moves mTitleCurrentDayIndex from -1 to 0; if menuG is still null, only the title and
		// indicators change and onCreateOptionsMenu inflates the maestros menu itself.
		updateHeader(0);

		mPager.setAdapter(pageAdapter);

		// Se lleno la interfaz de configuracion, se buscan los maestros
		// almacenados
		showAlertDialog(DIALOG_MAESTROS, 0, "Buscando maestros...");

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		menuG = menu;
		inflaterG = inflater;

		inflater.inflate(R.menu.menu_configuracion, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_eliminar:
			// Stored in a field rather than a local because the deletion thread and
			// hEliminarMaestro read it later.
			maestrosSeleccionados = mAdapter.getMaestrosSeleccionados();
			if (maestrosSeleccionados != null && !maestrosSeleccionados.isEmpty()) {
				showAlertDialog(DIALOG_ELIM_MAESTROS, 0,
						"Eliminando maestros...");
			} else {
				msj = "Seleccione los maestros a eliminar";
				tipo = 12;
				UIBuilder.getAlert(getActivity(), msj, tipo, DIALOG_ALERT).show();
			}
			break;
		case R.id.action_descargar:
			ArrayList<Maestro> maestros = mAdapter.getMaestrosSeleccionados();
			if (maestros != null && !maestros.isEmpty()) {
				// Exactly one selected maestro whose tipo equals MyServlets.MT_TRABAJOS[0] opens
				// XControlActivity directly; any other non-empty selection, trabajos plus others
				// included, goes through DescargaActivity.
				if (maestros.size() == 1
						&& maestros.get(0).getTipo().equals(MyServlets.MT_TRABAJOS[0])) {
					Intent intent = new Intent(getActivity(), XControlActivity.class);
					startActivity(intent);
				} else {
					// The selection reaches DescargaActivity through the Controlador singleton,
					// not the intent; the extras are only boolean flags.
					mControlador.setMaestros(maestros);
					Intent intent = new Intent(getActivity(), DescargaActivity.class);
					intent.putExtra("validar_maestros", true);
					intent.putExtra("from_config", true);
					intent.putExtra("fromMenu", true);
					startActivity(intent);
				}
			} else {
				msj = "Seleccione los maestros a descargar";
				tipo = 12;
				UIBuilder.getAlert(getActivity(), msj, tipo, DIALOG_ALERT).show();
			}
			break;
		case R.id.action_enviar:
			// These values serve only the emptiness checks; showAlertDialog reads the fields again
			// when it runs the test.
			String servidor = txtServidor.getText().toString();
			String puerto = txtPuerto.getText().toString();
			String contexto = txtContexto.getText().toString();
			
			// Checked in order servidor, puerto, contexto, and only the first empty one is
			// reported; with trim() a value such as "   " has length 0 and counts as empty.
			if(servidor == null || servidor.trim().length() == 0){
				msj = "Ingrese el servidor";
				tipo = 12;
				UIBuilder.getAlert(getActivity(), msj, tipo, DIALOG_ALERT).show();
				
			} else if(puerto == null || puerto.trim().length() == 0){
				msj = "Ingrese el puerto";
				tipo = 12;
				UIBuilder.getAlert(getActivity(), msj, tipo, DIALOG_ALERT).show();
				
			} else if(contexto == null || contexto.trim().length() == 0){
				msj = "Ingrese el contexto";
				tipo = 12;
				UIBuilder.getAlert(getActivity(), msj, tipo, DIALOG_ALERT).show();
				
			} else {
				showAlertDialog(DIALOG_CONECTAR, 0, "Conectando...");
			}
			break;
		default:
			break;
		}

		// Returns true for every item, unknown ids included.
		return true;
	}

	private void buildScreen(LayoutInflater inflater, ViewGroup container) {

		maestrosView = inflater.inflate(R.layout.list_simple, container, false);
		lv = (ListView) maestrosView.findViewById(R.id.listado);
		lv.setAdapter(mAdapter);
		pageAdapter.addView(maestrosView);

		txtServidor = (EditText) servidorView.findViewById(R.id.txtServidor);
		// The fields start empty and are filled later by hHttpBuscar.
		txtServidor.setText("");
		txtPuerto = (EditText) servidorView.findViewById(R.id.txtPuerto);
		txtPuerto.setText("");
		txtContexto = (EditText) servidorView.findViewById(R.id.txtContexto);
		txtContexto.setText("");

		Button mButton = (Button) servidorView.findViewById(R.id.btnAceptar);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry is compared with a fixed string; on a match the password row is hidden
				// and the configuration row shown, so the server fields appear only after this
				// step.
				if (txtContrasena.getText().toString().equals("CONFIG_PASSWORD")) {

					((LinearLayout) servidorView
							.findViewById(R.id.llContrasena))
							.setVisibility(View.GONE);
					((LinearLayout) servidorView
							.findViewById(R.id.llConfiguracion))
							.setVisibility(View.VISIBLE);
					// Clears the entered text once access is granted.
					txtContrasena.setText("");

				} else {
					txtContrasena.setError("Contraseña errada");
				}
			}
		});
		pageAdapter.addView(servidorView);
	}

	/**
	 * Shows a progress dialog whose fragment tag is the text itself, then starts the work chosen
	 * by which; tipo only goes to the dialog. The handlers dismiss by looking up that exact text,
	 * so a message changed here must also be changed in the matching handler.
	 */
	private void showAlertDialog(int which, int tipo, String text) {

		alertDialog = MyDialogFragment.newInstance(tipo, text);
		alertDialog.show(getActivity().getSupportFragmentManager(), text);

		switch (which) {
		case DIALOG_HTTP:
			mControlador.getConfiguracion(hHttpBuscar);
			break;
		case DIALOG_MAESTROS:
			// Emptied before the asynchronous load so old rows are not shown while it runs.
			mAdapter.clear();
			mControlador.getMaestros(hBuscarMaestros);
			break;
		case DIALOG_ELIM_MAESTROS:
			// Deletion runs off the main thread. Each selected maestro's tipo is matched
			// case-insensitively against the first entry of each MyServlets array to choose a
			// value-object class, and eliminarMaestro is called once per maestro with that class.
			new Thread() {

				@Override
				public void run() {

					for (Maestro m : maestrosSeleccionados) {
						if (m.getTipo().equalsIgnoreCase(
								MyServlets.MT_CAUSALES[0])) {
							clase = CausalVO.class;
						} else if (m.getTipo().equalsIgnoreCase(
								MyServlets.MT_ENCUESTA_APLAZO[0])) {
							clase = EncuestaA.class;
						} else if (m.getTipo().equalsIgnoreCase(
								MyServlets.MT_ENCUESTA_PRECIERRE[0])) {
							clase = EncuestaP.class;
						} else if (m.getTipo().equalsIgnoreCase(
								MyServlets.MT_ENCUESTA_RECHAZO[0])) {
							clase = EncuestaR.class;
						} else if (m.getTipo().equalsIgnoreCase(
								MyServlets.MT_MATERIALES[0])) {
							clase = MaterialVO.class;
						} else if (m.getTipo().equalsIgnoreCase(
								MyServlets.MT_MOTIVOS_NO_DISPONIBLE[0])) {
							clase = MotivoNoDisponibleVO.class;
						} else if (m.getTipo().equalsIgnoreCase(
								MyServlets.MT_PENDIENTES[0])) {
							clase = XPending.class;
						} else if (m.getTipo().equalsIgnoreCase(
								MyServlets.MT_TRABAJOS[0])) {
							clase = TrabajoVO.class;

						} else if (m.getTipo().equalsIgnoreCase(
								MyServlets.MT_TIPO_TRABAJO[0])) {
							clase = TipoTrabajoVO.class;

						} else if (m.getTipo().equalsIgnoreCase(
								MyServlets.MT_CONTACTOS[0])) {
							clase = ContactoVO.class;

						} else if (m.getTipo().equalsIgnoreCase(
								MyServlets.MT_TRABAJADORES[0])) {
							clase = TrabajadorVO.class;
						} else if (m.getTipo().equalsIgnoreCase(
								MyServlets.MT_REGLA[0])) {
							clase = ReglaVO.class;
						}
						mControlador.eliminarMaestro(clase,
								hEliminarMaestro);
					}
				}
			}.start();
			break;
		case DIALOG_CONECTAR:			
			// Read on the main thread and held in final locals so the worker thread can capture
			// them.
			final String servidor = txtServidor.getText().toString();
			final int puerto;
			try {
				// Only the port is trimmed: " 8080 " parses to 8080, while "80a" throws.
				puerto = Integer.parseInt(txtPuerto.getText().toString().trim());
			} catch (NumberFormatException e) {
				// An unparsable port is sent to the same handler as a failed test (arg1 400),
				// which dismisses the Conectando dialog and shows the message; break skips
				// starting the thread.
				hHttpConexion.obtainMessage(0, 400, 0,
						"Puerto inválido").sendToTarget();
				break;
			}
			final String contexto = txtContexto.getText().toString();
			
			new Thread(){
				public void run() {					
					// The test runs on the worker thread and its outcome arrives through
					// hHttpConexion.
					mControlador.testConfiguracion(servidor, puerto, contexto, hHttpConexion);
				}				
			}.start();
			break;
		default:
			break;
		}
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment, so the
	 * UI work in handleMessage runs there even when a worker thread sends the message.
	 */
	private final Handler hHttpConexion = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Se cancela el dialog
			Fragment prev = getFragmentManager().findFragmentByTag(
					"Conectando...");
			if (prev != null) {
				DialogFragment df = (DialogFragment) prev;
				df.dismiss();
			}

			// arg1 200 shows msg.obj in an alert with tipo 10, and 400 with tipo 12; any other
			// code only closes the dialog.
			switch (msg.arg1) {
			case 200:
				msj = msg.obj.toString();
				tipo = 10;
				UIBuilder.getAlert(getActivity(), msj, tipo, DIALOG_ALERT).show();
				break;
			case 400:
				msj = msg.obj.toString();
				tipo = 12;
				UIBuilder.getAlert(getActivity(), msj, tipo,
						DIALOG_ALERT).show();
				break;
			default:
				break;
			}
		}
	};

	private final Handler hEliminarMaestro = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a reply with a non-null obj is counted and closes the dialog; a null reply
			// shows a generic error toast instead.
			if (msg.obj != null) {
				maestrosEliminados++;
				if (maestrosEliminados == maestrosSeleccionados.size()) {
				}
				Fragment prev = getFragmentManager().findFragmentByTag(
						"Eliminando maestros...");
				if (prev != null) {
					DialogFragment df = (DialogFragment) prev;
					df.dismiss();
				}
				Toast.makeText(getActivity(), msg.obj.toString(),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), "Error eliminando el maestro",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	private final Handler hHttpBuscar = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Se lleno la configuracion http
			if (msg.obj != null) {

				// msg.obj is expected to be an XConfHttp; the numeric port is converted to text
				// for its field.
				XConfHttp config = (XConfHttp) msg.obj;
				txtContexto.setText(config.getContexto());
				txtServidor.setText(config.getServidor());
				txtPuerto.setText(String.valueOf(config.getPuerto()));
			}

			// Se elimina el dialogo
			Fragment prev = getFragmentManager().findFragmentByTag(
					"Buscando configuración...");
			if (prev != null) {
				DialogFragment df = (DialogFragment) prev;
				df.dismiss();
			}
			// Clearing the flag stops hBuscarMaestros from starting another configuration fetch.
			inicial = false;
		}
	};

	private final Handler hBuscarMaestros = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Se encontraron maestros
			if (msg.obj != null) {

				@SuppressWarnings("unchecked")
				ArrayList<Maestro> maestros = (ArrayList<Maestro>) msg.obj;
				// Cleared again so the reply replaces the rows instead of adding to them.
				mAdapter.clear();
				for (Maestro maestro : maestros) {
					mAdapter.add(maestro);
				}
				lv.setAdapter(mAdapter);
			}

			// Se cancela el dialog
			Fragment prev = getFragmentManager().findFragmentByTag(
					"Buscando maestros...");
			if (prev != null) {
				DialogFragment df = (DialogFragment) prev;
				df.dismiss();
			}

			// Chains the configuration fetch only during the initial load.
			if (inicial)
				showAlertDialog(DIALOG_HTTP, 0, "Buscando configuración...");

		}
	};

	/**
	 * Index 1 sets the title "Conexión", menu_pendiente and only the left arrow; index 0 sets
	 * "Maestros", menu_configuracion and only the right arrow. Swiping from 0 to 1 applies once,
	 * and later scroll callbacks at 1 return at the first check.
	 */
	private void updateHeader(int dayIndex) {

		if (mTitleCurrentDayIndex != dayIndex) {
			mTitleCurrentDayIndex = dayIndex;

			cont = 0;

			if (dayIndex == 1) {
				mLeftIndicator.setVisibility(View.VISIBLE);
				mRightIndicator.setVisibility(View.INVISIBLE);
				mTitle.setText("Conexión");

				// The menu is swapped only after onCreateOptionsMenu has stored menuG and
				// inflaterG.
				if (menuG != null) {
					menuG.clear();
					inflaterG.inflate(R.menu.menu_pendiente, menuG);
					sw = false;
				}

			} else if (dayIndex == 0) {
				mLeftIndicator.setVisibility(View.INVISIBLE);
				mRightIndicator.setVisibility(View.VISIBLE);
				mTitle.setText("Maestros");

				if (menuG != null) {
					menuG.clear();
					inflaterG.inflate(R.menu.menu_configuracion, menuG);
					sw = true;
				}

			}
		}
	}

	/**
	 * Starts at -1, which is no page index, so the first updateHeader call always applies.
	 */
	private int mTitleCurrentDayIndex = -1;

	/**
	 * Serves a fixed list of prebuilt views. instantiateItem attaches the stored view and returns
	 * it as its key, which is why isViewFromObject compares by identity.
	 */
	private class TabsConfiguracionAdapter extends PagerAdapter {

		ArrayList<View> views;

		public TabsConfiguracionAdapter() {

			views = new ArrayList<View>();

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = views.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Views are added only in buildScreen, before the adapter is attached to the pager.
		 */
		public void addView(View v) {
			views.add(v);
		}

	}

}
