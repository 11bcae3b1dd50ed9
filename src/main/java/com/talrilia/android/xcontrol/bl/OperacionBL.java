package com.talrilia.android.xcontrol.bl;

import android.os.Handler;

import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.classes.vo.OperacionTrabajoVO;

/**
 * 
 * Métodos para enviar las operaciones de los trabajos
 * 
 */
public class OperacionBL {
	// Handler a notificar los resultados
	private final Handler mHandler;
	// Referencia al controlador
	private final Controlador mControlador;

	public static final String TABLE_NAME_PENDIENTES = "pendientes";

	/**
	 * Leaves the handler null, so nothing can be notified.
	 */
	public OperacionBL() {
		this.mHandler = null;
		this.mControlador = Controlador.getInstance();
	}

	/**
	 * Constructor
	 * 
	 * @param handler
	 *            Handler que se usa como callback cuando la operación termina
	 */
	public OperacionBL(Handler handler) {
		// Handler notified when an operation ends.
		this.mHandler = handler;
		this.mControlador = Controlador.getInstance();
	}

	public void enviarOperacion(OperacionTrabajoVO oper, double latitud,
			double longitud) {

	}
}
