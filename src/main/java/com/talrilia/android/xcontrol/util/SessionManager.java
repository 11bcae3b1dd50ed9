package com.talrilia.android.xcontrol.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Keeps the login flag and the user JSON in the "Wap2Session" preferences.
 */
public class SessionManager {

	// Shared Preferences
	private SharedPreferences pref;

	// Editor for Shared preferences
	private Editor editor;

	// Context
	private Context context;

	// Shared pref mode
	private static int PRIVATE_MODE = 0;

	// Sharedpref file name
	private static final String PREF_NAME = "Wap2Session";

	// All Shared Preferences Keys
	private static final String IS_LOGIN = "IsLoggedIn";

	// User

	public static final String KEY_USER = "user";

	// Constructor
	public SessionManager(Context context) {
		this.context = context;
		pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}

	/**
	 * Limpia la sesión
	 */
	public void logoutUser() {
		// Clearing all data from Shared Preferences
		editor.putBoolean(IS_LOGIN, false);
		editor.putString(KEY_USER, null);
		// The editor applies clear() before the other edits in the same commit. This leaves
		// IS_LOGIN false, and the null string removes KEY_USER.
		editor.clear();
		editor.commit();
	}

	/**
	 * Verifica si hay una sesion activa
	 * 
	 * @return
	 */
	public boolean isLoggedIn() {
		return pref.getBoolean(IS_LOGIN, false);
	}

	/**
	 * Data is stored as given. getResourceLoggedIn expects it to be RecursoVO JSON.
	 */
	public void loggin(String data) {
		editor.putBoolean(IS_LOGIN, true);
		editor.putString(KEY_USER, data);
		editor.commit();
	}

	public void logginResource(RecursoVO resource) {
		editor.putBoolean(IS_LOGIN, true);
		// Stored as JSON so getResourceLoggedIn can parse it back.
		editor.putString(KEY_USER, resource.getAsJson());
		editor.commit();
	}

	public String getUser() {
		return pref.getString(KEY_USER, null);
	}

	/**
	 * Returns null when no user is stored, and throws JsonSyntaxException on malformed JSON.
	 */
	public RecursoVO getResourceLoggedIn() throws JsonSyntaxException {
		return new Gson().fromJson(getUser(), RecursoVO.class);
	}

}
