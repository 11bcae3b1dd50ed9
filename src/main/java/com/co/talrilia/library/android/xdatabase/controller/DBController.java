package com.co.talrilia.library.android.xdatabase.controller;

import android.content.Context;

import com.co.talrilia.library.android.xdatabase.helper.DBStructure;
import com.co.talrilia.library.android.xdatabase.interactions.DBRequest;
import com.co.talrilia.library.android.xdatabase.interactions.DBResponse;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Clase que se encarga del manejo de la base de datos.
 */
public class DBController
{
	private static DBController						dbController;
	private final ExecutorService					dbExceutor;
	private static Context 							context;

	/**
	 * The three-argument call must come first, because only that call sets the context.
	 */
	public static DBController getInstance()
	{
		return getInstance(context, DBStructure.dbName, DBStructure.dbVersion);
	}
	
	/**
	 * Metodo que retorna una instancia de la clase.
	 * 
	 * @return Instancia
	 */
	public static DBController getInstance(Context p_context, String p_dbName, int p_dbVersion)
	{
		// Only the first call's arguments take effect. Later calls return the existing instance
		// unchanged.
		if(dbController == null)
		{
			dbController = new DBController(p_dbName, p_dbVersion);
			DBController.context = p_context;
		}
		return dbController;
	}

	/**
	 * Constructor.
	 */
	private DBController(String dbName, int dbVersion)
	{
		// Overwrites the shared DBStructure name and version that DBStructure uses from then on.
		DBStructure.dbName = dbName;
		DBStructure.dbVersion = dbVersion;
		// One worker thread, so submitted requests run one at a time, in the order they were
		// submitted.
		dbExceutor = Executors.newSingleThreadExecutor();
	}
	
	
	/**
	 * Metodo que retorna el context de la aplicacion.
	 * 
	 * @return Context
	 */
	
	public Context getContext()
	{
		return context;
	}
	
	
	/**
	 * Metodo que permite añadir una tabla a la base de datos.
	 * 
	 * @param dbClass
	 */
	public void addTable(Class<?> dbClass)
	{
		DBStructure.getInstance().addTable(dbClass);
	}
	
	
	/**
	 * Metodo que permite crear la base de datos.
	 * 
	 * @param dbClasses
	 */
	public void createDatabase(ArrayList<Class<?>> dbClasses)
	{
		DBStructure.getInstance().addTables(dbClasses);
	}
	
	/**
	 * Metodo que permite actualizar la informacion de la base de datos.
	 * 
	 * @param dbName
	 * @param dbVersion
	 */
	public void setDBInfo(String dbName, int dbVersion)
	{
		// Changes only the shared name and version. The instance and its executor are kept.
		DBStructure.dbName = dbName;
		DBStructure.dbVersion = dbVersion;
	}

	/**
	 * Metodo que permite agregar una tarea que sera ejecutada por el hilo.
	 * 
	 * @param dbRequest
	 * @return Future del resultado
	 */
	public <T> Future<DBResponse<T>> submitTask(DBRequest<T> dbRequest)
	{
		return dbExceutor.submit(dbRequest);
	}
}
