/*
 * Shared constant codes: string values for the SI/NO flags and the PREG_, protocol and TASK_
 * groups, and int values for the EST_, OP_, MSJ_, source, DB_ and CONFG_ groups. Codes are
 * compared by value, so groups that reuse a number cannot be told apart from the number alone.
 */
package com.co.talrilia.library.android.valueobject.utils;

public class CommonsUtils {

    public static final String SI = "S";
    public static final String NO = "N";

    public static final String PREG_NUMERICO = "NM";
    public static final String PREG_DECIMAL = "DC";
    public static final String PREG_TEXTO = "TX";
    public static final String PREG_FECHA = "FC";
    public static final String PREG_CHECK_BOX = "CH";
    public static final String PREG_RADIO_BUTTON = "RB";
    public static final String PREG_COMBO_BOX = "CB";

    public static final String PROT_HTTP = "http";
    public static final String PROT_HTTPS = "https";

    /**
     * TASK_ codes are two-digit strings in steps of ten, with 40 unused, so as text they sort in
     * numeric order.
     */
    public static final String TASK_INIT = "00";
    public static final String TASK_DOWNLOADED = "10";
    public static final String TASK_IN_EXECUTION = "20";
    public static final String TASK_PRECLOSED = "30";
    public static final String TASK_REJECTED = "50";
    public static final String TASK_POSTPONED = "60";

    public static final int EST_OK = 200;
    public static final int EST_PROCESSING = 300;
    public static final int EST_ERROR = 400;
    public static final int EST_UNAVAILABLE = 500;

    /**
     * OP_DEL, OP_ADD and OP_UPD reuse 3, 1 and 2 from OP_CANCELAR, OP_SI and OP_NO, so an OP_
     * value only has meaning in the context where it is read.
     */
    public static final int OP_SI = 1;
    public static final int OP_NO = 2;
    public static final int OP_CANCELAR = 3;
    public static final int OP_PRE = 4;
    public static final int OP_DEL = 3;
    public static final int OP_ADD = 1;
    public static final int OP_UPD = 2;

    public static final int MSJ_INFORMATION = 10;
    public static final int MSJ_QUESTION = 11;
    public static final int MSJ_WARNING = 12;
    public static final int MSJ_ERROR = 13;
    public static final int MSJ_DATABASE = 14;

    public static final int DB = 1;
    public static final int HTTP = 2;

    /**
     * DB_ operation codes step by 5 from 10 to 75; DB_COUNT shares 10 with CONFG_MAESTROS, so a
     * single switch cannot hold both as case labels.
     */
    public static final int DB_COUNT = 10;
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

    public static final int CONFG_MAESTROS = 10;
    public static final int CONFG_HTTP = 20;
    public static final int CONFG_IMPRESORAS = 30;
    public static final int CONFG_SERVIDORES = 40;
}
