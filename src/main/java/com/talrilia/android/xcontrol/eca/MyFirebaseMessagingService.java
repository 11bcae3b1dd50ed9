/*
 * Handles incoming push messages about work orders for the logged-in resource. handleIntent drops
 * messages whose modulo is not "trabajo" or that lack an operacion or recurso. It acts only when
 * the user is logged in and the message's recurso matches the current one. An assignment or
 * unassignment becomes a NotificationRequest that runs on a single background thread, and the
 * message text is then posted as a notification. sendNotification reads the asignado field, so it
 * must run after handleIntent has set that field for the same message.
 */
package com.talrilia.android.xcontrol.eca;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.talrilia.android.xcontrol.Controlador;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Notification ids: reposting under the same id replaces the earlier notification, so at most
     * one of each kind is shown.
     */
    public static final int NOTIFICATION_TASIGNADO = 11;
    public static final int NOTIFICATION_TDESASIGNADO = 12;
    private NotificationManager mNotificationManager;
    /**
     * Set for each acted-on message: true for tasignado, so its notification uses id 11.
     */
    boolean asignado = false;
    Controlador controlador = Controlador.getInstance();

    /**
     * One worker thread runs submitted requests one at a time in submission order, so a download
     * and a removal never overlap.
     */
    private final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();

    public <T> Future<String> submitTask(NotificationRequest request) {
        return dbExecutor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try {
                    // A failure is logged and then rethrown, so the Future completes with that
                    // exception.
                    return request.call();
                } catch (Exception e) {
                    Log.e("MyFirebaseMsgService", "Notification request failed", e);
                    throw e;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Lets queued requests finish but accepts no new ones; any submit after this is rejected.
        dbExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public void handleIntent(Intent intent) {
        // A message without extras is ignored.
        Bundle notifiacion = intent.getExtras();
        if (notifiacion == null || notifiacion.isEmpty())
            return;

        String modulo = notifiacion.getString("modulo");
        String operacion = notifiacion.getString("operacion");
        String recurso = notifiacion.getString("recurso");

        if (modulo == null || operacion == null || recurso == null
                || !modulo.equalsIgnoreCase("trabajo")) {
            return;
        }
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        Gson gson = new Gson();
        // A missing "trabajos" extra makes Gson return null, which NotificationRequest treats as
        // nothing to remove.
        ArrayList<String> trabajos = gson.fromJson(notifiacion.getString("trabajos"), type);

        // The recurso comparison ignores case.
        if (controlador.isLog_status() && controlador.getRecurso().getRecurso()
                .equalsIgnoreCase(recurso)) {
            NotificationRequest not = null;
            // Reset for each message so an earlier assignment does not decide this message's
            // notification id.
            asignado = false;
            if (operacion.equalsIgnoreCase("tasignado")) {
                asignado = true;
                not = new NotificationRequest(operacion);
            } else if (operacion.equalsIgnoreCase("tdesasignado")) {
                not = new NotificationRequest(operacion, trabajos);
            }
            if (not != null) {
                // The Future is discarded, so the task's result goes unobserved here; any
                // exception is logged by submitTask.
                submitTask(not);
            }
            // Posted for any operacion once the checks above pass, even when no request was built;
            // those messages use id 12 because asignado stays false.
            sendNotification(notifiacion.getString("msj"));
        }
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Auto-cancel removes the notification when the user taps it.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.app_notification)
                        .setContentTitle("WAP 2.0 Notification")
                        .setAutoCancel(true);
        // From API 26 a notification is shown only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not make a second channel, so this
            // is safe to repeat on every message.
            mNotificationManager.createNotificationChannel(new NotificationChannel("trabajos",
                    "Trabajos", NotificationManager.IMPORTANCE_DEFAULT));
            mBuilder.setChannelId("trabajos");
        }
        StringBuilder sb = new StringBuilder();
        // A null message is appended as the text "null".
        sb.append(msg);
        mBuilder.setContentText(sb.toString());

        // The big-text style shows the full message when expanded instead of one cut-off line.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(sb.toString());

        mBuilder.setStyle(bigTextStyle);

        Notification note = mBuilder.getNotification();
        // Adds the default sound and vibration on top of the builder's settings.
        note.defaults |= Notification.DEFAULT_SOUND;

        note.defaults |= Notification.DEFAULT_VIBRATE;


        if (asignado)
            mNotificationManager.notify(NOTIFICATION_TASIGNADO, note);
        else
            mNotificationManager.notify(NOTIFICATION_TDESASIGNADO, note);
    }
}
