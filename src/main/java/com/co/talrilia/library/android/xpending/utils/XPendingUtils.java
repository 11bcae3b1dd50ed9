/*
 * Shared constants for pending-send work, plus one helper that posts a Message to an Android
 * Handler. The constants are keys for descriptions, icons and types, pending states, transport
 * names, send-operation codes and a user-facing connection error text. They carry no behavior
 * here; callers pair them with sendMessageToHandler.
 */
package com.co.talrilia.library.android.xpending.utils;

import android.os.Handler;
import android.os.Message;


public class XPendingUtils {

	public static final String DESCRIPTIONS_PARAMETERS = "descriptions";
	public static final String ICONS_PARAMETERS = "icons";
	public static final String TYPES_PARAMETERS = "types";

	public static final int PEND_NEW = 1;
	public static final int PEND_OK = 2;
	public static final int PEND_ERROR = 3;

	public static final String TCP = "TCP";
	public static final String HTTP = "HTTP";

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

	public static final String CONNECTION_ERROR = "No se logró conectar a internet, inténtelo más tarde."; 

	/**
	 * Puts etiqueta in arg1, tipoMensaje in arg2 and mensaje in obj, with what always set to 1.
	 * Receivers therefore tell messages apart by arg1 and arg2, not by what. A null handler makes
	 * the call do nothing.
	 */
	public static void sendMessageToHandler(Handler h, int etiqueta, int tipoMensaje, Object mensaje) {
		if(h != null) {
			Message msg = h.obtainMessage();
			msg.arg1 = etiqueta;
			msg.arg2 = tipoMensaje;
			msg.obj = mensaje;
			msg.what = 1;
			h.sendMessage(msg);
		}
	}

}
