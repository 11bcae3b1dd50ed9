/*
 * Shared constants and small helpers: status, item and survey codes, Handler message codes, a
 * photo directory, and formatting of the current date, the time and text for URLs.
 * enviarMsjHandler packs a state, a message type and a payload into a Message for a Handler. The
 * date and hour helpers read a Calendar in the default time zone and zero-pad each field.
 * encodeSymbols and urlEncode replace a few characters with their percent escapes.
 */
package com.co.talrilia.library.android.xcoreandroid.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

public class MyUtils
{
	public static final String	APPLICATION_NAME		= "XControl";
	
	/**
	 * Computed once when the class loads, from the external storage directory at that moment; the
	 * trailing slash lets a file name be appended directly.
	 */
	public static final String	RUTA_FOTOS				= Environment.getExternalStorageDirectory().getPath()
																+ "/DCIM/Camera/Extreme/";
	
	// Estados de pendiente
	public static final int		PEND_NUEVO				= 0;
	public static final int		PEND_OK					= 1;
	public static final int		PEND_ERROR				= 2;
	public static final String	PRE_REALIZACION			= "R";
	public static final String	PRE_NO_REALIZACION		= "N";
	
	public static final String	SI						= "S";
	
	// Tipos de item
	public static final int		TRAB_INFO				= 10;
	public static final int		TRAB_INICIO				= 20;
	/**
	 * Each item type has its own value, though they are not declared in numeric order.
	 */
	public static final int		TRAB_PRECERRAR			= 30;
	public static final int		TRAB_C_LOCALIZADA		= 40;
	public static final int		TRAB_O_APOYO			= 60;
	public static final int		TRAB_RECHAZAR			= 50;
	public static final int		TRAB_FOTO				= 70;
	public static final int		TRAB_O_FALLIDA			= 80;
	
	public static final String	JSON_NULL_VALUE         = "[]";
	
	public static final String ENCUESTA_RECHAZO	    = "ENR";
	public static final String ENCUESTA_APLAZO 	    = "ENA";
	public static final String ENCUESTA_FALLIDA	    = "ENF";
	public static final String ENCUESTA_INICIO	    = "ENI";	
	public static final String ENCUESTA_APOYO	    	= "ENY";
	public static final String ENCUESTA_PRECIERRE	    = "ENP";
	
	public static final String   ITEM_INICIO			= "II";
	public static final String	 ITEM_APLAZO			= "AP";
	public static final String   ITEM_MATERIALES	    = "IM";
	public static final String   ITEM_APOYO	    		= "IA";
	public static final String   ITEM_RECHAZO	    	= "RC";
	public static final String   ITEM_FALLIDA	    	= "FA";
	
	
// MENSAJES HANDLER
	public static final int ENVIAR_CAUSAS_LOCALIZADAS	= 1;
	public static final int ENVIAR_FALLIDAS				= 2;
	public static final int ENVIAR_PRECERRADOS			= 3;
	public static final int ENVIAR_ORDENES_APOYO		= 4;
	public static final int ENVIAR_RECHAZADOS			= 5;
	public static final int ENVIAR_FOTOS				= 6;
	public static final int ENVIAR_DESCARGADOS			= 7;
	public static final int ENVIAR_GPS					= 8;
	public static final int ENVIAR_APLAZADOS			= 9;
	public static final int ENVIAR_NOVEDADES			= 10;
	public static final int ENVIAR_SOBRANTES			= 11;
	public static final int ENVIAR_REGLAS				= 12;
	public static final int ENVIAR_ARRIBOS				= 13;
	
	/**
	 * Does nothing when handler is null. obtainMessage takes a Message from the shared pool, and
	 * what is always 1, so receivers tell messages apart by arg1 (state) and arg2 (type). The
	 * message is handled later on the Handler's own thread.
	 */
	public static void enviarMsjHandler(Handler handler, int estado, int tipoMsj, Object msj)
	{
		if(handler != null)
		{
			Message msg = handler.obtainMessage();
			msg.arg1 = estado;
			msg.arg2 = tipoMsj;
			msg.obj = msj;
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Returns null or empty input unchanged. replaceAll takes a regular expression, so each
	 * bracket is escaped. Example: "a[1]" becomes "a%5B1%5D".
	 */
	public static String encodeSymbols(String cad)
    {
        if (cad != null && !TextUtils.isEmpty(cad))
        {
            cad = cad.replaceAll("\\[", "%5B")
                     .replaceAll("\\]", "%5D");
        }
        
        return cad;
    }
	
	/**
	 * Builds yyyy-MM-dd. Calendar.MONTH counts from 0, hence the +1. Example: month index 2 and
	 * day 5 give "-03-05" after the year.
	 */
	public static String getCurrentDate()
	{
		Calendar c = Calendar.getInstance();
        int mes = c.get(Calendar.MONTH) + 1;
        int dia = c.get(Calendar.DATE);
		return c.get(Calendar.YEAR) + "-" 
			  + (mes <= 9 ? "0" + mes : String.valueOf(mes)) + "-" 
			  + (dia <= 9 ? "0" + dia : String.valueOf(dia));
	}
	
	/**
	 * Uses the 24-hour field, so 9:07 PM gives "21:07" and 9:07 AM gives "09:07".
	 */
	public static String getCurrentHour()
	{
		Calendar c = Calendar.getInstance();
		int hora = c.get(Calendar.HOUR_OF_DAY);
		int minuto = c.get(Calendar.MINUTE);
		String resp = (hora <= 9 ? "0" + hora : String.valueOf(hora)) + ":"
				+ (minuto <= 9 ? "0" + minuto : String.valueOf(minuto));
		return resp;
	}
	
	/**
	 * url must not be null, because url.length() would throw NullPointerException. Example: "a
	 * b[\"x\"]" becomes "a%20b%5B%22x%22%5D". Other characters, including % itself, pass through
	 * unchanged.
	 */
	public static String urlEncode(String url)
	{
		String enc = "";
		for (int i = 0; i < url.length(); i++) {
				enc += (url.charAt(i) == ' ' ? "%20" : (url.charAt(i) == '[' ? "%5B" : (url.charAt(i) == ']' ? "%5D" : (url.charAt(i) == '\"' ? "%22" : String.valueOf(url.charAt(i))))));
		}

		return enc;
	}
	
	/**
	 * A null fecha formats today's date. The output holds only year, month and day, in the same
	 * yyyy-MM-dd shape as getCurrentDate.
	 */
	public static String parseDateToString(Date fecha)
	{
		Calendar c = Calendar.getInstance();
		if (fecha != null)
			c.setTime(fecha);
		
		c.set(Calendar.HOUR, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		
        int mes = c.get(Calendar.MONTH) + 1;
        int dia = c.get(Calendar.DATE);
		return c.get(Calendar.YEAR) + "-" 
			  + (mes <= 9 ? "0" + mes : String.valueOf(mes)) + "-" 
			  + (dia <= 9 ? "0" + dia : String.valueOf(dia));
	}
}
