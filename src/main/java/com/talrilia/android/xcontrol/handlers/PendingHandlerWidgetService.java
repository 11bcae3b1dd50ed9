/*
 * Shows a short toast for a message whose arg1 is an HTTP status code: one text for 200 and
 * another for 400.
 */
package com.talrilia.android.xcontrol.handlers;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.net.HttpURLConnection;

/**
 * The callback returns true only for 200 and 400, so those messages count as handled. Any other
 * code returns false, and the message then falls through to this Handler's own handleMessage. The
 * Handler(Callback) constructor binds to the looper of the thread that builds the object.
 */
public class PendingHandlerWidgetService extends Handler {

    public PendingHandlerWidgetService(final Context context) {
        super(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                boolean response = true;
                switch (message.arg1) {
                    case HttpURLConnection.HTTP_OK:
                        Toast.makeText(context, "Pendientes enviados", Toast.LENGTH_SHORT).show();
                        break;
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        Toast.makeText(context, "Error enviando pendientes", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        response = false;
                        break;
                }
                return response;
            }
        });
    }
}
