/*
 * Holds app-wide constants (job action codes, send-task codes, survey and notification item codes,
 * pending-record states) and small helpers that format the current date and time, percent-encode a
 * few characters and post a Message to a Handler. The helpers keep no state; each date helper
 * reads a fresh Calendar in the default time zone.
 */
package com.talrilia.android.xcontrol.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

public class MyUtils {

	/**
	 * Constantes del sistema
	 */

	// Identificadores de remitente para notificaciones
	public static final String SENDER_ID_PRUEBA = "YOUR_TEST_SENDER_ID";
	
	public static final String SENDER_ID = "YOUR_SENDER_ID";
	
	// Servlet de registro de device Collector
	public static final String REGISTRO_NOT = "perfil/registro";

	public static final String APPLICATION_NAME = "XControl";

	/**
	 * Computed once when the class loads, from the external storage directory at that moment.
	 */
	public static final String RUTA_FOTOS = Environment
			.getExternalStorageDirectory().getPath() + "/DCIM/Camera/"
			+ "Extreme/";

	// Para Notifications
	public static final String PASSWORD = "YOUR_PASSWORD";

	public static final String SI = "S";

	public static final int TRAB_INFO = 10;

	public static final int TRAB_INICIO = 20;

	public static final int TRAB_PRECERRAR = 30;

	public static final int TRAB_C_LOCALIZADA = 40;

	public static final int TRAB_O_APOYO = 60;

	public static final int TRAB_RECHAZAR = 50;

	public static final int TRAB_FOTO = 70;

	public static final int TRAB_O_FALLIDA = 80;
	
	public static final int TRAB_REGLA = 90;

	public static final int ENVIAR_PENDIENTES = 1;

	public static final int ENVIAR_CAUSAS_LOCALIZADAS = 1;

	public static final int ENVIAR_FALLIDAS = 2;

	public static final int ENVIAR_PRECERRADOS = 3;

	public static final int ENVIAR_ORDENES_APOYO = 4;

	public static final int ENVIAR_RECHAZADOS = 5;

	public static final int ENVIAR_FOTOS = 6;

	public static final int ENVIAR_DESCARGADOS = 7;

	public static final int ENVIAR_GPS = 8;
	
	public static final int ENVIAR_REGLAS = 12;
	
	public static final int ENVIAR_ARRIBOS = 13;
	
	public static final int ENVIAR_FOTO_REGLAS = 14;

	public static final String ENCUESTA_INICIO = "ENI";

	public static final String ENCUESTA_PRECIERRE = "ENP";

	public static final String ENCUESTA_FALLIDA = "ENF";

	public static final String ENCUESTA_APOYO = "ENY";

	public static final String ENCUESTA_RECHAZO = "ENR";

	public static final String ENCUESTA_APLAZO = "ENA";

	// Para identificar noticacion desde tareas periodicas
	public static final String ITEM_FALLIDA = "FA";

	public static final String ITEM_INICIO = "II";

	public static final String ITEM_RECHAZO = "RC";

	public static final String ITEM_APLAZO = "AP";

	public static final String ITEM_APOYO = "IA";

	public static final String ITEM_MATERIALES = "IM";

	public static final String ITEM_TURNO = "IT";

	public static final String ITEM_MATERIALES_DESMONTADOS = "MD";

	public static final String ITEM_OBSERVACION_PRECIERRE = "OP";

	// Para identificar pendientes de un día especifico
	public static final String PRE_NO_REALIZACION = "N";

	public static final String PRE_REALIZACION = "R";

	// Constantes para el control de pendientes
	public static final int PEND_NUEVO = 0;

	public static final int PEND_OK = 1;

	public static final int PEND_ERROR = 2;

	// Constante para json vacios
	public static final String JSON_NULL_VALUE = "[]";

	public static String encodeSymbols(String cad) {
		// Null and empty input come back unchanged; otherwise every [ and ] is replaced, so
		// "[1,2]" becomes "%5B1,2%5D".
		if (cad == null || TextUtils.isEmpty(cad)) {
			return cad;
		} else {
			return cad.replaceAll("\\[", "%5B").replaceAll("\\]", "%5D");
		}
	}

	/**
	 * Método que envia un mensaje por un handler
	 * 
	 * @param handler
	 * @param estado
	 * @param tipoMsj
	 * @param msj
	 */
	public static void enviarMsjHandler(Handler handler, int estado,
			int tipoMsj, Object msj) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.arg1 = estado;
			msg.arg2 = tipoMsj;
			msg.obj = msj;
			// what is always 1, so receivers tell messages apart by arg1 (estado) and arg2
			// (tipoMsj); a null handler makes the whole call a no-op.
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Devuelve la fecha actual en la estructua BD(yyyy-mm-dd)
	 * 
	 * @return
	 */
	public static String getCurrentDate() {
		Calendar c = Calendar.getInstance();
		// Calendar months start at 0, hence the +1; month and day are zero-padded to two digits,
		// so month index 2 and day 7 give yyyy-03-07.
		int mes = c.get(Calendar.MONTH) + 1;
		int dia = c.get(Calendar.DAY_OF_MONTH);
		return c.get(Calendar.YEAR)
				+ "-"
				+ ((mes < 10) ? "0" + mes : String.valueOf(mes))
				+ "-"
				+ ((dia < 10) ? "0" + dia : String
						.valueOf(dia));
	}

	/**
	 * Devuelve la hora actual en la estructura hh:mm
	 * 
	 * @return
	 */
	public static String getCurrentHour() {
		Calendar c = Calendar.getInstance();
		int min = c.get(Calendar.MINUTE);
		// Only the minutes are padded, so 9:05 gives "9:05" while 14:30 gives "14:30".
		String resp = String.valueOf(c.get(Calendar.HOUR_OF_DAY)) + ":"
				+ ((min < 10) ? "0" + min : String.valueOf(min));
		return resp;
	}

	/**
	 * Retorna una url válida para ser enviada por parametros en un servlet
	 * 
	 * @param url
	 * @return
	 */
	public static String urlEncode(String url) {
		String enc = "";
		// Walks the string one character at a time, encoding only space, [, ] and the double
		// quote, so "a [b]" becomes "a%20%5Bb%5D"; every other character passes through unchanged,
		// and url must not be null.
		for (int i = 0; i < url.length(); i++) {
			enc = enc
					+ ((url.charAt(i) == ' ') ? "%20"
							: (url.charAt(i) == '[') ? "%5B" : (url.charAt(i) == ']') ? "%5D"
									: (url.charAt(i) == '"') ? "%22" : String
											.valueOf(url.charAt(i)));
		}

		return enc;
	}

	public static String parseDateToString(Date fecha) {
		Calendar c = Calendar.getInstance();
		// A null date formats today's date instead.
		if (fecha != null) {
			c.setTime(fecha);
		}
		// Clearing the time fields does not change the output, which reads only year, month and
		// day and pads them as getCurrentDate does.
		c.set(Calendar.HOUR, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		int mes = c.get(Calendar.MONTH) + 1;
		int dia = c.get(Calendar.DAY_OF_MONTH);
		return c.get(Calendar.YEAR)
				+ "-"
				+ ((mes < 10) ? "0" + mes : String.valueOf(mes))
				+ "-"
				+ ((dia < 10) ? "0" + dia : String
						.valueOf(dia));
	}

}
