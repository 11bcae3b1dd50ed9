/*
 * Constant relative paths of server endpoints, grouped under perfil, trabajo, maestro and gpsdata,
 * plus getTimeOut, which picks a two-value timeout pair for a path. It also holds two-element
 * String arrays whose index 0 is a two-letter code and index 1 a display label.
 */
package com.co.talrilia.library.android.xcoreandroid.utils;

public class MyServlets
{
	public static final int		CANTIDAD_REGISTROS	= 200;
	
	public static final String	CONEXION			= "perfil/conexion";
	public static final String	DISPONIBLE			= "perfil/disponible";
	public static final String	GPS					= "perfil/gps";
	public static final String	LOGIN				= "perfil/login";
	public static final String	LOGOUT				= "perfil/logout";
	public static final String	SALIR_TURNO			= "perfil/salirturno";
	public static final String	TRABAJOS_A			= "trabajo/aplazar";
	public static final String	TRABAJOS_C			= "trabajo/causalocalizada";
	public static final String	TRABAJOS_D			= "trabajo/descargar";
	public static final String	TRABAJOS_E			= "trabajo/precerrar";
	public static final String	TRABAJOS_F			= "fileupload";
	public static final String	TRABAJOS_I			= "trabajo/iniciar";
	public static final String	TRABAJOS_L			= "trabajo/fallida";
	public static final String	TRABAJOS_R			= "trabajo/rechazar";
	public static final String	TRABAJOS_RE			= "trabajo/regla";
	public static final String	TRABAJOS_W			= "trabajo/descargado";
	public static final String	TRABAJOS_Y			= "trabajo/apoyo";
	public static final String	MAESTROS_C			= "maestro/cantidades";
	public static final String	MAESTROS_D			= "maestro/descargar";
	public static final String	GPS_CENTRAL			= "gpsdata/sendgpsdata2";
	
	/**
	 * Builds a new two-element array on each call, so callers may change it. The default pair {15,
	 * 15} applies to null and to any path without its own entry. Matching ignores case, so
	 * "PERFIL/GPS" gets {10, 10} just like GPS. For example, passing LOGIN yields {10, 15} and
	 * LOGOUT yields {10, 10}.
	 */
	public static long [ ]getTimeOut(String servlet)
	{
		long [ ] timeout = {15, 15};
		
		if (servlet != null)
		{
			// Comparison is on the whole string, so a path with extra text, such as a trailing
			// slash or query, falls back to the default pair.
			if (servlet.equalsIgnoreCase(GPS))
				timeout = new long [ ] {10,10};
			else if (servlet.equalsIgnoreCase(LOGIN))
				timeout = new long [ ] {10,15};
			else if (servlet.equalsIgnoreCase(LOGOUT))
				timeout = new long [ ] {10,10};
		}
		
		return timeout;
	}
	
	// Menu de trabajos
	public static final String[] MT_TIPO_TRABAJO					= {"TT", "Tipos de trabajo"};
	public static final String[] MT_CAUSALES						= {"CS", "Causales"};
	public static final String[] MT_TRABAJOS						= {"TR", "Trabajos"};
	public static final String[] MT_PENDIENTES						= {"PN", "Pendientes"};
	public static final String[] MT_ENCUESTA_RECHAZO	    		= {"ER", "Motivos rechazo"};
	public static final String[] MT_ENCUESTA_APLAZO 	    		= {"EA", "Motivos aplazo"};
	public static final String[] MT_ENCUESTA_PRECIERRE	    		= {"EP", "Precierres"};
	public static final String[] MT_MUNICIPIOS						= {"MN", "Municipios"};
	public static final String[] MT_MOTIVOS_NO_DISPONIBLE			= {"MD", "Motivos no disponible"};
	public static final String[] MT_MATERIALES						= {"MT", "Materiales"};
}
