/*
 * Registers workers with the server and looks up a locally stored worker by cedula, reporting each
 * outcome to the Handler given at construction. registerWorker posts the operation text and maps
 * the MyHttpResponse codes onto Message arg1/arg2, using the same pairs as the profile logic.
 * getTrabajador queries the database through Controlador's request factory and blocks on the
 * returned Future.
 */
package com.talrilia.android.xcontrol.bl;

import android.os.Handler;
import android.os.Message;

import com.co.talrilia.library.android.valueobject.http.MyHttpResponse;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xdatabase.interactions.DBRequest;
import com.co.talrilia.library.android.xdatabase.interactions.DBResponse;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.classes.vo.TrabajadorVO;
import com.talrilia.android.xcontrol.util.MyUtils;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class TrabajadorBL {

	private Handler handler;
	private final Controlador controlador;

	public TrabajadorBL(Handler handler) {
		this.handler = handler;
		controlador = Controlador.getInstance();
	}

	public void registerWorker(String operacionTrabajadores) {
		RequestParams params = new RequestParams();
		params.put("operacion", operacionTrabajadores);

		// The connection-error text stands in for a reply when the connection fails, so it is
		// checked together with null.
		String content = controlador.sendHttpPostRequestWithParams("trabajadores/registrar", params);

		if (content != null && !content.equals("Problemas de conexion!")) {
			try {
				Type type = new TypeToken<MyHttpResponse<String>>() {
				}.getType();
				MyHttpResponse<String> response = (MyHttpResponse<String>) MyGson
						.fromJson(content, type);
				// With a null handler the parsed outcome is dropped, while the error paths below
				// still go through MyUtils.enviarMsjHandler.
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
								msg.arg2 = 200;
								// A 200 reply reports this fixed progress text rather than the
								// server's msj.
								msg.obj = "Ingresando trabajadores...";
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
				}

			} catch (JsonSyntaxException ex) {
				MyUtils.enviarMsjHandler(handler, 400, 12,
						"No hubo respuesta del servidor");
			}
		} else {
			MyUtils.enviarMsjHandler(handler, 400, 12, "Problemas de conexion!");
		}
	}

	public TrabajadorVO getTrabajador(String cedula) {
		// Matches the worker on its cedula column, with the value bound as a parameter.
		String sql = "cedula = ?";
		String[] selectionArgs = {cedula};

		DBRequest<TrabajadorVO> dbRequest = controlador.getDbRequestFactory().getRowRequest(TrabajadorVO.class, sql, selectionArgs);
		Future<DBResponse<TrabajadorVO>> f = controlador.getDbController().submitTask(dbRequest);

		try {
			DBResponse<TrabajadorVO> response = f.get();
			TrabajadorVO row = response.getRow();
			// Reports 200/10 with whatever row came back, even when no worker matched and row is
			// null.
			MyUtils.enviarMsjHandler(handler, 200, 10, row);
			return row;
		} catch (InterruptedException ex) {
			ex.printStackTrace();
			// Restores the interrupt flag cleared by the caught exception, so code further up the
			// thread can still see it.
			Thread.currentThread().interrupt();
			// Both failures report 400/10, not the 400/12 used elsewhere, and the method then
			// returns null.
			MyUtils.enviarMsjHandler(handler, 400, 10, "Error consultando trabajador");
		} catch (ExecutionException ex) {
			ex.printStackTrace();
			MyUtils.enviarMsjHandler(handler, 400, 10, "Error consultando trabajador");
		}
		return null;
	}



}
