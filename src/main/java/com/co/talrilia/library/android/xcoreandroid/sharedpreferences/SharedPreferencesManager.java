/*
 * Static helpers that store and fetch boolean, int, String, float and long values in a named
 * SharedPreferences file of the given Context. Every write goes through getEditor, which opens the
 * file via getPreferences, puts one key and commits at once. Every read goes through
 * getPreferences and returns the caller's default when the key is absent. No state is kept between
 * calls, so each call looks the named file up again.
 */
package com.co.talrilia.library.android.xcoreandroid.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {
	
	/**
	 * MODE_PRIVATE limits each file opened here to the calling application.
	 */
	public final static int MODE = Context.MODE_PRIVATE;

	public static void writeBoolean(Context c, String PrefName, String key, boolean value) {
		// commit() writes synchronously, so the calling thread waits until the value is stored;
		// the other writers behave the same way.
		getEditor(c, PrefName).putBoolean(key, value).commit();
	}
 
	public static boolean readBoolean(Context c, String PrefName, String key, boolean defValue) {
		// A key stored under a different type makes SharedPreferences throw ClassCastException
		// rather than return the default.
		return getPreferences(c, PrefName).getBoolean(key, defValue);
	}

	public static void writeInteger(Context c, String PrefName, String key, int value) {
		getEditor(c, PrefName).putInt(key, value).commit();
	}

	public static int readInteger(Context c, String PrefName, String key, int defValue) {
		return getPreferences(c, PrefName).getInt(key, defValue);
	}
	
	public static void writeString(Context c, String PrefName, String key, String value) {
		getEditor(c, PrefName).putString(key, value).commit();
	}

	public static String readString(Context c, String PrefName, String key, String defValue) {
		return getPreferences(c, PrefName).getString(key, defValue);
	}
	
	public static void writeFloat(Context c, String PrefName, String key, float value) {
		getEditor(c, PrefName).putFloat(key, value).commit();
	}

	public static float readFloat(Context c, String PrefName, String key, float defValue) {
		return getPreferences(c, PrefName).getFloat(key, defValue);
	}
	
	public static void writeLong(Context c, String PrefName, String key, long value) {
		getEditor(c, PrefName).putLong(key, value).commit();
	}

	public static long readLong(Context c, String PrefName, String key, long defValue) {
		return getPreferences(c, PrefName).getLong(key, defValue);
	}

	public static SharedPreferences getPreferences(Context c, String PrefName) {
		return c.getSharedPreferences(PrefName, MODE);
	}

	/**
	 * Each call returns a fresh Editor, so one write method changes exactly one key per commit.
	 */
	public static SharedPreferences.Editor getEditor(Context c, String PrefNam) {
		return getPreferences(c, PrefNam).edit();
	}


}
