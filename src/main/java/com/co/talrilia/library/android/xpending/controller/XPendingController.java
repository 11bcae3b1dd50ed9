package com.co.talrilia.library.android.xpending.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.co.talrilia.library.android.xdatabase.controller.DBController;
import com.co.talrilia.library.android.xpending.classes.XPending;
import com.co.talrilia.library.android.xpending.classes.XPendingDetail;
import com.co.talrilia.library.android.xpending.classes.XPendingSummary;
import com.co.talrilia.library.android.xpending.facades.PendingFacade;
import com.co.talrilia.library.android.xpending.interfaces.IXNotifyPending;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Single shared controller that holds the sending, automatic and manual flags and the cached
 * summary and detail lists for pending requests.
 */
public class XPendingController {

    private static XPendingController controller;

    private final Context context;

    private String servletGPS;
    private IXNotifyPending notify;

    private ArrayList<XPendingSummary> pendingsSummary;
    private ArrayList<XPendingDetail> pendingDetails;

    private boolean isSendingPendings;

    private boolean automatic, manual;

    /**
     * Registers the XPending table with the shared DBController before any facade query runs.
     */
    public XPendingController(Context context) {
        this.context = context;

        DBController dbController = DBController.getInstance();
        dbController.addTable(XPending.class);
    }

    public static XPendingController getInstance() {
        return getInstance(null);
    }

    /**
     * Only the first call creates the instance, and its context is kept. Later contexts are
     * ignored, and calling getInstance() first leaves the controller with a null context.
     */
    public static XPendingController getInstance(Context context) {
        if (controller == null) {
            controller = new XPendingController(context);
        }
        return controller;
    }

    public String getServletGPS() {
        return servletGPS;
    }

    public void setServletGPS(String servletGPS) {
        this.servletGPS = servletGPS;
    }

    public IXNotifyPending getNotify() {
        return notify;
    }

    public void setNotify(IXNotifyPending notify) {
        this.notify = notify;
    }

    public ArrayList<XPendingSummary> getPendingsSummary() {
        return pendingsSummary;
    }

    public void setPendingsSummary(ArrayList<XPendingSummary> pendingsSummary) {
        this.pendingsSummary = pendingsSummary;
    }

    public ArrayList<XPendingDetail> getPendingDetails() {
        return pendingDetails;
    }

    public void setPendingDetails(ArrayList<XPendingDetail> pendingDetails) {
        this.pendingDetails = pendingDetails;
    }

    /**
     * Metodo que devuelve lista con totales de pendientes.
     *
     * @param pendingsTypes       Identificador de pendientes a enviar.
     * @param pendingsIcons       Iconos de pendintes a introducir.
     * @param pendingDescriptions Descricion de pendientes.
     * @return Lista de pendientes.
     */
    public ArrayList<XPendingSummary> getPendingsSummary(int[] pendingsTypes,
                                                         int[] pendingsIcons,
                                                         String[] pendingDescriptions) {
        PendingFacade pendingFacade = new PendingFacade();
        return pendingFacade.getPendingsSummary(pendingsTypes, pendingsIcons, pendingDescriptions);
    }

    public ArrayList<XPendingDetail> getPendingsDetails(int type, int state) {
        PendingFacade pendingFacade = new PendingFacade();
        return pendingFacade.getPendingsDetails(type, state);
    }

    /**
     * Metodo que devuelve para validar si hay peticiones para enviar.
     *
     * @return Indica existencia de peticiones por enviar.
     */
    public boolean isPendingsNotSend() {
        PendingFacade pendingFacade = new PendingFacade();
        return pendingFacade.getCountPendingsNotSent();
    }

    /**
     * Metodo que devuelve lista de peticiones por enviar.
     *
     * @return Lista de peticiones por enviar.
     */
    public ArrayList<XPending> getPendingsNotSend() {
        PendingFacade pendingFacade = new PendingFacade();
        return pendingFacade.getPendingsNotSent();
    }

    /**
     * Metodo que valida si hay peticiones por enviar (usa el mismo conteo que isPendingsNotSend).
     * @return Indica existencia de peticiones por enviar.
     */
    public boolean isPendingsNotSendNoGPS() {
         return new PendingFacade().getCountPendingsNotSent();
    }

    /**
     * Metodo que devuelve lista de pendientes por enviar sin datos de GPS.
     * @return listado de pendientes sin datos de GPS por enviar.
     */
    public ArrayList<XPending> getPendingsNotSendNoGPS() {
        PendingFacade pendingFacade = new PendingFacade();
        return pendingFacade.getPendingsNotSentNoGPS();
    }

    /**
     * Metodo que indica si hay pendientes de datos por enviar.
     *
     * @return True o False dependiendo de si hay o no datos por enviar.
     */
    public boolean isDataPendingsNotSend() {
        PendingFacade pendingFacade = new PendingFacade();
        return pendingFacade.getCountDataPendingsNotSent();
    }

    /**
     * Metodo que devuelve lista de pendientes de datos por enviar.
     *
     * @return Lista de pendientes por enviar (Data).
     */
    public ArrayList<XPending> getDataPendingsNotSend() {
        PendingFacade pendingFacade = new PendingFacade();
        return pendingFacade.getDataPendingsNotSent();
    }

    /**
     * Metodo que devuelve estado de envio de pendientes.
     *
     * @return Indica estado de envio de pendientes.
     */
    public boolean isSendingPendings() {
        // Set only by sendingPendings() and cleared in the finally block of sendPendings.
        return isSendingPendings;
    }

    /**
     * Metodo que actualiza estado de envio de pendientes.
     */
    public void pendingsSended() {
        isSendingPendings = false;
    }

    /**
     * Metodo que actualiza estado de envio de pendientes.
     */
    public void sendingPendings() {
        isSendingPendings = true;
    }

    /**
     * Metodo que devuelve si hay pendientes de foto por enviar.
     *
     * @return Indicador de pendientes de envio.
     */
    public boolean isPhotoPendingsNotSend() {
        PendingFacade pendingFacade = new PendingFacade();
        return pendingFacade.getCountPhotoPendingsNotSent();
    }

    /**
     * Metodo que permite obtener todos los pendientes de foto por enviar.
     *
     * @return Lista de pendientes de foto por enviar.
     */
    public ArrayList<XPending> getPhotoPendingsNotSend() {
        PendingFacade pendingFacade = new PendingFacade();
        return pendingFacade.getPhotoPendingsNotSent();
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public void setAutomatic(boolean automatic) {
        this.automatic = automatic;
    }

    public boolean isManual() {
        return manual;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    /**
     * allPendings chooses between all unsent pendings and only data pendings. An empty or null
     * list, or an automatic send in progress, posts arg1 200 and then throws. A real send also
     * posts 200 from sendPendings.
     */
    public boolean sendPendingsManual(Handler handler, boolean allPendings) throws Exception {

        ArrayList<XPending> pending;
        if (allPendings) {
            pending = getPendingsNotSend();
        } else {
            pending = getDataPendingsNotSend();
        }

        if (pending != null && (!pending.isEmpty())) {

            // A manual send is refused while the automatic flag is set, so the two never run
            // through here at the same time.
            if (!isAutomatic()) {

                setManual(true);
                sendPendings(pending, handler);
                setManual(false);

                return true;
            }else{

                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.arg1 = 200;
                        handler.sendMessage(message);
                    }

                    throw new Exception("Se encuentra en proceso de env\u00edo autom\u00e1tico");
            }
        } else {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.arg1 = 200;
                handler.sendMessage(message);
            }

            throw new Exception("No hay pendientes que enviar");
        }
    }

    /**
     * Marks sending as in progress, runs one task per pending on a fixed pool and waits for all of
     * them. Whatever happens, the finally block clears the automatic, manual and sending flags and
     * posts arg1 200, so a 200 here does not mean success. A null list fails in the loop, but the
     * finally block still runs.
     */
    public void sendPendings(final ArrayList<XPending> pendings, Handler handler) throws Exception {
        try {
            sendingPendings();

            String error = "";

            // availableProcessors() is at least 1, so the fixed pool always gets a valid size.
            int availableProcessors = Runtime.getRuntime().availableProcessors();

            final PendingFacade pendingFacade = new PendingFacade();

            List<Callable<String>> mCallables = new ArrayList<Callable<String>>();
            for (final XPending pending : pendings) {
                mCallables.add(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        // TCP pendings are handed to the registered notifier, the rest go through the facade
                        switch (pending.getSendType()) {
                            // With no notifier registered, a TCP pending is skipped and still
                            // returns "", so it counts as sent. Exceptions from the notifier are
                            // not caught here and surface through Future.get().
                            case "TCP":
                                if (notify != null) {
                                    notify.sendPending(pending);
                                }
                                break;
                            // Facade failures become the task's result string instead of an
                            // exception, so one failing pending does not stop the others.
                            default:
                                try {
                                    pendingFacade.sendPending(context, pending);
                                } catch (Exception e) {
                                    return e.getMessage();
                                }
                        }
                        return "";
                    }
                });
            }

            ExecutorService executorService = Executors.newFixedThreadPool(availableProcessors);
            List<Future<String>> mFutures;
            try {
                mFutures = executorService.invokeAll(mCallables);
            } finally {
                // invokeAll has already waited for every task, so shutdown only releases the pool
                // threads.
                executorService.shutdown();
            }

            // Keeps the first error reported by the callables
            for (Future<String> mFuture : mFutures) {
                // Only the first non-empty result is kept, and later futures are not read. For
                // results "", "timeout", "x" the error is "timeout". A task that throws makes
                // get() throw ExecutionException, which leaves this method before the error check.
                if (error != null && error.isEmpty()) {
                    error = mFuture.get();
                }
            }

            // A failure whose message was null leaves error null, so the thrown Exception has a
            // null message.
            if (error == null || !error.isEmpty()) {
                throw new Exception(error);
            }
        } finally {
            // Any finished send also ends automatic mode, not just the manual flag.
            automatic = false;
            this.manual = false;
            pendingsSended();

            if (handler != null) {
                Message message = handler.obtainMessage();
                message.arg1 = 200;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Metodo que permite enviar todos los pendintes de informacion
     *
     * @param updateUIHandler para mostrar progreso
     */
    public boolean sendAllPendings(Handler updateUIHandler) {

        boolean result = true;
        ArrayList<XPending> mPendings = getPendingsNotSend();

        String errorMsj = "";
        if (mPendings != null && (!mPendings.isEmpty())) {
            setManual(true);

            try {
                // A null handler is passed so the UI gets only the single 200 or 400 message built
                // below, not the one from sendPendings.
                sendPendings(mPendings, null);
                result = true;
            } catch (Exception e) {
                result = false;
                errorMsj = e.getMessage();
            }
            setManual(false);
        }

        // arg1 200 carries a fixed "MSJ" text and arg1 400 carries the exception message. When
        // nothing is pending, result stays true, so the UI still gets 200.
        if (updateUIHandler != null) {
            if (result) {
                Message message = updateUIHandler.obtainMessage();

                Bundle bundle = new Bundle();
                bundle.putString("MSJ", "Bien crack");

                message.arg1 = 200;
                message.setData(bundle);

                updateUIHandler.sendMessage(message);
            } else {
                Message message = updateUIHandler.obtainMessage();

                Bundle bundle = new Bundle();
                bundle.putString("MSJ", errorMsj);

                message.arg1 = 400;
                message.setData(bundle);
                updateUIHandler.sendMessage(message);
            }
        }

        return result;
    }
}
