/*
 * Handles the device user's profile against the server and the local database. It covers login,
 * logout, leaving a shift, toggling availability and sending a push registration id, and it stores
 * the single recurso row, the unavailability reasons and a last-access stamp. Server calls go
 * through Controlador.sendHttpPostRequestWithParams, whose string reply is parsed into
 * MyHttpResponse and turned into a Message for the Handler, with arg1/arg2 codes describing the
 * outcome. Database work is submitted to Controlador's executor and awaited with Future.get, so
 * each public method blocks its calling thread until the result arrives. Shared state lives in the
 * Controlador singleton: the current recurso, the registration flag and a static same-recurso
 * flag.
 */
package com.talrilia.android.xcontrol.bl;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.co.talrilia.library.android.valueobject.http.MyHttpResponse;
import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xdatabase.helper.DBStructure;
import com.co.talrilia.library.android.xdatabase.interactions.DBRequest;
import com.co.talrilia.library.android.xdatabase.interactions.DBResponse;
import com.co.talrilia.library.android.xpending.facades.PendingFacade;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.classes.vo.MotivoNoDisponibleVO;
import com.talrilia.android.xcontrol.classes.vo.UltimoAcceso;
import com.talrilia.android.xcontrol.util.MyUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class PerfilBL {

	/**
	 * Receives the outcome Messages; it stays null with the no-argument constructor, which suits
	 * the methods that never read it: addRecurso, getRecurso, addUltimoAcceso, getUltimoAcceso and
	 * enviarRegistroID.
	 */
	private Handler handler;
	private final Controlador controlador;
	/**
	 * Set by login to whether the newly logged-in recurso matches the one stored before, and
	 * copied to Controlador's static flag.
	 */
	private boolean mRecurso = false;

	public PerfilBL(Handler handler) {
		this.handler = handler;
		this.controlador = Controlador.getInstance();
	}

	public PerfilBL() {
		this.controlador = Controlador.getInstance();
	}

	/**
	 * Borra el recurso anterior e inserta el nuevo si logra almacenar el
	 * recurso de vevuelve true sino false
	 */
	public boolean addRecurso(RecursoVO recurso) {

		// Borramos TODOS los recursos
		Future<DBResponse<RecursoVO>> f = controlador.executeDeleteAllRecordsDB(RecursoVO.class);

		// Stays null if the delete task is interrupted or fails, so the method then returns false
		// without inserting.
		DBResponse<RecursoVO> response = null;

		try {
			response = f.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		boolean result = false;

		// The insert runs only after a successful delete, so the new recurso becomes the only
		// stored one; if this insert fails, no recurso is left stored.
		if (response != null && response.isSuccess()) {
			// si se borraron todos los recursos, se guarda el nuevo
			f = controlador.executeAddRecordDB(recurso, RecursoVO.class);

			response = null;

			try {
				response = f.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

			result = (response != null && response.isSuccess());
		}

		return result;

	}

	public void enviarDisponible(MotivoNoDisponibleVO motivo) {
		RequestParams params = new RequestParams();
		// Both values come from the recurso already held in memory by Controlador, which must be
		// set before this call.
		params.put("recurso", controlador.getRecurso().getRecurso());
		params.put("contratista", controlador.getRecurso().getContratista());
		try {
			// Sends the opposite of the current flag, so each successful call toggles
			// availability: a recurso marked available asks to become unavailable.
			params.put("disponible", String
					.valueOf(!controlador.getRecurso().isDisponible()));

			// A null motivo simply omits the reason field from the request.
			if (motivo != null) {
				params.put("motivo", motivo.getCodigo());
			}
			String content = controlador.sendHttpPostRequestWithParams(
					"perfil/disponible", params);
			// The controller returns this exact text instead of a reply when the connection fails;
			// that text and null both go to the else branch and report 500/12.
			if (content != null && !content.equals("Problemas de conexion!")) {
				Type type = new TypeToken<MyHttpResponse<String>>() {
				}.getType();
				MyHttpResponse<String> response = (MyHttpResponse<String>) MyGson
						.fromJson(content, type);
				// Requires the Handler constructor, because obtainMessage is called on handler
				// directly.
				Message msg = handler.obtainMessage();
				if (response != null) {
					// An eDB other than 200 reports 400/14. Otherwise est 200, 400 and 500 give
					// 200/200, 400/12 and 400/13. Any other est, or a null response, sends the
					// message with arg1 and arg2 left at 0.
					if (response.geteDB() != 200) {
						msg.arg1 = 400;
						msg.arg2 = 14;
						msg.obj = response.getMsj();
					} else {
						switch (response.getEst()) {
						case 200:
							controlador.eliminarTrabajos(null);
							RecursoVO recurso = controlador.getRecurso();
							recurso.setDisponible(!controlador.getRecurso()
									.isDisponible());
							if (response.getDatos() != null) {
								// The shift id is read from the second element of datos, so a
								// non-null datos must hold at least two entries.
								recurso.setTurno(response.getDatos().get(1));
								controlador.getGPSConfig().setIdturno(response.getDatos().get(1));
							}
								
							// The stored row is replaced through a fresh instance, and its boolean
							// result is ignored, so a storage failure still reports 200/200.
							new PerfilBL().addRecurso(recurso);
							msg.arg1 = 200;
							msg.arg2 = 200;
							msg.obj = response.getMsj();
							break;

						case 400:
							msg.arg1 = 400;
							msg.arg2 = 12;
							msg.obj = response.getMsj();
							break;
							
						case 500: 
							msg.arg1 = 400;
							msg.arg2 = 13;
							msg.obj = response.getMsj();							
							break;
						}
					}

				}
				handler.sendMessage(msg);
			} else {
				MyUtils.enviarMsjHandler(handler, 500, 12, content);
			}

		} catch (JsonSyntaxException ex) {
			MyUtils.enviarMsjHandler(handler, 400, 12,
					"No hubo respuesta del servidor");
		}
	}

	public ArrayList<MotivoNoDisponibleVO> getMotivos() {
		// Loads every stored unavailability reason. A non-empty list is reported as 200/10, and an
		// empty or null list as 400/12; in both cases the list is also returned.
		Future<DBResponse<MotivoNoDisponibleVO>> f = controlador.executeSelectAllRecordsDB(MotivoNoDisponibleVO.class);
		try {
			DBResponse<MotivoNoDisponibleVO> response = f.get();
			ArrayList<MotivoNoDisponibleVO> rows = response.getRows();

			if (rows != null && !rows.isEmpty())
				MyUtils.enviarMsjHandler(handler, 200, 10, rows);
			else
				MyUtils.enviarMsjHandler(handler, 400, 12, rows);

			return rows;
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		} catch (ExecutionException ex) {
			ex.printStackTrace();
		}
		// Reached only when the query was interrupted or failed: reports 400/12 with a null list
		// and returns null.
		MyUtils.enviarMsjHandler(handler, 400, 12, (ArrayList<MotivoNoDisponibleVO>) null);
		return null;
	}

	public RecursoVO getRecurso() {

		// Translates the entity field index into its column name and selects the row whose index
		// equals 0.
		String column = DBStructure.getInstance().getColumnByField(RecursoVO.class, "index");
		String selection = column + " = ?";
		String[] selectionArgs = { String.valueOf(0) };

		Future<DBResponse<RecursoVO>> f = controlador.executeGetRecordDB(selection, selectionArgs, RecursoVO.class);

		RecursoVO resp = null;

		try {
			DBResponse<RecursoVO> response = f.get();

			resp = response.getRow();

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		return resp;
	}

	public void login(String usuario, String contrasena, String idispositivo) {
		RequestParams params = new RequestParams();
		params.put("usuario", usuario);
		params.put("contrasena", contrasena);
		params.put("idispositivo", idispositivo);

		String content = controlador.sendHttpPostRequestWithParams(
				"perfil/login", params);
		if (content != null && !content.equals("Problemas de conexion!")) {
			try {
				Type type = new TypeToken<MyHttpResponse<RecursoVO>>() {
				}.getType();
				MyHttpResponse<RecursoVO> response = (MyHttpResponse<RecursoVO>) MyGson
						.fromJson(content, type);
				// With a null handler the whole success path is skipped, so nothing is stored,
				// sent pendings are not purged and no last-access stamp is written.
				if (handler != null) {
					Message msg = handler.obtainMessage();
					if (response != null) {
						if (response.geteDB() != 200) {
							msg.arg1 = 400;
							msg.arg2 = 14;
							msg.obj = response.getMsj();
						} else {
							switch (response.getEst()) {
							case 200:
								msg.arg1 = 200;
								msg.arg2 = 300;
								msg.obj = "Almacenando recurso...";
								handler.sendMessage(msg);
								// A Message already passed to sendMessage belongs to the queue and
								// must not be changed, so the final result needs a new one.
								msg = handler.obtainMessage();
								if (response.getDatos() != null
										&& !response.getDatos().isEmpty()) {
									// Only the first recurso in datos is used; a null or empty
									// list reports 400/13 with the text Error de datos.
									RecursoVO recurso = response.getDatos()
											.get(0);
									recurso.setUsuariomovil(usuario);
									recurso.setPassword(contrasena);
									recurso.setDisponible(true);
									// Must be read before addRecurso, which deletes every stored
									// recurso; otherwise there would never be a previous row to
									// compare with.
									RecursoVO old = getRecurso();
									
									// The ids are compared case-insensitively, so a stored ABC and
									// a new abc count as the same recurso; with no stored row the
									// flag is false.
									mRecurso =  (old != null) ? recurso.getRecurso().equalsIgnoreCase(old.getRecurso()) : false;
									Controlador.setmRecurso(mRecurso);									
									if(mRecurso) Log.i("PerfilBL", "El mismo recurso");
																	
									// A storage failure reports 400/14, but purging sent pendings
									// and writing the last-access stamp still run.
									if (addRecurso(recurso)) {
										msg.arg1 = 200;
										msg.arg2 = 200;
										msg.obj = recurso;
									} else {
										msg.arg1 = 400;
										msg.arg2 = 14;
										msg.obj = "Error almacenando recurso";
									}
									
									// Eliminamos los pendientes ya enviados
									new PendingFacade().deletePendingsSent();

									addUltimoAcceso();
								
								} else {
									msg.arg1 = 400;
									msg.arg2 = 13;
									msg.obj = "Error de datos";
								}

								break;

							case 400:
								msg.arg1 = 400;
								msg.arg2 = 12;
								msg.obj = response.getMsj();
								break;
							
							case 500: 
								msg.arg1 = 400;
								msg.arg2 = 13;
								msg.obj = response.getMsj();							
								break;								
								
							// An unlisted est leaves arg1 and arg2 at 0 in the message sent below.
							default:
								break;
							}
						}
					}
					handler.sendMessage(msg);
				}
			} catch (JsonSyntaxException ex) {
				MyUtils.enviarMsjHandler(handler, 400, 12,
						"No hubo respuesta del servidor");
			}
		} else {
			// Unlike enviarDisponible and salirDeTurno, a connection failure here reports 400/12
			// rather than 500/12.
			MyUtils.enviarMsjHandler(handler, 400, 12, "Problemas de conexion!");
		}
	}

	public void logout(String recurso, String contratista) { 
		RequestParams params = new RequestParams();
		// The recurso and contratista values travel under the field names usuario and contrasena.
		params.put("usuario", recurso);
		params.put("contrasena", contratista);

		String content = controlador.sendHttpPostRequestWithParams(
				"perfil/logout", params);
		
		// The reply is not parsed: any content other than the connection-error text counts as
		// success and clears the maestros, the recurso and the registration flag held by
		// Controlador.
		if (content != null && !content.equals("Problemas de conexion!")) {
		
			// Salimos del sistema (No de turno)
			controlador.setMaestros(null);
			controlador.setRecurso(null);
			controlador.setRegistroEnviado(false);			
			
			if (handler != null) {
				// Success is signalled by an empty message with what 0, not by the arg1/arg2 codes
				// used elsewhere.
				handler.sendEmptyMessage(0);
			}
		} else {
			MyUtils.enviarMsjHandler(handler, 400, 12, "Problemas de conexion!");
		}
	}

	public void salirDeTurno(String recurso, String contratista) {
		RequestParams params = new RequestParams();
		params.put("recurso", recurso);
		params.put("contratista", contratista);

		String content = controlador.sendHttpPostRequestWithParams(
				"perfil/salirturno", params);
		if (content != null && !content.equals("Problemas de conexion!")) {
			try {
				Type type = new TypeToken<MyHttpResponse<String>>() {
				}.getType();
				MyHttpResponse<String> response = (MyHttpResponse<String>) MyGson
						.fromJson(content, type);
				Message msg = handler.obtainMessage();
				if (response != null) {
					if (response.geteDB() != 200) {
						msg.arg1 = 400;
						msg.arg2 = 14;
						msg.obj = response.getMsj();
					} else {
						switch (response.getEst()) {
						case 200:
							// Leaving the shift clears local jobs and resets the static
							// same-recurso flag and the registration flag. The stored recurso is
							// left unchanged.
							controlador.eliminarTrabajos(null);
							Controlador.setmRecurso(false);
							controlador.setRegistroEnviado(false);							
							msg.arg1 = 200;
							msg.arg2 = 200;
							msg.obj = response.getMsj();
							break;

						case 400:
							msg.arg1 = 400;
							msg.arg2 = 12;
							msg.obj = response.getMsj();
							break;
							
						case 500: 
							msg.arg1 = 400;
							msg.arg2 = 13;
							msg.obj = response.getMsj();							
							break;							
						}
					}
				}
				handler.sendMessage(msg);
			} catch (JsonSyntaxException ex) {
				MyUtils.enviarMsjHandler(handler, 400, 12,
						"No hubo respuesta del servidor");
			}
		} else {
			MyUtils.enviarMsjHandler(handler, 500, 12, "Problemas de conexion!");
		}
	}
	
	public boolean addUltimoAcceso() {
		DBRequest<UltimoAcceso> dbRequest = 
				controlador.getDbRequestFactory().deleteAllRequest(UltimoAcceso.class);
		Future<DBResponse<UltimoAcceso>> f = 
				controlador.getDbController().submitTask(dbRequest);

		DBResponse<UltimoAcceso> response = null;
		
		try {
			response = f.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		// The new stamp is written only after every earlier row is deleted, so one last-access row
		// remains; true means both steps succeeded.
		if (response != null && response.isSuccess()) {
			
			
			// guardamos el último acceso
			String fecha = MyUtils.parseDateToString(new Date());
			UltimoAcceso newAcceso = new UltimoAcceso(fecha);
			
			DBRequest<UltimoAcceso> dbRequest2 = 
					controlador.getDbRequestFactory().addRowRequest(UltimoAcceso.class, newAcceso);

			Future<DBResponse<UltimoAcceso>> f2 = 
					controlador.getDbController().submitTask(dbRequest2);

			response = null;
			
			try {
				response = f2.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}			
			
			if (response != null && response.isSuccess()) {
				Log.d("PerfilBL", "último Acceso guardado");
				return true;
			}
			
		}
		
		return false;
	}
	
	public UltimoAcceso getUltimoAcceso() {
	
		DBRequest<UltimoAcceso> dbRequest = 
				controlador.getDbRequestFactory().getFirstRowRequest(UltimoAcceso.class);
		Future<DBResponse<UltimoAcceso>> f = 
				controlador.getDbController().submitTask(dbRequest);
		
		UltimoAcceso resp = null;
		
		try {
			DBResponse<UltimoAcceso> response = f.get();
			
			resp = response.getRow();
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}		
		
		return resp;
	}

	public boolean enviarRegistroID(String regId, String recurso,
			String contratista) {

		final Type type = new TypeToken<MyHttpResponse<Boolean>>() {
		}.getType();

		RequestParams requestParams = new RequestParams();
		requestParams.put("regId", regId);
		requestParams.put("recurso", recurso);
		requestParams.put("contratista", contratista);

		String content = Controlador.getInstance()
				.sendHttpPostRequestWithParams("perfil/registro", requestParams);

		if (content != null && !content.equals("Problemas de conexion!")) {
			try {

				// Parsed with a plain Gson instance rather than MyGson.
				MyHttpResponse<Boolean> response = new Gson().fromJson(content, type);

				// Server errors are only logged: an eDB or est other than 200 ends in false.
				if (response.geteDB() != 200) {

					Log.e("Registro ID", "Error BD");

				} else if (response.getEst() != 200) {

					Log.e("Registro ID", "Error Est");

				} else {
					ArrayList<Boolean> array = response.getDatos();
					if (array != null && !array.isEmpty()) 
					{
						// The first element of datos is the server's answer; only true sets
						// registroEnviado, and false leaves the flag as it was.
						boolean sw = array.get(0).booleanValue();
						if(sw) Controlador.getInstance().setRegistroEnviado(sw);
						return sw;						
					}
				}

			} catch (com.google.gson.JsonSyntaxException e) {
				Log.e("Registro ID", e.getMessage());
			} catch (IllegalStateException ile) {
				Log.e("Registro ID", ile.getMessage());
			}
		}
		// Reached on connection failure, a parse error, an error code or an empty datos.
		return false;
	}

}
