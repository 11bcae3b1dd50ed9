package com.co.talrilia.library.android.xcoreandroid.classes.vo;

import com.co.talrilia.library.android.valueobject.classes.RespuestaVO;
import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;
import com.co.talrilia.library.android.xdatabase.interfaces.DBObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Esta clase permite implementar Pendiente 
 */
@DBTable("Pendiente")
public class Pendiente implements DBObject {

	/**
	 * Rows of table Pendiente are keyed by fecha, but equals and hashCode use only indexPend. Two
	 * objects with the same key and different indexPend are different entries in a HashSet or
	 * HashMap. Two with the same indexPend are equal whatever their fecha.
	 */
	@DBColumn("viaje")
	private String viaje;
	@DBColumn("codregla")
	private String codregla;
	/**
	 * Index único del Pendiente
	 */
	@DBColumn("indexPend")
	private long indexPend;
	/**
	 * Fecha de creación del pendiente
	 */
	@DBColumn(value = "fecha", isKey=true)
	private long fecha;
	/**
	 * Identificador del trabajo pendiente
	 */
	@DBColumn("trabajo")
	private String trabajo;
	/**
	 * Identificador del tipo de trabajo
	 */
	@DBColumn("tipotrabajo")
	private String tipoTrabajo;
	/**
	 * Estado del pedido
	 */
	@DBColumn("estado")
	private int estado;
	/**
	 * Código del recurso
	 */
	@DBColumn("recurso")
	private String recurso;
	/**
	 * Código del contratista
	 */
	@DBColumn("contratista")
	private String contratista;
	/**
	 * Código del cliente realizado
	 */
	@DBColumn("codCliente")
	private String codCliente;
	/**
	 * Nombre del cliente
	 */
	@DBColumn("nomCliente")
	private String nomCliente;
	/**
	 * Parametros del pedido
	 */
	@DBColumn("parametros")
	private String parametros;
	/**
	 * Respuesta del pedido
	 */
	@DBColumn("respuesta")
	private String respuesta;
	/**
	 * Servlet al que se debe llamar
	 */
	@DBColumn("servlet")
	private String servlet;
	/**
	 * Inidica si el trabajo ya fué realizado
	 */
	@DBColumn("realizado")
	private boolean realizado;
	
	/**
	 * Datos de las fotos asociadas al pendiente
	 */
	@DBColumn("fotos")
	private String fotos;
	
	/**
	 * Respuestas del formulario desplegado **/
	@DBColumn(value= "respuestas", isObject=true)
	private HashMap<String, ArrayList<RespuestaVO>> respuestas;
	
	@DBColumn("fechaini")
	private long fechaIni;
	
	@DBColumn("fechapre")
	private long fechaPre;
	
	@DBColumn("tipo")
	private int tipo;
	
	@DBColumn("hash")
	private String hash;
	
	/**
	 * Constructor sin parámetros de la clase
	 */
	public Pendiente() {
		
	}
	
	/**
	 * Constructor de la clase
	 */
	public Pendiente(long fecha, String trabajo, String tipoTrabajo, String servlet) {
		// indexPend is the creation time in milliseconds, so two objects built in the same
		// millisecond get the same index and count as equal.
		this.indexPend = System.currentTimeMillis();
		this.fecha = fecha;
		this.trabajo = trabajo;
		this.tipoTrabajo = tipoTrabajo;
		this.servlet = servlet;
		// A new pendiente starts at estado 0 with an empty, not null, respuesta.
		this.estado = 0;
		this.respuesta = "";
	}
	
	/**
	 * indexPend and fecha stay 0 here. Every object built this way equals every other such object
	 * until setIndex is called, and all share the key value 0.
	 */
	public Pendiente(int tipo, long inicio, long fin, String pedido, String servlet) {
		this.tipo = tipo;
		this.fechaIni = inicio;
		this.fechaPre = fin;
		this.parametros = pedido;
		this.servlet = servlet;
	}
	
	/**
	 * Obtiene el indexPend
	 * 
	 * @return El valor del campo indexPend
	 */
	public long getIndex() {
		// Returns the same field as getIndexPend.
		return indexPend;
	}

	/**
	 * Asigna el indexPend
	 * 
	 * @param index
	 *            El nuevo valor del campo indexPend
	 */
	protected void setIndex(long index) {
		// Changing the index changes equals and hashCode. An object already in a hash-based
		// collection is no longer found there afterwards.
		this.indexPend = index;
	}

	/**
	 * Obtiene el codCliente
	 * @return El valor del campo codCliente
	 */
	public String getCodCliente() {
		return codCliente;
	}

	/**
	 * Asigna el codCliente
	 * 
	 * @param codCliente
	 *            El nuevo valor del campo codCliente
	 */
	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}

	/**
	 * Obtiene el estado
	 * 
	 * @return El valor del campo estado
	 */
	public int getEstado() {
		return estado;
	}

	/**
	 * Asigna el estado
	 * 
	 * @param estado
	 *            El nuevo valor del campo estado
	 */
	public void setEstado(int estado) {
		this.estado = estado;
	}

	/**
	 * Obtiene el fecha
	 * 
	 * @return El valor del campo fecha
	 */
	public long getFecha() {
		return fecha;
	}

	/**
	 * Asigna el fecha
	 * 
	 * @param fecha
	 *            El nuevo valor del campo fecha
	 */
	public void setFecha(long fecha) {
		this.fecha = fecha;
	}

	/**
	 * Obtiene el fechaIni
	 * 
	 * @return El valor del campo fechaIni
	 */
	public long getFechaIni() {
		return fechaIni;
	}

	/**
	 * Asigna el fechaIni
	 * 
	 * @param fechaIni
	 *            El nuevo valor del campo fechaIni
	 */
	public void setFechaIni(long fechaIni) {
		this.fechaIni = fechaIni;
	}

	/**
	 * Obtiene el fechaPre
	 * 
	 * @return El valor del campo fechaPre
	 */
	public long getFechaPre() {
		return fechaPre;
	}

	/**
	 * Asigna el fechaPre
	 * 
	 * @param fechaPre
	 *            El nuevo valor del campo fechaPre
	 */
	public void setFechaPre(long fechaPre) {
		this.fechaPre = fechaPre;
	}

	/**
	 * Obtiene el indexPend
	 * 
	 * @return El valor del campo indexPend
	 */
	public long getIndexPend() {
		return indexPend;
	}

	/**
	 * Obtiene el nomCliente
	 * 
	 * @return El valor del campo nomCliente
	 */
	public String getNomCliente() {
		return nomCliente;
	}

	/**
	 * Asigna el nomCliente
	 * 
	 * @param nomCliente
	 *            El nuevo valor del campo nomCliente
	 */
	public void setNomCliente(String nomCliente) {
		this.nomCliente = nomCliente;
	}

	/**
	 * Obtiene el parametros
	 * 
	 * @return El valor del campo parametros
	 */
	public String getParametros() {
		return parametros;
	}

	/**
	 * Asigna el parametros
	 * 
	 * @param parametros
	 *            El nuevo valor del campo parametros
	 */
	public void setParametros(String parametros) {
		this.parametros = parametros;
	}

	/**
	 * Obtiene el respuesta
	 * 
	 * @return El valor del campo respuesta
	 */
	public String getRespuesta() {
		return respuesta;
	}

	/**
	 * Asigna el respuesta
	 * 
	 * @param respuesta
	 *            El nuevo valor del campo respuesta
	 */
	public void setRespuesta(String respuesta) {
		this.respuesta = respuesta;
	}

	/**
	 * Obtiene el servlet
	 * 
	 * @return El valor del campo servlet
	 */
	public String getServlet() {
		return servlet;
	}

	/**
	 * Asigna el servlet
	 * 
	 * @param servlet
	 *            El nuevo valor del campo servlet
	 */
	protected void setServlet(String servlet) {
		// Protected, so only this package and subclasses can change the servlet after
		// construction.
		this.servlet = servlet;
	}

	/**
	 * Obtiene código del recurso que realizó el trabajo
	 * @return El valor del campo recurso
	 */
	public String getRecurso() {
		return recurso;
	}

	/**
	 * Asigna el código del recurso que realizó el trabajo.
	 * @param recurso El nuevo valor del campo recurso
	 */
	public void setRecurso(String recurso) {
		this.recurso = recurso;
	}

	/**
	 * Obtiene el hash del viaje.
	 * @return El valor del campo viaje
	 */
	public String getViaje() {
		return viaje;
	}

	/**
	 * Asigna el hash del viaje.
	 * @param viaje El nuevo valor del campo viaje
	 */
	public void setViaje(String viaje) {
		this.viaje = viaje;
	}

	/**
	 * Obtiene el código de la compañía que realizó el trabajo
	 * @return El valor del campo contratista
	 */
	public String getContratista() {
		return contratista;
	}

	/**
	 * Asigna el código de la compañía que realizó el trabajo.
	 * @param contratista El nuevo valor del campo contratista
	 */
	public void setContratista(String contratista) {
		this.contratista = contratista;
	}

	/**
	 * Obtiene el código interno del trabajo realizado
	 * @return El valor del campo trabajo
	 */
	public String getTrabajo() {
		return trabajo;
	}

	/**
	 * Asigna el código interno del trabajo que fué realizado.
	 * @param trabajo El nuevo valor del campo trabajo
	 */
	public void setTrabajo(String trabajo) {
		this.trabajo = trabajo;
	}

	/**
	 * Obtiene el código del tipo de trabajo realizado
	 * @return El valor del campo tipo trabajo
	 */
	public String getTipoTrabajo() {
		return tipoTrabajo;
	}

	/**
	 * Asigna el código del tipo de trabajo que fué realizado.
	 * @param tipoTrabajo El nuevo valor del campo tipo trabajo
	 */
	public void setTipoTrabajo(String tipoTrabajo) {
		this.tipoTrabajo = tipoTrabajo;
	}

	/**
	 * Devuelve <i>true</i> si el trabajo ya fué realizado
	 * @return El valor del campo realizado
	 */
	public boolean isRealizado() {
		return realizado;
	}

	/**
	 * Asigna el valor para indicar si el trabajo ya fué realizado.
	 * @param realizado El nuevo valor del campo realizado
	 */
	public void setRealizado(boolean realizado) {
		this.realizado = realizado;
	}

	/**
	 * Obtiene los datos de las fotos asociadas al pendiente
	 * @return El valor del campo fotos
	 */
	public String getFotos() {
		return fotos;
	}

	/**
	 * Asigna los datos de las fotos asociadas al pendiente.
	 * @param fotos El nuevo valor del campo fotos
	 */
	public void setFotos(String fotos) {
		this.fotos = fotos;
	}

	/**
	 * Obtiene las respuestas del formulario desplegado
	 * @return El valor del campo respuestas
	 */
	public HashMap<String, ArrayList<RespuestaVO>> getRespuestas() {
		return respuestas;
	}

	/**
	 * Asigna las respuestas del formulario desplegado.
     *
	 * @param respuestas El nuevo valor del campo respuestas
	 */
	public void setRespuestas(HashMap<String, ArrayList<RespuestaVO>> respuestas) {
		this.respuestas = respuestas;
	}

	/**
	 * Obtiene el tipo de pendiente
	 * @return El valor del campo tipo
	 */
	public int getTipo() {
		return tipo;
	}

	/**
	 * Asigna el tipo de pendiente.
	 * @param tipo El nuevo valor del campo tipo
	 */
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public String getCodregla() {
		return codregla;
	}

	public void setCodregla(String codregla) {
		this.codregla = codregla;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit index into 32 bits by XOR of its high and low halves, then adds 215.
		// For example, indexPend 5 gives 5 + 215 = 220. It depends only on indexPend, matching
		// equals.
		return (int) ((indexPend ^ (indexPend >>> 32)) + 215);
	}
	
	@Override
	public boolean equals(Object o) {
		// Returns false for null, since instanceof fails. Subclasses with the same index compare
		// equal.
		return o instanceof Pendiente && ((Pendiente) o).getIndex() == this.getIndex();
	}

	@Override
	public Type getType(String fieldName){
		// Only respuestas is stored with isObject=true, so only it gets a full generic Type. The
		// anonymous TypeToken subclass keeps the HashMap<String, ArrayList<RespuestaVO>> arguments
		// that erasure would otherwise drop. Every other field gets null, and a null fieldName
		// throws NullPointerException.
		if(fieldName.equals("respuestas"))
			return new TypeToken<HashMap<String, ArrayList<RespuestaVO>>>(){ }.getType();
		else
			return null;
	}
	
}
