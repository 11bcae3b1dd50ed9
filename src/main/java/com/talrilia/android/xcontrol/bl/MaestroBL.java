package com.talrilia.android.xcontrol.bl;

import android.os.Handler;
import android.os.Message;

import com.co.talrilia.library.android.valueobject.download.Maestro;
import com.co.talrilia.library.android.valueobject.http.MyHttpResponse;
import com.co.talrilia.library.android.xasynchttp.connection.XAsyncHttpConnection;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xdatabase.interactions.DBRequest;
import com.co.talrilia.library.android.xdatabase.interactions.DBResponse;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.classes.vo.CausalVO;
import com.talrilia.android.xcontrol.classes.vo.ContactoVO;
import com.talrilia.android.xcontrol.classes.vo.EncuestaA;
import com.talrilia.android.xcontrol.classes.vo.EncuestaP;
import com.talrilia.android.xcontrol.classes.vo.EncuestaR;
import com.talrilia.android.xcontrol.classes.vo.MaterialVO;
import com.talrilia.android.xcontrol.classes.vo.MotivoNoDisponibleVO;
import com.talrilia.android.xcontrol.classes.vo.ReglaVO;
import com.talrilia.android.xcontrol.classes.vo.TipoTrabajoVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajadorVO;
import com.talrilia.android.xcontrol.util.MyServlets;
import com.talrilia.android.xcontrol.util.MyUtils;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Business logic of the master tables. Each method works against the shared Controlador and
 * reports its outcome through the handler given at construction, if any.
 */
public class MaestroBL {
	private final Handler handler;
	
	// Referencia al controlador
	private final Controlador controlador;
	
	/**
	 * Local table names used by getMaestros to check for local rows; hayMaestros counts by class,
	 * not by these names.
	 */
	public static final String TABLE_CONTACTOS = "Contactos";
	public static final String TABLE_CAUSALES = "Causales";
	public static final String TABLE_ENCUESTA_A = "EncuentaA";
	public static final String TABLE_ENCUESTA_P = "EncuentaP";
	public static final String TABLE_ENCUESTA_R = "EncuentaR";
	public static final String TABLE_MATERIAL = "Material";
	public static final String TABLE_MOTIVO_NO_DISPONIBLE = "Motivo_No_Disponible";
	public static final String TABLE_REGLAS = "Reglas";
	public static final String TABLE_TIPO_TRABAJOS = "Tipo_Trabajos";
	public static final String TABLE_TRABAJADORES = "Trabajadores";
	public static final String TABLE_MUNICIPIO = "Municipios";

	/**
	 * Without a handler the methods only return values; their handler messages are sent with a
	 * null handler.
	 */
	public MaestroBL() {
		this.handler = null;
		this.controlador = Controlador.getInstance();
	}

	/**
	 * Constructor
	 * 
	 * @param handler
	 *            Handler que se usa como callback cuando la operación termina
	 */
	public MaestroBL(Handler handler) {
		this.handler = handler;
		this.controlador = Controlador.getInstance();
	}

	/**
	 * Almacena en forma asincrónica un grupo de datos maestros en la base de
	 * datos
	 * 
	 * @param datos
	 *            ArrayList con los registros a insertar
	 * @param clase
	 *            Clase de los registros a insertar
	 * @param table
	 *            Nombre de la tabla (no se usa)
	 * @param deleteOld
	 *            true si se deben eliminar los registros existentes antes de
	 *            insertar
	 */
	public <T> void addDatosMaestro(final ArrayList<T> datos,
			final Class<T> clase, final String table, final boolean deleteOld) {
		// Runs on its own thread, so this method returns at once; the insert result reaches the
		// caller only through the handler given to addRowsRequest.
		new Thread() {
			@Override
			public void run() {
				DBResponse<T> response = null;
				
				
				if (deleteOld) {
					try {
						DBRequest<T> dbRequest = controlador
								.getDbRequestFactory().deleteAllRequest(clase);
						Future<DBResponse<T>> future = controlador
								.getDbController().submitTask(dbRequest);
						// Blocking here keeps the insert from being submitted until the delete has
						// finished.
						response = future.get();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Rows are inserted only when no delete was asked for or the delete succeeded; an
				// exception or unsuccessful delete skips the insert, so new rows never land on top
				// of rows that should have gone.
				if (!deleteOld || (response != null && response.isSuccess())) {
					DBRequest<T> addRequest = controlador
							.getDbRequestFactory().addRowsRequest(clase, datos,
									handler);
					Future<DBResponse<T>> addFuture = controlador.getDbController()
							.submitTask(addRequest);

					try {
						DBResponse<T> addResponse = addFuture.get();

					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				} else {
					MyUtils.enviarMsjHandler(handler,
							400,
							12,
							"Problemas eliminando maestro");
				}
			}
		}.start();
	}

	/**
	 * Elimina en forma sincrónica todos los registros que hay de un maestro en
	 * particular
	 * 
	 * @param clase
	 *            clase del maestro del que se quieren eliminar los datos
	 * @return true sino hubo problema
	 */
	public <T> boolean deleteMaestro(final Class<T> clase) {
		boolean res = false;

		// Blocks the calling thread until the delete finishes.
		Future<DBResponse<T>> future = controlador.executeDeleteAllRecordsDB(clase);

		DBResponse<T> response = null;

		try {
			response = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		// A null response, from interruption or a failed task, counts as failure.
		res = (response != null && response.isSuccess());

		// Success is sent as 200/10 and failure as 400/12, along with the boolean returned.
		if (res) {
			MyUtils.enviarMsjHandler(handler,
					200,
					10, "Maestro eliminado");

		} else {

			MyUtils.enviarMsjHandler(handler,
					400,
					12,
					"Problemas eliminando maestro");

		}

		return res;
	}

	/**
	 * Consulta en forma sincrónica la cantidad de datos de unos maestros en
	 * particular y los envía al handler como un arreglo de String
	 * 
	 * @param maestros
	 *            ArrayList de String con los nombres de las tablas de los
	 *            maestros que se quieren consultar
	 */
	public void getCantidadesMaestros(final ArrayList<String> maestros) {
		RequestParams params = new RequestParams();
		// The table names travel as one JSON array under "maestros", next to the current recurso.
		params.put("maestros", MyGson.toJson(maestros));
		params.put("recurso", String.valueOf(controlador.getRecurso().getRecurso()));

		ConfiguracionHttpBL confBl = new ConfiguracionHttpBL();
		String servlet = "maestro/cantidades";

		String url = confBl.getUrl(servlet);

		XAsyncHttpConnection conf = new XAsyncHttpConnection(null);
		// The response text is read here, so the method waits for the whole network round trip.
		String res = conf.postRequest(url, params);

		// A null or blank reply is reported as 400/12.
		if (res != null && !(res.trim().length() == 0)) {

			// This text, compared ignoring case and surrounding spaces, marks a connection failure
			// and is reported as 500/12.
			if (!res.trim().equalsIgnoreCase("Problemas de conexion!")) {
				Type listType = new TypeToken<MyHttpResponse<String[]>>() {
				}.getType();
				
				// If parsing yields null, no message is sent at all.
				MyHttpResponse<String[]> httpResponse = (MyHttpResponse<String[]>) 
						MyGson.fromJson(res, listType);

				if (handler != null) {
					if (handler != null && httpResponse != null) {
						// eDB is checked before est: any eDB other than 200 becomes 400/14,
						// whatever est says.
						if (httpResponse.geteDB() != 200) {
							// Error de Base de datos en el Servidor local o remoto
							MyUtils.enviarMsjHandler(
									handler,
									400,
									14, httpResponse.getMsj());

						} else {
							// est 200 sends the String[] of counts as 200/200, 400 maps to 400/12,
							// 500 to 400/13; any other value sends nothing.
							switch (httpResponse.getEst()) {
							case 200:
								MyUtils.enviarMsjHandler(
										handler,
										200,
										200,
										httpResponse.getDatos());
								break;

							case 400:
								MyUtils.enviarMsjHandler(
										handler,
										400,
										12,
										httpResponse.getMsj());

								break;

							case 500:
								MyUtils.enviarMsjHandler(
										handler,
										400,
										13,
										httpResponse.getMsj());

								break;

							default:
								break;
							}
						}
					}
				}
			} else {
				MyUtils.enviarMsjHandler(handler,
						500, 12,
						"Error al descargar maestros (conexi\u00f3n)");
			}

		} else {
			MyUtils.enviarMsjHandler(handler,
					400, 12,
					"Error de conexion");
		}
	}

	/**
	 * Devuelve un ArrayList con aquellos maestros que se deben descargar
	 * 
	 * @param validarNumeroLocal
	 *            true si solo se incluyen los maestros que no tienen datos
	 *            locales; false para incluir todos
	 * 
	 * @return ArrayList de Maestro con los maestros a descargar
	 */
	public ArrayList<Maestro> getMaestros(boolean validarNumeroLocal) {
		/** Maestro de Contactos **/
		ArrayList<Maestro> maestros = new ArrayList<Maestro>();

		// Each master is listed when validarNumeroLocal is false, or when it is true and the local
		// table has no rows. Every check is a blocking count query, so with true this runs one
		// query per master.
		if (validarNumeroLocal
				&& !hayMaestros(TABLE_CONTACTOS, ContactoVO.class)) {
			// Maestro takes element 1 then element 0 of each MyServlets entry; every entry below
			// keeps that order.
			maestros.add(new Maestro(MyServlets.MT_CONTACTOS[1],
					MyServlets.MT_CONTACTOS[0]));

		} else if (!validarNumeroLocal) {
			maestros.add(new Maestro(MyServlets.MT_CONTACTOS[1],
					MyServlets.MT_CONTACTOS[0]));

		}

		/** maestro de causales **/
		if (validarNumeroLocal && !hayMaestros(TABLE_CAUSALES, CausalVO.class)) {
			maestros.add(new Maestro(MyServlets.MT_CAUSALES[1],
					MyServlets.MT_CAUSALES[0]));

		} else if (!validarNumeroLocal) {
			maestros.add(new Maestro(MyServlets.MT_CAUSALES[1],
					MyServlets.MT_CAUSALES[0]));

		}

		/** maestro encuestas **/
		if (validarNumeroLocal
				&& !hayMaestros(TABLE_ENCUESTA_A, EncuestaA.class)) {
			maestros.add(new Maestro(MyServlets.MT_ENCUESTA_APLAZO[1],
					MyServlets.MT_ENCUESTA_APLAZO[0]));

		} else if (!validarNumeroLocal) {
			maestros.add(new Maestro(MyServlets.MT_ENCUESTA_APLAZO[1],
					MyServlets.MT_ENCUESTA_APLAZO[0]));
		}

		if (validarNumeroLocal
				&& !hayMaestros(TABLE_ENCUESTA_P, EncuestaP.class)) {
			maestros.add(new Maestro(MyServlets.MT_ENCUESTA_PRECIERRE[1],
					MyServlets.MT_ENCUESTA_PRECIERRE[0]));

		} else if (!validarNumeroLocal) {
			maestros.add(new Maestro(MyServlets.MT_ENCUESTA_PRECIERRE[1],
					MyServlets.MT_ENCUESTA_PRECIERRE[0]));

		}

		if (validarNumeroLocal
				&& !hayMaestros(TABLE_ENCUESTA_R, EncuestaR.class)) {
			maestros.add(new Maestro(MyServlets.MT_ENCUESTA_RECHAZO[1],
					MyServlets.MT_ENCUESTA_RECHAZO[0]));

		} else if (!validarNumeroLocal) {
			maestros.add(new Maestro(MyServlets.MT_ENCUESTA_RECHAZO[1],
					MyServlets.MT_ENCUESTA_RECHAZO[0]));

		}

		/** maestro de materiales **/
		if (validarNumeroLocal
				&& !hayMaestros(TABLE_MATERIAL, MaterialVO.class)) {
			maestros.add(new Maestro(MyServlets.MT_MATERIALES[1],
					MyServlets.MT_MATERIALES[0]));

		} else if (!validarNumeroLocal) {
			maestros.add(new Maestro(MyServlets.MT_MATERIALES[1],
					MyServlets.MT_MATERIALES[0]));

		}

		/** maestro motivos no disponible **/
		if (validarNumeroLocal
				&& !hayMaestros(TABLE_MOTIVO_NO_DISPONIBLE,
						MotivoNoDisponibleVO.class)) {
			maestros.add(new Maestro(MyServlets.MT_MOTIVOS_NO_DISPONIBLE[1],
					MyServlets.MT_MOTIVOS_NO_DISPONIBLE[0]));

		} else if (!validarNumeroLocal) {
			maestros.add(new Maestro(MyServlets.MT_MOTIVOS_NO_DISPONIBLE[1],
					MyServlets.MT_MOTIVOS_NO_DISPONIBLE[0]));

		}

		/** pendientes **/
		if (!validarNumeroLocal) {
			// Pendientes and trabajos have no local count check; they are listed only on a full
			// download, never when validarNumeroLocal is true.
			maestros.add(new Maestro(MyServlets.MT_PENDIENTES[1],
					MyServlets.MT_PENDIENTES[0]));

			maestros.add(new Maestro(MyServlets.MT_TRABAJOS[1],
					MyServlets.MT_TRABAJOS[0]));

		}

		/** reglas **/
		if (validarNumeroLocal && !hayMaestros(TABLE_REGLAS, ReglaVO.class)) {
			maestros.add(new Maestro(MyServlets.MT_REGLA[1],
					MyServlets.MT_REGLA[0]));

		} else if (!validarNumeroLocal) {
			maestros.add(new Maestro(MyServlets.MT_REGLA[1],
					MyServlets.MT_REGLA[0]));

		}

		/** trabajadores **/
		if (validarNumeroLocal
				&& !hayMaestros(TABLE_TRABAJADORES, TrabajadorVO.class)) {
			maestros.add(new Maestro(MyServlets.MT_TRABAJADORES[1],
					MyServlets.MT_TRABAJADORES[0]));

		} else if (!validarNumeroLocal) {
			maestros.add(new Maestro(MyServlets.MT_TRABAJADORES[1],
					MyServlets.MT_TRABAJADORES[0]));

		}

		/** tipo de trabajos **/
		if (validarNumeroLocal
				&& !hayMaestros(TABLE_TIPO_TRABAJOS, TipoTrabajoVO.class)) {
			maestros.add(new Maestro(MyServlets.MT_TIPO_TRABAJO[1],
					MyServlets.MT_TIPO_TRABAJO[0]));

		} else if (!validarNumeroLocal) {
			maestros.add(new Maestro(MyServlets.MT_TIPO_TRABAJO[1],
					MyServlets.MT_TIPO_TRABAJO[0]));

		}

		// The handler receives the same list instance that is returned, with arg1 200. The list
		// order follows the order of the blocks above.
		if (this.handler != null) {
			Message msg = this.handler.obtainMessage();
			msg.arg1 = 200;
			msg.obj = maestros;

			this.handler.sendMessage(msg);
		}

		return maestros;
	}

	/**
	 * Obtiene en forma sincrónica la encuesta de motivos de rechazo
	 * 
	 * @return la encuesta, o null si hubo problema
	 */
	public EncuestaR getMotivosRechazo() {
		final String JAVA_COL_ID = "id";
		String where = JAVA_COL_ID + " = ?";

		EncuestaR enc_r = null;

		// The rejection survey is stored under the fixed id "RC".
		String[] selectionArgs = { "RC" };
		DBRequest<EncuestaR> dbRequest = this.controlador.getDbRequestFactory()
				.getRowRequest(EncuestaR.class, where, selectionArgs);

		Future<DBResponse<EncuestaR>> future = this.controlador.getDbController()
				.submitTask(dbRequest);

		try {
			DBResponse<EncuestaR> response = future.get();
			// The row returned, even null, is sent as 200/10; on interruption or failure 400/12
			// with an error text is sent and null is returned.
			enc_r = response.getRow();

			MyUtils.enviarMsjHandler(handler,
					200,
					10, enc_r);

		} catch (InterruptedException e) {
			e.printStackTrace();
			MyUtils.enviarMsjHandler(handler, 400, 12, "Error consultando motivos de rechazo");

		} catch (ExecutionException e) {
			e.printStackTrace();
			MyUtils.enviarMsjHandler(handler, 400, 12, "Error consultando motivos de rechazo");

		}

		return enc_r;
	}

	/**
	 * Verifica si la base de datos tiene datos del maestro en particular
	 * 
	 * @param tableName
	 *            Nombre de la tabla a verificar si tiene datos
	 * @param clase
	 *            Clase del maestro que se cuenta
	 * @return true si el maestro tiene registros
	 */
	public <T> boolean hayMaestros(final String tableName,
			final Class<T> clase) {
		// tableName is not used; the count comes from the class alone.
		boolean res = false;

		DBRequest<T> dbRequest = this.controlador.getDbRequestFactory()
				.getCountRequest(clase);
		
		Future<DBResponse<T>> future = this.controlador.getDbController()
				.submitTask(dbRequest);
		
		// Interruption or failure yields false, which getMaestros treats as an empty table, so
		// that master is listed for download.
		try {
			DBResponse<T> response = future.get();
			
			if (response != null) {
				if ((response.getCount() > 0)) {
					res = true;
					
				}				
			}

		} catch (InterruptedException e) {

		} catch (ExecutionException e) {

		}
		return res;
	}
		
	/**
	 * Obtiene en forma sincrónica la encuesta de precierre de un tipo de
	 * trabajo y tipo de encuesta
	 * 
	 * @param tipTrab
	 *            tipo de trabajo
	 * @param tipEnc
	 *            tipo de encuesta
	 * @return la encuesta, o null si hubo problema
	 */
	public EncuestaP getEncuestaPrecierre(String tipTrab, String tipEnc){
		final String JAVA_COL_ID = "id";
        String where = JAVA_COL_ID + " = ?";
        EncuestaP enc_p = null;
        
        // The id is built as "ENC" + tipTrab + "-" + tipEnc, e.g. tipTrab "01" and tipEnc "A" give
        // "ENC01-A"; a null argument is concatenated as "null".
        String[] selectionArgs = {"ENC" + tipTrab + "-" + tipEnc};
        DBRequest<EncuestaP> dbRequest = this.controlador.getDbRequestFactory()
                .getRowRequest(EncuestaP.class, where, selectionArgs);
       
        Future<DBResponse<EncuestaP>> future = this.controlador.getDbController()
                .submitTask(dbRequest);
        
        try {
            DBResponse<EncuestaP> response = future.get();
            // The row found, even null, is sent as 200/10; on interruption or failure 400/12 with
            // an error text is sent and null is returned.
            enc_p = response.getRow();

            MyUtils.enviarMsjHandler(handler,
					200,
					10, enc_p);

        } catch (InterruptedException e) {
            e.printStackTrace();
            MyUtils.enviarMsjHandler(handler, 400, 12, "Error consultando encuesta");

        } catch (ExecutionException e) {
            e.printStackTrace();
            MyUtils.enviarMsjHandler(handler, 400, 12, "Error consultando encuesta");
        }

        return enc_p;
	}

}
