/*
 * Describes one grid column in one of two forms. A data column holds a header text and the name of
 * the row field to read. An action column is flagged as edit, delete or more-info.
 */
package com.co.talrilia.library.android.xcoreandroid.grid.classes;

public class MyGridColumn {
	
	private String columnName;
	private String fieldName;
	private boolean editable;
	private boolean deletable;
	private boolean hasMoreInfo;
	
	/**
	 * Action columns use this constructor, so both names stay null. The package-private setters
	 * can only turn a flag on, never off.
	 */
	MyGridColumn(){}
	
	public MyGridColumn(String columnName, String fieldName) {
		super();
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
