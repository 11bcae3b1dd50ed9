// Stand-in for Firebase's FirebaseMessagingService, written from this app's callers (MyFirebaseMessagingService). Not the library's code.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that hands each intent it is started with to handleIntent, then stops for that start.
 */
public class FirebaseMessagingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			handleIntent(intent);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/**
	 * Receives each incoming message intent. Does nothing here.
	 */
	public void handleIntent(Intent intent) {
	}
}
