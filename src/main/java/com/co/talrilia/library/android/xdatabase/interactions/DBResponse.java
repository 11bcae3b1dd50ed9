package com.co.talrilia.library.android.xdatabase.interactions;

import java.util.ArrayList;

/**
 * Result of a DBRequest. DBRequest.call fills only the fields of the operation it ran; the others
 * keep their defaults (0, null, null, false).
 */
public class DBResponse<T> {

	private int count;
	private T row;
	private ArrayList<T> rows;
	private boolean success;

	public DBResponse() {
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public T getRow() {
		return row;
	}

	public void setRow(T row) {
		this.row = row;
	}

	public ArrayList<T> getRows() {
		return rows;
	}

	public void setRows(ArrayList<T> rows) {
		this.rows = rows;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
