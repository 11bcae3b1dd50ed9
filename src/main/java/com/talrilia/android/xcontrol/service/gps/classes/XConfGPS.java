package com.talrilia.android.xcontrol.service.gps.classes;

import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;

/**
 * Configuracion del servicio GPS (tabla xconfiggps): servlet al que se envian las posiciones,
 * datos del recurso que van en cada trama y frecuencia de envio en milisegundos.
 */
@DBTable("xconfiggps")
public class XConfGPS {

	/**
	 * The key column is "indice". The parameter constructor always uses 1, so there is one row.
	 */
	@DBColumn(value = "indice", isKey = true)
	private int index;

	@DBColumn("servlet")
	private String servlet;

	@DBColumn("vehiculo")
	private String vehiculo;

	@DBColumn("recurso")
	private String recurso;

	@DBColumn("contratista")
	private String contratista;

	/**
	 * Periodo de envio en milisegundos; XGPSService schedules nothing while it is not above zero.
	 */
	@DBColumn("frecuencia")
	private long frecuencia;

	@DBColumn("idturno")
	private String idturno;

	public XConfGPS() {
	}

	public XConfGPS(String servlet, String vehiculo, String recurso, String contratista, long frecuencia, String idturno) {
		this.index = 1;
		this.servlet = servlet;
		this.vehiculo = vehiculo;
		this.recurso = recurso;
		this.contratista = contratista;
		this.frecuencia = frecuencia;
		this.idturno = idturno;
	}

	public String getServlet() {
		return servlet;
	}

	public String getVehiculo() {
		return vehiculo;
	}

	public String getRecurso() {
		return recurso;
	}

	public String getContratista() {
		return contratista;
	}

	public long getFrecuencia() {
		return frecuencia;
	}

	public String getIdturno() {
		return idturno;
	}

	/**
	 * The service reads the configuration on every send, so a new turno (or null) applies to the
	 * next trama.
	 */
	public void setIdturno(String idturno) {
		this.idturno = idturno;
	}

}
