/*
 * Acts as a process-wide holder and front door: one instance, reached through getInstance or
 * registered with setInstace, keeps the current RecursoVO, the Maestro list and the answer map,
 * and forwards work to other layers. The execute*DB methods each turn a call into a DBRequest and
 * queue it on the DBController, returning a Future. The sendHttp*Request methods build a URL with
 * ConfiguracionHttpBL and delegate to XAsyncHttpConnection, while the GPS and photo helpers wrap
 * service and file operations. setContext must run before the HTTP or GPS methods, since they take
 * their context from it.
 */
package com.co.talrilia.library.android.xcoreandroid.controller;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.util.Log;

import com.co.talrilia.library.android.valueobject.classes.RespuestaVO;
import com.co.talrilia.library.android.valueobject.download.Maestro;
import com.co.talrilia.library.android.xasynchttp.connection.XAsyncHttpConnection;
import com.co.talrilia.library.android.xcoreandroid.bl.ConfiguracionGPSBL;
import com.co.talrilia.library.android.xcoreandroid.bl.ConfiguracionHttpBL;
import com.talrilia.android.xcontrol.classes.vo.LocalizacionVO;
import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xcoreandroid.gps.MyGPSService;
import com.co.talrilia.library.android.xcoreandroid.interfaces.IJson;
import com.co.talrilia.library.android.xcoreandroid.utils.MyUtils;
import com.co.talrilia.library.android.xdatabase.controller.DBController;
import com.co.talrilia.library.android.xdatabase.interactions.DBRequest;
import com.co.talrilia.library.android.xdatabase.interactions.DBRequestFactory;
import com.co.talrilia.library.android.xdatabase.interactions.DBResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Controlador extends Application implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Shared instance; getInstance creates one only when none is stored, and setInstace overwrites
	 * whatever is there, so the last instance stored is the one every later getInstance caller
	 * sees.
	 */
	private static Controlador mControlador;
	private Context context;
	private RecursoVO mRecurso;
	private ArrayList<Maestro> mMaestros;
	private HashMap<String, ArrayList<RespuestaVO>> mRespuestas;
	private ServiceConnection gpsConnection;
	private DecimalFormat mDoubleFormatter = new DecimalFormat("###,###,###,###.##");
	public boolean isSelected,firstDownload;

	// Database
	private DBController dbController;
	private DBRequestFactory dbRequestFactory;

	private File imagesFolder;
	
	public static boolean mRecursoBoolean,log_status;
	
	/**
	 * Every instance, including one made lazily by getInstance, binds its own DBController to the
	 * database file named here and passes itself as the context; the execute*DB methods submit to
	 * this controller.
	 */
	public Controlador(){
		dbController = DBController.getInstance(this, "XControlECA.db", 1);
		dbRequestFactory = DBRequestFactory.getInstance();
	}
	
	public static Controlador getInstance(){
		if(mControlador==null){
			mControlador = new Controlador();
		}
		return Controlador.mControlador;
	}
	
	public static void setInstace(Controlador controlador){
		Controlador.mControlador = controlador;
	}
	
	/**
	 * Returns the context given to setContext, not the framework's application context, so it is
	 * null until setContext runs; stopGpsService and the sendHttp*Request methods depend on it.
	 */
	@Override
	public Context getApplicationContext() {
		return this.context;
	}
	
	public void setContext(Context context){
		this.context = context;
	}
	
	public File getImagesFolder(){
		return this.imagesFolder;
	}
	
	public RecursoVO getRecurso() {
		return mRecurso;
	}

	public void setRecurso(RecursoVO recurso) {
		this.mRecurso = recurso;
	}
	
	public ArrayList<Maestro> getMaestros() {
        return mMaestros;
    }

    public void setMaestros(ArrayList<Maestro> maestros) {
        this.mMaestros = maestros;
    }	
	
	public HashMap<String, ArrayList<RespuestaVO>> getRespuestas(){
		return mRespuestas;
	}
	
	public void setRespuestas(HashMap<String, ArrayList<RespuestaVO>> respuestas){
		this.mRespuestas = respuestas;
	}
	
	/**
	 * Groups integer digits in threes and keeps at most two decimals, none forced, with the
	 * default locale's symbols: 1234567.891 gives 1,234,567.89 where comma groups and dot
	 * separates, and 5.0 gives 5.
	 */
	public String formatNumber(double number){
		return mDoubleFormatter.format(number);
	}
	
	// -- HashTable ==> JSONObject
	public JSONObject getJsonFromHashTable(HashMap<String, ArrayList<RespuestaVO>> ht) throws JSONException{
		JSONObject json = new JSONObject();
		for(String t : ht.keySet()){
			json.put(t, getJsonFromArrayList(ht.get(t)));
		}
		return json;
	}

	// -- Para manejo de Json/ArrayList<? extends Object>
	public JSONArray getJsonFromArrayList(ArrayList<?> objetos){
		JSONArray jsonarray = new JSONArray();
		if(objetos!=null && !objetos.isEmpty()){
			for(int i=0;i<objetos.size();i++){
				Object o = objetos.get(i);
				jsonarray.put(getJson(o));;
			}
		}
		return jsonarray;
	}
	
	// -- Para manejo de Json/Object
	public JSONObject getJson(Object o){
		JSONObject valor = null;
		if(o instanceof IJson){
			valor = ((IJson) o).toJsonObject(o);
		}
		return valor;
	}
	
	public void enviarGPS(LocalizacionVO gpsData, RecursoVO mRecurso){
		ConfiguracionGPSBL configuracionGPSBL = new ConfiguracionGPSBL();
		configuracionGPSBL.enviarGPS(gpsData, mRecurso);
	}

	public void eliminarFoto(String ruta){
		ArrayList<String> fotos = new ArrayList<String>();
		fotos.add(ruta);
		eliminarFotos(fotos, null);
	}
	
	/**
	 * Deletes in list order and stops at the first file that cannot be deleted, sending code 400
	 * and leaving later paths untouched, while files already deleted stay gone. For a, b, c where
	 * b fails, a is removed, c is never tried and only the 400 message is sent. An empty list
	 * sends 200 at once.
	 */
	public void eliminarFotos(ArrayList<String> rutas, Handler handler){
		boolean deleted;
		for (String ruta : rutas) {
			File foto = new File(ruta);
			deleted = foto.delete();
			if(!deleted){
				MyUtils.enviarMsjHandler(handler, 400, 10, "Problema eliminando fotos");
				return;
			}
			Log.d("Controlador", ruta+" deleted?: "+deleted);
		}
		MyUtils.enviarMsjHandler(handler, 200, 10, "Fotos eliminadas");
	}
	
	public DBRequestFactory getDbRequestFactory() {
		return dbRequestFactory;
	}

	public void setDbRequestFactory(DBRequestFactory dbRequestFactory) {
		this.dbRequestFactory = dbRequestFactory;
	}

	public DBController getDbController() {
		return dbController;
	}

	/**
	 * Each execute*DB method builds its request through DBRequestFactory.getInstance() rather than
	 * the dbRequestFactory field, so setDbRequestFactory does not change them; the request is
	 * queued on dbController and the caller reads the DBResponse from the returned Future.
	 */
	public <T> Future<DBResponse<T>> executeAddRecordDB(T t, Class<T> clase){

		DBRequest<T> rq = DBRequestFactory.getInstance().addRowRequest(clase, t);
		return dbController.submitTask(rq);
		
	}
	
	/**
	 * Same as the three-argument form with a null handler.
	 */
	public <T> Future<DBResponse<T>> executeAddRecordsDB(ArrayList<T> array, 
			Class<T> clase){
		return this.executeAddRecordsDB(array, clase, null);
	}
	
	public <T> Future<DBResponse<T>> executeAddRecordsDB(ArrayList<T> array, 
			Class<T> clase, Handler handler){
		DBRequest<T> rq = DBRequestFactory.getInstance().addRowsRequest(clase, array, handler);
		return dbController.submitTask(rq);
		
	}
	
	public <T> Future<DBResponse<T>> executeDeleteAllRecordsDB(Class<T> clase){
		
		DBRequest<T> rq = DBRequestFactory.getInstance().deleteAllRequest(clase);
		return dbController.submitTask(rq);
		
	}
	
	public <T> Future<DBResponse<T>> executeDeleteRecordDB(T t, Class<T> clase){
		
		DBRequest<T> rq = DBRequestFactory.getInstance().deleteRowRequest(clase, t);
		return dbController.submitTask(rq);
		
	}
	
	public <T> Future<DBResponse<T>> executeDeleteRecordsDB(ArrayList<T> t, Class<T> clase){
		
		DBRequest<T> rq = DBRequestFactory.getInstance().deleteRowsRequest(clase, t);
		return dbController.submitTask(rq);
		
	}
	
	public <T> Future<DBResponse<T>> executeGetCountRecordsDB(Class<T> clase){
		DBRequest<T> rq = DBRequestFactory.getInstance().getCountRequest(clase);
		return dbController.submitTask(rq);
	}
	
	public <T> Future<DBResponse<T>> executeGetFirstRecordDB(Class<T> clase){
		DBRequest<T> rq = DBRequestFactory.getInstance().getFirstRowRequest(clase);
		return dbController.submitTask(rq);
	}
	
	public <T> Future<DBResponse<T>> executeGetRecordDB(String selection, 
			String[] selectionArgs, Class<T> clase){
		
		DBRequest<T> rq = DBRequestFactory.getInstance().getRowRequest(clase, 
				selection, selectionArgs);
		return dbController.submitTask(rq);
		
	}
	
	public <T> Future<DBResponse<T>> executeSelectAllRecordsDB(Class<T> clase){
		
		// Null selection and arguments ask for every row of the class, unfiltered.
		DBRequest<T> rq = DBRequestFactory.getInstance().getRowsRequest(clase, null, null);
		return dbController.submitTask(rq);
		
	}
	
	public <T> Future<DBResponse<T>> executeSelectRecordsDB(String selection, 
			String[] selectionArgs, Class<T> clase){
		
		DBRequest<T> rq = DBRequestFactory.getInstance().getRowsRequest(clase, 
				selection, selectionArgs);
		return dbController.submitTask(rq);
		
	}

	public <T> Future<DBResponse<T>> executeSelectRecordsRawQueryDB(String query, 
			Class<T> clase) {

		// The query goes with null arguments, so any values must already be inside the SQL text.
		DBRequest<T> rq = DBRequestFactory.getInstance().getSQLRowsRequest(clase
				, query, null);
		return dbController.submitTask(rq);
	}
	
	public <T> Future<DBResponse<T>> executeUpdateRecordDB(T t, Class<T> clase) {
		
		DBRequest<T> rq = DBRequestFactory.getInstance().updateRowRequest(clase, t);
		return dbController.submitTask(rq);
	}
	
	public <T> Future<DBResponse<T>> executeUpdateRecordsDB(ArrayList<T> t, 
			Class<T> clase){
		
		DBRequest<T> rq = DBRequestFactory.getInstance().updateRowsRequest(clase, t);
		return dbController.submitTask(rq);
		
	}
	
	/**
	 * Stops the service and unbinds the stored connection when there is one, both through the
	 * context from setContext.
	 */
	public void stopGpsService(){
		Context context = this.getApplicationContext();
		Intent intent = new Intent(context, MyGPSService.class);
		context.stopService(intent);
		if(gpsConnection != null){
			context.unbindService(gpsConnection);
		}
	}
	
	public String sendHttpFiles(String service, RequestParams params, 
			ArrayList<File> files, AsyncHttpResponseHandler handler){
		ConfiguracionHttpBL configuracionHttpBL = new ConfiguracionHttpBL();
		String url = configuracionHttpBL.getUrl(service) + params;
		
		return null;
	}
	
	/**
	 * The parameters string is appended to the service URL as given, with no separator or encoding
	 * added, so the caller must pass it ready-formed.
	 */
	public String sendHttpGetRequest(String service, String parameters){
		ConfiguracionHttpBL configuracionHttpBL = new ConfiguracionHttpBL();
		String url = configuracionHttpBL.getUrl(service) + parameters;
		XAsyncHttpConnection xAsyncHttpConnection = new XAsyncHttpConnection(this.getApplicationContext());
		String json = xAsyncHttpConnection.getRequest(url);
		return json;
	}
	
	/**
	 * Unlike sendHttpGetRequest, the URL is used as configured and the parameters travel as
	 * RequestParams.
	 */
	public String sendHttpGetRequestWithParams(String service, RequestParams params){
		ConfiguracionHttpBL configuracionHttpBL = new ConfiguracionHttpBL();
		String url = configuracionHttpBL.getUrl(service);
		XAsyncHttpConnection xAsyncHttpConnection = new XAsyncHttpConnection(this.getApplicationContext());
		String json = xAsyncHttpConnection.getRequest(url, params);
		return json;
	}
	
	/**
	 * Sends the body as a StringEntity labelled application/json to the URL configured for the
	 * service and returns the string the connection gives back.
	 */
	public String sendHttpPostRequest(String service, String body){
		StringEntity stringEntity = null;
		try {
			stringEntity = new StringEntity(body);
		} catch (UnsupportedEncodingException e) {
		}
		String contentType = "application/json";
		ConfiguracionHttpBL configuracionHttpBL = new ConfiguracionHttpBL();
		String url = configuracionHttpBL.getUrl(service);
		XAsyncHttpConnection xAsyncHttpConnection = new XAsyncHttpConnection(this.getApplicationContext());
		String json = xAsyncHttpConnection.postRequest(url, stringEntity, contentType);
		return json;
	}

	public String sendHttpPostRequestWithParams(String service
			, RequestParams params) {
		ConfiguracionHttpBL configuracionHttpBL = new ConfiguracionHttpBL();
		String url = configuracionHttpBL.getUrl(service);
		XAsyncHttpConnection xAsyncHttpConnection = new XAsyncHttpConnection(this.getApplicationContext());
		String json = xAsyncHttpConnection.postRequest(url, params);
		return json;
	}
	
}
