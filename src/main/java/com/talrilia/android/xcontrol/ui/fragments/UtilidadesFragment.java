/*
 * Shows a list of four utility actions for the current resource: switch availability, leave the
 * shift, call a contact and open the resource's details. A tap either starts an activity or goes
 * through showAlertDialog, which shows a progress dialog tagged with its own text and runs a
 * Controlador or XPendingController call on a background thread. Results come back as Messages to
 * Handlers built on the fragment's creating thread; each Handler dismisses the dialog by that same
 * tag and branches on arg1 (200, 400 or 500). Leaving the shift chains these Handlers:
 * confirmation, optional pending send, salirDeTurno, logout, then LoginActivity. The contact
 * chosen in the picker is kept in fields until startCall reads it.
 */
package com.talrilia.android.xcontrol.ui.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.bl.PerfilBL;
import com.talrilia.android.xcontrol.bl.TrabajoBL;
import com.talrilia.android.xcontrol.classes.vo.ContactoVO;
import com.talrilia.android.xcontrol.classes.vo.OpcionMenu;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.InfoRecursoActivity;
import com.talrilia.android.xcontrol.ui.LoginActivity;
import com.talrilia.android.xcontrol.ui.TurnoActivity;
import com.talrilia.android.xcontrol.ui.adapter.OpcionMenuAdapter;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;
import com.talrilia.android.xcontrol.util.SessionManager;

import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation has the permissions library generate UtilidadesFragmentPermissionsDispatcher,
 * which guards startCall behind the CALL_PHONE permission.
 */
@RuntimePermissions
public class UtilidadesFragment extends ListFragment {

    /**
     * Fetched again from the singleton in every onViewCreated; the Handlers use it once a
     * background result arrives.
     */
    private Controlador mControlador;
    private SessionManager session;
    private Intent mIntent;
    private ContactoVO contacto;
    private String msj;
    private String message;
    private int tipo_msj;
    private int tipoMensaje;
    private int handlerOpcionPendiente;
    private int num_trabajos;
    private OpcionMenuAdapter mOpcionMenuAdapter;
    /**
     * These codes select which background job showAlertDialog starts; DIALOG_ALERT and
     * DIALOG_ALERT_CONTACTO are also passed to UIBuilder.getAlert.
     */
    private final int DIALOG_ALERT = 1;
    private final int DIALOG_DISPONIBLE = 2;
    private final int DIALOG_SALIR_TURNO = 3;
    private final int DIALOG_CONFIRMACION = 4;
    private final int DIALOG_LOGOUT = 5;
    private final int PROGRESS_PENDIENTES = 6;
    private final int DIALOG_CONTACTOS = 7;
    private final int DIALOG_ALERT_CONTACTO = 8;
    /**
     * The two contact fields are parallel: entry i of contactosArray is the label of
     * contactosArrayObject.get(i), so a picker index selects the matching ContactoVO.
     */
    private CharSequence[] contactosArray;
    private ArrayList<ContactoVO> contactosArrayObject = new ArrayList<>();

    public UtilidadesFragment() {

    }

    /**
     * Adds a centred "Utilidades" title as list header 0, so menu items begin at list position 1.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mControlador = Controlador.getInstance();
        ViewGroup group = (ViewGroup) view;
        setHasOptionsMenu(true);



        session = new SessionManager(getContext());


        // Drops any adapter before addHeaderView, so the header goes into the list before the
        // adapter is set again.
        setListAdapter(null);
        TextView mTitle = new TextView(getActivity());
        mTitle.setText("Utilidades");
        mTitle.setTextAppearance(getActivity(), R.style.TitleUtilities);
        mTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        getListView().addHeaderView(mTitle);
        // The adapter outlives the view, so the availability label is computed once per fragment
        // instance; after that only mHandlerDisponible rewrites it.
        if (mOpcionMenuAdapter == null) {
            mOpcionMenuAdapter = new OpcionMenuAdapter(getActivity(), getOpcionesMenuPrincipal());
        }
        setListAdapter(mOpcionMenuAdapter);
    }

    /**
     * Detaches the adapter from the list being destroyed while the fragment keeps the adapter for
     * the next view.
     */
    @Override
    public void onDestroyView() {
        setListAdapter(null);
        super.onDestroyView();
    }

    /**
     * Item 0 is the availability toggle, and its label shows the state a tap would switch to. With
     * an available resource it reads "No disponible"; otherwise it reads "Disponible".
     */
    private ArrayList<OpcionMenu> getOpcionesMenuPrincipal() {
        ArrayList<OpcionMenu> mOpcionesMenu = new ArrayList<>();
        if (new PerfilBL().getRecurso().isDisponible()) {
            mOpcionesMenu.add(new OpcionMenu(R.drawable.trabajos, "No disponible",
                    "Cambia el estado a no disponible"));
        } else {
            mOpcionesMenu.add(new OpcionMenu(R.drawable.ic_disponible, "Disponible",
                    "Cambia el estado a disponible"));
        }
        mOpcionesMenu.add(new OpcionMenu(R.drawable.salir_turno, "Salir de turno",
                "Finaliza el turno actual"));
        mOpcionesMenu.add(new OpcionMenu(R.drawable.ic_call, "Realizar llamada",
                "Llamar a un contacto"));
        mOpcionesMenu.add(new OpcionMenu(R.drawable.ic_information, "Información",
                "Información del recurso actual"));
        return mOpcionesMenu;
    }


    /**
     * position counts the title header as 0, so position n is adapter item n-1. For example,
     * "Realizar llamada" is item 2 and arrives as position 3. A tap on the header falls to
     * default.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        switch (position) {
            case 1:
                // An available resource opens TurnoActivity; otherwise a "Disponible..." progress
                // dialog appears and enviarDisponible runs in the background.
                if (mControlador.getRecurso().isDisponible()) {
                    mIntent = new Intent(getActivity(), TurnoActivity.class);
                    startActivity(mIntent);
                } else {
                    showAlertDialog(DIALOG_DISPONIBLE, 0, "Disponible...");
                }
                break;

            case 2:

                // Leaving is refused while any work order is still in progress; otherwise a
                // confirmation alert reports the answer to mHandlerQuestion.
                if (!new TrabajoBL().hayTrabajosGestion()) {
                    String msj = "¿Está seguro de terminar el turno?";
                    UIBuilder.getAlert(getActivity(), msj, 11,
                            DIALOG_ALERT, false, mHandlerQuestion).show();
                } else {
                    UIBuilder.getAlert(getActivity(),
                            "OTs en gestión, no puede salir de turno", 10, 0, false, null).show();
                }
                break;

            case 3:
                showAlertDialog(DIALOG_CONTACTOS, 0, "Cargando contactos...");
                break;

            case 4:
                // The resource is passed to InfoRecursoActivity as a JSON string in the "recurso"
                // extra.
                RecursoVO recurso = Controlador.getInstance().getRecurso();
                mIntent = new Intent(getActivity(), InfoRecursoActivity.class);
                mIntent.putExtra("recurso", MyGson.toJson(recurso));
                startActivity(mIntent);
                break;

            default:
                break;
        }
    }


    /**
     * text is both the dialog message and its fragment tag. Each result Handler finds the dialog
     * with findFragmentByTag using that exact string, so changing one literal without the other
     * leaves the dialog on screen.
     */
    private void showAlertDialog(int which, int tipo, String text) {
        alertDialog = MyDialogFragment.newInstance(tipo, text);
        alertDialog.show(getActivity().getSupportFragmentManager(), text);
        // Each case starts a new thread, so network work stays off the UI thread; the Handler
        // passed in brings the result back. DIALOG_ALERT and unknown codes only show the dialog.
        switch (which) {
            case DIALOG_SALIR_TURNO:
                new Thread() {
                    public void run() {
                        Controlador controlador = Controlador.getInstance();
                        RecursoVO recurso = controlador.getRecurso();

                        // With no resource, nothing is sent, the session is kept and an empty
                        // message closes the dialog. Otherwise the local session is ended once
                        // the server accepts the request.
                        if (recurso != null) {
                            controlador.salirDeTurno(recurso.getRecurso(), recurso.getContratista(), mHandlerSalirTurno);
                        } else {
                            mHandlerSalirTurno.sendEmptyMessage(0);
                        }
                    }
                }.start();
                break;

            case DIALOG_LOGOUT:
                new Thread() {
                    public void run() {
                        Controlador controlador = Controlador.getInstance();
                        RecursoVO recurso = controlador.getRecurso();

                        if (recurso != null) {
                            controlador.logout(recurso.getRecurso(), recurso.getContratista(), mHandlerLogout);
                            // The local session is ended right after logout is requested, whatever
                            // the server answers.
                            session.logoutUser();
                        } else {
                            // Without a resource, what is 1 and arg1 is 0, so mHandlerLogout only
                            // dismisses the dialog.
                            mHandlerLogout.sendEmptyMessage(1);
                        }
                    }
                }.start();
                break;

            case DIALOG_DISPONIBLE:
                new Thread() {
                    public void run() {
                        mControlador.enviarDisponible(null, mHandlerDisponible);
                    }
                }.start();
                break;

            case PROGRESS_PENDIENTES:
                new Thread() {
                    public void run() {
                        try {
                            XPendingController.getInstance().sendPendingsManual(mHandlerEnvio, true);
                        } catch (Exception e) {
                            // sendPendingsManual has already posted 200 to mHandlerEnvio before
                            // throwing, so the exit flow goes on once.
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;

            case DIALOG_CONTACTOS:
                new Thread() {
                    public void run() {
                        mControlador.obtenerContactos(mHandlerContactoBusqueda);
                    }
                }.start();
                break;
            default:
                break;
        }
    }


    /**
     * On 200, msg.obj is taken to be an ArrayList of ContactoVO. On 400 or 500 it is a String
     * shown in a toast.
     */
    private final Handler mHandlerContactoBusqueda = new Handler() {
        public void handleMessage(Message msg) {
            // Closes the "Cargando contactos..." dialog opened by the list click before any result
            // is handled.
            Fragment fragment = getFragmentManager().findFragmentByTag("Cargando contactos...");
            if (fragment != null) {
                DialogFragment df = (DialogFragment) fragment;
                df.dismiss();
            }
            switch (msg.arg1) {
                case 200:
                    contactosArrayObject = (ArrayList<ContactoVO>) msg.obj;
                    // The label array is sized to the list before parseContactosString fills it;
                    // an empty list gives a picker with no items.
                    contactosArray = new CharSequence[contactosArrayObject.size()];
                    parseContactosString(contactosArrayObject);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Seleccionar contacto").setItems(contactosArray,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The 'which' argument contains the index position
                                    // of the selected item
                                    msj = "¿Desea llamar al contacto \"" + String.valueOf(contactosArray[which])
                                            + "\"?";
                                    // Stores the chosen contact for startCall, which may run
                                    // later, after the permission prompt returns.
                                    contacto = contactosArrayObject.get(which);
                                    tipo_msj = 10;
                                    UIBuilder.getAlert(getActivity(), msj, 11,
                                            DIALOG_ALERT_CONTACTO, false, mHandlerContacto).show();
                                }
                            });

                    builder.create();
                    builder.show();

                    break;
                case 400:
                    Toast.makeText(getActivity(), (String) msg.obj,
                            Toast.LENGTH_LONG).show();
                    break;
                case 500:
                    Toast.makeText(getActivity(), (String) msg.obj,
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Answers to the call confirmation. Only arg1 == 1 continues to the permission check; any
     * other answer places no call.
     */
    private final Handler mHandlerContacto = new Handler() {
        public void handleMessage(Message msg) {
            UIBuilder.getAlert(getActivity(), msj, 11, DIALOG_ALERT_CONTACTO, false, mHandlerContacto).dismiss();
            if (msg.arg1 == 1) {
                UtilidadesFragmentPermissionsDispatcher.startCallWithPermissionCheck(UtilidadesFragment.this);
            }
        }
    };


    /**
     * Uses the contacto field set in the picker and dials tel:<numero> directly with ACTION_CALL,
     * which needs CALL_PHONE.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    public void startCall() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + contacto.getNumero()));
        startActivity(callIntent);
    }

    /**
     * Forwards the answer to the permission prompt so that a grant for request code 2 places the
     * pending call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UtilidadesFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Writes into the contactosArray field rather than returning, so that field must already hold
     * at least as many slots as the list. A contact with description Base and number 123 becomes
     * "Base [123]".
     */
    public void parseContactosString(ArrayList<ContactoVO> contactosArrayObject) {
        for (int i = 0; i<contactosArrayObject.size(); i++) {
            contactosArray[i] = contactosArrayObject.get(i).getDescripcion() + " [" +
                    contactosArrayObject.get(i).getNumero() + "]";
        }
    }

    /**
     * All three statuses close "Enviando pendientes..." and then act alike, so leaving the shift
     * goes on even when the pending data were not sent.
     */
    private final Handler mHandlerEnvio = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 200:
                    Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) enviado(s)");
                    Fragment fragment = getFragmentManager().findFragmentByTag("Enviando pendientes...");
                    if (fragment != null) {
                        DialogFragment df = (DialogFragment) fragment;
                        df.dismiss();
                    }
                    // handlerOpcionPendiente is set to 2 before the pending send; the value 1
                    // would stop here without leaving the shift. Work still in progress is checked
                    // again because it may have changed while the send ran.
                    if (handlerOpcionPendiente != 1) {
                        TrabajoBL mTrabajoBL = new TrabajoBL();
                        if (!mTrabajoBL.hayTrabajosGestion()) {
                            showAlertDialog(DIALOG_SALIR_TURNO, 0, "Saliendo de turno...");
                        } else {
                            Toast.makeText(getActivity(), "Existen trabajos en gestión",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 400:
                    Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) NO enviado(s)");
                    Fragment fragment2 = getFragmentManager().findFragmentByTag("Enviando pendientes...");
                    if (fragment2 != null) {
                        DialogFragment df = (DialogFragment) fragment2;
                        df.dismiss();
                    }
                    if (handlerOpcionPendiente != 1) {
                        TrabajoBL mTrabajoBL = new TrabajoBL();
                        if (!mTrabajoBL.hayTrabajosGestion()) {
                            showAlertDialog(DIALOG_SALIR_TURNO, 0, "Saliendo de turno...");
                        } else {
                            Toast.makeText(getActivity(), "Existen trabajos en gestión",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case 500:
                    Fragment fragment3 = getFragmentManager().findFragmentByTag("Enviando pendientes...");
                    if (fragment3 != null) {
                        DialogFragment df = (DialogFragment) fragment3;
                        df.dismiss();
                    }
                    if (handlerOpcionPendiente != 1) {
                        TrabajoBL mTrabajoBL = new TrabajoBL();
                        if (!mTrabajoBL.hayTrabajosGestion()) {
                            showAlertDialog(DIALOG_SALIR_TURNO, 0, "Saliendo de turno...");
                        } else {
                            Toast.makeText(getActivity(), "Existen trabajos en gestión",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Success is read from what == 0, while errors are read from arg1 == 400 with arg2 as the
     * alert type.
     */
    private final Handler mHandlerLogout = new Handler() {
        public void handleMessage(Message msg) {
            // Obtenemos mensaje enviado por el hilo
            Fragment fragment = getFragmentManager().findFragmentByTag("Cerrando sesión...");
            if (fragment != null) {
                DialogFragment df = (DialogFragment) fragment;
                df.dismiss();
            }
            // Marks the user logged out, stops the GPS service and replaces this activity with
            // LoginActivity.
            if (msg.what == 0) {
                mControlador.setLog_status(false);
                mControlador.stopGpsService();
                mIntent = new Intent(getActivity(),
                        LoginActivity.class);
                startActivity(mIntent);
                getActivity().finish();
            } else if (msg.arg1 == 400) {
                UIBuilder.getAlert(getActivity(), (String) msg.obj, msg.arg2,
                        0).show();
            }
        }
    };

    /**
     * Runs only when the leave-shift confirmation returns arg1 == 1. With nothing pending it goes
     * straight to salirDeTurno; otherwise it sends the pending data first and lets mHandlerEnvio
     * continue.
     */
    private final Handler mHandlerQuestion = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                XPendingController mXPendingController = XPendingController.getInstance();
                boolean sw = mXPendingController.isDataPendingsNotSend();
                if (!sw) {
                    TrabajoBL mTrabajoBL = new TrabajoBL();
                    if (!mTrabajoBL.hayTrabajosGestion()) {
                        showAlertDialog(DIALOG_SALIR_TURNO, 0, "Saliendo de turno...");
                    } else {
                        Toast.makeText(getActivity(), "Existen trabajos en gestión",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    handlerOpcionPendiente = 2;
                    showAlertDialog(PROGRESS_PENDIENTES, 0, "Enviando pendientes...");
                }
            }
        }
    };


    /**
     * Result of enviarDisponible. A 400 reply uses alert type 13, a 500 reply takes the type from
     * arg2, and only 200 changes state.
     */
    private final Handler mHandlerDisponible = new Handler() {
        public void handleMessage(Message msg) {
            Fragment fragment = getFragmentManager().findFragmentByTag("Disponible...");
            if (fragment != null) {
                DialogFragment df = (DialogFragment) fragment;
                df.dismiss();
            }
            switch (msg.arg1) {
                case 200:
                    tipoMensaje = 10;
                    message = msg.obj.toString();
                    // Marks the resource available and relabels item 0 as the opposite action.
                    // Setting the adapter again redraws the list with the new label.
                    mControlador.getRecurso().setDisponible(true);
                    ((OpcionMenu) mOpcionMenuAdapter.getItem(0)).setImg(R.drawable.trabajos);
                    ((OpcionMenu) mOpcionMenuAdapter.getItem(0)).setTitulo("No disponible");
                    ((OpcionMenu) mOpcionMenuAdapter.getItem(0)).setDescripcion("Cambia el estado a no disponible");
                    setListAdapter(mOpcionMenuAdapter);
                    UIBuilder.getAlert(getActivity(), message,
                            tipoMensaje, 4).show();
                    break;

                case 500:
                    UIBuilder.getAlert(getActivity(), (String) msg.obj, msg.arg2,
                            0).show();
                    break;

                case 400:
                    tipoMensaje = 13;
                    message = msg.obj.toString();
                    UIBuilder.getAlert(getActivity(), message,
                            tipoMensaje, 4).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Result of salirDeTurno. On 200 the local session is ended and the logout request follows; on
     * 400 or 500 the server text is shown with arg2 as the alert type.
     */
    private final Handler mHandlerSalirTurno = new Handler() {
        public void handleMessage(Message msg) {
            Fragment fragment = getFragmentManager().findFragmentByTag("Saliendo de turno...");
            if (fragment != null) {
                DialogFragment df = (DialogFragment) fragment;
                df.dismiss();
            }
            switch (msg.arg1) {
                case 200:


                    session.logoutUser();
                    showAlertDialog(DIALOG_LOGOUT, 0, "Cerrando sesión...");
                    break;

                case 500:
                    UIBuilder.getAlert(getActivity(), (String) msg.obj, msg.arg2,
                            0).show();
                    break;

                case 400:

                    UIBuilder.getAlert(getActivity(), (String) msg.obj, msg.arg2,
                            0).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the most recent progress dialog; dismissal goes through the fragment manager tag
     * instead.
     */
    private MyDialogFragment alertDialog;
}
