/*
 * Lists the user's work orders and runs every action on them: downloading, searching, starting,
 * closing, rejecting, support orders, contacts, availability, ending the shift and logging out.
 * Most actions go through showAlertDialog, which shows a progress dialog tagged with its text and
 * starts a background thread that calls the controller with one of the Handler fields. Each
 * handler later finds that dialog by the same tag, dismisses it, and branches on msg.arg1 (200,
 * 400 or 500). Several handlers chain into the next step, for example pending send to download to
 * search. The flags shown, shown_offline, pendientesChecked and salirTurno make sure each result
 * is acted on only once.
 */
package com.talrilia.android.xcontrol.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.co.talrilia.library.android.pulltorefresh.ActionBarPullToRefresh;
import com.co.talrilia.library.android.pulltorefresh.PullToRefreshLayout;
import com.co.talrilia.library.android.pulltorefresh.listeners.OnRefreshListener;
import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.bl.PerfilBL;
import com.talrilia.android.xcontrol.bl.TrabajoBL;
import com.talrilia.android.xcontrol.classes.vo.ContactoVO;
import com.talrilia.android.xcontrol.classes.vo.EncuestaP;
import com.talrilia.android.xcontrol.classes.vo.EncuestaR;
import com.talrilia.android.xcontrol.classes.vo.TipoTrabajoVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.CausalActivity;
import com.talrilia.android.xcontrol.ui.EncuestaActivity;
import com.talrilia.android.xcontrol.ui.GaleriaActivity;
import com.talrilia.android.xcontrol.ui.InfoTrabajoActivity;
import com.talrilia.android.xcontrol.ui.LoginActivity;
import com.talrilia.android.xcontrol.ui.OrdenApoyoActivity;
import com.talrilia.android.xcontrol.ui.ReglasActivity;
import com.talrilia.android.xcontrol.ui.TurnoActivity;
import com.talrilia.android.xcontrol.ui.XControlActivity;
import com.talrilia.android.xcontrol.ui.adapter.TrabajoAdapter;
import com.talrilia.android.xcontrol.ui.quickaction.TrabajoQuickAction;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;
import com.talrilia.android.xcontrol.util.SessionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ListaTrabajosFragment extends ListFragment implements OnRefreshListener{
	/**
	 * Display labels for the contact picker, kept in the same order as contactosArrayObject so a
	 * picked index selects the matching ContactoVO.
	 */
	private CharSequence[] contactosArray;
	private ContactoVO contacto;
	private ArrayList<ContactoVO> contactosArrayObject = new ArrayList<ContactoVO>();
	/**
	 * Allows one automatic resend of pending data in mHandlerEnvioPendientes before it gives up
	 * with a toast; comprobarTrabajos and mHandlerBusquedaNot reset it to false.
	 */
	private boolean pendientesChecked;
	/**
	 * Set by mHandlerQuestion when pending data must be sent before the shift can end, so that
	 * mHandlerEnvioPendientes goes on to the exit checks instead of the download path.
	 */
	private boolean salirTurno=false;
	/**
	 * Static, so one instance is shared across fragment instances; it is rebuilt when null in
	 * onViewCreated, onStart and onResume, and cleared in onStop and onDestroy.
	 */
	public static mHandlerBusquedaNot handler;

	private int num_trabajos;
	private boolean isSelected;
	private TrabajoAdapter mAdapter;
	private ListView listTrabajos;
	private Controlador mControlador;
	/**
	 * One-shot flags: mHandlerIniciarTrabajo acts only while shown is true, and mHandlerDescargado
	 * only while shown_offline is true, and each clears its flag, so a result is handled once per
	 * list click.
	 */
	private boolean shown,shown_offline;

	/**
	 * Kept from onCreateOptionsMenu so mHandlerDisponible can clear the menu and inflate it again
	 * after availability changes.
	 */
	private Menu menuG;
	private MenuInflater inflaterG;
	private PullToRefreshLayout mPullToRefreshLayout;

	// Dialogs
	private static final int DIALOG_BUSCAR = 1;
	/**
	 * These values only select a case in showAlertDialog's switch; mHandlerBusquedaNot declares
	 * its own DIALOG_BUSCAR and PROGRESS_ENVIO with the same values 1 and 12.
	 */
	private static final int DIALOG_TRABAJO = 2;
	private static final int DIALOG_INICIAR = 4;
	private static final int DIALOG_RECHAZAR = 6;
	private static final int DIALOG_O_APOYO = 7;
	private static final int DIALOG_PRECERRAR = 8;
	private static final int DIALOG_O_FALLIDA = 9;
	private static final int DIALOG_DESCARGADO = 10;
	private final int PROGRESS_ENVIO = 12;
	private final int DIALOG_ALERT = 13;
	private final int DIALOG_SALIR_TURNO = 15;
	private final int DIALOG_LOGOUT = 16;
	private final int DIALOG_CONTACTOS = 17;
	private final int DIALOG_ALERT_CONTACTO = 18;
	private final int DIALOG_CONFIRMACION = 19;
	private final int DIALOG_DISPONIBLE = 20;

	private int tipoMensaje;
	private String message;
	/**
	 * "R" for a pre-close survey or "N" for a failed order; it is set in showAlertDialog before
	 * the thread starts, and handlerPrecierre turns it into the "ENP" or "ENF" extra.
	 */
	private String tipoEncuesta;

	/**
	 * Holds only the latest progress dialog; handlers find their dialog by tag through the
	 * FragmentManager, not through this field.
	 */
	private MyDialogFragment alertDialog;

	/**
	 * Compared in onActivityResult to tell the camera result apart from other results.
	 */
	private final int CAMERA_ACTIVITY_REQUEST_CODE = 666;
	/**
	 * The order currently acted on, set by a list click and by mHandlerOpciones; background
	 * threads read it when they start.
	 */
	private TrabajoVO mTrabajo;

	private String msj;

	/**
	 * Result of DIALOG_DISPONIBLE. For 200 it marks the resource available and inflates
	 * menu_trabajos, the same menu onCreateOptionsMenu picks for an available resource.
	 */
	private Handler mHandlerDisponible = new Handler() {
		public void handleMessage(Message msg) {
				// The tag is the exact text passed to showAlertDialog, so both strings must stay
				// identical or the progress dialog is never dismissed.
				Fragment prev = getFragmentManager().findFragmentByTag("Disponible...");
				if (prev != null) {
					DialogFragment df = (DialogFragment) prev;
					df.dismiss();
				}
				switch (msg.arg1) {
				case 200:
					tipoMensaje = 10;
					message = msg.obj.toString();
					mControlador.getRecurso().setDisponible(true);
					menuG.clear();
					inflaterG.inflate(R.menu.menu_trabajos, menuG);
					UIBuilder.getAlert(getActivity(), message, tipoMensaje, DIALOG_CONFIRMACION).show();
					break;
				case 400:
					tipoMensaje = 13;
					message = msg.obj.toString();
					UIBuilder.getAlert(getActivity(), message, tipoMensaje, DIALOG_CONFIRMACION).show();
					break;
				case 500:
					// For 500 the alert type comes from msg.arg2, not from tipoMensaje.
					UIBuilder.getAlert(getActivity(), (String)msg.obj, msg.arg2, 0).show();
					break;
				}
		}
	};

	/**
	 * Receives the contact list. The labels array is sized before parseContactosString fills it,
	 * because that method writes by index into the existing array.
	 */
	private Handler mHandlerContactoBusqueda = new Handler() {
		public void handleMessage(Message msg) {
			Fragment prev = getFragmentManager().findFragmentByTag("Cargando contactos...");
			if (prev != null) {
				DialogFragment df = (DialogFragment) prev;
				df.dismiss();
			}
			switch (msg.arg1) {
			case 200:
				contactosArrayObject = (ArrayList<ContactoVO>) msg.obj;
				contactosArray = new CharSequence[contactosArrayObject.size()];
				parseContactosString(contactosArrayObject);
				AlertDialog.Builder builder =
						new AlertDialog.Builder(getActivity());
					builder.setTitle("Seleccionar contacto")
					       .setItems(contactosArray, new DialogInterface.OnClickListener() {
					           // which indexes both arrays, so contactosArray and
					           // contactosArrayObject must stay the same length and order.
					           public void onClick(DialogInterface dialog, int which) {
									msj = "¿Desea llamar al contacto \"" + contactosArray[which] + "\"?";
									contacto = contactosArrayObject.get(which);
									UIBuilder.getAlert(getActivity(),
											msj, 11,DIALOG_ALERT_CONTACTO,false,mHandlerContacto).show();
					           }
					    });
					builder.create();
					builder.show();
					break;
			case 400:
				Toast.makeText(getActivity(), (String)msg.obj, Toast.LENGTH_LONG).show();;
				break;
			case 500:
				Toast.makeText(getActivity(), (String)msg.obj, Toast.LENGTH_LONG).show();;
				break;
			}
	}
	};
	
	/**
	 * Answer to the call confirmation: arg1 1 dials the chosen contact's number with ACTION_CALL,
	 * which places the call directly and needs the CALL_PHONE permission.
	 */
	private Handler mHandlerContacto = new Handler() {
		public void handleMessage(Message msg) {
			UIBuilder.getAlert(getActivity(),
					msj, 11,DIALOG_ALERT_CONTACTO,false,mHandlerContacto).dismiss();
			if(msg.arg1 == 1){
				Intent callIntent = new Intent(Intent.ACTION_CALL);
		        callIntent.setData(Uri.parse("tel:" + contacto.getNumero()));
		        startActivity(callIntent);
			}
	}
	};

	/**
	 * Ends the local session. A message with what 0 marks the controller logged out, stops the GPS
	 * service, opens LoginActivity and finishes the host activity, so the fragment does nothing
	 * after that.
	 */
	private Handler mHandlerLogout = new Handler() {
		public void handleMessage(Message msg) {
			Fragment prev = getFragmentManager().findFragmentByTag("Cerrando sesión...");
			if (prev != null) {
				DialogFragment df = (DialogFragment) prev;
				df.dismiss();
			}
			if (msg.what == 0) {
				mControlador.setLog_status(false);
				mControlador.stopGpsService();

				Intent mIntent = new Intent(getActivity(), LoginActivity.class);

				startActivity(mIntent);
				getActivity().finish();
			} else if (msg.arg1 == 400) {
				UIBuilder.getAlert(getActivity(), (String) msg.obj, msg.arg2, 0)
						.show();
			}
		}
	};

	/**
	 * Result of ending the shift: 200 clears the session and goes on to the server logout. A
	 * message with arg1 0 (no resource) only closes the dialog.
	 */
	private Handler mHandlerSalirTurno = new Handler() {
		public void handleMessage(Message msg) {
			Fragment prev = getFragmentManager().findFragmentByTag("Saliendo de turno...");
			if (prev != null) {
				DialogFragment df = (DialogFragment) prev;
				df.dismiss();
			}
			switch (msg.arg1) {
			case 200:
				session.logoutUser();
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

	/**
	 * Answer to the end-of-shift question; arg1 1 means confirmed. With pending data, salirTurno
	 * is set and the data is sent first. Without it, the shift ends only when TrabajoBL reports no
	 * orders in progress.
	 */
	private Handler mHandlerQuestion = new Handler() {
		public void handleMessage(Message msg) {
			UIBuilder.getAlert( getActivity(),
					"¿Está seguro de terminar el turno?",
					11,DIALOG_ALERT,false,mHandlerQuestion).dismiss();
			if(msg.arg1 == 1){
				boolean hayPendientes = XPendingController.getInstance().isDataPendingsNotSend();
				salirTurno=hayPendientes;
				if (!hayPendientes) {
					TrabajoBL trabajoBL = new TrabajoBL();
					boolean trabajos_men = trabajoBL.hayTrabajosGestion();
					if (!trabajos_men) {
						showAlertDialog(DIALOG_SALIR_TURNO, 0, "Saliendo de turno...");
					} else {
						Toast.makeText(getActivity(),
								"Existen trabajos en gestión", Toast.LENGTH_SHORT)
								.show();;
					}
				} else {
					showAlertDialog(PROGRESS_ENVIO, 0, "Enviando pendientes...");
				}
			}
		}
	};

	/**
	 * Whatever the send result (200, 400 or 500), it closes the sending dialog and moves on to
	 * ending the shift.
	 */
	private Handler mHandlerEnvioTurno = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 200:
				Log.e(LoginActivity.class.getSimpleName(),
				"Pendiente(s) enviado(s)");
				Fragment prev = getFragmentManager().findFragmentByTag("Enviando pendientes...");
				if (prev != null) {
					DialogFragment df = (DialogFragment) prev;
					df.dismiss();
				}

				showAlertDialog(DIALOG_SALIR_TURNO, 0, "Saliendo de turno...");
				break;
			case 400:
				Log.e(LoginActivity.class.getSimpleName(),
				"Pendiente(s) NO enviado(s)");
				prev = getFragmentManager().findFragmentByTag("Enviando pendientes...");
				if (prev != null) {
					DialogFragment df = (DialogFragment) prev;
					df.dismiss();
				}

				showAlertDialog(DIALOG_SALIR_TURNO, 0, "Saliendo de turno...");
				break;
			case 500:
				Log.e(LoginActivity.class.getSimpleName(),
				"Pendiente(s) NO enviado(s)");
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

	/**
	 * After a pending send, 200 and 400 both go on to download orders; only 500 stops, with a
	 * connection toast.
	 */
	private Handler mHandlerEnvio = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 200:
				Log.e(LoginActivity.class.getSimpleName(),
				"Pendiente(s) enviado(s)");
				Fragment prev = getFragmentManager().findFragmentByTag("Enviando pendientes...");
				if (prev != null) {
					DialogFragment df = (DialogFragment) prev;
					df.dismiss();
				}
				showAlertDialog(DIALOG_TRABAJO, 0, "Descargando trabajos...");
				break;
			case 400:
				Log.e(LoginActivity.class.getSimpleName(),
				"Pendiente(s) NO enviado(s)");
				prev = getFragmentManager().findFragmentByTag("Enviando pendientes...");
				if (prev != null) {
					DialogFragment df = (DialogFragment) prev;
					df.dismiss();
				}
				
				showAlertDialog(DIALOG_TRABAJO, 0, "Descargando trabajos...");
				break;
			case 500:
				Log.e(LoginActivity.class.getSimpleName(),
				"Pendiente(s) NO enviado(s)");
				prev = getFragmentManager().findFragmentByTag("Enviando pendientes...");
				if (prev != null) {
					DialogFragment df = (DialogFragment) prev;
					df.dismiss();
				}
				Toast.makeText(getActivity(), "No hay conexion. Intente nuevamente",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * A null or empty reason list shows an alert. Otherwise the reasons and mTrabajo are passed as
	 * JSON to OrdenApoyoActivity.
	 */
	private Handler mHandlerOrdenApoyo = new Handler() {
		public void handleMessage(Message msg) {
			Fragment prev = getFragmentManager().findFragmentByTag("Buscando motivos de o. apoyo...");
			if (prev != null) {
				DialogFragment df = (DialogFragment) prev;
				df.dismiss();
			}
			switch (msg.arg1) {
			case 200:
				ArrayList<TipoTrabajoVO> motivos = (ArrayList<TipoTrabajoVO>) msg.obj;

				if (motivos == null || motivos.isEmpty()) {
					UIBuilder.getAlert(getActivity(),
							"No hay motivos de o. apoyo", 10, 0)
							.show();
				} else {
					Intent intent = new Intent(getActivity(),
							OrdenApoyoActivity.class);

					intent.putExtra("motivos", MyGson.toJson(motivos));
					intent.putExtra("trabajo", MyGson.toJson(mTrabajo));
					startActivity(intent);
				}
				break;
			case 400:
				String msj = msg.obj.toString();
				Toast.makeText(getActivity(), msj, Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};

	/**
	 * Opens EncuestaActivity in rejection mode ("ENR") only when the survey has items; a null
	 * survey or empty item list shows an alert instead.
	 */
	private Handler mHandlerRechazo = new Handler() {
		public void handleMessage(Message msg) {
			Fragment prev = getFragmentManager().findFragmentByTag("Buscando motivos de rechazo...");
			if (prev != null) {
				DialogFragment df = (DialogFragment) prev;
				df.dismiss();
			}
			switch (msg.arg1) {
			case 200:
				EncuestaR encuesta = (EncuestaR) msg.obj;

				if (encuesta == null || encuesta.getItems().isEmpty()) {
					UIBuilder
							.getAlert(getActivity(),
									"No hay motivos de rechazo",
									10, 0).show();
				} else {

					Intent intent = new Intent(getActivity(),
							EncuestaActivity.class);
					intent.putExtra("trabajo", MyGson.toJson(mTrabajo));
					intent.putExtra("encuesta",MyGson.toJson(encuesta));
					intent.putExtra("tipo", "ENR");
					startActivity(intent);
				}

				break;
			case 400:
				String msj = msg.obj.toString();
				Toast.makeText(getActivity(), msj, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * If tipoEncuesta is neither "R" nor "N", tipo stays empty and is still passed as the extra.
	 */
	private Handler handlerPrecierre = new Handler() {
		public void handleMessage(Message msg) {
				String tipo = "";
				if (tipoEncuesta.equals("R")) {
					tipo = "ENP";
				} else if (tipoEncuesta.equals("N")) {
					tipo = "ENF";
				}
				Fragment prev = getFragmentManager().findFragmentByTag("Buscando encuesta...");
				if (prev != null) {
					DialogFragment df = (DialogFragment) prev;
					df.dismiss();
				}
				switch (msg.arg1) {
				case 200:
					EncuestaP encuesta = (EncuestaP) msg.obj;
					if (encuesta == null || encuesta.getItems().isEmpty()) {
						UIBuilder.getAlert( getActivity(),
								"No hay precierres.", 10,0).show();
					} else {
						Intent intent = new Intent(getActivity(),EncuestaActivity.class);
						intent.putExtra("trabajo",MyGson.toJson(mTrabajo));
						intent.putExtra("encuesta", MyGson.toJson(encuesta));
						intent.putExtra("tipo", tipo);

						startActivity(intent);
					}
					break;
				case 400:
					UIBuilder.getAlert(getActivity(),msg.obj.toString(), 10,0).show();
					break;
				}
		}
	};
	/**
	 * Result of saving an offline selection. It acts only while shown_offline is true and clears
	 * it. dismissAllowingStateLoss lets the dialog close even after the activity's state has been
	 * saved.
	 */
	private Handler mHandlerDescargado = new Handler() {
		public void handleMessage(Message msg) {
				if (shown_offline) {
					shown_offline=false;
					Fragment prev = getFragmentManager().findFragmentByTag("Guardando selección en pendiente...");
					if (prev != null) {
						DialogFragment df = (DialogFragment) prev;
						df.dismissAllowingStateLoss();
					}
					switch (msg.arg1) {
					case 200:
						Toast.makeText(getActivity(),
								"Selección guardada en pendientes",
								Toast.LENGTH_LONG).show();
						showAlertDialog(DIALOG_BUSCAR, 0, "Buscando trabajos...");
						break;
					case 400:
						Toast.makeText(getActivity(), (String) msg.obj,
								Toast.LENGTH_LONG).show();
						break;
					case 500:
						Toast.makeText(getActivity(), (String) msg.obj,
								Toast.LENGTH_LONG).show();
						break;
					}
				}
		}
	};

	/**
	 * Download result. It is ignored unless the controller's shown_download flag is set. 200 and
	 * 400 clear the flag and refresh the list. 500 leaves the flag set, so a later result is still
	 * handled.
	 */
	private Handler mHandlerDescarga = new Handler() {
		public void handleMessage(Message msg) {
				if (mControlador.isShown_download()) {
					Fragment prev = getFragmentManager().findFragmentByTag("Descargando trabajos...");
					if (prev != null) {
						DialogFragment df = (DialogFragment) prev;
						df.dismiss();
					}
					switch (msg.arg1) {
					case 200:
					case 400:
						mControlador.setShown_download(false);
						showAlertDialog(DIALOG_BUSCAR, 0, "Buscando trabajos...");
						break;
					case 500: 
						Toast.makeText(getActivity(), (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
						break;
					}
				}
		}
	};

	/**
	 * Routes the TrabajoQuickAction choice: 10 info, 20 start, 30 pre-close survey, 40 causal, 50
	 * rejection, 60 support order, 70 camera, 80 failed-order survey, 90 rules. mTrabajo is
	 * replaced only when obj is a TrabajoVO.
	 */
	private Handler mHandlerOpciones = new Handler() {
		public void handleMessage(Message msg) {
				if(msg.obj instanceof TrabajoVO){
					mTrabajo = (TrabajoVO) msg.obj;
				}
				// Opciones elegidas en TrabajoQuickAction
				switch (msg.arg1) {
					case 10:
						Intent intent = new Intent(getActivity(), InfoTrabajoActivity.class);
						intent.putExtra("trabajo", MyGson.toJson(mTrabajo));
						startActivity(intent);
						break;
					case 20:
						showAlertDialog(DIALOG_INICIAR, 0, "Iniciando trabajo...");
						break;
					case 30:
						showAlertDialog(DIALOG_PRECERRAR, 0, "Buscando encuesta...");
						break;
					case 40:
						Intent intent1 = new Intent(getActivity(),CausalActivity.class);
						intent1.putExtra("trabajo", MyGson.toJson(mTrabajo));
						startActivity(intent1);
						break;
					case 70:
						// Stored in the controller because onActivityResult reads the order back
						// from controlador.getTrabajo() after the camera returns.
						mControlador.setTrabajo(mTrabajo);
						((XControlActivity) getActivity()).checkCamara();
						break;
					case 60:
						showAlertDialog(DIALOG_O_APOYO, 0, "Buscando motivos de o. apoyo...");
						break;
					case 50:
						showAlertDialog(DIALOG_RECHAZAR, 0, "Buscando motivos de rechazo...");
						break;
					case 80:
						showAlertDialog(DIALOG_O_FALLIDA, 0, "Buscando encuesta...");
						break;
					case 90:
						Intent intent2 = new Intent(getActivity(),ReglasActivity.class);
						intent2.putExtra("trabajo", MyGson.toJson(mTrabajo));
						startActivity(intent2);
						break;
				}
		}
	};
	
	/**
	 * Start-of-work result. The shown guard handles it once per click; 200 refreshes the list.
	 */
	private Handler mHandlerIniciarTrabajo = new Handler() {
		public void handleMessage(Message msg) {
			if(shown){
				shown=false;
				Fragment prev = getFragmentManager().findFragmentByTag("Iniciando trabajo...");
				if (prev != null) {
					DialogFragment df = (DialogFragment) prev;
					df.dismiss();
				}
				switch (msg.arg1) {
				case 200:
					showAlertDialog(DIALOG_BUSCAR, 0, "Buscando trabajos...");
					Toast.makeText(getActivity(), "Arribo guardado en pendientes", Toast.LENGTH_LONG).show();
					break;
				case 400:
					Toast.makeText(getActivity(), (String)msg.obj, Toast.LENGTH_LONG).show();
					break;
				}
			}
	}
};
	
	/**
	 * Search result. It always empties the adapter and resets shown before branching, so 400 and
	 * 500 leave an empty list.
	 */
	public Handler mHandlerBusqueda = new Handler() {
		public void handleMessage(Message msg) {
				Fragment prev = getFragmentManager().findFragmentByTag("Buscando trabajos...");
					if (prev != null) {
						DialogFragment df = (DialogFragment) prev;
						df.dismiss();
					}
					mAdapter.clear();
					mAdapter.deleteTrabajos();
					shown = false;
					boolean trabajo_prioritario = false;
					switch (msg.arg1) {
					case 200:
						ArrayList<TrabajoVO> trabajos = (ArrayList<TrabajoVO>) msg.obj;

						if (trabajos != null && !trabajos.isEmpty()) {
							// A single order is made visible and marked selected, so the next
							// click opens the action grid directly.
							if (trabajos.size() == 1) {
								TrabajoVO trabajo = trabajos.get(0);
								mControlador.setVisibilidadTrabajos(trabajo);
								mControlador.setSelected(true);
								mAdapter.add(trabajo);
							} else {
								for (TrabajoVO trabajo : trabajos) {
									// Any order whose state is not "00" is marked visible and
									// selected. Example: states "00", "01", "00" set
									// trabajo_prioritario, and the last non-"00" order wins.
									if (!trabajo.getEstadotrabajo().equals("00")) {
										mControlador.setVisibilidadTrabajos(trabajo);
										mControlador.setSelected(true);
										trabajo_prioritario=true;
									}
								}
								// The list shown comes from TrabajoBL.getTrabajos(), not from the
								// message list.
								trabajos =  new TrabajoBL().getTrabajos();
								if (trabajos!=null) {
									// Orders exist but none has started, so the selection is
									// cleared and shown_offline is re-armed; the next click then
									// goes to the offline save path.
									if(trabajos.size()>0 && !trabajo_prioritario){
									mControlador.setSelected(false);
									shown_offline=true;
									}
									for (TrabajoVO trab : trabajos) {
										mAdapter.add(trab);
									}
								}
							}
						}
						listTrabajos.setAdapter(mAdapter);
						Toast.makeText(getActivity(), "Trabajos encontrados" , Toast.LENGTH_LONG).show();
						break;
					case 400:
						Toast.makeText(getActivity(), "No se encontraron trabajos", Toast.LENGTH_LONG).show();
						break;
					case 500: 
						Toast.makeText(getActivity(), "No hubo conexión. Intente de nuevo", Toast.LENGTH_LONG).show();
						break;
					}
			}
	};
	
	/**
	 * Only 200 is handled; other codes just dismiss the dialog. On 200, an end-of-shift request
	 * goes to the in-progress check. Otherwise, when the controller has no orders, the next step
	 * is a download if nothing is left pending, one more resend if pendientesChecked allows it, or
	 * a toast.
	 */
	private Handler mHandlerEnvioPendientes = new Handler() {
		public void handleMessage(Message msg){
				Fragment prev = getFragmentManager().findFragmentByTag("Enviando pendientes...");
				if (prev != null) {
					DialogFragment df = (DialogFragment) prev;
					df.dismiss();
				}
				switch(msg.arg1){
				case 200:
					if(salirTurno){
						salirTurno = false;
						TrabajoBL trabajoBL = new TrabajoBL();
						boolean trabajos_men = trabajoBL.hayTrabajosGestion();
						if (!trabajos_men) {
							showAlertDialog(DIALOG_SALIR_TURNO, 0, "Saliendo de turno...");
						} else {
							Toast.makeText(getActivity(),
									"Existen trabajos en gestión", Toast.LENGTH_SHORT)
									.show();;
						}
					}else{
						if(!mControlador.hayTrabajos()){
							boolean hayPendientes = XPendingController.getInstance().isDataPendingsNotSend();
							if (!hayPendientes) {
								showAlertDialog(DIALOG_TRABAJO, 0, "Descargando trabajos...");
							} else {
								if(!pendientesChecked){
									pendientesChecked=true;
									showAlertDialog(PROGRESS_ENVIO, 0, "Enviando pendientes...");
								}
								else
									Toast.makeText(getActivity(), "No es posible descargar trabajos. Intente nuevamente", Toast.LENGTH_SHORT).show();
							}
						}
					}
					
				}
		}
	};
	private SessionManager session;

	/**
	 * Sets up the session, adapter, pull-to-refresh and click handling. shown, shown_offline and
	 * shown_download start true so the first results are handled.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		session = new SessionManager(getContext());

		setHasOptionsMenu(true);

		// Find ListView to populate
		ViewGroup container = (ViewGroup) view;
		listTrabajos = getListView();

		mControlador = Controlador.getInstance();

		// Starts empty; mHandlerBusqueda fills it and attaches it to the list.
		mAdapter = new TrabajoAdapter(getActivity(), new ArrayList<TrabajoVO>());

		mPullToRefreshLayout = new PullToRefreshLayout(container.getContext());

        setHasOptionsMenu(true);

        // Wraps the list and its empty view in the pull layout; a pull calls onRefreshStarted on
        // this fragment.
        ActionBarPullToRefresh.from(getActivity())
                // Mark All Children as pullable
                .insertLayoutInto(container)
                .theseChildrenArePullable(getListView(), getListView().getEmptyView())
                .listener(ListaTrabajosFragment.this)
                .setup(mPullToRefreshLayout);
        shown = true;
        shown_offline = true;
        mControlador.setShown_download(true);

		// Picks between the action grid and saving the selection offline.
		listTrabajos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mTrabajo = (TrabajoVO) mAdapter.getItem(position);
				isSelected = mControlador.isSelected();
				num_trabajos = mControlador.buscarTrabajos(null).size();
				RecursoVO recurso = mControlador.getRecurso();
				// Example: one order while online, or a selection already made, opens the grid.
				// Three orders with nothing selected save the choice instead.
				if ((num_trabajos==1 && recurso.isOnline()) || isSelected) {
					shown=true;
					shown_offline=true;
					mControlador.setVisibilidadTrabajos(mTrabajo);
					TrabajoQuickAction actionGrid = new TrabajoQuickAction(getActivity(), mTrabajo,
							mHandlerOpciones);
					actionGrid.onShowGrid(view);
				} else if(!isSelected) {
					// The else branch is reached only when isSelected is false. The resource is
					// marked offline and selected right after the thread starts, before the save
					// result returns.
					showAlertDialog(DIALOG_DESCARGADO, 0, "Guardando selección en pendiente...");
					RecursoVO recursoOffline = mControlador.getRecurso();
					recursoOffline.setOnline(false);
					mControlador.setRecurso(recursoOffline);
					mControlador.setSelected(true);
				}

			}
		});

		setListShownNoAnimation(true);
		// Keeps this fragment instance, and its fields and handlers, across configuration changes.
		setRetainInstance(true);
		if(handler==null){
			handler = new mHandlerBusquedaNot(this, mHandlerDescarga);
		}
	}

	/**
	 * On the first run of a session it downloads at once; later it sends pending data first when
	 * there is any. A search is started in either case, without waiting for the download, and
	 * mHandlerDescarga starts another one when the download ends.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Al iniciar la sesión se deben comprobar los PENDIENTES y luego
		// descargar los trabajos.
		if(mControlador.isFirstDownload()){
			showAlertDialog(DIALOG_TRABAJO, 0, "Descargando trabajos...");
			mControlador.setFirstDownload(false);
		}else{
			comprobarTrabajos();
		}
		showAlertDialog(DIALOG_BUSCAR, 0, "Buscando trabajos...");
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onDestroy() {
		// Cleared so the static field holds nothing from a destroyed fragment.
		handler=null;
		super.onDestroy();
	}
	@Override
	public void onStop() {
		// Cleared while stopped; onStart and onResume create it again.
		handler=null;
		super.onStop();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(handler==null){
			handler = new mHandlerBusquedaNot(this, mHandlerDescarga);
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		if(handler==null){
			handler = new mHandlerBusquedaNot(this, mHandlerDescarga);
		}
	}
	/**
	 * Static handler that reaches the fragment only through a WeakReference, so it does not keep a
	 * destroyed fragment alive; results it does not handle itself go to the handler it was built
	 * with (mHandlerDescarga).
	 */
	public static class mHandlerBusquedaNot extends Handler {

		private final static int DIALOG_BUSCAR = 1;
		private final int PROGRESS_ENVIO = 12;
		WeakReference<ListaTrabajosFragment> reference;
		Handler handler;

		public mHandlerBusquedaNot(ListaTrabajosFragment ref,Handler handler) {
			reference = new WeakReference<ListaTrabajosFragment>(ref);
			this.handler = handler;
		}

		/**
		 * arg1 200 with arg2 1 clears pendientesChecked and resends pending data. Other 200 and
		 * 400 results go on to the stored handler. arg1 500 shows the message text.
		 */
		public void handleMessage(Message msg) {
			// The referent is the fragment despite the name; if it has been collected, the message
			// is dropped.
			ListaTrabajosFragment activity = reference.get();
			if (activity != null) {
				switch (msg.arg1) {
				case 200:
					switch (msg.arg2) {
					case 1:
						activity.pendientesChecked=false;
						activity.showAlertDialog(PROGRESS_ENVIO, 0,
						"Enviando pendientes...");
						break;
					default:
						// Message.obtain(msg) copies the message, because the original is recycled
						// after this dispatch returns.
						handler.sendMessage(Message.obtain(msg));
						break;
					}
					break;
				case 400:
					handler.sendMessage(Message.obtain(msg));
					break;
				case 500:
						Toast.makeText(activity.getActivity(), (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}

	/**
	 * Runs from onActivityCreated on the UI thread and from onRefreshStarted on a background
	 * thread, so UI work goes through runOnUiThread. With nothing pending it downloads. Otherwise
	 * it sends the pending data on a new thread with no handler, so none of this fragment's
	 * handlers is passed for that result.
	 */
	public void comprobarTrabajos(){
		// Comprobar si hay pendientes
		boolean hayPendientes = XPendingController.getInstance()
				.isDataPendingsNotSend();
		if (!hayPendientes) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showAlertDialog(DIALOG_TRABAJO, 0, "Descargando trabajos...");
				}
			});
		} else {
			// Reset so the next pending-send result may retry once.
			pendientesChecked=false;
			new Thread(){
			    public void run(){
			        try {
			    		XPendingController.getInstance().sendPendingsManual(null, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
			    }
			}.start();
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(getContext(), "Enviando pendientes...", Toast.LENGTH_SHORT).show();					
				}
			});
		}
	}
	
	/**
	 * The menu depends on the profile's availability; the menu and inflater are kept so
	 * mHandlerDisponible can swap the menu later.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		PerfilBL perfilBL = new PerfilBL();

		if (perfilBL.getRecurso().isDisponible()) {
			inflater.inflate(R.menu.menu_trabajos, menu);
		} else {
			inflater.inflate(R.menu.menu_trabajos2, menu);
		}
		menuG = menu;
		inflaterG = inflater;
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Every path returns true. "No disponible" opens TurnoActivity when the resource is available,
	 * and otherwise sends availability.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_nodisponible:
			if (mControlador.getRecurso().isDisponible()) {
				Intent mIntent = new Intent(getActivity(), TurnoActivity.class);
				startActivity(mIntent);
			} else {
				showAlertDialog(DIALOG_DISPONIBLE, 0, "Disponible...");
			}
			break;
		case R.id.action_salirturno:
			int num_trabajos = mControlador.buscarTrabajos(null).size();
			RecursoVO recursoS = mControlador.getRecurso();
			// Same test the list click uses to show the action grid: one order while online counts
			// as work in progress, so ending the shift is refused.
			if (num_trabajos==1 && recursoS.isOnline()) {
				UIBuilder
				.getAlert(getActivity(),"OTs en gestión, no puede salir de turno", 10, 0, false, null).show();
			} else {
			String msj = "¿Está seguro de terminar el turno?";

			UIBuilder.getAlert( getActivity(), msj,
					11,
					DIALOG_ALERT, false, mHandlerQuestion).show();
			}
			return true;
		case R.id.action_descargartrab:
			showAlertDialog(DIALOG_TRABAJO, 0, "Descargando trabajos...");
			return true;
		}
		return true;
	}
	/**
	 * On a camera result it opens the gallery for the order stored by mHandlerOpciones case 70.
	 * Any other request code also shows the "no photo" toast.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAMERA_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				Controlador controlador = Controlador.getInstance(); 
				
				Intent intenti = new Intent(getActivity(), OrdenApoyoActivity.class);
				Intent intent = new Intent(getActivity(), GaleriaActivity.class);
				intent.putExtra("trabajo", MyGson.toJson(controlador.getTrabajo()));
				startActivity(intent);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(getActivity(), "No se ha tomado foto",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), "No se ha tomado foto",
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Shows a MyDialogFragment whose tag is the given text, then starts the background call for
	 * which; the handler each call gets uses that same text to close the dialog. An unmatched
	 * which only shows the dialog.
	 */
	public void showAlertDialog(int which, final int tipo,String text) {
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		alertDialog = MyDialogFragment.newInstance(tipo, text);
		alertDialog.show(fragmentManager, text);

		switch (which) {
		case DIALOG_BUSCAR:
			new Thread(){
				public void run(){
					mControlador.buscarTrabajos(mHandlerBusqueda);
				}
			}.start();
			break;

		case DIALOG_TRABAJO:
			new Thread(){
				public void run(){
					// Set again before each download so mHandlerDescarga handles this result even
					// after an earlier 200 or 400 cleared it.
					mControlador.setShown_download(true);
					mControlador.descargarTrabajos(mControlador.getRecurso()
							.getRecurso(), mControlador.getRecurso()
							.getContratista(), mHandlerDescarga);
					mControlador.setRefrescarTrabajos(false);
				}
			}.start();
			break;
		case DIALOG_INICIAR:
			new Thread(){
				public void run(){
					mControlador.iniciarTrabajo(mHandlerIniciarTrabajo,mTrabajo);
				}
			}.start();
			break;
		case DIALOG_RECHAZAR:
			new Thread(){
				public void run(){
					mControlador.getMotivosRechazo(mHandlerRechazo);
				}
			}.start();
			break;
		case DIALOG_O_APOYO:
			new Thread(){
				public void run(){
					mControlador.getMotivosOrdenApoyo(mHandlerOrdenApoyo);
				}
			}.start();
			break;
		case DIALOG_PRECERRAR:
			// Assigned on the calling thread before the thread starts, so handlerPrecierre reads
			// the matching type. The pre-close survey uses the fixed type "10", while
			// DIALOG_O_FALLIDA uses the order's own type.
			tipoEncuesta = "R";
			new Thread(){
				public void run(){
					mControlador.getEncuestaPrecierre("10",tipoEncuesta,handlerPrecierre);
					}
			}.start();
			break;
		case DIALOG_O_FALLIDA:
			tipoEncuesta = "N";
			new Thread(){
				public void run(){
					mControlador.getEncuestaPrecierre(mTrabajo.getTipotrabajo(),tipoEncuesta,handlerPrecierre);
				}
			}.start();
			break;
		case DIALOG_DESCARGADO:
			new Thread(){
				public void run(){
					// mTrabajo is read when this thread runs, so it must already be the clicked
					// order; the click handler sets it before calling showAlertDialog.
					mControlador.setVisibilidadTrabajos(mTrabajo);
					mControlador.setDescargadoTrabajo(mTrabajo,
							mHandlerDescargado);
				}
			}.start();
			break;
		case PROGRESS_ENVIO:
			new Thread(){
				public void run(){
					try {
						XPendingController.getInstance().sendPendingsManual(mHandlerEnvioPendientes,true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			break;
		case DIALOG_SALIR_TURNO:
			new Thread() {
				@Override
				public void run() {
					Controlador controlador = Controlador.getInstance();
					RecursoVO recurso = controlador.getRecurso();

					// With no resource loaded, nothing is sent and the session is kept. Otherwise
					// the local session is ended once the server accepts the request.
					if (recurso != null) {
						controlador.salirDeTurno(recurso.getRecurso(),
								recurso.getContratista(), mHandlerSalirTurno);
					} else {
						mHandlerSalirTurno.sendEmptyMessage(0);
					}
				}
			}.start();
			break;
		case DIALOG_LOGOUT:
			new Thread() {
				@Override
				public void run() {
					Controlador controlador = Controlador.getInstance();
					RecursoVO recurso = controlador.getRecurso();

					// With a resource, it sends the server logout and ends the local session right
					// away. Without one, what 1 makes mHandlerLogout close only the dialog.
					if (recurso != null) {
						controlador.logout(recurso.getRecurso(),
								recurso.getContratista(), mHandlerLogout);
						session.logoutUser();
					} else {
						mHandlerLogout.sendEmptyMessage(1);
					}
				}
			}.start();
			break;
		case DIALOG_CONTACTOS:
			new Thread() {
				@Override
				public void run() {
					mControlador.obtenerContactos(mHandlerContactoBusqueda);
				}
			}.start();
			break;
		case DIALOG_DISPONIBLE:
			new Thread() {
				@Override
				public void run() {
					// The handler gets 200 for available, 400 for a refusal with a message, or 500
					// for an error.
					mControlador.enviarDisponible(null, mHandlerDisponible);
				}
			}.start();
			break;
		}
	}
	/**
	 * Requires contactosArray to be at least as long as the list. Each label is "description
	 * [number]", for example a contact "Base" with number 123 gives "Base [123]".
	 */
	public void parseContactosString(ArrayList<ContactoVO> contactosArrayObject) {
		for (int i = 0; i < contactosArrayObject.size(); i++) {

			contactosArray[i] = contactosArrayObject.get(i).getDescripcion() + " ["+contactosArrayObject.get(i).getNumero()+"]";
		}
	}

	/**
	 * comprobarTrabajos runs on the AsyncTask's worker thread and posts its own UI work.
	 * onPostExecute runs on the UI thread and ends the refresh indicator without waiting for any
	 * download or pending send it started.
	 */
	@Override
	public void onRefreshStarted(View view) {
		new AsyncTask<Void,Void,Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				comprobarTrabajos();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				mAdapter.notifyDataSetChanged();
				mPullToRefreshLayout.setRefreshComplete();
			}

		}.execute();
	}
}
