/*
 * Background service that sends pending items on two fixed-rate timers: data pendings every minute
 * and photo pendings every two minutes, with each timer's first run firing immediately at
 * creation. Each tick asks the shared XPendingController for unsent items and sends them as an
 * automatic run unless a manual send is flagged. The data timer also skips a tick while a send is
 * in progress. Clients bind, reach the service through PendingBinder and set the IXNotifyPending
 * sender, which is forwarded to the controller.
 */
package com.co.talrilia.library.android.xpending.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.co.talrilia.library.android.xpending.classes.XPending;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.co.talrilia.library.android.xpending.interfaces.IXNotifyPending;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class XPendingService extends Service {
    private final static String LOG_TAG = XPendingService.class.getSimpleName();

    private XPendingController controller;
    private IBinder binder;
    private Timer timerData;
    private Timer timerPhoto;

    private IXNotifyPending notify;
    private boolean started;

    @Override
    public void onCreate() {
        super.onCreate();

        // The service passes its own context to the controller singleton that the fragment also
        // uses.
        this.controller = XPendingController.getInstance(this);
        this.binder = new PendingBinder();

        if (!started) {
            restarDataTimer();
            restarPhotoTimer();
        }

        Log.i(LOG_TAG, "Pending service created.");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(LOG_TAG, "Pending service started.");

        // START_STICKY asks the system to recreate the service after it is killed; the timers
        // restart in onCreate.
        return START_STICKY;
    }

    /**
     * Both stopService and onDestroy cancel the timers; repeating this is harmless because
     * stopTimer only cancels.
     */
    @Override
    public boolean stopService(Intent name) {
        disconnectService();
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        disconnectService();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    public IXNotifyPending getNotify() {
        return this.notify;
    }

    /**
     * The sender is kept here and also handed to the controller, which performs the sends the
     * timers trigger.
     */
    public void setNotify(IXNotifyPending notify) {
        this.notify = notify;
        this.controller.setNotify(this.notify);
    }

    private void disconnectService() {
        stopTimer(timerData);
        stopTimer(timerPhoto);
    }

    /**
     * Envío de los datos pendientes
     */

    private void restarDataTimer() {
        // 1000 × 60 = 60,000 ms between runs, with a first delay of 0.
        long time = 1000 * 60; //1 minuto

        stopTimer(timerData);

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                ArrayList<XPending> pendings = controller.getDataPendingsNotSend();

                // A tick runs only if there is at least one unsent item, no send is in progress
                // and no manual send is flagged.
                if (pendings != null && !pendings.isEmpty())
                    if (!controller.isSendingPendings())
                        if (!controller.isManual()) {
                            // The automatic flag is set only for the duration of the send; because
                            // the catch swallows every exception, the flag is always reset and the
                            // exception never reaches the Timer, which would otherwise end its
                            // thread.
                            controller.setAutomatic(true);

                            try {
                                controller.sendPendings(pendings, null);
                            } catch (Exception ex) {}

                            controller.setAutomatic(false);
                        }
            }
        };

        this.timerData = new Timer("Data Pendings");
        timerData.scheduleAtFixedRate(task, 0, time);
    }

    /**
     * Envío de los datos de tipo foto
     */

    private void restarPhotoTimer() {
        // 1000 × 60 × 2 = 120,000 ms between runs; unlike the data task, this one does not check
        // isSendingPendings before sending.
        long time = 1000 * 60 * 2; //2 minutos

        stopTimer(timerPhoto);

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                ArrayList<XPending> pendings = controller.getPhotoPendingsNotSend();

                if (pendings != null && !pendings.isEmpty())
                    if (!controller.isManual()) {
                        controller.setAutomatic(true);

                        try {
                            controller.sendPendings(pendings, null);
                        } catch (Exception ex) {}

                        controller.setAutomatic(false);
                    }
            }
        };

        this.timerPhoto = new Timer("Photo Pendings");
        timerPhoto.scheduleAtFixedRate(task, 0, time);
    }

    /**
     * Timers are null before they are first scheduled; cancel stops future runs and purge removes
     * the cancelled tasks from the queue.
     */
    private void stopTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Returned from onBind so that bound clients can call setNotify on this service directly.
     */
    public class PendingBinder extends Binder {
        public XPendingService getService() {
            return XPendingService.this;
        }
    }
}
