/*
 * Hosts a one-tab pager and runs the session logout through managed dialogs and main-thread
 * Handlers. Showing PROGRESS_PENDIENTES sends pending items on a worker thread.
 * mHandlerEnvioCerrarSesion then shows DIALOG_LOGOUT whatever the outcome, and its onPrepareDialog
 * starts the logout thread. mHandlerLogout finishes the flow by opening LoginActivity on success.
 * The int constants are the dialog ids dispatched in onCreateDialog and onPrepareDialog.
 */
package com.talrilia.android.xcontrol.ui;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Toast;

import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XFragmentActivity;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.adapter.TabsAvisosFallidosPagerAdapter;
import com.talrilia.android.xcontrol.ui.adapter.TrabajoAsignadoAdapter;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;

import greendroid.widget.LoaderActionBarItem;

import java.util.ArrayList;

public class AvisosAsignadosActivity extends XFragmentActivity implements TabListener {

	private ActionBar actionBar;
	private TabsAvisosFallidosPagerAdapter mAdapterTap;
	private ViewPager viewPager;
	private Controlador mControlador;
	private TrabajoAsignadoAdapter mAdapter;
	private final int ACTIONBAR_SEND = 1;
	private LoaderActionBarItem mLoaderItem;
	/**
	 * Dialog ids passed to showDialog and removeDialog, each matched in the switch statements of
	 * onCreateDialog and onPrepareDialog.
	 */
	private final int DIALOG_BUSCAR = 1;
	private final int DIALOG_ENVIAR = 2;
	private final int DIALOG_CONFIRMAR = 3;
	private final int DIALOG_LOGOUT = 4;
	private final int DIALOG_ALERT = 5;
	private final int DIALOG_ALERT_CERRAR_SESION = 6;
	private final int PROGRESS_PENDIENTES = 7;
	/**
	 * mTexto, tipoMensaje and msj are read only when a dialog is created, so they must be set
	 * before showDialog builds it.
	 */
	private String mTexto;
	private int tipoMensaje;
	private String msj;
	private boolean cerrarSesion;
	
	private final String tabs[] = { "Avisos", "Pendientes", "Reglas", "Configuración", "Utilidades", "Salir"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mControlador = Controlador.getInstance();

		viewPager = (ViewPager) findViewById(R.id.pager);
		
		actionBar = getActionBar();
				
		mAdapterTap = new TabsAvisosFallidosPagerAdapter(getSupportFragmentManager());

		actionBar.setTitle("ODT Fallida");
		
		viewPager.setAdapter(mAdapterTap);
		actionBar.setHomeButtonEnabled(false);

		// Below code adds the tab on the action bar.
		Tab tab = actionBar.newTab().setTabListener(this).setIcon(getResources().getDrawable(R.drawable.workicon));
		
		actionBar.addTab(tab);
		
		/**
		 * on swiping the viewpager make respective tab selected
		 * **/
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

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
	protected Dialog onCreateDialog(int id) {
		Dialog mDialog = null;
		
		switch (id) {
		case DIALOG_BUSCAR:
			mDialog = UIBuilder.getProgress("Buscando avisos...", this, DIALOG_BUSCAR);
			break;
		case DIALOG_ENVIAR:
    		mDialog = UIBuilder.getProgress("Guardando en pendientes...", this, DIALOG_BUSCAR);
    		break;
		case DIALOG_CONFIRMAR:
    		mDialog = UIBuilder.getAlert(this, mTexto, tipoMensaje, DIALOG_CONFIRMAR, false, mHandlerAtras);
    		break;
		case DIALOG_LOGOUT:
			mDialog = UIBuilder.getProgress("Cerrando sesión...", this, DIALOG_LOGOUT);
			break;
		case DIALOG_ALERT_CERRAR_SESION:
    		mDialog = UIBuilder.getAlert(this, msj, 11, DIALOG_ALERT_CERRAR_SESION, false, mHandlerQuestionCerrarSesion);
			break;
			case PROGRESS_PENDIENTES:
				mDialog = UIBuilder.getProgress("Enviando pendientes...", this, PROGRESS_PENDIENTES);
			break;
		}
		
		return mDialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_LOGOUT:
			// Logout runs off the main thread and reports through mHandlerLogout. onPrepareDialog
			// runs on every showDialog, so each show starts a new logout. With no recurso logout is
			// not called and a non-zero result closes the progress dialog.
			new Thread() {
				public void run() {
					Controlador mControlador = Controlador.getInstance();
					RecursoVO recurso = mControlador.getRecurso();
					if(recurso != null)
						mControlador.logout(recurso.getRecurso(), recurso.getContratista(), mHandlerLogout);
					else
						mHandlerLogout.sendEmptyMessage(1);
				}
			}.start();
			break;	
		case PROGRESS_PENDIENTES:
    		new Thread() {
    			public void run() {
    				try {
    					// manual
    					XPendingController.getInstance().sendPendingsManual(mHandlerEnvioCerrarSesion, true);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    		}.start();
    		break;		
		}
	}
	
	/**
	 * Handlers initialised as fields are bound to the main thread, so messages sent by the
	 * background threads are handled on the UI thread.
	 */
	private final Handler mHandlerLogout = new Handler() {
		public void handleMessage(android.os.Message msg) {
			removeDialog(DIALOG_LOGOUT);
			// what 0 means the logout succeeded. Otherwise arg1 400 shows an alert with obj as the
			// text and arg2 as its type. The message sent when there is no recurso has what 1 and
			// arg1 0, so it only closes the progress dialog.
			if(msg.what == 0) {
				mControlador.setLog_status(false);

				Intent mIntent = new Intent(AvisosAsignadosActivity.this, LoginActivity.class);
				startActivity(mIntent);
				// Finishing removes this screen from the back stack, so Back from the login screen
				// does not return to it.
				finish();
				
			}else if(msg.arg1==400) {
				UIBuilder.getAlert(AvisosAsignadosActivity.this,(String) msg.obj, msg.arg2,0).show();
			}
		};
	};
	
	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
		// onTabSelected is not called again for a tab that is already selected, so the
		// confirmation is repeated here for position 5.
		if (tab.getPosition() == 5) {
			msj = "¿Está seguro de cerrar la sesión?";
			cerrarSesion = true;
			showDialog(DIALOG_ALERT_CERRAR_SESION);
		}
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		if (tab.getPosition() == 5) {
			msj = "¿Está seguro de cerrar la sesión?";
			cerrarSesion = true;
			showDialog(DIALOG_ALERT_CERRAR_SESION);
		} else
			viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}
	
	private final Handler mHandlerEnvioCerrarSesion = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Codes 200, 400 and 500 all close the progress dialog and go on to logout, so unsent
			// pending items do not block it. Any other arg1 leaves the progress dialog showing.
			switch (msg.arg1) {
			case 200:
				Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) enviado(s)");
				removeDialog(PROGRESS_PENDIENTES);
				showDialog(DIALOG_LOGOUT);
				break;
			case 400:
				Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) NO enviado(s)");
				removeDialog(PROGRESS_PENDIENTES);
				showDialog(DIALOG_LOGOUT);
				break;
			case 500:
				Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) NO enviado(s)");
				removeDialog(PROGRESS_PENDIENTES);
				showDialog(DIALOG_LOGOUT);
				break;
			}
		}
	};
	
	/**
	 * Abre XControlActivity cuando msg.what es 0.
	 */
	private final Handler mHandlerAtras = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(AvisosAsignadosActivity.this, XControlActivity.class);
				// This activity is not finished, so it stays on the back stack under the new
				// screen.
				startActivity(intent);			
				
				break;	
			}
		};
	};
	
	private final Handler mHandlerQuestionCerrarSesion = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			// Removing the dialog instead of dismissing it discards the cached instance, so the
			// next showDialog builds it again with the current msj.
			removeDialog(DIALOG_ALERT_CERRAR_SESION);
			if (msg.arg1 == 1) {
			}
		};
	};
	
	private final Handler mHandlerBusqueda = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The adapter is cleared before any outcome is handled, so an arg1 other than 200
			// leaves the list empty.
			removeDialog(DIALOG_BUSCAR);
			mAdapter.clear();

			switch (msg.arg1) {
			case 200:
				// msg.obj must hold an ArrayList of TrabajoVO for this cast to succeed. A null or
				// empty list adds nothing and shows the not-found toast.
				ArrayList<TrabajoVO> trabajos = (ArrayList<TrabajoVO>) msg.obj;
				if (trabajos != null && !trabajos.isEmpty()) {
					for (TrabajoVO trabajo : trabajos) {
						mAdapter.add(trabajo);

					}
				}
				if(trabajos != null && !trabajos.isEmpty())
					Toast.makeText(AvisosAsignadosActivity.this, "Avisos encontrados",Toast.LENGTH_LONG).show();
				else
					Toast.makeText(AvisosAsignadosActivity.this, "Avisos  no encontrados",Toast.LENGTH_LONG).show();
				break;
			case 400:
				Toast.makeText(AvisosAsignadosActivity.this, "No se encontraron avisos",
						Toast.LENGTH_LONG).show();
				break;
			}

		};
	};

}
