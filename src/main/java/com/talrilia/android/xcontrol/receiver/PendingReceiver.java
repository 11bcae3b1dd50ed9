/*
 * A broadcast receiver registered for pending-related intents; its onReceive takes no action on
 * what it receives.
 */
package com.talrilia.android.xcontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PendingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
    }
}
