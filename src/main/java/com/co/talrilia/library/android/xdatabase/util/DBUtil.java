/*
 * Defines integer codes that name database operations by kind: reads and counts, inserts, updates,
 * insert-or-update, deletes, and marking data as saved. Each constant holds a distinct value,
 * running from 1 to 20 without gaps.
 */
package com.co.talrilia.library.android.xdatabase.util;

public class DBUtil {
	//No data modification constants
	public static final int DB_COUNT_ROWS = 1;
	public static final int DB_COUNT_FILTERS_ROWS = 2;
	public static final int DB_FIRST_ROW = 3;
	public static final int DB_ALL_ROWS = 4;
	public static final int DB_FILTERS_ROW = 5;
	public static final int DB_FILTERS_ROWS = 6;
	/**
	 * The read codes end at 7 and the add codes start at 8, so no two groups share a value.
	 */
	public static final int DB_SQL_ROWS = 7;
	//Add data constants
	public static final int DB_ADD_ROW = 8;
	public static final int DB_ADD_ROWS = 9;
	public static final int DB_ADD_SQL_ROWS = 10;
	//Modify data constants
	public static final int DB_MODIFY_ROW = 11;
	public static final int DB_MODIFY_ROWS = 12;
	public static final int DB_MODIFY_SQL_ROWS = 13;
	//Insert/Modify constants
	public static final int DB_INSERT_MODIFY_ROW = 14;
	public static final int DB_INSERT_MODIFY_ROWS = 15;
	//Delete data constants
	public static final int DB_DEL_ROW = 16;
	public static final int DB_DEL_ROWS = 17;
	public static final int DB_DEL_FILTERS_ROWS = 18;
	/**
	 * Holds 19, just below the saved-data code.
	 */
	public static final int DB_DEL_ALL = 19;
	//Mark saved data constant
	public static final int DB_NOTIFY_SAVED = 20;
}
