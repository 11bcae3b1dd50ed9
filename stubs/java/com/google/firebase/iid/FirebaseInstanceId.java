// Stand-in for Firebase's FirebaseInstanceId, written from this app's callers (LoginActivity). Not the library's code.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Gives this installation an id. With no Context in the API, the id is a random UUID made on the
 * first getToken and kept in memory, so it lasts until the process ends.
 */
public class FirebaseInstanceId {

	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

	private String token;

	private FirebaseInstanceId() {
	}

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	public synchronized String getToken() {
		if (token == null) {
			token = UUID.randomUUID().toString();
		}
		return token;
	}
}
