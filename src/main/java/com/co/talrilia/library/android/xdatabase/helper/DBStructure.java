/*
 * Reflects over classes annotated with DBTable to build, once per class, a SQLite CREATE TABLE
 * statement and the lookup data the rest of the library asks for by Class. That data is the table
 * name, the column list, column-to-field and field-to-column maps, and a key-based WHERE clause
 * with its key columns. One lazily created shared instance keeps it all in maps keyed by the
 * class. Classes must be registered through addTable or addTables before the getters are used, and
 * every getter returns null for a class that was never registered or that produced no columns.
 */
package com.co.talrilia.library.android.xdatabase.helper;

import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class DBStructure {

	/**
	 * The type names carry spaces on both sides so createTableStructure can append them straight
	 * after a column name, giving for example "age INTEGER ".
	 */
	public final String INTEGER_TYPE = " INTEGER ";
	public final String REAL_TYPE = " REAL ";
	public final String TEXT_TYPE = " TEXT ";

	/**
	 * Its key set is the set of registered classes returned by getClasses.
	 */
	private HashMap<Class<?>, String> tablesNames;
	private HashMap<Class<?>, String> createTables;
	/**
	 * Column names follow the order in which getDeclaredFields returned their fields, the same
	 * order used in the CREATE statement.
	 */
	private HashMap<Class<?>, String[]> columnsNames;
	/**
	 * Maps each column name to its Java field name per class; searchColumns holds the reverse
	 * mapping.
	 */
	private HashMap<Class<?>, HashMap<String, String>> searchFields;
	private HashMap<Class<?>, HashMap<String, String>> searchColumns;
	/**
	 * Holds one "col = ?" term per key column joined with " AND ", or an empty string when no
	 * field is a key; updateColumns lists those key columns in the same order, so argument i binds
	 * to key column i.
	 */
	private HashMap<Class<?>, String> whereColumns;
	private HashMap<Class<?>, ArrayList<String>> updateColumns;

	private static DBStructure dbStructure;
	
	public static int dbVersion = 1;
	public static String dbName = "DBGeneric.db";

	private DBStructure() {
		tablesNames = new HashMap<Class<?>, String>();
		createTables = new HashMap<Class<?>, String>();
		columnsNames = new HashMap<Class<?>, String[]>();
		searchFields = new HashMap<Class<?>, HashMap<String, String>>();
		searchColumns = new HashMap<Class<?>, HashMap<String, String>>();
		whereColumns = new HashMap<Class<?>, String>();
		updateColumns = new HashMap<Class<?>, ArrayList<String>>();
	}

	public static DBStructure getInstance() {
		if (dbStructure == null) {
			dbStructure = new DBStructure();
		}
		return dbStructure;
	}

	public void addTable(Class<?> dbClass) {
		createTableStructure(dbClass);
	}
	
	public void addTables(ArrayList<Class<?>> dbClasses) {
		// A null or empty list registers nothing.
		if (dbClasses == null || dbClasses.isEmpty()) return;
		for (Class<?> dbClass : dbClasses) {
			addTable(dbClass);
		}
	}
	
	private void createTableStructure(Class<?> dbClass) {
		if (dbClass != null) {
			DBTable dbTable = dbClass.getAnnotation(DBTable.class);
			if (dbTable != null) {
				String tableName = dbTable.value();
				// A blank annotation value falls back to the class's simple name, while a
				// non-blank value is used untrimmed.
				if (tableName == null || tableName.trim().length() == 0) {
					tableName = dbClass.getSimpleName();
				}
				Field[] fields = dbClass.getDeclaredFields();
				if (fields != null && fields.length > 0) {
					HashMap<String, String> colsFields = new HashMap<String, String>();
					HashMap<String, String> fieldsCols = new HashMap<String, String>();
					ArrayList<String> columns = new ArrayList<String>();
					ArrayList<String> mainKeys = new ArrayList<String>();
					StringBuilder sbCreate = new StringBuilder();
					sbCreate.append("CREATE TABLE ").append(tableName).append("(");
					// Every table gets an _id INTEGER PRIMARY KEY column ahead of the annotated
					// ones.
					sbCreate.append("_id").append(INTEGER_TYPE).append(" PRIMARY KEY");
					StringBuilder sbWhere = new StringBuilder();
					boolean multipleKeis = false;
					for (Field field : fields) {
						if (field != null) {
							field.setAccessible(true);
							DBColumn columnAnnotation = field.getAnnotation(DBColumn.class);
							// Fields without DBColumn, or whose trimmed column name is empty, are
							// skipped entirely and get neither a column nor a mapping.
							if (columnAnnotation != null) {
								String columnName = columnAnnotation.value();
								if (columnName != null) {
									columnName = columnName.trim();
									if (columnName.length() > 0) {
										columns.add(columnName);
										sbCreate.append(",");
										sbCreate.append(columnName);
										sbCreate.append(this.getTypeField(field.getType()));
										if (columnAnnotation.isKey()) {
											mainKeys.add(columnName);
											// The first key column only sets the flag, so " AND "
											// is written only between terms, never before the
											// first.
											if (multipleKeis) {
												sbWhere.append(" AND ");
											} else {
												multipleKeis = true;
											}
											sbWhere.append(columnName).append(" = ?");
										}
										String fieldName = field.getName();
										colsFields.put(columnName, fieldName);
										fieldsCols.put(fieldName, columnName);
									}
								}
							}
						}
					}
					// For a class annotated "people" with a key String field on column "doc" and
					// an int field on column "age", the statement becomes "CREATE TABLE people(_id
					// INTEGER  PRIMARY KEY,doc TEXT ,age INTEGER )" and the where clause "doc =
					// ?".
					sbCreate.append(")");
					// A class with no usable columns is not stored at all, so it is absent from
					// getClasses; registering the same class again replaces all its entries.
					if (!columns.isEmpty()) {
						String[] cols = new String[columns.size()];
						cols = columns.toArray(cols);
						tablesNames.put(dbClass, tableName);
						createTables.put(dbClass, sbCreate.toString());
						whereColumns.put(dbClass, sbWhere.toString());
						columnsNames.put(dbClass, cols);
						searchFields.put(dbClass, colsFields);
						searchColumns.put(dbClass, fieldsCols);
						updateColumns.put(dbClass, mainKeys);
					}
				}
			}
		}
	}

	public Set<Class<?>> getClasses() {
		// Returns the key-set view of the table-name map, not a snapshot.
		return tablesNames.keySet();
	}

	/**
	 * Returns null when the class is unregistered or the column has no field.
	 */
	public String getFieldByColumn(Class<?> class_, String column) {
		String field = null;
		HashMap<String, String> cols = searchFields.get(class_);
		if (cols != null) {
			field = cols.get(column);
		}
		return field;
	}

	public String getColumnByField(Class<?> class_, String field) {
		String column = null;
		HashMap<String, String> cols = searchColumns.get(class_);
		if (cols != null) {
			column = cols.get(field);
		}
		return column;
	}

	public String[] getColumnsTable(Class<?> class_) {
		return columnsNames.get(class_);
	}

	public String getCreateTable(Class<?> class_) {
		return createTables.get(class_);
	}

	public String getTableName(Class<?> class_) {
		return tablesNames.get(class_);
	}
	
	public ArrayList<String> getUpdateColumnsTable(Class<?> class_) {
		return updateColumns.get(class_);
	}

	public String getWhereColumnsTable(Class<?> class_) {
		return whereColumns.get(class_);
	}

	/**
	 * Short, int, long and BigInteger, primitive or boxed, map to INTEGER; float, double and
	 * BigDecimal map to REAL; anything else, including String, boolean, byte and a null type,
	 * falls through to TEXT.
	 */
	private String getTypeField(Class<?> type) {
		String field = TEXT_TYPE;
		if (type != null) {
			if (type == short.class || type == Short.class || type == int.class || type == Integer.class || 
				type == long.class || type == Long.class || type == BigInteger.class) {
				field = INTEGER_TYPE;
			} else if (type == float.class || type == Float.class || type == double.class || 
					type == Double.class || type == BigDecimal.class) {
				field = REAL_TYPE;
			}
		}
		return field;
	}

}
