package com.co.talrilia.library.android.xdatabase.interfaces;

import java.lang.reflect.Type;

/**
 * Interface that represents each object of the tables to create
 */
public interface DBObject {
	/**
	 * Method that represents the indexes column of the table
	 * @param column column to index
	 * @return method representing data type of the column to index
	 */
	public Type getType(String column);
}
