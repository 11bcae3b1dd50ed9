/*
 * Shows the failed avisos of the controller's current trabajo in a selectable list and, from the
 * send menu action, turns the user's selection into an "FA" response. That response, the oldest
 * unselected aviso and the remaining unselected ones are stored on the shared Controlador before
 * ResumenPrecierreActivity opens. The fragment also runs a chain that ends the shift:
 * confirmation, then sending pendings if any exist, then leaving the turno, then logout and a
 * return to LoginActivity. Each server step runs on a worker thread and reports to a Handler. The
 * text passed to showAlertDialog is the tag of its progress dialog, and the Handler uses that same
 * text to find and dismiss it.
 */
package com.talrilia.android.xcontrol.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.co.talrilia.library.android.valueobject.classes.OpcionVO;
import com.co.talrilia.library.android.valueobject.classes.RespuestaVO;
import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.bl.TrabajoBL;
import com.talrilia.android.xcontrol.classes.vo.OpcionMenu;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.InfoRecursoActivity;
import com.talrilia.android.xcontrol.ui.LoginActivity;
import com.talrilia.android.xcontrol.ui.ResumenPrecierreActivity;
import com.talrilia.android.xcontrol.ui.TurnoActivity;
import com.talrilia.android.xcontrol.ui.adapter.OpcionMenuAdapter;
import com.talrilia.android.xcontrol.ui.adapter.TrabajoAsignadoAdapter;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;
import com.talrilia.android.xcontrol.util.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AvisosFallidosFragment extends ListFragment {

	private Controlador mControlador;
	private HashMap<String, ArrayList<RespuestaVO>> mRespuestas;
	private ArrayList<TrabajoVO> mAvisos;
	private TrabajoVO mTrabajo;
	private OpcionMenuAdapter mOpcionMenuAdapter;
	private MyDialogFragment alertDialog;
	private String message;
	private int tipoMensaje;
	private TrabajoAsignadoAdapter mAdapter;
	private ArrayList<TrabajoVO> trabajosSeleccionados;
	private ArrayList<TrabajoVO> avisosAuxOut;
	private TrabajoVO trabajoAuxOut;
	
	/**
	 * Codes for showAlertDialog; DIALOG_ALERT and DIALOG_CONFIRMACION have no branch there, so
	 * they only show the dialog.
	 */
	private final int DIALOG_ALERT = 1;
	private final int DIALOG_DISPONIBLE = 2;
	private final int DIALOG_SALIR_TURNO = 3;
	private final int DIALOG_CONFIRMACION = 4;
	private final int DIALOG_LOGOUT = 5;
	private final int PROGRESS_PENDIENTES = 6;
	private Intent mIntent;
	
	/**
	 * Receives the avisos list; the adapter is cleared first, so each message replaces the list
	 * instead of appending to it.
	 */
	private final Handler mHandlerBusqueda = new Handler() {

		public void handleMessage(android.os.Message msg) {
			mAdapter.clear();
			switch (msg.arg1) {
			case 200:
				ArrayList<TrabajoVO> trabajos = (ArrayList<TrabajoVO>) msg.obj;
				if (trabajos != null && !trabajos.isEmpty()) {
					for (TrabajoVO trabajo : trabajos)
						mAdapter.add(trabajo);
				}
				// An empty or null list with code 200 still reaches here and reports "no
				// encontrados".
				if (trabajos != null && !trabajos.isEmpty()) {
					Toast.makeText(getActivity(), "Avisos encontrados", Toast.LENGTH_LONG).show();
				} else
					Toast.makeText(getActivity(), "Avisos  no encontrados", Toast.LENGTH_LONG).show();
	        	break;
			case 400:
				Toast.makeText(getActivity(), "No se encontraron avisos", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	/**
	 * Each of the three result codes dismisses the sending dialog and then starts leaving the
	 * turno, so the exit goes ahead whether or not the pendings were sent.
	 */
	private final Handler mHandlerEnvio = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 200:
				Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) enviado(s)");
				Fragment prev = getFragmentManager().findFragmentByTag("Enviando pendientes...");
				if (prev != null) {
					DialogFragment df = (DialogFragment) prev;
					df.dismiss();
				}
				showAlertDialog(DIALOG_SALIR_TURNO, 0, "Saliendo de turno...");
				break;
			case 400:
				Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) NO enviado(s)");
				prev = getFragmentManager().findFragmentByTag("Enviando pendientes...");
				if (prev != null) {
					DialogFragment df = (DialogFragment) prev;
					df.dismiss();
				}
				showAlertDialog(DIALOG_SALIR_TURNO, 0, "Saliendo de turno...");
	        	break;
			case 500:
				Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) NO enviado(s)");
	        	prev = getFragmentManager().findFragmentByTag("Enviando pendientes...");
				if (prev != null) {
					DialogFragment df = (DialogFragment) prev;
					df.dismiss();
				}
				showAlertDialog(DIALOG_SALIR_TURNO, 0, "Saliendo de turno...");
				break;
			}
		}
	};
	
	//Handler para el logout
	private final Handler mHandlerLogout = new Handler() {

		// The dialog is dismissed before the result is checked, so it closes on every outcome.
		public void handleMessage(android.os.Message msg) {
        	Fragment prev = getFragmentManager().findFragmentByTag("Cerrando sesión...");
			if (prev != null) {
				DialogFragment df = (DialogFragment) prev;
				df.dismiss();
			}
			// what == 0 marks a successful logout. The missing-recurso path sends what == 1 with
			// arg1 0, which only closes the dialog.
			if (msg.what == 0) {
				mControlador.setLog_status(false);
	        	mIntent = new Intent(getActivity(), LoginActivity.class);
	        	startActivity(mIntent);
	    		getActivity().finish();
			} else if (msg.arg1 == 400){
				UIBuilder.getAlert(getActivity(), (String) msg.obj, msg.arg2, 0).show();
			}
		}
	};
	
	//Handler pregunta
	private final Handler mHandlerQuestion = new Handler() {

		public void handleMessage(android.os.Message msg) {
			UIBuilder.getAlert(getActivity(), "¿Está seguro de terminar el turno?", 11, 1, false, mHandlerQuestion).dismiss();
			// arg1 1 means the user confirmed; if pendings are waiting, they are sent first, and
			// mHandlerEnvio then continues to the turno exit.
			if (msg.arg1 == 1) {
				boolean pendientes = XPendingController.getInstance().isDataPendingsNotSend();
				if (!pendientes)
					showAlertDialog(DIALOG_SALIR_TURNO, 0, "Saliendo de turno...");
				else
					showAlertDialog(PROGRESS_PENDIENTES, 0, "Enviando pendientes...");
			}
		}
	};
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mControlador = Controlador.getInstance();
		ViewGroup group = (ViewGroup)view;
		setHasOptionsMenu(true);
		// The adapter starts empty and is filled by mHandlerBusqueda.
		mAdapter = new TrabajoAsignadoAdapter(getActivity(), new ArrayList<TrabajoVO>());
		setListAdapter(mAdapter);
		mTrabajo = mControlador.getTrabajo();
		mRespuestas = mControlador.getRespuestas();
		//Obtiene los avisos fallidos del mobile
		mAvisos = mTrabajo.getAvisos();
		//Pasa los avisos al handler que llena la lista
		MyUtils.enviarMsjHandler(mHandlerBusqueda, 200, 10, mAvisos);
	}

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public AvisosFallidosFragment() {
		super();
	}


	//Opciones del menú principal
	private ArrayList<OpcionMenu> getOpcionesMenuPrincipal() {
		ArrayList<OpcionMenu> mOpcionesMenu = new ArrayList<OpcionMenu>();
		// The first option always offers the opposite of the current availability; onListItemClick
		// and mHandlerDisponible depend on positions 0, 1 and 2 keeping this order.
		if (mControlador.getRecurso().isDisponible())
			mOpcionesMenu.add(new OpcionMenu(R.drawable.trabajos, "No disponible", "Cambia el estado a no disponible"));
		else
			mOpcionesMenu.add(new OpcionMenu(R.drawable.ic_disponible, "Disponible", "Cambia el estado a disponible"));
		mOpcionesMenu.add(new OpcionMenu(R.drawable.ic_salir_turno, "Salir de turno", "Finaliza el turno actual"));
		mOpcionesMenu.add(new OpcionMenu(R.drawable.ic_information, "Información", "Información del recurso actual"));
		return mOpcionesMenu;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Clicks act only while the list shows mOpcionMenuAdapter; taps on avisos in mAdapter
		// return here.
		if (getListAdapter() != mOpcionMenuAdapter)
			return;
		switch (position) {
		case 0:
			// Position 0 opens TurnoActivity when the resource is available and otherwise requests
			// availability from the server.
			if (mControlador.getRecurso().isDisponible()) {
				mIntent = new Intent(getActivity(), TurnoActivity.class);
				startActivity(mIntent);
			}
			else {
				showAlertDialog(DIALOG_DISPONIBLE, 0, "Disponible...");
			}
			break;
		case 1:
			// Leaving the turno is blocked while any trabajo is still in gestión.
			if (!new TrabajoBL().hayTrabajosGestion()) {
				String msj = "¿Está seguro de terminar el turno?";
				UIBuilder.getAlert(getActivity(), msj, 11, 1, false, mHandlerQuestion).show();
			} else {
				UIBuilder.getAlert(getActivity(), "OTs en gestión, no puede salir de turno", 10, 0, false, null).show();
			}
			break;
		case 2:
			RecursoVO recurso = Controlador.getInstance().getRecurso();
			mIntent = new Intent(getActivity(), InfoRecursoActivity.class);
			// The resource is passed to InfoRecursoActivity as a JSON string under the "recurso"
			// extra.
			mIntent.putExtra("recurso", MyGson.toJson(recurso));
	    	startActivity(mIntent);
			break;
			
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_resumenprecierre, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_enviar:
			//Obtiene los avisos seleccionados y los elimina de los avisos fallidos
			trabajosSeleccionados = mAdapter.getTrabajosSeleccionados();
			// From here on avisos holds only the unselected avisos.
			ArrayList<TrabajoVO> avisos = new ArrayList<TrabajoVO>(mAvisos);
			// removeAll matches by equals, so every copy of a selected aviso is removed.
			avisos.removeAll(trabajosSeleccionados);
			
			//Arma las respuestas con los avisos seleccionados y no seleccionados
			ArrayList<RespuestaVO> respuesta = new ArrayList<RespuestaVO>();
    		// One RespuestaVO holds an option per aviso: "true" for selected and "false" for
    		// unselected.
    		RespuestaVO resp = new RespuestaVO("FA", "CH");
			int i = 0;
			//Avisos seleccionados
			for (i = 0; i < trabajosSeleccionados.size(); i++) {
				TrabajoVO aviso = trabajosSeleccionados.get(i);
				resp.addOpcion(new OpcionVO(aviso.getTrabajo(), aviso.getTipotrabajo(), String.valueOf(true)));
			}
			TrabajoVO trabajoAux = null;
			ArrayList<TrabajoVO> avisosAux = null;
			//Avisos no seleccionados
			if (avisos != null && !avisos.isEmpty()) {
				avisosAux = new ArrayList<TrabajoVO>();
				// trabajoAux ends as the unselected aviso with the earliest fecha, and avisosAux
				// holds the others. For example, with A(3), B(1) and C(2): B replaces A and A goes
				// to avisosAux, C is not earlier than B and goes to avisosAux, which gives
				// trabajoAux B and avisosAux [A, C].
				trabajoAux = avisos.get(0);
				for (i = 0; i < avisos.size(); i++) {
					TrabajoVO aviso = avisos.get(i);
					resp.addOpcion(new OpcionVO(aviso.getTrabajo(), aviso.getTipotrabajo(), String.valueOf(false)));
					//Asigna a trabajoAux el trabajo mas antiguo de los no seleccionados y adiciona los demás en avisosAux
					if (!trabajoAux.equals(aviso))
						if (aviso.getFecha().compareTo(trabajoAux.getFecha()) < 0) {
							avisosAux.add(trabajoAux);
							trabajoAux = aviso;
						} else {
							avisosAux.add(aviso);
						}
				}
			}
			
			respuesta.add(resp);
    		// This replaces any earlier "FA" entry in the shared map. When every aviso was
    		// selected, null trabajoAux and avisosAux reach the controller.
    		mRespuestas.put("FA", respuesta);
    		mControlador.setRespuestas(mRespuestas);
    		mControlador.setTrabajoAuxOut(trabajoAux);
    		mControlador.setAvisosAuxOut(avisosAux);
			Intent mIntent = new Intent(getActivity(), ResumenPrecierreActivity.class);
			startActivity(mIntent);
			break;
		}
		return true;
	}
	
	//Diálogo que muestra información de proceso
		private void showAlertDialog(int which, int tipo, String text) {
			// Create the fragment and show it as a dialog.
			alertDialog = MyDialogFragment.newInstance(tipo, text); 
			// The dialog text is its fragment tag, which the result Handlers use to find and
			// dismiss it.
			alertDialog.show(getActivity().getSupportFragmentManager(), text);
			Thread thread = null;
			// Server calls run on a worker thread and report back through a Handler. Its
			// handleMessage runs on the thread that created it, so the UI is only touched there.
			// Values with no case here only show the dialog.
			switch (which) {
			case DIALOG_DISPONIBLE:
				thread = new Thread() {
					
					@Override
					public void run() {
						mControlador.enviarDisponible(null, mHandlerDisponible);
					}
				};
				thread.start();
				break;
			case DIALOG_SALIR_TURNO:
				thread = new Thread() {
					
					@Override
					public void run() {
						Controlador controlador = Controlador.getInstance();
						RecursoVO recurso = controlador.getRecurso();
						// Without a recurso, an empty message with arg1 0 matches no case in
						// mHandlerSalirTurno, which then only closes the dialog.
						if (recurso != null)
							controlador.salirDeTurno(recurso.getRecurso(), recurso.getContratista(), mHandlerSalirTurno);
						else
							mHandlerSalirTurno.sendEmptyMessage(0);
					}
				};
				thread.start();
				break;
			case PROGRESS_PENDIENTES:
				thread = new Thread() {
					
					@Override
					public void run() {
						// sendPendingsManual has already posted 200 to mHandlerEnvio before
						// throwing, so the exit flow goes on once.
						try {
							XPendingController.getInstance().sendPendingsManual(mHandlerEnvio, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				thread.start();
				break;
			case DIALOG_LOGOUT:
				thread = new Thread() {
					
					@Override
					public void run() {
						Controlador controlador = Controlador.getInstance();
						RecursoVO recurso = controlador.getRecurso();
						if (recurso != null)
							controlador.logout(recurso.getRecurso(), recurso.getContratista(), mHandlerLogout);
						else
							mHandlerLogout.sendEmptyMessage(1);
					}
				};
				thread.start();
				break;
			}
		}
		
		/**
		 * Handles the availability request started from position 0 of the option menu.
		 */
		private final Handler mHandlerDisponible = new Handler() {

			public void handleMessage(android.os.Message msg) {
				Fragment prev = getFragmentManager().findFragmentByTag("Disponible...");
				if (prev != null) {
					DialogFragment df = (DialogFragment) prev;
					df.dismiss();
				}
				switch (msg.arg1) {
				case 200:
					tipoMensaje = 10;
					message = msg.obj.toString();
					// On success, the resource is marked available and option 0 is rewritten to
					// the "No disponible" form that getOpcionesMenuPrincipal builds. Setting the
					// adapter again redraws the list.
					mControlador.getRecurso().setDisponible(true);
					((OpcionMenu) mOpcionMenuAdapter.getItem(0)).setImg(R.drawable.trabajos);
					((OpcionMenu) mOpcionMenuAdapter.getItem(0)).setTitulo("No disponible");
					((OpcionMenu) mOpcionMenuAdapter.getItem(0)).setDescripcion("Cambia el estado a no disponible");
		    		setListAdapter(mOpcionMenuAdapter);
					UIBuilder.getAlert(getActivity(), message, tipoMensaje, 4).show();
					break;
				case 400:
					tipoMensaje = 13;
					message = msg.obj.toString();
					UIBuilder.getAlert(getActivity(), message, tipoMensaje, 4).show();
					break;
				case 500:
					UIBuilder.getAlert(getActivity(), (String) msg.obj, msg.arg2, 0).show();
					break;
				}
			}
		};
		
		/**
		 * Only a 200 result continues the chain to logout; 400 and 500 show the server's message,
		 * with the alert type taken from arg2.
		 */
		private final Handler mHandlerSalirTurno = new Handler() {

			public void handleMessage(android.os.Message msg) {
				Fragment prev = getFragmentManager().findFragmentByTag("Saliendo de turno...");
				if (prev != null) {
					DialogFragment df = (DialogFragment) prev;
					df.dismiss();
				}
				switch (msg.arg1) {
				case 200:
					showAlertDialog(DIALOG_LOGOUT, 0, "Cerrando sesión...");
					break;
				case 400:
					UIBuilder.getAlert(getActivity(), (String) msg.obj, msg.arg2, 0).show();
		        	break;
				case 500:
					UIBuilder.getAlert(getActivity(), (String) msg.obj, msg.arg2, 0).show();
					break;
				}
			}
		};
}
