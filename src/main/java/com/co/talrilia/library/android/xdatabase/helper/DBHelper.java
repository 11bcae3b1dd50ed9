/*
 * Builds the SQLite schema from the entity classes that DBStructure registers. onCreate runs each
 * class's CREATE statement, and onUpgrade drops each class's table and then calls onCreate, so
 * both follow the same class set.
 */
package com.co.talrilia.library.android.xdatabase.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Set;

public class DBHelper extends SQLiteOpenHelper {


	public DBHelper(Context context){
		// Raising DBStructure.dbVersion above the stored version makes SQLiteOpenHelper call
		// onUpgrade.
		super(context, DBStructure.dbName, null, DBStructure.dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db != null){
			DBStructure struct = DBStructure.getInstance();
			Set<Class<?>> classes = struct.getClasses();
			if (classes != null){
				for (Class<?> entity : classes){
					String createTable = struct.getCreateTable(entity);
					// Null or blank statements are skipped, so such a class gets no table.
					if ((createTable != null) && (createTable.trim().length() > 0)){
						db.execSQL(createTable);
					}
				}
			}
		}else{
			throw new RuntimeException("ERROR: SQLITEDATABASE IS NULL ON CREATE");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (db != null){
			DBStructure struct = DBStructure.getInstance();
			Set<Class<?>> classes = struct.getClasses();
			if (classes != null){
				for (Class<?> entity : classes){
					String name = struct.getTableName(entity);
					if ((name != null) && (name.trim().length() > 0)){
						db.execSQL(new StringBuilder("DROP TABLE IF EXISTS ").append(name).toString());
					}
				}
			}
			// Runs only after every drop, and the data in the dropped tables is lost.
			onCreate(db);
		}else{
			throw new RuntimeException("ERROR: SQLITEDATABASE IS NULL ON UPGRADE");
		}
	}

}
