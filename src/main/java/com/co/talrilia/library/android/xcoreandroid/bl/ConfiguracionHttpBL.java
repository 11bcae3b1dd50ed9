/*
 * Keeps the server connection settings in a single database row and turns them into web service
 * URLs. getUrl reads the row through getConfiguracion, which falls back to a default when no row
 * exists, and joins protocol, host, port, an optional context, a fixed ws segment and the servlet
 * name. Each read and write blocks on a Controlador future.
 */
package com.co.talrilia.library.android.xcoreandroid.bl;

import android.os.Handler;
import android.os.Message;

import com.co.talrilia.library.android.xcoreandroid.controller.Controlador;
import com.co.talrilia.library.android.xcoreandroid.http.ConfHttp;
import com.co.talrilia.library.android.xdatabase.helper.DBStructure;
import com.co.talrilia.library.android.xdatabase.interactions.DBResponse;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ConfiguracionHttpBL
{

	private Controlador controlador;

	public ConfiguracionHttpBL()
	{
		controlador = Controlador.getInstance();
	}

	/**
	 * Uses the same delete-then-add replacement as ConfiguracionGPSBL and returns true only when
	 * both steps succeed.
	 */
	public boolean addConfiguracion(ConfHttp confHttp) {
        Future<DBResponse<ConfHttp>> def = controlador.executeDeleteAllRecordsDB(ConfHttp.class);
        DBResponse<ConfHttp> response = null;
        try {
            response = def.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // only insert the new configuration once the old one was deleted
        boolean error = response == null || !response.isSuccess();
        if (!error) {
            def = controlador.executeAddRecordDB(confHttp, ConfHttp.class);
            response = null;
            try {
                response = def.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            error = response == null || !response.isSuccess();
        }
        return !error;
	}

	private String createURL(String servidor, int puerto, String contexto, String servlet)
	{
		return createURL("http", servidor, puerto, contexto, servlet);
	}
	
	private String createURL(String protocolo, String servidor, int puerto, String contexto, String servlet)
	{
		String url = protocolo + "://" + servidor + ":" + puerto;
		url += contexto != null && contexto.length() > 0 ? "/" + contexto : "";
		url += "/ws";
		url += "/" + servlet;
		return url;
	}

	public ConfHttp getConfiguracion() {
		String path = DBStructure.getInstance().getColumnByField(ConfHttp.class, "index");
		String where = path + " = ?";

		Future<DBResponse<ConfHttp>> def = controlador.executeGetRecordDB(where, new String[] { "1" }, ConfHttp.class);
		DBResponse<ConfHttp> response = null;
		try {
			response = def.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		ConfHttp conexion;
		// A null response, from a failed or interrupted lookup, yields an unsaved default, while a
		// response without a row yields a default that is also saved.
		if (response != null && response.getRow() != null) {
			conexion = response.getRow();
		} else if (response == null) {
			conexion = new ConfHttp("http", "server.example", 80, "wap2");
		} else {
			conexion = getDefaultConfiguracion();
		}

		return conexion;
	}
	
	/**
	 * Passes the configuration to the handler as a message's obj before returning it; with a null
	 * handler it is only returned.
	 */
	public ConfHttp getConfiguracion(Handler handler)
	{
		ConfHttp confHttp = getConfiguracion();
		if(handler != null)
		{
			Message msg = handler.obtainMessage();
			msg.obj = confHttp;
			handler.sendMessage(msg);
		}
		return confHttp;
	}

	private ConfHttp getDefaultConfiguracion() {
		ConfHttp confHttp = new ConfHttp("http", "server.example", 80, "wap2");
		addConfiguracion(confHttp);
		return confHttp;
	}

	/**
	 * Builds the URL for a servlet from the stored configuration, or from the default when none is
	 * stored.
	 */
	public String getUrl(String servlet)
	{
		String url = null;
		ConfHttp conf = getConfiguracion();
		if(conf != null)
		{
			url = createURL(conf.getProtocolo(),
							conf.getServidor(),
							conf.getPuerto(),
							conf.getContexto(),
							servlet);
		}

		return url;
	}

}
