package com.talrilia.android.xcontrol.classes.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.co.talrilia.library.android.valueobject.classes.RespuestaVO;
import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.interfaces.IJson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que representa a la operacion/trabajo.
 */
@DBTable("operaciontrabajo")
public class OperacionTrabajoVO implements IJson, Parcelable {

    /** operacion */
    @DBColumn(value = "operacion")
    private String operacion;
    /** pendiente */
    @DBColumn(value = "pendiente")
    private boolean pendiente;
    /** trabajo */
    @DBColumn(value = "trabajo")
    private String trabajo;
    /** tipotrabajo */
    @DBColumn(value = "tipotrabajo")
    private String tipotrabajo;
    /** recurso */
    @DBColumn(value = "recurso")
    private String recurso;
    /** contratista */
    @DBColumn(value = "contratista")
    private String contratista;
    /** finicio */
    @DBColumn(value = "finicio")
    private long finicio;
    /** foperacion */
    @DBColumn(value = "foperacion")
    private long foperacion;
    /** realizado */
    @DBColumn(value = "realizado")
    private boolean realizado;
    /** img */
    @DBColumn(value = "img")
    private byte[] img;
    /** respuestas */
    private HashMap<String, ArrayList<RespuestaVO>> respuestas;


    /**
     * Constructor por defecto.
     */
    public OperacionTrabajoVO() {}

    /**
     * Constructor con respuestas.
     *
     * @param operacion
     * @param trabajo
     * @param tipotrabajo
     * @param respuestas
     */
    public OperacionTrabajoVO(String operacion, String trabajo, String tipotrabajo, HashMap<String, ArrayList<RespuestaVO>> respuestas) {
        // Leaves recurso and contratista null and both dates at 0; pendiente, realizado and img
        // keep their defaults.
        this(operacion, trabajo, tipotrabajo, null, null, 0L, 0L, respuestas);
    }

    /**
     * Constructor basico.
     *
     * @param operacion
     * @param trabajo
     * @param tipotrabajo
     */
    public OperacionTrabajoVO(String operacion, String trabajo, String tipotrabajo) {

        // Only these three fields are set. Dates stay 0, both flags stay false, and img and
        // respuestas stay null.
        this.operacion = operacion;
        this.trabajo = trabajo;
        this.tipotrabajo = tipotrabajo;
    }

    /**
     * Constructor con fechas.
     *
     * @param operacion
     * @param trabajo
     * @param tipotrabajo
     * @param finicio
     * @param foperacion
     */
    public OperacionTrabajoVO(String operacion, String trabajo, String tipotrabajo, long finicio, long foperacion) {

        // respuestas stays null here, so toJson omits the "respuestas" key for objects built this
        // way.
        this(operacion, trabajo, tipotrabajo, null, null, finicio, foperacion, null);
    }

    /**
     * Constructor completo.
     *
     * @param operacion
     * @param trabajo
     * @param tipotrabajo
     * @param recurso
     * @param contratista
     * @param finicio
     * @param foperacion
     * @param respuestas
     */
    public OperacionTrabajoVO(String operacion, String trabajo, String tipotrabajo, String recurso, String contratista, long finicio, long foperacion, HashMap<String, ArrayList<RespuestaVO>> respuestas) {

        this.operacion = operacion;
        this.trabajo = trabajo;
        this.tipotrabajo = tipotrabajo;
        this.recurso = recurso;
        this.contratista = contratista;
        this.finicio = finicio;
        this.foperacion = foperacion;
        this.respuestas = respuestas;
    }

    /**
     * Constructor para parcels
     *
     * @param in
     */
    protected OperacionTrabajoVO(Parcel in) {

        // The read order must match writeToParcel exactly: pendiente, the two dates, the five
        // strings in alphabetical order, img, then realizado. respuestas is not in the parcel, so
        // a copy rebuilt from a Parcel has null respuestas.
        pendiente = in.readByte() != 0;
        finicio = in.readLong();
        foperacion = in.readLong();
        contratista = in.readString();
        operacion = in.readString();
        recurso = in.readString();
        tipotrabajo = in.readString();
        trabajo = in.readString();
        // Returns null when writeToParcel wrote a null img, so the field's null state survives the
        // round trip.
        img = in.createByteArray();
        realizado = in.readByte() != 0;
    }

    /**
     * @param operacion the operacion to set
     */
    public void setOperacion(String operacion) {
        this.operacion = operacion;
    }

    /**
     * @return the operacion
     */
    public String getOperacion() {
        return operacion;
    }

    /**
     * @return the pendiente
     */
    public boolean isPendiente() {
        return pendiente;
    }

    /**
     * @param pendiente the pendiente to set
     */
    public void setPendiente(boolean pendiente) {
        this.pendiente = pendiente;
    }

    /**
     * @return the trabajo
     */
    public String getTrabajo() {
        return trabajo;
    }

    /**
     * @return the tipotrabajo
     */
    public String getTipotrabajo() {
        return tipotrabajo;
    }

    /**
     * @return the recurso
     */
    public String getRecurso() {
        return recurso;
    }

    /**
     * @return the contratista
     */
    public String getContratista() {
        return contratista;
    }

    /**
     * @return the finicio
     */
    public long getFinicio() {
        return finicio;
    }

    /**
     * @return the foperacion
     */
    public long getFoperacion() {
        return foperacion;
    }

    /**
     * @return the respuestas
     */
    public HashMap<String, ArrayList<RespuestaVO>> getRespuestas() {
        return respuestas;
    }

    /**
     * @param foperacion the foperacion to set
     */
    public void setFoperacion(long foperacion) {
        this.foperacion = foperacion;
    }

    /**
     *
     * @param contratista
     */
    public void setContratista(String contratista) {
        this.contratista = contratista;
    }

    /**
     *
     * @param recurso
     */
    public void setRecurso(String recurso) {
        this.recurso = recurso;
    }

    /**
     * @return the realizado
     */
    public boolean isRealizado() {
        return realizado;
    }

    /**
     * @param realizado the realizado to set
     */
    public void setRealizado(boolean realizado) {
        this.realizado = realizado;
    }

    /**
     * @param tipotrabajo the tipotrabajo to set
     */
    public void setTipotrabajo(String tipotrabajo) {
        this.tipotrabajo = tipotrabajo;
    }

    /**
     * @param trabajo the trabajo to set
     */
    public void setTrabajo(String trabajo) {
        this.trabajo = trabajo;
    }

    /**
     * @return the img
     */
    public byte[] getImg() {
        return img;
    }

    /**
     * @param img the img to set
     */
    public void setImg(byte[] img) {
        this.img = img;
    }

    /**
     * @param respuestas
     */
    public void setRespuestas(HashMap<String, ArrayList<RespuestaVO>> respuestas) {
        this.respuestas = respuestas;
    }

    /**
     * Permite convertir un VO a un JSONObject
     *
     * @param opt
     * @return
     */
    public static JSONObject toJson(OperacionTrabajoVO opt) {

        JSONObject json = new JSONObject();

        try {

            // The singleton is fetched even when respuestas is null and it ends up unused.
            Controlador controlador = Controlador.getInstance();

            // Null strings are skipped, so the JSON has no key for them rather than a null value.
            if(opt.getOperacion() != null)
                json.put("operacion", opt.getOperacion());

            if(opt.getRecurso() != null)
                json.put("recurso", opt.getRecurso());

            if(opt.getContratista() != null)
                json.put("contratista", opt.getContratista());

            if(opt.getTrabajo() != null)
                json.put("trabajo", opt.getTrabajo());

            if(opt.getTipotrabajo() != null)
                json.put("tipotrabajo", opt.getTipotrabajo());

            // The nested map of answer lists goes through the controller's converter instead of
            // being put directly.
            if(opt.getRespuestas() != null)
                json.put("respuestas", controlador.getJsonFromHashTable(opt.getRespuestas()));

            // The date is sent under the key "fechaop" and is always written, as 0 when it was
            // never set. finicio, pendiente and img are never sent.
            json.put("fechaop", opt.getFoperacion());
            json.put("realizado", opt.isRealizado());

        } catch (JSONException e) {

        }

        // If a JSONException occurs it is swallowed, and the object returned holds only the keys
        // added before the failure.
        return json;
    }

    /**
     * Permite convertir un VO a un JSONObject.
     *
     * @param obj
     * @return
     * @see com.talrilia.android.xcontrol.interfaces.IJson#toJsonObject(java.lang.Object)
     */
    @Override
    public JSONObject toJsonObject(Object obj) {

        // The argument must be an OperacionTrabajoVO; any other type fails the cast with a
        // ClassCastException.
        return toJson((OperacionTrabajoVO) obj);
    }

    /**
     * No implementado; siempre retorna null.
     *
     * @param obj
     * @return
     * @see com.talrilia.android.xcontrol.interfaces.IJson#fromJsonObject(java.lang.String)
     */
    @Override
    public Object fromJsonObject(String obj) {

        return null;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Each write here pairs with a read in the Parcel constructor. Adding, removing or
        // reordering a field on one side only shifts every later value.
        dest.writeByte((byte) (pendiente ? 1 : 0));
        dest.writeLong(finicio);
        dest.writeLong(foperacion);
        dest.writeString(contratista);
        dest.writeString(operacion);
        dest.writeString(recurso);
        dest.writeString(tipotrabajo);
        dest.writeString(trabajo);
        // Accepts a null array, which the reading side turns back into null.
        dest.writeByteArray(img);
        dest.writeByte((byte) (realizado ? 1 : 0));
    }

    /**
     * Creator para crear objetos via parceles.
     */
    public static final Parcelable.Creator<OperacionTrabajoVO> CREATOR = new Parcelable.Creator<OperacionTrabajoVO>() {

        @Override
        public OperacionTrabajoVO createFromParcel(Parcel in) {
            return new OperacionTrabajoVO(in);
        }

        @Override
        public OperacionTrabajoVO[] newArray(int size) {
            return new OperacionTrabajoVO[size];
        }
    };
}
