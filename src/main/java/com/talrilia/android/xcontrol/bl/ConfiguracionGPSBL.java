/*
 * Keeps one GPS configuration row in the local database. A save replaces the table by deleting
 * every record and then adding the new one. A read looks up the row whose index column equals 1.
 * Each database call goes through the Controlador singleton, which returns a Future; the code
 * blocks on it with get(), so each method runs on the calling thread. Reads fall back to a ConfGPS
 * of "usuario" and 60000 (1 * 60 * 1000) and store it when the read returned no such row.
 */
package com.talrilia.android.xcontrol.bl;

import android.os.Handler;

import com.co.talrilia.library.android.xcoreandroid.gps.ConfGPS;
import com.co.talrilia.library.android.xdatabase.helper.DBStructure;
import com.co.talrilia.library.android.xdatabase.interactions.DBResponse;
import com.talrilia.android.xcontrol.Controlador;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ConfiguracionGPSBL {

	public static final String TABLE_NAME = "configuracionGPS";
	private final Controlador controlador;
	private final Handler mHandler;

	public ConfiguracionGPSBL() {
		this(null);

	}

	public ConfiguracionGPSBL(Handler handler) {
		super();
		controlador = Controlador.getInstance();
		mHandler = handler;
	}

	/**
	 * Returns true only when both the delete-all and the add report success; if the delete fails
	 * or throws, the add is never attempted.
	 */
	public boolean addConfiguracionGPS(ConfGPS config) {
		Future<DBResponse<ConfGPS>> f = controlador
				.executeDeleteAllRecordsDB(ConfGPS.class);

		DBResponse<ConfGPS> response = null;
		try {
			// Waiting on the Future keeps the add from starting before the delete ends; an
			// interrupt or execution failure leaves response null, which counts as failure below.
			response = f.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		boolean resp = false;
		if ((response != null) && response.isSuccess()) {

			f = controlador.executeAddRecordDB(config, ConfGPS.class);

			response = null;
			try {
				response = f.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

			resp = (response != null) && response.isSuccess();
		}
		return resp;
	}

	/**
	 * Reads the row whose index column is 1. A missing row yields a freshly stored default
	 * instead of null; if the read fails or is interrupted, an unstored default is returned.
	 */
	public ConfGPS getConfiguracion() {

		String columnID = DBStructure.getInstance().getColumnByField(
				ConfGPS.class, "index");
		String WHERE = columnID + " = ?";
		String[] WHERE_ARGS = { "1" };
		Future<DBResponse<ConfGPS>> f = controlador.executeGetRecordDB(WHERE,
				WHERE_ARGS, ConfGPS.class);

		DBResponse<ConfGPS> response = null;
		try {
			response = f.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		// A null response, from a get() that threw or returned null, yields the default without
		// writing it.
		if (response == null) {
			return new ConfGPS("usuario", 1 * 60 * 1000L);
		}

		return ((response != null) && (response.getRow() != null)) ? response
				.getRow() : getDefaultConfiguracion();
	}

	/**
	 * Stores through addConfiguracionGPS, which empties the table first; the same object is
	 * returned whether or not the store succeeded.
	 */
	private ConfGPS getDefaultConfiguracion() {
		ConfGPS c = new ConfGPS("usuario", 1 * 60 * 1000L);
		addConfiguracionGPS(c);
		return c;
	}

}
