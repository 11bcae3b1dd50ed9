package com.co.talrilia.library.android.xpending.facades;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.co.talrilia.library.android.xasynchttp.classes.XAsyncHttpResponse;
import com.co.talrilia.library.android.xasynchttp.connection.XAsyncHttpConnection;
import com.co.talrilia.library.android.xasynchttp.facades.ConfHttpFacade;
import com.co.talrilia.library.android.xasynchttp.utils.XHttpUtil;
import com.co.talrilia.library.android.xdatabase.controller.DBController;
import com.co.talrilia.library.android.xdatabase.interactions.DBRequest;
import com.co.talrilia.library.android.xdatabase.interactions.DBRequestFactory;
import com.co.talrilia.library.android.xdatabase.interactions.DBResponse;
import com.co.talrilia.library.android.xpending.R;
import com.co.talrilia.library.android.xpending.classes.XPending;
import com.co.talrilia.library.android.xpending.classes.XPendingDetail;
import com.co.talrilia.library.android.xpending.classes.XPendingSummary;
import com.co.talrilia.library.android.xpending.utils.XPendingUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class PendingFacade {
	
	private final DBController dbController; 
	private final DBRequestFactory factory;
	
	public PendingFacade() {
		// Both fields are shared singletons, so every facade instance submits to the same
		// controller.
		this.dbController = DBController.getInstance();
		this.factory = DBRequestFactory.getInstance();
	}

	/**
	 * Indica si hay pendientes de datos que se quedaron sin enviar
	 * @return true si se encontraron pendientes, de lo contrario false
	 */
	public <T> boolean getCountDataPendingsNotSent() {
		boolean isOK=false;
		DBRequest<XPending> dbRequest =  this.factory.getRowsRequest(XPending.class, "state != ? and type NOT IN (?, ?)", new String[]{String.valueOf(XPendingUtils.PEND_OK), String.valueOf(XPendingUtils.ENVIAR_GPS), String.valueOf(XPendingUtils.ENVIAR_FOTOS)});
		Future<DBResponse<XPending>> f = this.dbController.submitTask(dbRequest);
    	try {
    		DBResponse<XPending> dbResponse = f.get();
			if(dbResponse!=null) {
				if(dbResponse.getRows().size()>0)  {
					isOK=true;
				}
			}
		} 
    	catch (InterruptedException e) {
		} 
        catch (ExecutionException e) {
			e.printStackTrace();
		}
    	return isOK;
	}
	/**
	 * Obtiene los pendientes que se quedaron sin procesar de datos
	 * @return ArrayList<XPending> con los pendientes encontrados, de lo contrario null en caso de no hallar nada
	 */
	public ArrayList<XPending> getDataPendingsNotSent() {
		DBRequest<XPending> dbRequest =  this.factory.getRowsRequest(XPending.class, "state != ? and type NOT IN (?, ?)", new String[]{String.valueOf(XPendingUtils.PEND_OK), String.valueOf(XPendingUtils.ENVIAR_GPS), String.valueOf(XPendingUtils.ENVIAR_FOTOS)});
		Future<DBResponse<XPending>> f = this.dbController.submitTask(dbRequest);
    	try {
    		DBResponse<XPending> dbResponse = f.get();
			if(dbResponse!=null) 
				return dbResponse.getRows();
		} 
    	catch (InterruptedException e) {
		} 
        catch (ExecutionException e) {
			e.printStackTrace();
		}
    	return null;
	}
	/**
	 * Indica si hay pendientes de fotos que se quedaron sin enviar
	 * @return true si se encontraron pendientes, de lo contrario false
	 */
	public <T> boolean getCountPhotoPendingsNotSent() {
		boolean isOK=false;
		DBRequest<XPending> dbRequest =  this.factory.getRowsRequest(XPending.class, "state != ? and type in (?, ?)", new String[]{String.valueOf(XPendingUtils.PEND_OK), String.valueOf(XPendingUtils.ENVIAR_GPS), String.valueOf(XPendingUtils.ENVIAR_FOTOS)});
		Future<DBResponse<XPending>> f = this.dbController.submitTask(dbRequest);
    	try {
    		DBResponse<XPending> dbResponse = f.get();
			if(dbResponse!=null) {
				if(dbResponse.getRows().size()>0)  {
					isOK=true;
				}
			}
		} 
    	catch (InterruptedException e) {
		} 
        catch (ExecutionException e) {
			e.printStackTrace();
		}
    	return isOK;
	}
	/**
	 * Obtiene los pendientes de fotos que se quedaron sin enviar
	 * @return ArrayList<XPending> con los pendientes encontrados, de lo contrario null en caso de no hallar nada
	 */
	public ArrayList<XPending> getPhotoPendingsNotSent() {
		DBRequest<XPending> dbRequest =  this.factory.getRowsRequest(XPending.class, "state != ? and type in (?, ?)", new String[]{String.valueOf(XPendingUtils.PEND_OK), String.valueOf(XPendingUtils.ENVIAR_GPS), String.valueOf(XPendingUtils.ENVIAR_FOTOS)});
		Future<DBResponse<XPending>> f = this.dbController.submitTask(dbRequest);
    	try {
    		DBResponse<XPending> dbResponse = f.get();
			if(dbResponse!=null) 
				return dbResponse.getRows();
		} 
    	catch (InterruptedException e) {
		} 
        catch (ExecutionException e) {
			e.printStackTrace();
		}
    	return null;
	}
	
	/**
	 * Indica si hay pendientes sin procesar descartando los de tipo posicion GPS
	 * @return true si se encontraron pendientes, de lo contrario false
	 */
	public <T> boolean getCountPendingsNotSentNoGPS() {
		// The whole row list is loaded just to test whether it is non-empty. An interrupted wait
		// or a failed task reads as false.
		boolean isOK=false;
		DBRequest<XPending> dbRequest =  this.factory.getRowsRequest(XPending.class, "state != ? and type != ?", new String[]{String.valueOf(XPendingUtils.PEND_OK), String.valueOf(XPendingUtils.ENVIAR_GPS)});
		Future<DBResponse<XPending>> f = this.dbController.submitTask(dbRequest);
    	try {
    		DBResponse<XPending> dbResponse = f.get();
			if(dbResponse!=null) {
				if(dbResponse.getRows().size()>0)  {
					isOK=true;
				}
			}
		} 
    	catch (InterruptedException e) {
		} 
        catch (ExecutionException e) {
			e.printStackTrace();
		}
    	return isOK;
	}
	/**
	 * Obtiene los pendientes que se quedaron sin procesar descartando los de tipo posicion GPS
	 * @return ArrayList<XPending> con los pendientes encontrados, de lo contrario null en caso de no hallar nada
	 */
	public ArrayList<XPending> getPendingsNotSentNoGPS() {
		// Every state except 2 is returned, excluding type 8. Null means the wait was interrupted
		// or the task failed, while an empty list means there were no rows.
		DBRequest<XPending> dbRequest =  this.factory.getRowsRequest(XPending.class, "state != ? and type != ?", new String[]{String.valueOf(XPendingUtils.PEND_OK), String.valueOf(XPendingUtils.ENVIAR_GPS)});
		Future<DBResponse<XPending>> f = this.dbController.submitTask(dbRequest);
    	try {
    		DBResponse<XPending> dbResponse = f.get();
			if(dbResponse!=null) 
				return dbResponse.getRows();
		} 
    	catch (InterruptedException e) {
		} 
        catch (ExecutionException e) {
			e.printStackTrace();
		}
    	return null;
	}
	
	/**
	 * Indica si hay pendientes que se quedaron sin procesar
	 * @return true si se encontraron pendientes, de lo contrario false
	 */
	public <T> boolean getCountPendingsNotSent() {
		boolean isOK = false;
		// A row counts as pending for any state other than 2, which includes states 1 and 3.
		DBRequest<XPending> dbRequest = this.factory.getRowsRequest(XPending.class, "state != ?", new String[]{String.valueOf(XPendingUtils.PEND_OK)});
		Future<DBResponse<XPending>> f = this.dbController.submitTask(dbRequest);
    	try {
    		DBResponse<XPending> dbResponse = f.get();
			if(dbResponse!=null) {
				if(dbResponse.getRows().size()>0)  {
					isOK=true;
				}
			}
		} 
    	catch (InterruptedException e) {
		} 
        catch (ExecutionException e) {
			e.printStackTrace();
		}
    	return isOK;	
	}
	/**
	 * Obtiene los pendientes que se quedaron sin procesar
	 * @return ArrayList<XPending> con los pendientes encontrados, de lo contrario null en caso de no hallar nada
	 */
	public ArrayList<XPending> getPendingsNotSent() {
		DBRequest<XPending> dbRequest = this.factory.getRowsRequest(XPending.class, "state != ? ", new String[]{String.valueOf(XPendingUtils.PEND_OK)});
		Future<DBResponse<XPending>> f = this.dbController.submitTask(dbRequest);
    	try {
    		DBResponse<XPending> dbResponse = f.get();
			if(dbResponse!=null) 
				return dbResponse.getRows();
		} 
    	catch (InterruptedException e) {
		} 
        catch (ExecutionException e) {
			e.printStackTrace();
		}
    	return null;
	}
	/**
	 * Obtiene los pendientes segun el tipo
	 * @param type del pendiente a consultar
	 * @return ArrayList<XPending> con los pendientes encontrados, de lo contrario null en caso de no hallar nada
	 */
	public ArrayList<XPending> getPendings(int type) {
		// No ordering is requested, so the row order is whatever the database gives.
		DBRequest<XPending> dbRequest =  this.factory.getRowsRequest(XPending.class, "type = ?", new String[]{String.valueOf(type)});
		Future<DBResponse<XPending>> f = this.dbController.submitTask(dbRequest);
        try {
        	DBResponse<XPending> dbResponse = f.get();
			if(dbResponse!=null) 
				return dbResponse.getRows();
		} 
        catch (InterruptedException e) {
		} 
        catch (ExecutionException e) {
		}
    	return null;
    }
	/**
	 * Obtiene los pendientes segun el tipo
	 * @param type del pendiente a consultar
	 * @param state con esl estado nuevo, enviado o no enviado
	 * @return ArrayList<XPending> con los pendientes encontrados, de lo contrario null en caso de no hallar nada
	 */
	public ArrayList<XPending> getPendings(int type, int state) {
		DBRequest<XPending> dbRequest =  this.factory.getRowsRequest(XPending.class, "type = ? AND state = ? ", new String[]{String.valueOf(type), String.valueOf(state)}, "date DESC");
		Future<DBResponse<XPending>> f = this.dbController.submitTask(dbRequest);
        try {
        	DBResponse<XPending> dbResponse = f.get();
			if(dbResponse!=null) 
				return dbResponse.getRows();
		} 
        catch (InterruptedException e) {
		} 
        catch (ExecutionException e) {
		}
    	return null;
    }
	/**
	 * Guarda un pendiente
	 * @param pending a guardar
	 * @return true si lo guardo, de lo contrario false si no pudo guardar el pendiente
	 */
    public boolean savePending(XPending pending) {
    	// The calling thread blocks until the database task finishes. A null response, an
    	// interruption or a task failure all give false.
    	DBRequest<XPending> dbRequest =  this.factory.addRowRequest(XPending.class, pending);
		Future<DBResponse<XPending>> f = this.dbController.submitTask(dbRequest);
        try {
        	DBResponse<XPending> dbResponse = f.get();
			if(dbResponse!=null) 
				return dbResponse.isSuccess();
		} 
        catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} 
        catch (ExecutionException e) {
		}
        return false;    	
    }
	/**
	 * Actualiza el pendiente
	 * @param pending a actualizar
	 * @return true si lo actualizo, de lo contrario false si no pudo actualizar el pendiente
	 */
    public boolean updatePending(XPending pending) {
    	DBRequest<XPending> dbRequest =  this.factory.updateRowRequest(XPending.class, pending);
		Future<DBResponse<XPending>> f = this.dbController.submitTask(dbRequest);
        try {
        	DBResponse<XPending> dbResponse = f.get();
			if(dbResponse!=null) 
				return dbResponse.isSuccess();
		} 
        catch (InterruptedException e) {
		} 
        catch (ExecutionException e) {
		}
        return false;    	
    }
    /**
	 * Borra el pendiente
	 * @param pending a borrar
	 * @return true si se pudo borrar, de lo contrario false si no logro borrarlo
	 */
	public boolean deletePending(XPending pending) {
		DBRequest<XPending> dbRequest =  this.factory.deleteRowRequest(XPending.class, pending);
		Future<DBResponse<XPending>> f = this.dbController.submitTask(dbRequest);
        try {
        	DBResponse<XPending> dbResponse = f.get();
			if(dbResponse!=null) 
				return dbResponse.isSuccess();
		} 
        catch (InterruptedException e) {
		} 
        catch (ExecutionException e) {
		}
        return false;    	
	}
	/**
	 * Borra los pendientes enviados
	 * @return true si se pudo borrar, de lo contrario false si no logro borrarlo
	 */
	public boolean deletePendingsSent() {
		boolean isOk = false;
		// Only rows in state 2 are removed. Rows in states 1 and 3 remain for a resend.
		DBRequest<XPending> dbRequest =  this.factory.deleteRowsRequest(XPending.class, "state = ?", new String[]{String.valueOf(XPendingUtils.PEND_OK)});
		Future<DBResponse<XPending>> f = this.dbController.submitTask(dbRequest);
        try {
        	DBResponse<XPending> dbResponse = f.get();
			if(dbResponse!=null) 
				isOk= dbResponse.isSuccess();
		} 
        catch (InterruptedException e) {
		} 
        catch (ExecutionException e) {
		}
        return isOk;    	
	}
	/**
	 * Borra todos los pendientes
	 * @return true si se pudo borrar, de lo contrario false si no logro borrarlo
	 */
	public boolean deleteAllPendings() {
		DBRequest<XPending> dbRequest =  this.factory.deleteAllRequest(XPending.class);
		Future<DBResponse<XPending>> f = this.dbController.submitTask(dbRequest);
        try {
        	DBResponse<XPending> dbResponse = f.get();
			if(dbResponse!=null) 
				return dbResponse.isSuccess();
		} 
        catch (InterruptedException e) {
		} 
        catch (ExecutionException e) {
		}
        return false;    	
	}
	
	/**
	 * Obtiene el resumen de los pendientes segun los parametros
	 * @param types a evaluar sus pendientes
	 * @param icons asociados a los pendientes evaluados
	 * @param descriptions asociados a los pendientes evaluados
	 * @return ArrayList<XPendingSummary> con el resumen de los pendientes, vacio si los parametros no son validos
	 */
	public ArrayList<XPendingSummary> getPendingsSummary(int[] types, int[] icons, String[] descriptions) {
		// This returns an empty list, never null, when an array is null or the lengths differ.
		// Otherwise there is one summary per type, in input order, with one query for each.
		ArrayList<XPendingSummary> pendingsSummary = new ArrayList<XPendingSummary>();
		if(types!=null && icons!=null && descriptions!=null) {
			if(types.length == icons.length && icons.length == descriptions.length) {
				for (int i = 0, count = descriptions.length; i < count; i++) 
					pendingsSummary.add(getPendingSummary(types[i], icons[i], descriptions[i]));
			}
		}
		return pendingsSummary;
	}
	/**
	 * Obtiene el resumen del pendiente segun el tipo especificado
	 * @param type a evaluar sus pendientes
	 * @return XPendingSummary con el resumen del pendiente
	 */
	public XPendingSummary getPendingSummary(int type, int icon, String description) {
		// Only states 1, 2 and 3 are counted, as new, sent and error. Rows in any other state are
		// ignored.
		int sents = 0;
		int errors = 0;
		int news = 0;
		ArrayList<XPending> pendings = getPendings(type);
		if(pendings!=null && !pendings.isEmpty()) {
			for (XPending pending : pendings) {
				switch (pending.getState()) {
					case XPendingUtils.PEND_NEW:
						news++;
						break;
					case XPendingUtils.PEND_OK:
						sents++;
						break;
					case XPendingUtils.PEND_ERROR:
						errors++;			
						break;
				}
			}
		}
		return new XPendingSummary(type, icon, description, sents, errors, news);
	}
	
	public ArrayList<XPendingDetail> getPendingsDetails(int type, int state) {
		ArrayList<XPending> pendings = getPendings(type, state);
		// This stays null, not empty, when no rows match.
		ArrayList<XPendingDetail> pendingsDetails = null;
		if(pendings!=null && !pendings.isEmpty()) {
			int icon;
			// The icon depends on the requested state, not each row's state. Any state other than
			// 2 or 3 gets the "new" icon.
			switch (state) {
				case XPendingUtils.PEND_OK:
					icon = R.drawable.sent;
					break;
				case XPendingUtils.PEND_ERROR:
					icon = R.drawable.no_sent; 
					break;
				default:
					icon = R.drawable.new_p;
					break;
			}
			pendingsDetails = new ArrayList<XPendingDetail>();
			for (XPending pending : pendings) {
				// The date is formatted in the device's default time zone. Rows arrive newest
				// first because of the "date DESC" ordering.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				pendingsDetails.add(new XPendingDetail(icon, pending.getCode(), pending.getDescription(), pending.getResponse(), dateFormat.format(new Date(pending.getDate()))));
			}
		}
		return pendingsDetails;
	}
	/**
	 * Envía los datos pendientes al servidor para su validacion
	 * @param context de la app
	 * @param pending con los datos a enviar al servidor
	 * @throws Exception Si ocurre algun error de conexion
	 */
	public void sendPending(Context context, XPending pending) throws Exception {
		ConfHttpFacade confHttpFacade = new ConfHttpFacade();
		String url = confHttpFacade.getURL(pending.getServlet());
		String response = null;
		XAsyncHttpConnection  connection  = new XAsyncHttpConnection(context);
		switch (pending.getSendMethod()) {
			case XHttpUtil.HTTP_DELETE: 
				response = connection.deleteRequest(url);
				break;
			case XHttpUtil.HTTP_GET: 
				if(pending.getRequestParams()!=null) {
					RequestParams params = getParams(pending.getRequestParams());
					// Both timeouts are 20000 ms (20 s). They are set only on the parameterised
					// GET, on the POST variants with a body, and on every PUT.
					connection.setAsyncAndWaitTimeOut(20000, 20000L);
					response = connection.getRequest(url, params);
				}
				else
					response = connection.getRequest(url);
				break;
			case XHttpUtil.HTTP_POST:
				String image= pending.getImage();
				// Within method 3 the order matters: an image goes as a file upload first, then
				// form params, then a raw body from getParameters, and otherwise an empty POST.
				if(image!=null && (image=image.trim()).length()>0) {
					HashMap<String, String> requestParams =	pending.getRequestParams();
					if(requestParams!=null)
						requestParams.put("offset", String.valueOf(System.currentTimeMillis()-pending.getDate()));
					File file = getFiles(image,pending.isCompress());
					try {
						response = connection.fileRequest(url, requestParams, file);
					}
					finally {
						if(file!=null)
							file.delete();
					}
				}
				else if(pending.getRequestParams()!=null) {
					connection.setAsyncAndWaitTimeOut(20000, 20000L);
					HashMap<String, String> requestParams = pending.getRequestParams();
					if(requestParams!=null)
						requestParams.put("offset", String.valueOf(System.currentTimeMillis()-pending.getDate()));
					RequestParams params = getParams(requestParams);
					String type=pending.getContentType();
					if(type!=null && (type=type.trim()).length()>0)
						response = connection.postRequest(url, params, type);
					else
						response = connection.postRequest(url, params);
				}
				else {
					String parameters = pending.getParameters();
					if(parameters!=null && (parameters = parameters.trim()).length()>0) {
						connection.setAsyncAndWaitTimeOut(20000, 20000L);
						try {
							String type=pending.getContentType();
							// The content type is trimmed and used only when non-blank, so the
							// connection's default applies otherwise.
							if(type!=null && (type=type.trim()).length()>0)
								response = connection.postRequest(url, new StringEntity(parameters), type);
							else
								response = connection.postRequest(url, new StringEntity(parameters));
						} catch (UnsupportedEncodingException e) {}
					}
					else
						response = connection.postRequest(url);
				}
				break;
			case XHttpUtil.HTTP_PUT:
				connection.setAsyncAndWaitTimeOut(20000, 20000L);
				if(pending.getRequestParams()!=null) {
					RequestParams params = getParams(pending.getRequestParams());
					response = connection.putRequest(url, params);
				}
				else if(pending.getParameters()!=null && pending.getParameters().trim().length()>0) {
					try {
						if(pending.getContentType()!=null && pending.getContentType().trim().length()>0)
							response = connection.putRequest(url, new StringEntity(pending.getParameters().trim()), pending.getContentType().trim());
						else
							response = connection.putRequest(url, new StringEntity(pending.getParameters().trim()));
					} catch (UnsupportedEncodingException e) {}
				}
				else
					response = connection.putRequest(url);
				break;
		}
		// A null response covers an unknown send method, an encoding failure swallowed above, or
		// no reply. A null or the connection-failure text throws before the state or date is
		// touched, so the pending is left as it was for a retry.
		if(response==null || response.equals("Problemas de conexion!"))
			throw new Exception("No se logr\u00f3 conectar a internet, int\u00e9ntelo m\u00e1s tarde.");
		boolean syntaxException = false;
		Type typeResponse = new TypeToken<XAsyncHttpResponse<Boolean>>(){}.getType();
		XAsyncHttpResponse<Boolean> httpResponse = null;
		try {
			// A body that is not valid JSON is turned into a local status-400 response. The
			// pending is then marked state 3 and saved before the exception is raised below, so
			// the failure is recorded even though the caller gets an exception.
			httpResponse = new Gson().fromJson(response, typeResponse);
		}
		catch(JsonSyntaxException jsonSyntaxException) {
			httpResponse = new XAsyncHttpResponse<Boolean>();
			httpResponse.setEst(400);
			httpResponse.setMsj("Error procesando respuesta");
			syntaxException = true;
		}
		// Success needs both geteDB and getEst to be 200. Any other pair marks the pending as
		// state 3 and stores the server message as its response.
		if(httpResponse.geteDB()==200 && httpResponse.getEst()==200) {
			if(httpResponse.getEst()==200) {
				pending.setState(XPendingUtils.PEND_OK);
				pending.setResponse(httpResponse.getMsj());
				
				// The local image is deleted only after a confirmed success, so a failed upload
				// keeps the file for the next attempt.
				String image = pending.getImage();
				
				if(image!=null && (image = image.trim()).length()>0) 
					deleteFile(image);
			}
		}
		else {
			pending.setState(XPendingUtils.PEND_ERROR);
			pending.setResponse(httpResponse.getMsj());
		}
		// The date is reset on every attempt, success or failure, so a later "offset" is measured
		// from the last attempt rather than from creation.
		pending.setDate(System.currentTimeMillis());
		updatePending(pending);
		if(syntaxException)
			 throw new Exception("No se logr\u00f3 conectar a internet, int\u00e9ntelo m\u00e1s tarde.");
		
	}

	/**
	 * myParams must not be null, because keySet is called on it directly. The callers here check
	 * this before calling.
	 */
	public RequestParams getParams(HashMap<String, String> myParams) {
    	Set<String> keis = myParams.keySet();
    	RequestParams params = new RequestParams();
    	for (String key : keis)
			params.put(key,myParams.get(key));
		return params;
    }
	
	@SuppressWarnings("resource")
	private File getFiles (String urlPhoto, boolean isCompress){
    	File files = null;
    	try{
    		Bitmap bm;
    		if(isCompress){
    			bm = decodeResizedOptimalBitmapFromFile(urlPhoto, 640, 480);
    		}
    		else{
    			bm= BitmapFactory.decodeFile(urlPhoto);
    		}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 50 has no effect on the output.
			bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
			bm.recycle();
		    long date= System.currentTimeMillis();
		    files = File.createTempFile(String.valueOf(date), "png");
			FileOutputStream fo;
				fo = new FileOutputStream(files);
			try {
				fo.write(baos.toByteArray());
		        fo.flush();
			}
			finally {
		        fo.close();
			}
	        baos.close();
	        System.gc();	
			}
    	catch (NullPointerException e1) {
			e1.printStackTrace();
		}
    	 catch (IOException e) {
			e.printStackTrace();
		}
    	 return files;
    	}
	
	@SuppressWarnings("resource")
	public byte[] getFilesArray (String urlPhoto, boolean isCompress){
    	byte[] files = null;
    	try{
    		Bitmap bm;
    		if(isCompress){
    			bm = decodeResizedOptimalBitmapFromFile(urlPhoto, 640, 480);
    		}
    		else{
    			bm= BitmapFactory.decodeFile(urlPhoto);
    		}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
			bm.recycle();
		    try {
		    	files=baos.toByteArray();
			}
			finally{			
				baos.close();
		        System.gc();	
			}			
			}
    	catch (NullPointerException e1) {
			e1.printStackTrace();
		}
    	 catch (IOException e) {
			e.printStackTrace();
		}
    	 return files;
    	}
	
	public static Bitmap decodeResizedOptimalBitmapFromFile(String filePath, int bestWidth, int bestHeight){
		try {
			InputStream f1 = new FileInputStream(filePath);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first pass reads only the width and height without allocating pixels. The
			// stream is then reopened because it has been consumed.
			opts.inJustDecodeBounds = true;
	        BitmapFactory.decodeStream(f1, null, opts);
	        f1.close();
	        int width = opts.outWidth;
	        int height = opts.outHeight;
			InputStream f = new FileInputStream(filePath);
			opts.inJustDecodeBounds = false;
			// The sample size is the integer ratio to the target box. For example, 4000x3000
			// against 640x480 gives max(6, 6) = 6, which the decoder rounds down to the power of
			// two 4, decoding at 1000x750. An image smaller than the box gives 0, which decodes at
			// full size.
			opts.inSampleSize = Math.max(width/bestWidth,height/bestHeight);
			Bitmap resizedBitmap = BitmapFactory.decodeStream(f, null, opts);
			f.close();
			Matrix m = new Matrix();
			RectF inRect = new RectF(0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight());
			RectF outRect = new RectF(0, 0, bestWidth, bestHeight);
			// CENTER uses one uniform scale that fits inside the box, so the aspect ratio is kept.
			// For example, 1000x750 scales by min(0.64, 0.64) to 640x480, and 320x240 scales up by
			// 2 to 640x480.
			m.setRectToRect(inRect, outRect, Matrix.ScaleToFit.CENTER);
			float[] values = new float[9];
			// Index 0 and index 4 of the matrix values are the X and Y scale factors.
			m.getValues(values);
			return Bitmap.createScaledBitmap(resizedBitmap, (int) (resizedBitmap.getWidth() * values[0]), (int) (resizedBitmap.getHeight() * values[4]), true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
}

	private void deleteFile(String url){
		File file = new File(url);
		// A missing file is a no-op, and the result of delete is not checked.
		if(file.exists())
			file.delete();
	}

}
