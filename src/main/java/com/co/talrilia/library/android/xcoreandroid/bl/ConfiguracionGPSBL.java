/*
 * Stores and reads a single GPS configuration row through Controlador's database futures, and
 * fills a pending upload entry from a location report. Each database method waits on its Future,
 * so the calling thread blocks until the work finishes. A configuration is replaced by deleting
 * all rows and then adding the new one. Reading falls back to a default when the row is missing.
 */
package com.co.talrilia.library.android.xcoreandroid.bl;

import android.os.Handler;

import com.co.talrilia.library.android.valueobject.gps.GPSData;
import com.talrilia.android.xcontrol.classes.vo.LocalizacionVO;
import com.co.talrilia.library.android.xcoreandroid.classes.vo.Pendiente;
import com.co.talrilia.library.android.xcoreandroid.controller.Controlador;
import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xcoreandroid.gps.ConfGPS;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xdatabase.helper.DBStructure;
import com.co.talrilia.library.android.xdatabase.interactions.DBResponse;

import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ConfiguracionGPSBL {
	public static final String TABLE_NAME = "configuracionGPS";
	private Controlador controlador;
	private Handler mHandler;

	
	public ConfiguracionGPSBL()
	{
		this(null);
	}
	
	public ConfiguracionGPSBL(Handler handler)
	{
		controlador = Controlador.getInstance();
		mHandler = handler;
	}
	
	/**
	 * Replaces rather than appends: every ConfGPS row is deleted, then the given one is added.
	 * Returns false if either step fails, throws or is interrupted, and a failed delete skips the
	 * add and leaves the old rows in place.
	 */
	public boolean addConfiguracionGPS(ConfGPS configuracion)
	{
        Future<DBResponse<ConfGPS>> def = controlador.executeDeleteAllRecordsDB(ConfGPS.class);
        DBResponse<ConfGPS> response = null;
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
            def = controlador.executeAddRecordDB(configuracion, ConfGPS.class);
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
	
	/**
	 * Converts the location into GPSData, serialises it to JSON and fills a Pendiente of type 8
	 * with the current time in every date field, the "perfil/gps" servlet name and no upload URL
	 * or file path. Any exception, such as from a null localizacion or recurso, is printed and
	 * swallowed.
	 */
	public void enviarGPS(LocalizacionVO localizacion,RecursoVO recurso){
		try{
			String nombreServlet = "perfil/gps";
			GPSData gps = new GPSData(localizacion.getEve(), 
					localizacion.getLat(),
					localizacion.getLon(),
					localizacion.getVel(),
					localizacion.getCon());
			gps.setUsu(localizacion.getUsu());
			
			long now = new Date().getTime();
			Pendiente pendiente = new Pendiente(now,
					null,//URL subida
					null,//Path del archivo
					nombreServlet);
			pendiente.setFecha(now);
			pendiente.setFechaIni(now);
			pendiente.setFechaPre(now);
			pendiente.setTipo(8);
			pendiente.setRecurso(recurso.getRecurso());
			pendiente.setContratista(recurso.getContratista());
			pendiente.setParametros(MyGson.toJson(gps));
					
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reads the row whose index column is 1. If none is found, a default is stored and returned;
	 * if the lookup fails or is interrupted, an unstored default is returned.
	 */
	public ConfGPS getConfiguracion() {
		ConfGPS confguracion = null;

		// The column name comes from the entity's "index" field through DBStructure, so the query
		// follows whatever column that field maps to.
		String whereClause = DBStructure.getInstance().getColumnByField(ConfGPS.class, "index")
				+ " = ?";
		String[] whereArgs = new String[] { "1" };

        Future<DBResponse<ConfGPS>> future = controlador.executeGetRecordDB(whereClause, whereArgs, ConfGPS.class);
        DBResponse<ConfGPS> dbResponse = null;
        try {
            dbResponse = future.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up can still see the interruption.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

		if (dbResponse != null && dbResponse.getRow() != null) {
			confguracion = dbResponse.getRow();
		} else if (dbResponse == null) {
			// A null response means the lookup threw or was interrupted, so a default with 60 *
			// 1000L, that is 60000, is returned without trying to store it.
			confguracion = new ConfGPS("usuario", 60 * 1000L);
		} else {
			confguracion = getDefaultConfiguracion();
		}

		return confguracion;
	}
	
	/**
	 * Tries to store the default but ignores whether that worked, so the default is returned even
	 * when saving fails.
	 */
	private ConfGPS getDefaultConfiguracion() {
		ConfGPS configuracion = new ConfGPS("usuario", 60 * 1000L);
		addConfiguracionGPS(configuracion);
		return configuracion;
	}

}
