/*
 * Downloads one master-data catalogue from the server page by page and passes each page to the
 * Controlador for storage, as a Callable that can be handed to an executor. The constructor maps
 * the catalogue code tipo to the Gson type used to parse responses and to a table name. call()
 * then posts maestro/descargar requests for 200 records each, until the received count reaches
 * total or an error sets resp to false. Progress and errors go to the Handler through
 * MyUtils.enviarMsjHandler. When call() completes it returns true, so failure shows only in resp
 * and in the handler messages.
 */
package com.talrilia.android.xcontrol.bl;

import android.os.Handler;

import com.co.talrilia.library.android.valueobject.http.MyHttpResponse;
import com.co.talrilia.library.android.xasynchttp.connection.XAsyncHttpConnection;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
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
import java.util.concurrent.Callable;

/**
 * T must match the VO class that tipo selects, because each parsed response is cast unchecked to
 * MyHttpResponse<T>.
 */
public class DescargaBL<T> implements Callable<Boolean> {

	/* Total */
	private int total;
	/* Cantidad descargada */
	private int cantidad;
	/* Handler */
	private Handler handler;
	/* Pagina actual */
	private int pagina;
	/* Clase del VO */
	private Class<T> clase;
	/* Nombre tabla */
	private String table;
	/* Tipo Maestro a descargar */
	private String tipo;
	/* Tipo de la respuesta a deserializar */
	private Type tipoM;
	/* Controlador */
	private Controlador controlador;
	/* Respuesta */
	public Boolean resp;

	/**
	 * Leaves every field at its default; with total 0, call() skips the loop and returns true.
	 */
	public DescargaBL() {
	}

	/**
	 * tipo must be non-null, since it is compared with equalsIgnoreCase; resp starts null, which
	 * keeps the download loop running.
	 */
	public DescargaBL(int total, Class<T> clase, String tipo, Handler handler) {
		this.total = total;
		this.clase = clase;
		this.tipo = tipo;
		this.handler = handler;

		resp = null;

		// Each branch compares against element 0 of a MyServlets array; an unmatched tipo leaves
		// tipoM null and table empty.
		if (tipo.equalsIgnoreCase(MyServlets.MT_CAUSALES[0])) {
			tipoM = new TypeToken<MyHttpResponse<CausalVO>>() {
			}.getType();
			table = "Causales";
		} else if (tipo.equalsIgnoreCase(MyServlets.MT_CONTACTOS[0])) {
			tipoM = new TypeToken<MyHttpResponse<ContactoVO>>() {
			}.getType();
			table = "Contactos";
		} else if (tipo.equalsIgnoreCase(MyServlets.MT_ENCUESTA_APLAZO[0])) {
			tipoM = new TypeToken<MyHttpResponse<EncuestaA>>() {
			}.getType();
			table = "EncuentaA";
		} else if (tipo.equalsIgnoreCase(MyServlets.MT_ENCUESTA_PRECIERRE[0])) {
			tipoM = new TypeToken<MyHttpResponse<EncuestaP>>() {
			}.getType();
			table = "EncuentaP";
		} else if (tipo.equalsIgnoreCase(MyServlets.MT_ENCUESTA_RECHAZO[0])) {
			tipoM = new TypeToken<MyHttpResponse<EncuestaR>>() {
			}.getType();
			table = "EncuentaR";
		} else if (tipo.equalsIgnoreCase(MyServlets.MT_MATERIALES[0])) {
			tipoM = new TypeToken<MyHttpResponse<MaterialVO>>() {
			}.getType();
			table = "Material";
		} else if (tipo
				.equalsIgnoreCase(MyServlets.MT_MOTIVOS_NO_DISPONIBLE[0])) {
			tipoM = new TypeToken<MyHttpResponse<MotivoNoDisponibleVO>>() {
			}.getType();
			table = "Motivo_No_Disponible";
		} else if (tipo.equalsIgnoreCase(MyServlets.MT_TIPO_TRABAJO[0])) {
			tipoM = new TypeToken<MyHttpResponse<TipoTrabajoVO>>() {
			}.getType();
			table = "Tipo_Trabajos";
		} else if (tipo.equalsIgnoreCase(MyServlets.MT_REGLA[0])) {
			tipoM = new TypeToken<MyHttpResponse<ReglaVO>>() {
			}.getType();
			table = "Reglas";
		} else if (tipo.equalsIgnoreCase(MyServlets.MT_TRABAJADORES[0])) {
			tipoM = new TypeToken<MyHttpResponse<TrabajadorVO>>() {
			}.getType();
			table = "Trabajadores";
		} else {
			table = "";
		}

	}

	@Override
	public Boolean call() throws Exception {
		final Object syncObject = new Object();

		/*
		 * Guarda la instancia del controlador para poder ejecutar peticiones
		 * sobre la base de datos
		 */
		controlador = Controlador.getInstance();
		/* Inicializar la pagina */
		pagina = 0;
		/* Inicializar la cantidad */
		cantidad = 0;
		/** Limite de cada pagina */
		final String cantidadRegistros = String.valueOf(200);

		String servlet = "maestro/descargar";

		// Example: total 450 fetches pages 0, 1 and 2 of 200, 200 and 50 rows, and cantidad
		// reaches 450 after the third request.
		while ((cantidad < total) && (resp == null)) {
			/* Parametros a enviar al servidor */
			RequestParams requestParams = new RequestParams();

			// Sends the catalogue code, the zero-based page, the page size and the current
			// resource id and contractor from the Controlador.
			requestParams.put("maestro", tipo);
			requestParams.put("pagina", String.valueOf(pagina));
			requestParams.put("cantidad", cantidadRegistros);
			requestParams.put("recurso",
					String.valueOf(controlador.getRecurso().getRecurso()));
			requestParams.put("contratista", controlador.getRecurso()
					.getContratista());

			/* Creacion de la url */
			String url = (new ConfiguracionHttpBL()).getUrl(servlet);

			/**
			 * OBtiene el contenido de la URL como cadena enviando y recibiendo
			 * del gateway
			 */
			final String content = new XAsyncHttpConnection(null).postRequest(
					url, requestParams);
			/* Problemas de conexion */
			if ((content == null) || (content.equals("Problemas de conexion!"))) {
				// A null body or the text "Problemas de conexion!" reports 400/12 and ends the
				// loop by setting resp.
				MyUtils.enviarMsjHandler(handler, 400,
						12, "Problemas de conexion!");
				resp = false;
			} else {
				/* Recibir JSON */
				@SuppressWarnings("unchecked")
				MyHttpResponse<T> respServidor = (MyHttpResponse<T>) MyGson
						.fromJson(content, tipoM);

				// A body that could not be parsed into a response reports 400/13.
				if (respServidor == null) {
					MyUtils.enviarMsjHandler(handler,
							400,
							13, "Error de conexion");
					resp = false;
				} else if (respServidor.geteDB() != 200) {
					// The est switch below still runs after this, so a page whose est is 200 is
					// still stored and sends a second message, though the loop then ends because
					// resp is set.
					MyUtils.enviarMsjHandler(handler,
							400,
							14,
							respServidor.getMsj());
					resp = false;
				}

				if (respServidor != null) {
					// Only est 400, 500 and 200 are handled; any other value sends nothing and
					// leaves resp null, so the loop requests the next page without adding to
					// cantidad.
					switch (respServidor.getEst()) {
					case 400:
						MyUtils.enviarMsjHandler(handler,
								400,
								12, respServidor.getMsj());
						resp = false;
						break;
					case 500:
						MyUtils.enviarMsjHandler(handler,
								400,
								13, respServidor.getMsj());
						resp = false;
						break;
					case 200:
						ArrayList<T> data = respServidor.getDatos();
						// An empty page is an error (400/13) even when fewer than total rows have
						// arrived.
						if ((data == null) || data.isEmpty()) {
							MyUtils.enviarMsjHandler(handler,
									400,
									13, "Error de datos");
							resp = false;
						} else {
							int cant = data.size();
							cantidad += cant;
							// Reports progress with code 2, the page size and "D" before the rows
							// are stored.
							MyUtils.enviarMsjHandler(handler,
									2,
									cant, "D");
							// Passes true only for page 0; if page 0 stores nothing (unhandled
							// est), no later call gets true.
							controlador.addMaestro(data, clase, table,
									(pagina == 0) ? true : false, handler);
						}
						break;
					}
				}
			}

			/* Aumentar la pagina */
			pagina++;
		}

		// Returns true even after an error; resp stays null only when the loop ran until cantidad
		// reached total.
		return true;
	}
}
