/*
 * Lazily created singleton that builds DBRequest objects, one method per database operation. Each
 * method tags a new request with the matching DBUtil code and stores exactly the arguments that
 * code's branch in DBRequest.call() reads. Overloads without an order, handler or master code
 * delegate with null for the missing values. Nothing touches the database here: a request runs
 * only when its call() is invoked, and every method returns a new request, so requests are never
 * shared between callers.
 */
package com.co.talrilia.library.android.xdatabase.interactions;

import android.os.Handler;

import com.co.talrilia.library.android.xdatabase.util.DBUtil;

import java.util.ArrayList;

public class DBRequestFactory {

	/**
	 * The constructor is private, so getInstance is the only way to obtain this instance.
	 */
	private static DBRequestFactory factory;
	
	private DBRequestFactory() {
		
	}
	
	public static DBRequestFactory getInstance() {
		if (factory == null) {
			factory = new DBRequestFactory();
		}
		return factory;
	}
	
	/**
	 * Counts every row of the class's table, with no selection set.
	 */
	public <T> DBRequest<T> getCountRequest(Class<T> class_) {
		DBRequest<T> dbRequest = new DBRequest<T>(class_);
		dbRequest.setTypeOperation(DBUtil.DB_COUNT_ROWS);
		return dbRequest;
	}
	
	/**
	 * condiction and whereConditions are stored unchanged as selection and selection arguments, as
	 * in every filtered request below.
	 */
	public <T> DBRequest<T> getCountRequest(Class<T> class_, String condiction, String[] whereConditions) {
		DBRequest<T> dbRequest = new DBRequest<T>(class_);
		dbRequest.setTypeOperation(DBUtil.DB_COUNT_FILTERS_ROWS);
		dbRequest.setSelection(condiction);
		dbRequest.setSelectionArgs(whereConditions);
		return dbRequest;
	}
	
	public <T> DBRequest<T> getFirstRowRequest(Class<T> class_) {
		// A null order leaves the ordering to DBOperations.getFirstRow.
		return getFirstRowRequest(class_, null);
	}
	
	public <T> DBRequest<T> getFirstRowRequest(Class<T> class_, String orderColumns) {
		DBRequest<T> dbRequest = new DBRequest<T>(class_);
		dbRequest.setTypeOperation(DBUtil.DB_FIRST_ROW);
		dbRequest.setOrderBy(orderColumns);
		return dbRequest;
	}
	
	public <T> DBRequest<T> getRowRequest(Class<T> class_, String condiction, String[] whereConditions) {
		return getRowRequest(class_, condiction, whereConditions, null);
	}

	public <T> DBRequest<T> getRowRequest(Class<T> class_, String condiction, String[] whereConditions, String orderColumns) {
		DBRequest<T> dbRequest = new DBRequest<T>(class_);
		dbRequest.setTypeOperation(DBUtil.DB_FILTERS_ROW);
		dbRequest.setSelection(condiction);
		dbRequest.setSelectionArgs(whereConditions);
		dbRequest.setOrderBy(orderColumns);
		return dbRequest;
	}
	
	/**
	 * Unfiltered and unordered, since orderBy stays null.
	 */
	public <T> DBRequest<T> getRowsRequest(Class<T> class_) {
		DBRequest<T> dbRequest = new DBRequest<T>(class_);
		dbRequest.setTypeOperation(DBUtil.DB_ALL_ROWS);
		return dbRequest;	
	}
	
	public <T> DBRequest<T> getRowsRequest(Class<T> class_, String condiction, String[] whereConditions) {
		return getRowsRequest(class_, condiction, whereConditions, null);
	}
	
	public <T> DBRequest<T> getRowsRequest(Class<T> class_, String condiction, String[] whereConditions, String orderColumns) {
		DBRequest<T> dbRequest = new DBRequest<T>(class_);
		dbRequest.setTypeOperation(DBUtil.DB_FILTERS_ROWS);
		dbRequest.setSelection(condiction);
		dbRequest.setSelectionArgs(whereConditions);
		dbRequest.setOrderBy(orderColumns);
		return dbRequest;	
	}
	
	/**
	 * sqlQuery is a whole statement rather than a selection, and whereConditions become its
	 * selection arguments.
	 */
	public <T> DBRequest<T> getSQLRowsRequest(Class<T> class_, String sqlQuery, String[] whereConditions) {
		DBRequest<T> dbRequest = new DBRequest<T>(class_);
		dbRequest.setTypeOperation(DBUtil.DB_SQL_ROWS);
		dbRequest.setSql(sqlQuery);
		dbRequest.setSelectionArgs(whereConditions);
		return dbRequest;	
	}
	
	public <T> DBRequest<T> addRowRequest(Class<T> class_, T row) {
		DBRequest<T> dbRequest = new DBRequest<T>(class_);
		dbRequest.setTypeOperation(DBUtil.DB_ADD_ROW);
		dbRequest.setRow(row);
		return dbRequest;
	}
	
	public <T> DBRequest<T> addRowsRequest(Class<T> class_, ArrayList<T> rows) {
		// Without a handler or master code both are passed as null.
		return addRowsRequest(class_, rows, null, null);
	}
	
	public <T> DBRequest<T> addRowsRequest(Class<T> class_, ArrayList<T> rows, Handler handler) {
		return addRowsRequest(class_, rows, handler, null);
	}
	
	/**
	 * The only request that carries a handler and master code through to DBOperations.
	 */
	public <T> DBRequest<T> addRowsRequest(Class<T> class_, ArrayList<T> rows, Handler handler, String masterActionCode) {
		DBRequest<T> dbRequest = new DBRequest<T>(class_);
		dbRequest.setTypeOperation(DBUtil.DB_ADD_ROWS);
		dbRequest.setRows(rows);
		dbRequest.setHandler(handler);
		dbRequest.setMasterCode(masterActionCode);
		return dbRequest;	
	}
	
	/**
	 * dataValues is stored as the raw rows; a String[][] is accepted where Object[][] is expected
	 * through array covariance.
	 */
	public <T> DBRequest<T> addSQLRowsRequest(Class<T> class_, String[] columns, String[][] dataValues) {
		DBRequest<T> dbRequest = new DBRequest<T>(class_);
		dbRequest.setTypeOperation(DBUtil.DB_ADD_SQL_ROWS);
		dbRequest.setContentColumns(columns);
		dbRequest.setRawRows(dataValues);
		return dbRequest;
	}
	
	public <T> DBRequest<T> updateRowRequest(Class<T> class_, T row) {
		DBRequest<T> dbRequest = new DBRequest<T>(class_);
		dbRequest.setTypeOperation(DBUtil.DB_MODIFY_ROW);
		dbRequest.setRow(row);
		return dbRequest;
	}
	
	/**
	 * call() stores the number returned by updateRows as the count and sets success only when it
	 * is above zero.
	 */
	public <T> DBRequest<T> updateRowsRequest(Class<T> class_, ArrayList<T> rows) {
		DBRequest<T> dbRequest = new DBRequest<T>(class_);
		dbRequest.setTypeOperation(DBUtil.DB_MODIFY_ROWS);
		dbRequest.setRows(rows);
		return dbRequest;
	}
	
	/**
	 * Updates by column and value arrays instead of row objects; dataValues become the content
	 * values, applied to rows matching the selection.
	 */
	public <T> DBRequest<T> updateSQLRowsRequest(Class<T> class_, String[] columns, String[] dataValues, String condiction, String[] whereConditions) {
		DBRequest<T> dbRequest = new DBRequest<T>(class_);
		dbRequest.setTypeOperation(DBUtil.DB_MODIFY_SQL_ROWS);
		dbRequest.setContentColumns(columns);
		dbRequest.setContentValues(dataValues);
		dbRequest.setSelection(condiction);
		dbRequest.setSelectionArgs(whereConditions);
		return dbRequest;
	}
	
	/**
	 * The selection and its arguments are sent alongside the row to insertOrUpdateRow.
	 */
	public <T> DBRequest<T> insertOrUpdateRowRequest(Class<T> class_, String condiction, String[] whereConditions, T row) {
		DBRequest<T> dbRequest = new DBRequest<T>(class_);
		dbRequest.setTypeOperation(DBUtil.DB_INSERT_MODIFY_ROW);
		dbRequest.setSelection(condiction);
		dbRequest.setSelectionArgs(whereConditions);
		dbRequest.setRow(row);
		return dbRequest;
	}
	
	/**
	 * Same as the single-row form, but call() reports how many rows insertOrUpdateRows handled as
	 * the count.
	 */
	public <T> DBRequest<T> insertOrUpdateRowsRequest(Class<T> class_, String condiction, String[] whereConditions, ArrayList<T> rows) {
		DBRequest<T> dbRequest = new DBRequest<T>(class_);
		dbRequest.setTypeOperation(DBUtil.DB_INSERT_MODIFY_ROWS);
		dbRequest.setSelection(condiction);
		dbRequest.setSelectionArgs(whereConditions);
		dbRequest.setRows(rows);
		return dbRequest;
	}
	
	public <T> DBRequest<T> deleteRowRequest(Class<T> class_, T row) {
		DBRequest<T> dbRequest = new DBRequest<T>(class_);
		dbRequest.setTypeOperation(DBUtil.DB_DEL_ROW);
		dbRequest.setRow(row);
		return dbRequest;
	}
	
	/**
	 * Deletes the given row objects using DB_DEL_ROWS, unlike the overload below, which deletes by
	 * selection using DB_DEL_FILTERS_ROWS.
	 */
	public <T> DBRequest<T> deleteRowsRequest(Class<T> class_, ArrayList<T> rows) {
		DBRequest<T> dbRequest = new DBRequest<T>(class_);
		dbRequest.setTypeOperation(DBUtil.DB_DEL_ROWS);
		dbRequest.setRows(rows);
		return dbRequest;
	}
	
	public <T> DBRequest<T> deleteRowsRequest(Class<T> class_, String condiction, String[] whereConditions) {
		DBRequest<T> dbRequest = new DBRequest<T>(class_);
		dbRequest.setTypeOperation(DBUtil.DB_DEL_FILTERS_ROWS);
		dbRequest.setSelection(condiction);
		dbRequest.setSelectionArgs(whereConditions);
		return dbRequest;
	}
	
	/**
	 * Builds a request for DBOperations.deleteAll, whose boolean becomes the response's success
	 * flag.
	 */
	public <T> DBRequest<T> deleteAllRequest(Class<T> class_) {
		DBRequest<T> dbRequest = new DBRequest<T>(class_);
		dbRequest.setTypeOperation(DBUtil.DB_DEL_ALL);
		return dbRequest;
	}
}
