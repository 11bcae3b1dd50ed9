/*
 * Holds the parameters of one database operation and runs it as a Callable. DBRequestFactory sets
 * an operation code from DBUtil plus only the fields that code's branch reads, and the rest stay
 * null. call() builds a new DBOperations for the row class, handler and master code, runs the one
 * matching method and wraps its result in a DBResponse. The constructor is package-private, so
 * code outside this package obtains requests through the factory.
 */
package com.co.talrilia.library.android.xdatabase.interactions;

import android.os.Handler;

import com.co.talrilia.library.android.xdatabase.helper.DBOperations;
import com.co.talrilia.library.android.xdatabase.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class DBRequest<T> implements Callable<DBResponse<T>> {

	/**
	 * masterCode and handler are only handed to the DBOperations constructor; the factory sets
	 * them only for batch inserts, so other requests pass null.
	 */
	private String masterCode;
	private Handler handler;
	
	/**
	 * A code that matches no case in call() yields a DBResponse with nothing set.
	 */
	private int typeOperation;
	private final Class<T> class_;
	
	private String selection;
	private String[] selectionArgs;
	private String orderBy;
	
	private String sql;
	
	private T row;
	private ArrayList<T> rows;
	
	private String[] contentColumns;
	private Object[] contentValues;
	
	/**
	 * Raw row data passed with contentColumns to addSQLRows.
	 */
	private Object[][] rawRows;
	
	DBRequest(Class<T> class_) {
		this.class_ = class_;
	}

	public void setTypeOperation(int typeOperation) {
		this.typeOperation = typeOperation;
	}

	public void setSelection(String selection) {
		this.selection = selection;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public void setSelectionArgs(String[] selectionArgs) {
		this.selectionArgs = selectionArgs;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void setContentColumns(String[] contentColumns) {
		this.contentColumns = contentColumns;
	}

	public void setContentValues(Object[] contentValues) {
		this.contentValues = contentValues;
	}

	public void setRawRows(Object[][] rawRows) {
		this.rawRows = rawRows;
	}
	
	public void setRow(T row) {
		this.row = row;
	}

	public void setRows(ArrayList<T> rows) {
		this.rows = rows;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setMasterCode(String masterCode) {
		this.masterCode = masterCode;
	}

	@Override
	public DBResponse<T> call() throws Exception {
		// A new DBOperations is built on each call, and any exception it throws propagates out of
		// call() to whoever runs the request.
		DBOperations<T> dbOperations = new DBOperations<T>(class_, handler, masterCode);
		DBResponse<T> dbResponse = new DBResponse<T>();
		int result;
		// Operation codes are the ones assigned by DBRequestFactory
		switch (this.typeOperation) {
			case DBUtil.DB_COUNT_ROWS:
				result = dbOperations.getCount();
				dbResponse.setCount(result);
				break;
			case DBUtil.DB_COUNT_FILTERS_ROWS:
				result = dbOperations.getCount(selection, selectionArgs);
				dbResponse.setCount(result);
				break;
			case DBUtil.DB_FIRST_ROW:
				dbResponse.setRow(dbOperations.getFirstRow(orderBy));
				break;
			case DBUtil.DB_ALL_ROWS:
				dbResponse.setRows(dbOperations.getRows(orderBy));
				break;
			case DBUtil.DB_FILTERS_ROW:
				dbResponse.setRow(dbOperations.getRow(selection, selectionArgs, orderBy));
				break;
			case DBUtil.DB_FILTERS_ROWS:
				dbResponse.setRows(dbOperations.getRows(selection, selectionArgs, orderBy));
				break;
			case DBUtil.DB_SQL_ROWS:
				dbResponse.setRows(dbOperations.getSQLRows(sql, selectionArgs));
				break;
			case DBUtil.DB_ADD_ROW:
				dbResponse.setSuccess(dbOperations.addRow(row));
				break;
			case DBUtil.DB_ADD_ROWS:
				result = dbOperations.addRows(rows);
				dbResponse.setCount(result);
				// A result of 0 gives count 0 and success false, so a batch that affects no rows
				// reports failure even without an error.
				dbResponse.setSuccess(result > 0);
				break;
			case DBUtil.DB_ADD_SQL_ROWS:
				result = dbOperations.addSQLRows(contentColumns, rawRows);
				dbResponse.setCount(result);
				dbResponse.setSuccess(result > 0);
				break;
			case DBUtil.DB_MODIFY_ROW:
				dbResponse.setSuccess(dbOperations.updateRow(row));
				break;
			case DBUtil.DB_MODIFY_ROWS:
				result = dbOperations.updateRows(rows);
				dbResponse.setCount(result);
				dbResponse.setSuccess(result > 0);
				break;
			case DBUtil.DB_MODIFY_SQL_ROWS:
				result = dbOperations.updateSQLRows(contentColumns, contentValues, selection, selectionArgs);
				dbResponse.setCount(result);
				dbResponse.setSuccess(result > 0);
				break;
			case DBUtil.DB_INSERT_MODIFY_ROW:
				// Single-row operations take their boolean straight from DBOperations and leave
				// count unset.
				dbResponse.setSuccess(dbOperations.insertOrUpdateRow(row, selection, selectionArgs));
				break;
			case DBUtil.DB_INSERT_MODIFY_ROWS:
				result = dbOperations.insertOrUpdateRows(rows, selection, selectionArgs);
				dbResponse.setCount(result);
				dbResponse.setSuccess(result > 0);
				break;
			case DBUtil.DB_DEL_ROW:
				dbResponse.setSuccess(dbOperations.deleteRow(row));
				break;
			case DBUtil.DB_DEL_ROWS:
				// Passes the row list, whereas DB_DEL_FILTERS_ROWS below calls the deleteRows
				// overload that takes a selection.
				result = dbOperations.deleteRows((rows));
				dbResponse.setCount(result);
				dbResponse.setSuccess(result > 0);
				break;
			case DBUtil.DB_DEL_FILTERS_ROWS:
				result = dbOperations.deleteRows(selection, selectionArgs);
				dbResponse.setCount(result);
				dbResponse.setSuccess(result > 0);
				break;
			case DBUtil.DB_DEL_ALL:
				dbResponse.setSuccess(dbOperations.deleteAll());
				break;
			default:
				break;
		}
		return dbResponse;
	}
	
	
	
}
