/*
 * Groups public static final constants for message kinds, operation codes, response states,
 * storage operations, yes/no flags, question types, configuration areas and task states; it has no
 * methods.
 */
package com.talrilia.android.core.utils.commons;

public class CommonsUtils {
	
	//Mensajes
	public static final int MSJ_INFORMATION = 10;
	public static final int MSJ_QUESTION = 11;
	public static final int MSJ_WARNING = 12;
	public static final int MSJ_ERROR = 13;
	public static final int MSJ_DATABASE = 14;
	//Operación: Negocio
	public static final int OP_SI = 1;
	public static final int OP_NO = 2;
	public static final int OP_CANCELAR = 3;
    //Operación: Base de datos
	public static final int OP_ADD = 1;
	/**
	 * These reuse 1 to 3 from the business group above, so OP_SI equals OP_ADD and OP_CANCELAR
	 * equals OP_DEL; a bare int does not tell which group it came from.
	 */
	public static final int OP_UPD = 2;
	public static final int OP_DEL = 3;
	public static final int OP_PRE = 4;
	//Respuesta
	public static final int EST_OK = 200;
	/**
	 * Spaced 100 apart; they are plain ints, and nothing here ties them to any response.
	 */
	public static final int EST_PROCESSING = 300;
	public static final int EST_ERROR = 400;
	public static final int EST_UNAVAILABLE = 500;
	//tipo de clase a crear
	public static final int DB = 1;
	/**
	 * DB and HTTP reuse 1 and 2, the same values as OP_SI and OP_NO.
	 */
	public static final int HTTP = 2;
	//Protocolo
	public static final String PROT_HTTP = "http";
	public static final String PROT_HTTPS = "https";
	//Operaciones sobre la base de datos
	public static final int DB_COUNT = 10;
	/**
	 * Steps of 5 from 10 to 75, with single and plural forms side by side, such as DB_ADD_RECORD
	 * 30 and DB_ADD_RECORDS 35; DB_COUNT shares 10 with MSJ_INFORMATION and CONFG_MAESTROS.
	 */
	public static final int DB_UNIQUE_DATA = 15;
	public static final int DB_ALL_DATA = 20;
	public static final int DB_FILTER_DATA = 25;
	public static final int DB_ADD_RECORD = 30;
    public static final int DB_ADD_RECORDS = 35;
	public static final int DB_UPDATE_RECORD = 40;
	public static final int DB_UPDATE_RECORDS = 45;
	public static final int DB_DELETE_RECORD = 50;
	public static final int DB_DELETE_RECORDS = 55;
	public static final int DB_DELETE_ALL_RECORDS = 60;
	public static final int DB_DELETE_ALL_SAVE_RECORDS = 65;
	public static final int DB_RAW_QUERY = 70;
	public static final int DB_DROP_TABLE = 75;
	// Variables booleanas
	public static final String SI = "S";
	/**
	 * String flags, so compare them with equals rather than ==.
	 */
	public static final String NO = "N";
	//tipos de preguntas
	public static final String PREG_TEXTO = "TX";
	public static final String PREG_NUMERICO = "NM";
	public static final String PREG_DECIMAL = "DC";
	public static final String PREG_COMBO_BOX = "CB";
	public static final String PREG_CHECK_BOX = "CH";
	public static final String PREG_RADIO_BUTTON = "RB";
	public static final String PREG_FECHA = "FC";
	//Configuraciones
	public static final int CONFG_MAESTROS = 10;
	public static final int CONFG_HTTP = 20;
	public static final int CONFG_IMPRESORAS = 30;
	public static final int CONFG_SERVIDORES = 40;
	//Estados de los trabajos
	public static final String TASK_INIT= "00";
	/**
	 * Every state is a two-digit string, so string order matches numeric order:
	 * "20".compareTo("30") is negative, just as 20 is below 30.
	 */
	public static final String TASK_DOWNLOADED = "10";
	public static final String TASK_IN_EXECUTION= "20";
	public static final String TASK_PRECLOSED= "30";
	public static final String TASK_DELIVERED= "40";
	public static final String TASK_REJECTED= "50";
	public static final String TASK_POSTPONED= "60";

}
