package com.co.talrilia.library.android.xcoreandroid.classes.vo;

import android.util.Base64;

import com.co.talrilia.library.android.valueobject.classes.RespuestaVO;
import com.co.talrilia.library.android.xcoreandroid.controller.Controlador;
import com.co.talrilia.library.android.xcoreandroid.interfaces.IJson;
import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Esta clase permite implementar OperacionTrabajoVO
 *
 */
@DBTable("operaciontrabajo")
public class OperacionTrabajoVO implements IJson {

	@DBColumn("viaje")
	private String viaje;
	/** Código del regimen realizado **/
	private String codregla;
	/** Código del turno asociado al trabajo **/
	private String idturno;
	/** Código de la operación **/
	@DBColumn("operacion")
	private String operacion;
	/** Código del trabajo realizado **/
	@DBColumn("trabajo")
	private String trabajo;
	/** Código del  tipo de trabajo realizado **/
	@DBColumn("tipotrabajo")
	private String tipotrabajo;
	/** Código del recurso **/
	@DBColumn("recurso")
	private String recurso;
	/** Código del contratista **/
	@DBColumn("contratista")
	private String contratista;
	/** Fecha de iniciación del trabajo **/
	@DBColumn("finicio")
	private long finicio;
	/** Fecha de registro de la operación **/
	@DBColumn("foperacion")
	private long foperacion;
	
	/**
	 * Sent by toJson under "hash" when not null.
	 */
	@DBColumn("hash")
	private String hash;
	
	/** Respuestas del formulario desplegado **/
	private HashMap<String, ArrayList<RespuestaVO>> respuestas;
	/** Indica si el trabajo ya fué realizado **/
	@DBColumn("realizado")
	private boolean realizado;
	
	/**
	 * Stored as a column but never written by toJson.
	 */
	@DBColumn("pendiente")
	private boolean pendiente;
	
	@DBColumn("img")
	private byte[] img;

	/**
	 * Constructor
	 */
	public OperacionTrabajoVO() { }

	/**
	 * Constructor
	 * @param fechainicio La fecha de iniciación del trabajo
	 * @param fechaoperacion La fecha en la que se realizó el trabajo
	 */
	public OperacionTrabajoVO(String operacion, String trabajo, String tipotrabajo, long fechainicio,
			long fechaoperacion) {
		// recurso, contratista and respuestas stay null.
		this(operacion, trabajo, tipotrabajo, null, null, fechainicio, fechaoperacion, null);
	}
	
	/**
	 * Constructor
	 */
	public OperacionTrabajoVO(String operacion, String trabajo, String tipotrabajo){
		// finicio and foperacion stay 0, and realizado and pendiente stay false.
		this.operacion = operacion;
		this.trabajo = trabajo;
		this.tipotrabajo = tipotrabajo;
	}
	
	/**
	 * Constructor
	 * @param recurso Código del recurso
	 * @param contratista Código del contratista
	 * @param fechainicio La fecha de iniciación del trabajo
	 * @param fechaoperacion La fecha en la que se realizó el trabajo
	 */
	public OperacionTrabajoVO(String operacion, String trabajo, String tipotrabajo, String recurso, 
			String contratista, long fechainicio, long fechaoperacion, HashMap<String, ArrayList<RespuestaVO>> respuestas) {
		super();
		this.operacion = operacion;
		this.trabajo = trabajo;
		this.tipotrabajo = tipotrabajo;
		this.recurso = recurso;
		this.contratista = contratista;
		this.finicio = fechainicio;
		this.foperacion = fechaoperacion;
		this.respuestas = respuestas;
	}

	/**
	 * Same as the three-argument constructor but also sets idturno. Dates stay 0.
	 */
	public OperacionTrabajoVO(String opertrabajo, String codTrabajo, String codTipoTrabajo, String idTurno) {
		this.operacion = opertrabajo;
		this.trabajo = codTrabajo;
		this.tipotrabajo = codTipoTrabajo;
		this.idturno = idTurno;
	}
	
	public OperacionTrabajoVO(String operacion, String trabajo, String tipotrabajo, 
			HashMap<String, ArrayList<RespuestaVO>> respuestas) {
		// Both dates are passed as 0. Since toJson always sends fechaop, it goes out as 0 until
		// setFoperacion is called.
		this(operacion, trabajo, tipotrabajo, null, null, 0, 0, respuestas);
	}
	
	/**
	 * Method to set the field operation
	 * 
	 * @param operacion
	 *            the operation two set
	 */
	public void setOperacion(String operacion) {
		this.operacion = operacion;
	}

	/**
	 * Method to obtain the field operation
	 * 
	 * @return the operation
	 */
	public String getOperacion() {
		return operacion;
	}

	/**
	 * Method to obtain the field pendiente
	 * 
	 * @return the pendiente
	 */
	public boolean isPendiente() {
		return pendiente;
	}

	/**
	 * Method to set the field pendiente
	 * 
	 * @param pendiente
	 *            the pendiente two set
	 */
	public void setPendiente(boolean pendiente) {
		this.pendiente = pendiente;
	}

	/**
	 * Obtiene el código del trabajo realizado
	 * @return El valor del campo trabajo
	 */
	public String getTrabajo() {
		return trabajo;
	}

	/**
	 * Obtiene el código del tipo de trabajo realizado
	 * @return El valor del campo tipotrabajo
	 */
	public String getTipotrabajo() {
		return tipotrabajo;
	}

	/**
	 * Obtiene el código del recurso asignado
	 * @return El valor del campo recurso
	 */
	public String getRecurso() {
		return recurso;
	}

	/**
	 * Obtiene el código de la compañía a la que el trabajo fué asignado
	 * @return El valor del campo contratista
	 */
	public String getContratista() {
		return contratista;
	}

	/**
	 * Obtiene la fecha (expresada en System.currentTimeMillis) en la que se
	 * inició el trabajo.
	 * @return El valor del campo finicio
	 */
	public long getFinicio() {
		return finicio;
	}

	/**
	 * Obtiene la fecha (expresada en System.currentTimeMillis) de registro
	 * de la operación.
	 * @return El valor del campo foperacion
	 */
	public long getFoperacion() {
		return foperacion;
	}

	/**
	 * Returns the stored map itself, so edits by the caller change what toJson sends.
	 */
	public HashMap<String, ArrayList<RespuestaVO>> getRespuestas() {
		return respuestas;
	}

	/**
	 * Asigna la fecha de registro de la operación.
	 * @param foperacion El nuevo valor del campo foperacion
	 */
	public void setFoperacion(long foperacion) {
		this.foperacion = foperacion;
	}

	/**
	 * Asigna el código de la compañía que realizó el trabajo.
	 * @param contratista El nuevo valor del campo contratista
	 */
	public void setContratista(String contratista) {
		this.contratista = contratista;
	}

	/**
	 * Asigna el código del recurso que realizó el trabajo.
	 * @param recurso El nuevo valor del campo recurso
	 */
	public void setRecurso(String recurso) {
		this.recurso = recurso;
	}

	/**
	 * Devuelve <i>true</i> si el trabajo ya fué realizado.
	 * @return El valor del campo realizado
	 */
	public boolean isRealizado() {
		return realizado;
	}

	/**
	 * Asigna el valor de la bandera para indicar que el trabajo ya fué
	 * realizado.
	 * @param realizado El nuevo valor del campo realizado
	 */
	public void setRealizado(boolean realizado) {
		this.realizado = realizado;
	}

	/**
	 * Asigna el código del tipo de trabajo que fué realizado.
	 * @param tipotrabajo El nuevo valor del campo tipotrabajo
	 */
	public void setTipotrabajo(String tipotrabajo) {
		this.tipotrabajo = tipotrabajo;
	}

	/**
	 * Asigna el código del trabajo que fué realizado.
	 * @param trabajo El nuevo valor del campo trabajo
	 */
	public void setTrabajo(String trabajo) {
		this.trabajo = trabajo;
	}

	public void setRespuestas(HashMap<String, ArrayList<RespuestaVO>> respuestas) {
		this.respuestas = respuestas;
	}
	
	public String getViaje() {
		return viaje;
	}

	public void setViaje(String viaje) {
		this.viaje = viaje;
	}

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

	/**
	 * Method to obtain the field img
	 * 
	 * @return the img
	 */
	public byte[] getImg() {
		// Returns the stored array itself.
		return img;
	}

	/**
	 * Method to set the field img
	 * 
	 * @param img
	 *            the img two set
	 */
	public void setImg(byte[] img) {
		// Assigns img. The array is stored as given, not copied, so later changes by the caller
		// show up here and in toJson.
		this.img = img;
	}

	public String getCodregla() {
		return codregla;
	}

	public void setCodregla(String codregla) {
		this.codregla = codregla;
	}

	public String getIdTurno() {
		return idturno;
	}

	public void setIdTurno(String idturno) {
		this.idturno = idturno;
	}

	/**
	 * Builds the JSON for one operation. String fields and img are written only when not null.
	 * fechaop and realizado are always written, so an unset date goes out as 0. viaje, idturno,
	 * finicio and pendiente are never written.
	 */
	public static JSONObject toJson(OperacionTrabajoVO opt){
        JSONObject json = new JSONObject();
        try {
            // The Controlador instance is fetched even when respuestas is null and it goes unused.
            Controlador controlador = Controlador.getInstance();
            if (opt.getOperacion() != null)
                json.put("operacion", opt.getOperacion());

            if (opt.getRecurso() != null)
                json.put("recurso", opt.getRecurso());
            
            if (opt.getContratista() != null)
                json.put("contratista", opt.getContratista());

            if (opt.getTrabajo() != null)
                json.put("trabajo", opt.getTrabajo());

            if (opt.getTipotrabajo() != null)
                json.put("tipotrabajo", opt.getTipotrabajo());
            
            if (opt.getCodregla() != null)
        		json.put("codregla", opt.getCodregla());
            
            if (opt.getHash() != null)
                json.put("hash", opt.getHash());
                        
            // img is sent under the key "imagen", not "img".
            if (opt.getImg() != null)
            	json.put("imagen", Base64.encodeToString(opt.getImg(), Base64.NO_WRAP));

            if (opt.getRespuestas() != null)
                json.put("respuestas", controlador.getJsonFromHashTable(opt.getRespuestas()));

        	// foperacion is sent under the key "fechaop", not its column name.
        	json.put("fechaop", opt.getFoperacion());
            json.put("realizado", opt.isRealizado());

        } catch (JSONException e) {
        }

        return  json;

	}

	@Override
	public JSONObject toJsonObject(Object obj) {
		// obj must be an OperacionTrabajoVO. Any other type throws ClassCastException, and null
		// fails inside toJson on the first getter.
		return OperacionTrabajoVO.toJson((OperacionTrabajoVO) obj);
	}

	@Override
	public Object fromJsonObject(String jsonObject) {
		return null;
	}
}
