/*
 * Offers a three-item menu for the current resource: availability, resource info and leaving the
 * shift. Each server call runs on a background thread started from onPrepareDialog when its
 * progress dialog is shown. A Handler then closes the dialog and reacts to the result code carried
 * in arg1. Leaving the shift chains confirmation, sending pending data if any, and the exit call,
 * with the salirTurno flag carrying the intent across these steps. The message, message type and
 * flags are kept in the saved state.
 */
package com.talrilia.android.xcontrol.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XListActivity;
import com.talrilia.android.xcontrol.bl.PerfilBL;
import com.talrilia.android.xcontrol.classes.vo.OpcionMenu;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.adapter.OpcionMenuAdapter;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;

import java.util.ArrayList;

/**
 * Three-item menu. Position 0 toggles availability, position 1 shows the current resource and
 * position 2 leaves the shift.
 */
public class UtilidadesActivity extends XListActivity {

	/**
	 * Bundle keys under which the launched intent, message, message type and both flags survive
	 * recreation.
	 */
	private static final String MESSAGE = "message";
	private static final String SALIRTURNO = "salirTurno";
	private static final String TIPOMENSAJE = "tipoMensaje";
	private static final String PENDIENTESCHECKED = "pendientesChecked";
	private static final String MINTENT = "mIntent";

	/**
	 * Dialog ids shared by showDialog, onCreateDialog and onPrepareDialog. PROGRESS_ENVIO is only
	 * handled in onPrepareDialog.
	 */
	private final int DIALOG_ALERT = 1;
	private final int DIALOG_DISPONIBLE = 2;
	private final int DIALOG_SALIR_TURNO = 3;
	private final int DIALOG_CONFIRMACION = 4;
	private final int PROGRESS_ENVIO = 12;

	private OpcionMenuAdapter mOpcionMenuAdapter;
	private Controlador mControlador;
	/**
	 * Last intent launched from the menu, also kept in the saved state.
	 */
	private Intent mIntent;
	private String message;
	/**
	 * Message type passed with message to the confirmation alert: 10 on success, 13 on a 400
	 * response.
	 */
	private int tipoMensaje;
	/**
	 * salirTurno means the user confirmed leaving, so a successful send of pending data continues
	 * into the exit call. pendientesChecked allows only one automatic resend; nothing here sets it
	 * back to false.
	 */
	private boolean salirTurno = false, pendientesChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			mIntent = savedInstanceState.getParcelable(MINTENT);
			tipoMensaje = savedInstanceState.getInt(TIPOMENSAJE);
			salirTurno = savedInstanceState.getBoolean(SALIRTURNO);
			pendientesChecked = savedInstanceState
					.getBoolean(PENDIENTESCHECKED);
			message = savedInstanceState.getString(MESSAGE);
		}

		mControlador = Controlador.getInstance();

		// The menu is built once, so its first item reflects availability as read from PerfilBL at
		// creation.
		mOpcionMenuAdapter = new OpcionMenuAdapter(this,
				getOpcionesMenuPrincipal());

		setListAdapter(mOpcionMenuAdapter);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putParcelable(MINTENT, mIntent);
		savedInstanceState.putInt(TIPOMENSAJE, tipoMensaje);
		savedInstanceState.putBoolean(SALIRTURNO, salirTurno);
		savedInstanceState.putBoolean(PENDIENTESCHECKED, pendientesChecked);
		savedInstanceState.putString(MESSAGE, message);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ALERT:
			dialog = UIBuilder.getAlert(this,
					"¿Está seguro de terminar el turno?", 11, DIALOG_ALERT, false,
					mHandlerQuestion);
			break;

		case DIALOG_DISPONIBLE:
			dialog = UIBuilder.getProgress("Cambiando disponibilidad...", this,
					3);
			break;

		case DIALOG_SALIR_TURNO:
			dialog = UIBuilder.getProgress("Finalizando turno...", this, DIALOG_SALIR_TURNO);
			break;

		case DIALOG_CONFIRMACION:
			// message and tipoMensaje are read when the dialog is built, so handlers set both
			// before calling showDialog.
			dialog = UIBuilder.getAlert(this, message, tipoMensaje, DIALOG_CONFIRMACION, false,
					mHandlerSalir);
			break;

		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		RecursoVO recurso;
		// Positions match the order of items in getOpcionesMenuPrincipal.
		switch (position) {
		case 0:
			// An available resource goes to TurnoActivity to choose a reason for becoming
			// unavailable. An unavailable one is sent back to available directly.
			if (mControlador.getRecurso().isDisponible()) {
				mIntent = new Intent(this, TurnoActivity.class);
				startActivity(mIntent);

			} else {

				showDialog(DIALOG_DISPONIBLE);
			}

			break;
		case 1:
			recurso = Controlador.getInstance().getRecurso();
			mIntent = new Intent(this, InfoRecursoActivity.class);
			// The resource travels as JSON under "recurso".
			mIntent.putExtra("recurso", MyGson.toJson(recurso));
			startActivity(mIntent);
			break;
		case 2:
			showDialog(DIALOG_ALERT);
			break;
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		// Each showing of a progress dialog starts its own thread, and each result arrives through
		// the matching handler.
		switch (id) {
		case DIALOG_DISPONIBLE:
			Thread thread = new Thread() {

				@Override
				public void run() {
					// Sent without a reason; on 200, mHandlerDisponible marks the resource
					// available.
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

					// With no resource, an empty message (arg1 0) is sent. It falls to the default
					// case, so only the progress dialog is closed.
					if (recurso != null) {
						controlador.salirDeTurno(recurso.getRecurso(),
								recurso.getContratista(), mHandlerSalirTurno);
					} else {
						mHandlerSalirTurno.sendEmptyMessage(0);
					}

				}
			};
			thread.start();
			break;

		case PROGRESS_ENVIO:

			thread = new Thread() {

				@Override
				public void run() {
					try {
						XPendingController.getInstance().sendPendingsManual(
								mHandlerEnvioPendientes, true);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			thread.start();
			break;
		}
	}

	private final Handler mHandlerEnvioPendientes = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The pending-data progress is a DialogFragment found by its tag text; it is dismissed
			// if present.
			Fragment prev = getFragmentManager().findFragmentByTag(
					"Enviando pendientes...");
			if (prev != null) {
				DialogFragment df = (DialogFragment) prev;
				df.dismiss();
			}
			switch (msg.arg1) {
			case 200:
				// After a confirmed exit, the cleared flag keeps a later send from triggering the
				// exit again.
				if (salirTurno) {
					salirTurno = false;
					showDialog(DIALOG_SALIR_TURNO);
				} else if (!mControlador
							.hayTrabajos()) {
					boolean pendientes = XPendingController.getInstance()
							.isDataPendingsNotSend();
					if (pendientes) {
						if (!pendientesChecked) {
							pendientesChecked = true;
							showDialog(PROGRESS_ENVIO);
						} else {
							Toast.makeText(
									UtilidadesActivity.this,
									"No es posible descargar trabajos. Intente nuevamente",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;

			default:
				break;
			}

		}
	};

	private final Handler mHandlerDisponible = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Availability progress is removed so a later change rebuilds and re-prepares it.
			removeDialog(DIALOG_DISPONIBLE);

			switch (msg.arg1) {
			case 200:
				tipoMensaje = 10;
				message = msg.obj.toString();

				// Item 0 is relabelled in place to offer "No disponible", and the adapter is set
				// again so the list redraws.
				mControlador.getRecurso().setDisponible(true);
				((OpcionMenu) mOpcionMenuAdapter.getItem(0))
						.setImg(R.drawable.trabajos);
				((OpcionMenu) mOpcionMenuAdapter.getItem(0))
						.setTitulo("No disponible");
				((OpcionMenu) mOpcionMenuAdapter.getItem(0))
						.setDescripcion("Cambia el estado a no disponible");

				UtilidadesActivity.this.setListAdapter(mOpcionMenuAdapter);
				showDialog(DIALOG_CONFIRMACION);

				break;
			case 400:
				tipoMensaje = 13;
				message = msg.obj.toString();
				showDialog(DIALOG_CONFIRMACION);
				break;
			case 500:
				UIBuilder.getAlert(UtilidadesActivity.this, (String) msg.obj,
						msg.arg2, 0).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Same result-code handling as availability, without changing the menu.
	 */
	private final Handler mHandlerSalirTurno = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_SALIR_TURNO);
			switch (msg.arg1) {
			case 200:
				tipoMensaje = 10;
				message = msg.obj.toString();
				showDialog(DIALOG_CONFIRMACION);
				break;
			case 400:
				tipoMensaje = 13;

				message = msg.obj.toString();
				showDialog(DIALOG_CONFIRMACION);
				break;
			case 500:
				UIBuilder.getAlert(UtilidadesActivity.this, (String) msg.obj,
						msg.arg2, 0).show();
				break;
			default:
				break;
			}

		}
	};

	private final Handler mHandlerQuestion = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			UIBuilder.getAlert(UtilidadesActivity.this,
					"¿Está seguro de terminar el turno?", 11, 1, false,
					mHandlerQuestion).dismiss();

			switch (msg.arg1) {
			// arg1 1 is the confirmed answer. Pending data is sent first when present, and its
			// handler then starts the exit through salirTurno.
			case 1:
				salirTurno = true;
				boolean pendientes =  XPendingController.getInstance()
						.isDataPendingsNotSend();
				if(!pendientes){
					showDialog(DIALOG_SALIR_TURNO);	
				} else {
					showDialog(PROGRESS_ENVIO);
				}

				
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Closes this screen once the confirmation alert reports what == 0.
	 */
	private final Handler mHandlerSalir = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				UtilidadesActivity.this.finish();
				break;
			}
		}
	};

	/**
	 * The first item depends on availability, because position 0 toggles it; the other two items
	 * are fixed.
	 */
	private ArrayList<OpcionMenu> getOpcionesMenuPrincipal() {

		ArrayList<OpcionMenu> mOpcionesMenu = new ArrayList<OpcionMenu>();

		PerfilBL perfilBl = new PerfilBL();

		if (perfilBl.getRecurso().isDisponible()) {
			mOpcionesMenu.add(new OpcionMenu(R.drawable.trabajos,
					"No disponible", "Cambia el estado a no disponible"));
		} else {
			mOpcionesMenu.add(new OpcionMenu(R.drawable.ic_disponible,
					"Disponible", "Cambia el estado a disponible"));
		}

		mOpcionesMenu.add(new OpcionMenu(R.drawable.ic_information,
				"Información", "Información del recurso actual"));
		mOpcionesMenu.add(new OpcionMenu(R.drawable.salir_turno,
				"Salir de turno", "Finaliza el turno actual"));

		return mOpcionesMenu;
	}

}
