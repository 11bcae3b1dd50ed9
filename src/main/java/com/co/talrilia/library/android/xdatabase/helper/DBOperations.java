/*
 * Maps objects of a class T to rows of one SQLite table and back, using the table and column
 * metadata that the DBStructure singleton gives for T and reflection over T's declared fields.
 * Each public operation builds a new DBHelper from DBController's context, opens the database and
 * closes it before returning, so no connection is kept between calls. Writes run inside one
 * transaction: rows become ContentValues through addValue or getContentValue, and an insert,
 * update or delete that changes nothing throws DBException, which rolls back the whole batch.
 * Reads turn each cursor row into a new T through getCursorValues or getSQLCursorValues, which
 * call getColumnValue per field. Fields flagged isObject on DBColumn are stored as Gson JSON and
 * read back with the Type from DBObject's getType. When a Handler is given, each successful insert
 * posts a message to it.
 */
package com.co.talrilia.library.android.xdatabase.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.controller.DBController;
import com.co.talrilia.library.android.xdatabase.exception.DBException;
import com.co.talrilia.library.android.xdatabase.interfaces.DBObject;
import com.co.talrilia.library.android.xdatabase.util.DBUtil;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * T must have an accessible no-argument constructor, because reads create every row object with
 * Class.newInstance. Mapped fields must be declared directly on T, because lookups use
 * getDeclaredField and getDeclaredFields, which skip inherited fields.
 */
public class DBOperations<T> {

    private Class<T> class_;
    /**
     * Resolved once in the constructor and used as the target of every query, insert, update,
     * delete and drop.
     */
    private String table;
    /**
     * Column list fixed at construction. It drives the field loops of the write methods and of
     * getCursorValues, while getRows queries with a list fetched again from DBStructure.
     */
    private String[] columns;
    /**
     * Optional. When null, inserts run without posting any message.
     */
    private Handler handlerNotify;
    /**
     * Sent as Message.obj with every insert notification, so one Handler can tell apart several
     * DBOperations instances.
     */
    private String notifyCode;
    private DBStructure dbStructure;
    /**
     * Shared by addValue and getColumnValue to write and read JSON for isObject fields.
     */
    private Gson gson;

    public DBOperations(Class<T> c){
        this(c, null, null);
    }

    public DBOperations(Class<T> c, Handler handlerNotify){
        this(c, handlerNotify, null);
    }

    /**
     * The two shorter constructors pass null here, which turns notifications off.
     */
    public DBOperations(Class<T> c, Handler handlerNotify, String notifyCode){
        this.class_ = c;
        this.handlerNotify = handlerNotify;
        this.notifyCode = notifyCode;
        this.dbStructure = DBStructure.getInstance();

        this.table = this.dbStructure.getTableName(this.class_);
        this.columns = this.dbStructure.getColumnsTable(this.class_);

        this.gson = new Gson();
    }

    public int getCount(){
        return this.getCount(null, null);
    }

    /**
     * The count column is aliased to cnt so it can be read by name below. A null where counts
     * every row. Each ? in where is bound from whereValues in order, e.g. where "age > ?" with
     * {"30"} counts rows whose age is above 30.
     */
    public int getCount(String where, String[] whereValues){
        int count = 0;

        final String[] columnCount = {"COUNT(*) AS cnt"};

        // Declared outside the try so the finally can close the database even when the query
        // throws.
        SQLiteDatabase db = null;

        try {
            Context context = DBController.getInstance().getContext();
            DBHelper dbHelper = new DBHelper(context);

            db = dbHelper.getReadableDatabase();

            Cursor c = db.query(this.table, columnCount, where, whereValues, null, null, null);
            if (c != null){
                // COUNT(*) with no GROUP BY returns exactly one row, so the first row holds the
                // result.
                c.moveToFirst();
                count = c.getInt(c.getColumnIndex("cnt"));
                c.close();
            }
        }finally{
            if (db != null){
                db.close();
            }
        }

        return count;
    }

    public T getFirstRow()throws DBException {
        return this.getFirstRow(null);
    }

    /**
     * Loads every row in the given order and keeps only the first, so the cost grows with the
     * table size. Returns null when the table is empty. With a null order, getRows sorts by _id
     * ascending, so this gives the row with the lowest _id.
     */
    public T getFirstRow(String order)throws DBException {

        ArrayList<T> data = this.getRows(order);

        if (data != null && !data.isEmpty()){
            return data.get(0);
        }

        return null;
    }

    public T getRow(String where, String[] args)throws DBException {
        return this.getRow(where, args, null);
    }

    /**
     * Same pattern as getFirstRow, filtered: all matches are mapped and the first in order is
     * returned, or null when nothing matches.
     */
    public T getRow(String where, String[] args, String order)throws DBException {

        ArrayList<T> data = this.getRows(where, args, order);

        if (data != null && !data.isEmpty()){
            return data.get(0);
        }

        return null;
    }

    public ArrayList<T> getRows()throws DBException {
        return this.getRows(null, null, null);
    }

    public ArrayList<T> getRows(String order)throws DBException {
        return this.getRows(null, null, order);
    }


    public ArrayList<T> getRows(String where, String[] args)throws DBException {
        return this.getRows(where, args, null);
    }

    /**
     * Returns null when the database or cursor is null, an empty list when no row matches, and
     * otherwise one new T per row. A null order becomes "_id ASC", so leaving order out needs an
     * _id column in the table.
     */
    public ArrayList<T> getRows(String where, String[] args, String order)throws DBException {
        ArrayList<T> data = null;

        String[] columns = this.dbStructure.getColumnsTable(this.class_);

        if (order == null){
            order = "_id ASC";
        }

        Context context = DBController.getInstance().getContext();
        DBHelper dbHelper = new DBHelper(context);

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null){
            Cursor c;
            try{
                // A query exception closes the database before it is rethrown, because the finally
                // below only guards the cursor-mapping step.
                c = db.query(this.table, columns, where, args, null, null, order);
            }catch (RuntimeException e){
                db.close();
                throw e;
            }
            if (c != null){
                try{
                    // Cursor and database are closed in the finally even when mapping throws
                    // DBException.
                    data = this.getCursorValues(c);
                }finally {
                    if (c != null){
                        c.close();
                    }
                    db.close();
                }
            }else{
                if (c != null){
                    c.close();
                }
                db.close();
            }
        }

        return data;
    }

    /**
     * Runs any SQL that returns rows. Results are mapped by field name, not by DBStructure column
     * name, so the query must name its result columns after T's fields, e.g. "SELECT full_name AS
     * fullName ..." for a field fullName. Returns null when the database or cursor is null.
     */
    public ArrayList<T> getSQLRows(String sql, String[] args)throws DBException {

        Context context = DBController.getInstance().getContext();
        DBHelper dbHelper = new DBHelper(context);

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null){
            Cursor c;
            try{
                c = db.rawQuery(sql, args);
            }catch (RuntimeException e){
                db.close();
                throw e;
            }
            if (c != null){
                try{
                    return this.getSQLCursorValues(c);
                }finally {
                    if (c != null){
                        c.close();
                    }
                    db.close();
                }
            }else{
                if (c != null){
                    c.close();
                }
                db.close();
            }
        }

        return null;
    }

    /**
     * True when the single insert succeeded. A failed insert throws rather than returning false.
     */
    public boolean addRow(T row)throws DBException {
        ArrayList<T> data = new ArrayList<T>();
        data.add(row);

        return (this.addRows(data) > 0);
    }

    /**
     * A null list returns 0 without opening the database, and null elements are skipped. For each
     * row, every table column is mapped to a field through DBStructure. Columns with no matching
     * declared field are left out of the ContentValues, so the insert gives them the column
     * default. If any insert fails, the whole batch rolls back. Messages for rows inserted before
     * the failure have already been posted by then.
     */
    public int addRows(ArrayList<T> data)throws DBException {
        if (data == null){
            return 0;
        }

        data.trimToSize();

        int cantidad = 0;

        Context context = DBController.getInstance().getContext();
        DBHelper dbHelper = new DBHelper(context);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null){
            db.beginTransaction();
            try{
                for(T row : data){
                    if (row != null){
                        ContentValues c = new ContentValues();
                        for(String column : this.columns){

                            String columnField = this.dbStructure.getFieldByColumn(this.class_, column);

                            Field field = null;
                            try {
                                // A missing field leaves field null and the column is skipped, not
                                // reported.
                                field = this.class_.getDeclaredField(columnField);
                            } catch (NoSuchFieldException e) {
                            }

                            if (field != null){
                                field.setAccessible(true);
                                boolean isObject = false;
                                // Without the annotation isObject stays false, so a non-primitive,
                                // non-BigDecimal field is written as a plain String.
                                DBColumn c_ = field.getAnnotation(DBColumn.class);
                                if (c_ != null){
                                    isObject = c_.isObject();
                                }
                                this.addValue(c, column, field, row, isObject);
                            }
                        }

                        // SQLiteDatabase.insert returns the new row id, or -1 on error. Anything
                        // not above zero throws DBException, which skips setTransactionSuccessful
                        // and makes endTransaction roll back every row of this call.
                        long i = db.insert(this.table, null, c);
                        if (i > 0){
                            if (this.handlerNotify != null){
                                Message m = this.handlerNotify.obtainMessage();
                                // arg2 is always 1, so three inserted rows produce three separate
                                // messages, not one message counting three.
                                m.arg1 = DBUtil.DB_NOTIFY_SAVED;
                                m.arg2 = 1;
                                m.obj = this.notifyCode;
                                this.handlerNotify.sendMessage(m);
                            }
                            cantidad++;
                        }else{
                            throw new DBException(7);
                        }
                    }
                }

                // Reached only after every row has been inserted, so the batch commits all or
                // nothing.
                db.setTransactionSuccessful();
            } catch (OutOfMemoryError e) {
                throw new DBException(10, e);
            } finally {
                db.endTransaction();
                db.close();
            }
        }

        return cantidad;
    }

    /**
     * Each inner array holds the values for contentColumns by position. For example,
     * contentColumns {"a","b"} and data {{"x", 30}, {"y", 41}} make two inserts. A null table or
     * empty input returns 0 before the database is opened, and null inner arrays are skipped.
     */
    public int addSQLRows(String[] contentColumns, Object[][] data)throws DBException {
        if (this.table == null || contentColumns == null || contentColumns.length == 0 ||
                data == null || data.length == 0){
            return 0;
        }

        int cantidad = 0;

        Context context = DBController.getInstance().getContext();
        DBHelper dbHelper = new DBHelper(context);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null){
            db.beginTransaction();
            try{
                for(Object[] row : data){
                    if (row != null){

                        // Values are typed by their runtime class, not by T's fields, so no
                        // DBColumn or JSON handling applies here.
                        ContentValues c = this.getContentValue(contentColumns, row);

                        long i = db.insert(this.table, null, c);
                        if (i > 0){
                            if (this.handlerNotify != null){
                                Message m = this.handlerNotify.obtainMessage();
                                m.arg1 = DBUtil.DB_NOTIFY_SAVED;
                                m.arg2 = 1;
                                m.obj = this.notifyCode;
                                this.handlerNotify.sendMessage(m);
                            }
                            cantidad++;
                        }else{
                            throw new DBException(7);
                        }
                    }
                }

                db.setTransactionSuccessful();
            } catch (OutOfMemoryError e) {
                throw new DBException(10, e);
            } finally {
                db.endTransaction();
                db.close();
            }
        }

        return cantidad;
    }

    /**
     * True when the row's key columns matched at least one row. No match throws DBException
     * instead of returning false.
     */
    public boolean updateRow(T row)throws DBException {
        ArrayList<T> data = new ArrayList<T>();
        data.add(row);

        return (this.updateRows(data) > 0);
    }

    /**
     * The WHERE text comes from getWhereColumnsTable, and the key columns come from
     * getUpdateColumnsTable. whereArgs are collected in this.columns order, so the placeholders in
     * where must follow that order. Example: columns {_id, name, code} with keys {_id, code} give
     * whereArgs {idValue, codeValue}. Key columns are also written into the SET part with their
     * current values.
     */
    public int updateRows(ArrayList<T> data)throws DBException {
        if (data == null){
            return 0;
        }

        data.trimToSize();

        int cantidad = 0;

        Context context = DBController.getInstance().getContext();
        DBHelper dbHelper = new DBHelper(context);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null){
            db.beginTransaction();
            try{
                String where = this.dbStructure.getWhereColumnsTable(this.class_);
                ArrayList<String> whereColumns = this.dbStructure.getUpdateColumnsTable(this.class_);

                for(T row : data){
                    if (row != null){
                        ArrayList<String> whereArgs = new ArrayList<String>();

                        ContentValues c = new ContentValues();
                        for(String column : this.columns){
                            String columnField = this.dbStructure.getFieldByColumn(this.class_, column);

                            Field field = null;
                            try {
                                field = this.class_.getDeclaredField(columnField);
                            } catch (NoSuchFieldException e) {
                            }

                            if (field != null){
                                field.setAccessible(true);
                                boolean isObject = false;
                                DBColumn c_ = field.getAnnotation(DBColumn.class);
                                if (c_ != null){
                                    isObject = c_.isObject();
                                }
                                // addValue returns the field's own value, not the default it
                                // stored, so a null key field adds "null" to whereArgs while the
                                // SET part receives 0 or "".
                                Object obj = this.addValue(c, column, field, row, isObject);
                                if (whereColumns.contains(column)){
                                    whereArgs.add(String.valueOf(obj));
                                }
                            }
                        }

                        // update returns the number of rows changed. Zero throws and rolls back
                        // the batch, and a key that matches several rows still adds only 1 to
                        // cantidad.
                        int i = db.update(this.table, c, where, whereArgs.toArray(new String[0]));
                        if (i > 0){
                            cantidad++;
                        }else{
                            throw new DBException(8);
                        }
                    }
                }
                db.setTransactionSuccessful();
            } catch (OutOfMemoryError e) {
                throw new DBException(10, e);
            } finally {
                db.endTransaction();
                db.close();
            }
        }

        return cantidad;
    }

    /**
     * Applies one set of values to every row matching where and returns the number of rows
     * changed, not 1. A null table returns 0 without opening the database. A null contentValues
     * commits an empty transaction and returns 0.
     */
    public int updateSQLRows(String[] contentColumns, Object[] contentValues, String where, String[] args)throws DBException {
        if (this.table == null){
            return 0;
        }

        int cantidad = 0;

        Context context = DBController.getInstance().getContext();
        DBHelper dbHelper = new DBHelper(context);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null){
            db.beginTransaction();
            try{
                if (contentValues != null){
                    // contentColumns must be non-null when contentValues is given, because
                    // getContentValue reads its length.
                    ContentValues c = this.getContentValue(contentColumns, contentValues);

                    // Zero matching rows throws DBException, so a call that changes nothing never
                    // returns 0 from this path.
                    int i = db.update(this.table, c, where, args);
                    if (i > 0){
                        cantidad = i;
                    }else{
                        throw new DBException(8);
                    }
                }
                db.setTransactionSuccessful();
            } catch (OutOfMemoryError e) {
                throw new DBException(10, e);
            } finally {
                db.endTransaction();
                db.close();
            }
        }

        return cantidad;
    }

    public boolean insertOrUpdateRow(T row, String where, String[] values)throws DBException {
        ArrayList<T> data = new ArrayList<T>();
        data.add(row);

        return (this.insertOrUpdateRows(data, where, values) > 0);
    }

    /**
     * The existence check uses the same where and values for every row, not values taken from the
     * row. Example: with two rows and no match, the first row is inserted. If that new row matches
     * where, the second row is then updated by its own key columns rather than inserted. Each
     * addRow or updateRow call runs its own transaction, so earlier rows stay saved if a later one
     * throws.
     */
    public int insertOrUpdateRows(ArrayList<T> data, String where, String[] values)throws DBException {
        if (data == null || where == null || values == null){
            return 0;
        }

        int cantidad = 0;
        data.trimToSize();
        for(T row : data){
            if (row != null){
                T row_ = this.getRow(where, values);
                if (row_ != null){
                    if (this.updateRow(row)){
                        cantidad++;
                    }
                }else{
                    if (this.addRow(row)){
                        cantidad++;
                    }
                }
            }
        }

        return cantidad;
    }

    /**
     * True when the row's key columns matched at least one row. No match throws DBException.
     */
    public boolean deleteRow(T row)throws DBException {
        ArrayList<T> data = new ArrayList<T>();
        data.add(row);

        return (this.deleteRows(data) > 0);
    }

    /**
     * Only fields whose columns are key columns from getUpdateColumnsTable are read, and their
     * values bind to the placeholders of getWhereColumnsTable in this.columns order. A null list
     * returns 0 without opening the database, and null rows are skipped.
     */
    public int deleteRows(ArrayList<T> data)throws DBException {
        if (data == null){
            return 0;
        }

        data.trimToSize();

        int cantidad = 0;

        Context context = DBController.getInstance().getContext();
        DBHelper dbHelper = new DBHelper(context);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null){
            db.beginTransaction();
            try{

                String where = this.dbStructure.getWhereColumnsTable(this.class_);
                ArrayList<String> whereColumns = this.dbStructure.getUpdateColumnsTable(this.class_);

                for(T row : data){
                    if (row != null){
                        ArrayList<String> whereArgs = new ArrayList<String>();
                        for(String column : this.columns){
                            String columnField = this.dbStructure.getFieldByColumn(this.class_, column);

                            Field field = null;
                            try {
                                field = this.class_.getDeclaredField(columnField);
                            } catch (NoSuchFieldException e) {
                            }

                            if (field != null){
                                if (whereColumns.contains(column)){
                                    field.setAccessible(true);
                                    Object value = null;
                                    try {
                                        value = field.get(row);
                                    } catch (IllegalAccessException e) {
                                        throw new DBException(2, e);
                                    } catch (IllegalArgumentException e) {
                                        throw new DBException(6, e);
                                    }
                                    // A null key value is passed as the string "null", as in
                                    // updateRows, so every key value keeps its placeholder.
                                    whereArgs.add(String.valueOf(value));
                                }
                            }
                        }

                        // A delete that removes nothing throws and rolls back every delete done
                        // earlier in this call.
                        int i = db.delete(this.table, where, whereArgs.toArray(new String[0]));
                        if (i > 0){
                            cantidad++;
                        }else{
                            throw new DBException(9);
                        }
                    }
                }
                // Unlike the insert and update methods, no OutOfMemoryError is wrapped here. Every
                // error propagates as it is, after the transaction ends.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                db.close();
            }
        }

        return cantidad;
    }

    /**
     * Returns the number of rows deleted and does not throw when none match. A null where deletes
     * every row of the table.
     */
    public int deleteRows(String where, String[] args)throws DBException {

        int cantidad = 0;

        Context context = DBController.getInstance().getContext();
        DBHelper dbHelper = new DBHelper(context);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null){
            db.beginTransaction();
            try{
                cantidad = db.delete(this.table, where, args);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                db.close();
            }
        }

        return cantidad;
    }

    /**
     * Drops the table and recreates it from the CREATE statement that DBStructure builds for T, so
     * the data is lost and the schema is rebuilt from T's current mapping. The return inside the
     * try still runs the finally, which commits and closes before true is returned. false comes
     * only from a null database, and SQL errors propagate.
     */
    public boolean deleteAll(){

        Context context = DBController.getInstance().getContext();
        DBHelper dbHelper = new DBHelper(context);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null){
            db.beginTransaction();
            try{
                String sqlDrop = "DROP TABLE IF EXISTS " + this.table;
                db.execSQL(sqlDrop);

                String sqlCreate = this.dbStructure.getCreateTable(this.class_);
                db.execSQL(sqlCreate);

                db.setTransactionSuccessful();
                return true;
            } finally {
                db.endTransaction();
                db.close();
            }
        }

        return false;
    }

    /**
     * Builds one new T per cursor row, reading each column by its table name. Fields without
     * DBColumn are skipped here even though addRows writes them, so they keep whatever the
     * constructor set.
     */
    protected ArrayList<T> getCursorValues(Cursor c)throws DBException{
        ArrayList<T> data = new ArrayList<T>();

        if (c != null){
            c.moveToFirst();
            while(!c.isAfterLast()){

                T obj;
                try {
                    obj = this.class_.newInstance();
                } catch (InstantiationException e) {
                    throw new DBException(1, e);
                } catch (IllegalAccessException e) {
                    throw new DBException(2, e);
                }

                // DBObject supplies the Type used to deserialize JSON-stored fields
                Method methodGetType = null;
                if (obj instanceof DBObject){
                    try {
                        // Only a public getType(String) is found. If it is missing, methodGetType
                        // stays null and isObject fields are read as raw strings.
                        methodGetType = this.class_.getMethod("getType", String.class);
                    } catch (final NoSuchMethodException e) {}
                }

                for(String column : this.columns){
                    String columnField = this.dbStructure.getFieldByColumn(this.class_, column);

                    Field field = null;
                    try {
                        field = this.class_.getDeclaredField(columnField);
                    } catch (NoSuchFieldException e) {
                    }

                    if (field != null){
                        field.setAccessible(true);
                        DBColumn c_ = field.getAnnotation(DBColumn.class);
                        if (c_ != null){
                            // Only isObject fields receive the getType method. Every other field
                            // gets null, so getColumnValue reads it as a plain String.
                            boolean isObject = c_.isObject();
                            Object val;
                            try {
                                val = this.getColumnValue(field.getType(), c, c.getColumnIndex(column),
                                        obj, field.getName(),
                                        (isObject? methodGetType : null));
                                field.set(obj, val);
                            } catch (IllegalAccessException e) {
                                throw new DBException(2, e);
                            }
                        }
                    }
                }

                data.add(obj);
                c.moveToNext();
            }
        }

        return data;
    }

    /**
     * Walks T's declared fields instead of the table's columns, and looks up each cursor column by
     * the field's name. This lets a raw query's aliased columns land on matching fields.
     */
    protected ArrayList<T> getSQLCursorValues(Cursor c)throws DBException{
        ArrayList<T> data = new ArrayList<T>();

        if (c != null){
            c.moveToFirst();
            while(!c.isAfterLast()){

                T obj;
                try {
                    obj = this.class_.newInstance();
                } catch (InstantiationException e) {
                    throw new DBException(1, e);
                } catch (IllegalAccessException e) {
                    throw new DBException(2, e);
                }

                Method methodGetType = null;
                if (obj instanceof DBObject){
                    try {
                        methodGetType = this.class_.getMethod("getType", String.class);
                    } catch (final NoSuchMethodException e) {}
                }

                Field[] fields = this.class_.getDeclaredFields();
                for(Field field : fields){
                    field.setAccessible(true);
                    if (field != null){
                        field.setAccessible(true);
                        DBColumn c_ = field.getAnnotation(DBColumn.class);
                        if (c_ != null){
                            boolean isObject = c_.isObject();
                            Object val;
                            try {
                                String fielName = field.getName();
                                val = this.getColumnValue(field.getType(), c, c.getColumnIndex(fielName),
                                        obj, fielName,
                                        (isObject? methodGetType : null));
                                field.set(obj, val);
                            } catch (IllegalAccessException e) {
                                throw new DBException(2, e);
                            }
                        }
                    }
                }

                data.add(obj);
                c.moveToNext();
            }
        }

        return data;
    }

    /**
     * Chooses the Cursor getter from the field's declared type. Boolean fields are true only when
     * the stored integer is exactly 1, matching the 1/0 that addValue writes. BigDecimal is
     * rebuilt from a double, so a stored 0.1 becomes the exact binary value
     * 0.1000000000000000055511151231257827..., not 0.1. Every other type is read as a String
     * unless methodGetType is given.
     */
    protected Object getColumnValue(Class<?> valueClass_, Cursor cursor_, int index_, T obj, String name, Method methodGetType)throws DBException{
        Object val;

        if (valueClass_ == Boolean.class || valueClass_ == boolean.class){
            val = (cursor_.getInt(index_) == 1)? true : false;
        }else if (valueClass_ == Integer.class || valueClass_ == int.class){
            val = cursor_.getInt(index_);
        }else if (valueClass_ == Long.class || valueClass_ == long.class){
            val = cursor_.getLong(index_);
        }else if (valueClass_ == Float.class || valueClass_ == float.class){
            val = cursor_.getFloat(index_);
        }else if (valueClass_ == Double.class || valueClass_ == double.class){
            val = cursor_.getDouble(index_);
        }else if (valueClass_ == BigDecimal.class){
            val = new BigDecimal(cursor_.getDouble(index_));
        }else{
            if (methodGetType != null){
                Type type = null;

                try {
                    // getType is called on the new row object with the field name, and the Type it
                    // returns drives Gson deserialization of the column's JSON text.
                    type = (Type)methodGetType.invoke(obj, name);
                } catch (IllegalArgumentException e) {
                    throw new DBException(4, e);
                } catch (InvocationTargetException e) {
                    throw new DBException(5, e);
                } catch (IllegalAccessException e) {
                    throw new DBException(4, e);
                }

                val = this.gson.fromJson(cursor_.getString(index_), type);
            }else{
                val = cursor_.getString(index_);
            }
        }

        return val;
    }

    /**
     * Reads the field from row and puts it into c with a put that matches the field's type. Null
     * wrappers are stored as false, 0, 0L, 0F or 0D, and a null object or String is stored as "",
     * so this path never writes SQL NULL. It returns the raw field value, which may be null, for
     * updateRows to use as a key argument.
     */
    protected Object addValue(ContentValues c, String column, Field field, T row, boolean isObject)throws DBException{
        Object value = null;
        try {
            value = field.get(row);
        } catch (IllegalAccessException e) {
            throw new DBException(2, e);
        } catch (IllegalArgumentException e) {
            throw new DBException(6, e);
        }
        Class<?> valueClass_ = field.getType();

        if (valueClass_ == Boolean.class || valueClass_ == boolean.class){
            if (value == null){
                c.put(column, false);
            }else{
                c.put(column, (Boolean)value);
            }
        }else if (valueClass_ == Integer.class || valueClass_ == int.class){
            if (value == null){
                c.put(column, 0);
            }else{
                c.put(column, (Integer)value);
            }
        }else if (valueClass_ == Long.class || valueClass_ == long.class){
            if (value == null){
                c.put(column, 0L);
            }else{
                c.put(column, (Long)value);
            }
        }else if (valueClass_ == Float.class || valueClass_ == float.class){
            if (value == null){
                c.put(column, 0F);
            }else{
                c.put(column, (Float)value);
            }
        }else if (valueClass_ == Double.class || valueClass_ == double.class){
            if (value == null){
                c.put(column, 0D);
            }else{
                c.put(column, (Double)value);
            }
        }else if (valueClass_ == BigDecimal.class){
            if (value == null){
                c.put(column, 0D);
            }else{
                // BigDecimal is stored as a double, so digits beyond double precision are lost.
                // For example, 12.345 is kept as the nearest double.
                c.put(column, ((BigDecimal)value).doubleValue());
            }
        }else{
            if (value != null){
                // A field that is not numeric, boolean, BigDecimal or isObject must be a String,
                // because the value is cast to String below.
                if (isObject){
                    c.put(column, this.gson.toJson(value));
                }else{
                    c.put(column, (String)value);
                }
            }else{
                c.put(column, "");
            }
        }

        return value;
    }

    /**
     * Pairs stop at the shorter array, so columns {"a","b","c"} with row {1, "x"} set only a and
     * b. Each value must be non-null, because its runtime class is read. Since values are boxed,
     * the primitive class checks never match, and any value that is not Boolean, Integer, Long,
     * Float, Double or BigDecimal must be a String.
     */
    protected ContentValues getContentValue(String[] contentColumns, Object[] row){

        ContentValues c = new ContentValues();

        // each column takes the value at the same position in the row
        for(int i = 0; i < contentColumns.length && i < row.length; i++){
            String column = contentColumns[i];
            Object object = row[i];
            Class<?> valueClass_ = object.getClass();
            if (valueClass_ == Boolean.class || valueClass_ == boolean.class){
                c.put(column, (Boolean)object);
            }else if (valueClass_ == Integer.class || valueClass_ == int.class){
                c.put(column, (Integer)object);
            }else if (valueClass_ == Long.class || valueClass_ == long.class){
                c.put(column, (Long)object);
            }else if (valueClass_ == Float.class || valueClass_ == float.class){
                c.put(column, (Float)object);
            }else if (valueClass_ == Double.class || valueClass_ == double.class){
                c.put(column, (Double)object);
            }else if (valueClass_ == BigDecimal.class){
                c.put(column, ((BigDecimal)object).doubleValue());
            }else{
                c.put(column, (String)object);
            }
        }

        return c;
    }
}
