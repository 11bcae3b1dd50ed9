package com.talrilia.android.xcontrol.bl;

import android.os.Handler;
import android.os.Message;

import com.co.talrilia.library.android.xasynchttp.classes.XConfHttp;
import com.co.talrilia.library.android.xdatabase.helper.DBStructure;
import com.co.talrilia.library.android.xdatabase.interactions.DBResponse;
import com.talrilia.android.xcontrol.Controlador;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ConfiguracionHttpBL {

	private final Controlador controlador;

	public ConfiguracionHttpBL() {
		super();
		controlador = Controlador.getInstance();
	}

	/**
	 * Returns true only when both the delete-all and the add succeed; a failed or interrupted
	 * delete skips the add, so nothing new is written.
	 */
	public boolean addConfiguracion(XConfHttp config) {
		Future<DBResponse<XConfHttp>> f = controlador
				.executeDeleteAllRecordsDB(XConfHttp.class);

		DBResponse<XConfHttp> response = null;
		try {
			response = f.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		boolean resp = false;
		if ((response != null) && response.isSuccess()) {

			f = controlador.executeAddRecordDB(config, XConfHttp.class);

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
	 * Fixes the protocol to http for the probe URL; the five-argument overload builds the string.
	 */
	private String createURL(final String servidor, final int puerto,
			final String contexto, final String servlet) {
		return createURL("http", servidor, puerto, contexto, servlet);
	}

	private String createURL(final String protocolo, final String servidor,
			final int puerto, final String contexto, final String servlet) {
		String url = "";

		url += protocolo + "://";
		url += servidor + ":";
		url += puerto;
		url += (contexto != null) && (contexto.length() > 0) ? "/" + contexto
				: "";
		url += "/ws";
		url += "/" + servlet;

		return url;
	}

	/**
	 * Falls back to a default, stored only when the read succeeds without a row with index 1, so
	 * it never returns null.
	 */
	public XConfHttp getConfiguracion() {

		String columnID = DBStructure.getInstance().getColumnByField(
				XConfHttp.class, "index");
		String WHERE = columnID + " = ?";
		String[] WHERE_ARGS = { "1" };
		Future<DBResponse<XConfHttp>> f = controlador.executeGetRecordDB(WHERE,
				WHERE_ARGS, XConfHttp.class);

		DBResponse<XConfHttp> response = null;
		// Set only after get() returns, so it separates a read that threw from one that answered
		// without a row.
		boolean leido = false;
		try {
			response = f.get();
			leido = true;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		if (!leido) {
			return new XConfHttp("http", "app-server.example", 80, "wap2ws");
		}

		return ((response != null) && (response.getRow() != null)) ? response
				.getRow() : getDefaultConfiguracion();
	}

	/**
	 * Runs the lookup on the caller's thread, then posts the same object it returns as msg.obj.
	 */
	public XConfHttp getConfiguracion(Handler handler) {
		XConfHttp response = getConfiguracion();
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.obj = response;
			handler.sendMessage(msg);
		}
		return response;
	}

	private XConfHttp getDefaultConfiguracion() {
		XConfHttp c = new XConfHttp("http", "app-server.example", 80,
				"wap2ws");
		addConfiguracion(c);
		return c;
	}

	public String getUrl(String servlet) {
		XConfHttp c = getConfiguracion();
		String resp = null;
		if (c != null) {
			resp = createURL(c.getProtocolo(), c.getServidor(), c.getPuerto(),
					c.getContexto(), servlet);
		}
		return resp;
	}

	/**
	 * Realiza la prueba de configuracion
	 * 
	 * @param servidor
	 * @param puerto
	 * @param contexto
	 * @param handler
	 */
	public void testConfiguracion(final String servidor, final int puerto,
			final String contexto, Handler handler) {
		/* Creacion de la url */
		String url = createURL(servidor, puerto, contexto, "perfil/conexion");

		// The previous configuration is only replaced when this probe succeeds, because
		// addConfiguracion runs inside this branch.
		final boolean content = controlador.testHttpPostConfiguration(url);
		if (content) {
			boolean guardado = addConfiguracion(new XConfHttp("http", servidor,
					puerto, contexto));
			// Messages carry arg1 200 when saved; arg1 400 with arg2 14 when saving failed, or
			// arg2 12 when the probe failed.
			if (guardado) {
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.arg1 = 200;
					msg.obj = "Configuración guardada";
					handler.sendMessage(msg);
				}
			} else {
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.arg1 = 400;
					msg.arg2 = 14;
					msg.obj = "Error guardando configuración";
					handler.sendMessage(msg);
				}
			}
		} else {
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 400;
				msg.arg2 = 12;
				msg.obj = "No hubo conexión";
				handler.sendMessage(msg);
			}
		}
	}
}
