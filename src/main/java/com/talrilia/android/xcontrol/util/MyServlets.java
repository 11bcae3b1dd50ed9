/*
 * Collects the server endpoint paths, master-table codes and per-endpoint timeouts used for
 * requests. The paths are relative, such as perfil/login, and getTimeOut chooses timeouts by
 * comparing its argument against these same constants.
 */
package com.talrilia.android.xcontrol.util;

public class MyServlets {

	/**
	 * Servlets del sistema wap 2
	 */
	public static final String LOGIN = "perfil/login";
	
	public static final String LOGOUT = "perfil/logout";

	public static final String GPS = "perfil/gps";
	
	public static final String CONEXION = "perfil/conexion";
	
	public static final String SALIR_TURNO = "perfil/salirturno";
	
	public static final String DISPONIBLE = "perfil/disponible";
	
	public static final String TRABAJOS_D = "trabajo/descargar";
	
	public static final String TRABAJOS_DES = "trabajo/descargarespecificos";
	
	public static final String TRABAJOS_C = "trabajo/causalocalizada";
	
	public static final String TRABAJOS_I = "trabajo/iniciar";
	
	public static final String TRABAJOS_E = "trabajo/precerrar";
	
	public static final String TRABAJOS_L = "trabajo/fallida";
	
	public static final String TRABAJOS_R = "trabajo/rechazar";
	
	public static final String TRABAJOS_Y = "trabajo/apoyo";
	
	public static final String TRABAJOS_W = "trabajo/descargado";
	
	public static final String TRABAJOS_F = "fileupload/foto";
	
	public static final String TRABAJOS_A = "trabajo/aplazar";
	
	public static final String TRABAJOS_RE = "trabajo/regla";
	
	public static final String MAESTROS_D = "maestro/descargar";
	
	public static final String MAESTROS_C = "maestro/cantidades";
	
	public static final String TRABAJADORES_R = "trabajadores/registrar";
	
	/**
	 * Constantes
	 */
	public static final int CANTIDAD_REGISTROS = 200;
	
	/**
	 * Each master-table entry is a two-element array: index 0 is the short code, index 1 the
	 * readable name.
	 */
	public static final String[] MT_MUNICIPIOS = {"MN", "Municipios"};
	public static final String[] MT_CAUSALES = {"CS", "Causales"};
	public static final String[] MT_TRABAJOS = {"TR", "Trabajos"};
	public static final String[] MT_TIPO_TRABAJO = {"TT", "Tipos de trabajo"};
	public static final String[] MT_MATERIALES = {"MT", "Materiales"};
	public static final String[] MT_MOTIVOS_NO_DISPONIBLE = {"MD", "Motivos no disponible"};
	public static final String[] MT_ENCUESTA_PRECIERRE = {"EP", "Precierres"};
	public static final String[] MT_ENCUESTA_RECHAZO = {"ER", "Motivos rechazo"};
	public static final String[] MT_ENCUESTA_APLAZO = {"EA", "Motivos aplazo"};
	public static final String[] MT_PENDIENTES = {"PN", "Pendientes"};
	public static final String[] MT_CONTACTOS = {"CO", "Contactos"};
	public static final String[] MT_REGLA = {"RG", "Reglas"};
	public static final String[] MT_TRABAJADORES = {"TRB", "Trabajadores"};
	
	/**
	 * Returns {connection, read} timeouts, 15 and 15 by default; matching ignores case, so
	 * "PERFIL/GPS" gets the GPS values.
	 */
	public static long[] getTimeOut(String servlet) {
		
		// A new array is built on each call, so a caller may change it without affecting other
		// callers.
		long[] timeout = new long[2]; 
		timeout[0] = 15; //Connection timeout
		timeout[1] = 15; //Read timeout
		
		// A null servlet or any endpoint other than these three keeps the defaults:
		// trabajo/iniciar gives {15, 15}, while perfil/login gives {10, 15}.
		if (servlet != null) {
			if (servlet.equalsIgnoreCase(GPS)) {
				
				timeout[0] = 10; //Connection timeout
				timeout[1] = 10; //Read timeout
			
			} else if (servlet.equalsIgnoreCase(LOGIN)) {
				
				timeout[0] = 10; //Connection timeout
				timeout[1] = 15; //Read timeout
			
			} else if (servlet.equalsIgnoreCase(LOGOUT)) {
				
				timeout[0] = 10; //Connection timeout
				timeout[1] = 10; //Read timeout
			
			}
		}
		
		return timeout;
	}
	
}
