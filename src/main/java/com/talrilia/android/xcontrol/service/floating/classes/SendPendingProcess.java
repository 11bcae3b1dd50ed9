/*
 * Runs the widget's send-all-pendings action on a background thread and reports the outcome.
 * extraAction shows a toast, sets the in-progress flag and starts a thread that calls
 * sendAllPendings with pendingHandler. The result arrives as a message whose arg1 is an HTTP
 * status code. The handler toasts the result, refreshes the controller status after a success, and
 * clears the flag.
 */
package com.talrilia.android.xcontrol.service.floating.classes;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.talrilia.android.xcontrol.service.floating.FloatingWidgetService;

import java.net.HttpURLConnection;

public class SendPendingProcess implements IExtraAction {

    private FloatingViewController viewController;
    private FloatingWidgetService service;
    /**
     * Blocks overlapping sends. It is set in extraAction and cleared only when pendingHandler
     * receives a message.
     */
    private boolean sendingPendingsInProgress;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object. The
     * service builds it in onCreate, so messages are handled on the main thread.
     */
    private final Handler pendingHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.arg1) {
                case HttpURLConnection.HTTP_OK:
                    Toast.makeText(service.getApplicationContext(), "Pendientes enviados",
                            Toast.LENGTH_SHORT).show();
                    // Re-checks the backlog with the same threshold the service's timer uses,
                    // above 4. The indicator therefore updates without waiting for the next
                    // scheduled check.
                    if (XPendingController.getInstance().getPendingsNotSend().size() > 4) {
                        viewController.represedPendings();
                    } else {
                        viewController.noProblemMyFriend();
                    }
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    Toast.makeText(service.getApplicationContext(), "Error enviando pendientes",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs for every message, including codes other than 200 and 400, so any reply allows
            // a new send.
            sendingPendingsInProgress = false;
        }
    };

    public SendPendingProcess(FloatingWidgetService service, FloatingViewController viewController) {
        this.service = service;
        this.viewController = viewController;
    }

    @Override
    public void extraAction() {
        if (!sendingPendingsInProgress) {
            sendingPendingsInProgress = true;
            Toast.makeText(service.getApplicationContext(), "Enviando pendientes...",
                    Toast.LENGTH_SHORT).show();
            Thread sendPendings = new Thread(new Runnable() {
                @Override
                public void run() {
                    XPendingController.getInstance().sendAllPendings(pendingHandler);
                }
            });
            sendPendings.start();
        }
    }
}
