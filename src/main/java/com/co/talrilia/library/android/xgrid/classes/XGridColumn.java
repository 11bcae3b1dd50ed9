/*
 * Describes one grid column. It is either a data column with header text and the name of the row
 * field it reads, or an action column made by the package-private constructor with exactly one of
 * the edit, delete or more-info flags switched on.
 */
package com.co.talrilia.library.android.xgrid.classes;

/**
 * Xtreme Grid Columns.
 *
 * @see		XGridView
 */
public class XGridColumn {
	private String columnName;
	private String fieldName;
	private boolean editable;
	private boolean deletable;
	private boolean hasMoreInfo;

	/**
	 * Action columns have a null name and field name, and their setters can only switch a flag on.
	 */
	XGridColumn() { }

	public XGridColumn(String columnName, String fieldName) {
		this.columnName = columnName;
		this.fieldName = fieldName;
	}

	boolean isEditable() {
		return editable;
	}

	void setEditable() {
		this.editable = true;
	}

	boolean isDeletable() {
		return deletable;
	}

	void setDeletable() {
		this.deletable = true;
	}

	boolean hasMoreInfo() {
		return hasMoreInfo;
	}

	void setHasMoreInfo() {
		this.hasMoreInfo = true;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getFieldName() {
		return fieldName;
	}
}
