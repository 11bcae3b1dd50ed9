/*
 * Persists a controller's rule, job and resource as JSON strings in the private Wap2Controller
 * preferences so they can later be restored into a Controlador. saveController writes all four
 * keys plus the IS_CONTROLLER_SAVE flag in one commit; getController reads back three of them,
 * while the extra job passed to saveController is read only through getTrabajo. isControllerSave
 * tells callers whether a save has happened since the last clear.
 */
package com.talrilia.android.xcontrol.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.classes.vo.ReglaVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;

public class ControllerManager {

	private static final String PREF_NAME = "Wap2Controller";

	public static final String KEY_TRABAJO = "trabajo";
	
	public static final String KEY_TRABAJOC = "trabajo2";
	
	public static final String KEY_RECURSO = "recurso";
	
	public static final String KEY_REGLA = "regla";

	public static final String IS_CONTROLLER_SAVE = "IsControllerSave";

	/**
	 * 0 is the value of Context.MODE_PRIVATE, so only this app can read the file.
	 */
	private int PRIVATE_MODE = 0;
	private SharedPreferences pref;
	private Editor editor;
	private Context context;

	public ControllerManager(Context context) {
		this.context = context;
		pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		// One Editor is reused by every write method; each method commits its own changes.
		editor = pref.edit();
	}
	
	public void saveController(Controlador mControlador, TrabajoVO mTrabajo) {
		String regla = MyGson.toJson(mControlador.getmRegla());
		String trabajo = MyGson.toJson(mControlador.getTrabajo());
		String recurso = MyGson.toJson(mControlador.getRecurso());
		// Stored separately from the controller's own job, under KEY_TRABAJOC.
		String trabajoc = MyGson.toJson(mTrabajo);
		
		editor.putString(KEY_REGLA, regla);
		editor.putString(KEY_RECURSO, recurso);
		editor.putString(KEY_TRABAJO, trabajo);
		editor.putString(KEY_TRABAJOC, trabajoc);
		editor.putBoolean(IS_CONTROLLER_SAVE, true);
		// commit writes synchronously, so isControllerSave reports true as soon as this returns.
		editor.commit();
	}
	
	public void getController(Controlador mControlador) {
		String regla = pref.getString(KEY_REGLA, null);
		String recurso = pref.getString(KEY_RECURSO, null);
		String trabajo = pref.getString(KEY_TRABAJO, null);
		
		mControlador.setmRegla((ReglaVO) MyGson.fromJson(regla, ReglaVO.class));
		mControlador.setRecurso((RecursoVO) MyGson.fromJson(recurso, RecursoVO.class));
		mControlador.setTrabajo((TrabajoVO) MyGson.fromJson(trabajo, TrabajoVO.class));
	}
	
	public TrabajoVO getTrabajo() {
		String trabajoc = pref.getString(KEY_TRABAJOC, null);
		return (TrabajoVO) MyGson.fromJson(trabajoc, TrabajoVO.class);
	}

	/**
	 * Limpia los datos guardados del controlador
	 */
	public void clear() {
		// After these commits the file is empty, so isControllerSave returns false and the getters
		// find no stored strings.
		editor.remove(IS_CONTROLLER_SAVE).commit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Verifica si hay una regla guardada
	 * @return
	 */
	public boolean isControllerSave() {
		return pref.getBoolean(IS_CONTROLLER_SAVE, false);
	}
	
}
