/*
 * Holds one work order as a value object that is stored through the DBTable and DBColumn
 * annotations, passed between Android components as a Parcelable, and compared only by its trabajo
 * and tipotrabajo values. The avisos column nests further TrabajoVO objects, and campos groups
 * string-array rows under category keys kept in insertion order. getType gives the full generic
 * types of these two object-marked columns, which erasure would otherwise hide. The Parcel
 * constructor and writeToParcel must keep the same field order, because a Parcel is read back
 * strictly in sequence.
 */
package com.talrilia.android.xcontrol.classes.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;
import com.co.talrilia.library.android.xdatabase.interfaces.DBObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@DBTable(value = "trabajo")
public class TrabajoVO implements DBObject, Parcelable {
    @DBColumn(value = "trabajo")
    private String trabajo;
    @DBColumn(value = "tipotrabajo")
    private String tipotrabajo;
    @DBColumn(value = "direccion")
    private String direccion;
    @DBColumn(value = "municipio")
    private String municipio;
    @DBColumn(value = "barrio")
    private String barrio;
    @DBColumn(value = "cliente")
    private String cliente;
    @DBColumn(value = "estadotrabajo")
    private String estadotrabajo;
    @DBColumn(value = "indexregla")
    private String indexregla;
    @DBColumn(value = "manejaReglas")
    private String manejaReglas;
    /**
     * A boolean column; in a Parcel it travels as one byte, where 1 means true.
     */
    @DBColumn(value = "visible")
    private boolean visible;
    /**
     * Marked isObject, so its element type comes from getType("avisos") rather than from the
     * field's erased class.
     */
    @DBColumn(value = "avisos", isObject = true)
    private ArrayList<TrabajoVO> avisos;
    @DBColumn(value = "fecha")
    private String fecha;
    /**
     * Ordered map from category key to its rows; getType("campos") supplies the full map type.
     */
    @DBColumn(value = "campos", isObject = true)
    private LinkedHashMap<String, ArrayList<String[]>> campos;
    /**
     * Selection flag with no DBColumn, unlike every other field here; it still travels in the
     * Parcel.
     */
    private boolean sel;

    /**
     * Leaves campos null; addCategoria creates the map on first use for this case and for the
     * two-argument constructor.
     */
    public TrabajoVO() {

    }

    public TrabajoVO(String trabajo,
                     String cliente) {
        super();
        this.trabajo = trabajo;
        this.cliente = cliente;
    }

    public TrabajoVO(String trabajo,
                     String tipotrabajo,
                     String direccion,
                     String municipio,
                     String barrio,
                     String cliente,
                     String estadotrabajo
    ) {
        // Passes null for campos, so the eight-argument constructor always gives this object an
        // empty map.
        this(trabajo, tipotrabajo, direccion, municipio, barrio, cliente, estadotrabajo, null);
    }

    public TrabajoVO(String trabajo,
                     String tipotrabajo,
                     String direccion,
                     String municipio,
                     String barrio,
                     String cliente,
                     String estadotrabajo,
                     LinkedHashMap<String, ArrayList<String[]>> campos
    ) {
        super();
        this.trabajo = trabajo;
        this.tipotrabajo = tipotrabajo;
        this.direccion = direccion;
        this.municipio = municipio;
        this.barrio = barrio;
        this.cliente = cliente;
        this.estadotrabajo = estadotrabajo;
        this.campos = campos;
        // A null map is replaced by an empty one, so getCampos on an object built this way never
        // returns null.
        if (this.campos == null) {
            this.campos = new LinkedHashMap<String, ArrayList<String[]>>();
        }
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; reading one out of place would
     * shift every value after it.
     */
    protected TrabajoVO(Parcel in) {
        trabajo = in.readString();
        tipotrabajo = in.readString();
        direccion = in.readString();
        municipio = in.readString();
        barrio = in.readString();
        cliente = in.readString();
        estadotrabajo = in.readString();
        // Rebuilds each nested aviso with this class's CREATOR; a null list written by
        // writeTypedList comes back as null.
        avisos = in.createTypedArrayList(TrabajoVO.CREATOR);
        fecha = in.readString();
        indexregla = in.readString();
        sel = in.readByte() != 0;
        visible = in.readByte() != 0;
        manejaReglas = in.readString();
    }

    public String getTrabajo() {
        return trabajo;
    }

    public String getTipotrabajo() {
        return tipotrabajo;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getMunicipio() {
        return municipio;
    }

    public String getBarrio() {
        return barrio;
    }

    public String getCliente() {
        return cliente;
    }

    public String getEstadotrabajo() {
        return estadotrabajo;
    }

    public void setEstadotrabajo(String estadotrabajo) {
        this.estadotrabajo = estadotrabajo;
    }

    public void setCampos(LinkedHashMap<String, ArrayList<String[]>> campos) {
        this.campos = campos;
    }

    public LinkedHashMap<String, ArrayList<String[]>> getCampos() {
        return campos;
    }

    public ArrayList<TrabajoVO> getAvisos() {
        return avisos;
    }

    public void setAvisos(ArrayList<TrabajoVO> avisos) {
        this.avisos = avisos;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setTipotrabajo(String tipotrabajo) {
        this.tipotrabajo = tipotrabajo;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getIndexregla() {
        return indexregla;
    }

    public void setIndexregla(String indexregla) {
        this.indexregla = indexregla;
    }

    /**
     * Creates the map lazily, then puts the rows under the key. A repeated key replaces the old
     * rows but keeps the key's first position in the order.
     */
    public void addCategoria(String categoria, ArrayList<String[]> valores) {
        if (this.campos == null)
            this.campos =
                    new LinkedHashMap<String, ArrayList<String[]>>();
        this.campos.put(categoria, valores);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects share a hash. With both fields null
        // the result is 31 * (31 * 1 + 0) + 0 = 961.
        int result = 1;
        result = 31 * result + (tipotrabajo == null ? 0 : tipotrabajo.hashCode());
        result = 31 * result + (trabajo != null ? trabajo.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Also rejects null, since instanceof is false for it.
        if (!(obj instanceof TrabajoVO)) {
            return false;
        }

        TrabajoVO other = (TrabajoVO) obj;
        if (tipotrabajo == null) {
            if (other.tipotrabajo != null)
                return false;
        } else if (!tipotrabajo.equals(other.tipotrabajo))
            return false;
        if (trabajo == null) {
            if (other.trabajo != null)
                return false;
        } else if (!trabajo.equals(other.trabajo))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "Trabajo: " + trabajo + "\nT. Trabajo: " + tipotrabajo + "\nDireccion: " + direccion;
    }

    @Override
    public Type getType(String fieldName) {

        // Names match ignoring case, so "CAMPOS" also selects the map type; fieldName must not be
        // null because equalsIgnoreCase is called on it.
        if (fieldName.equalsIgnoreCase("campos")) {
            return new TypeToken<LinkedHashMap<String, ArrayList<String[]>>>() {
            }.getType();
        } else if (fieldName.equalsIgnoreCase("avisos")) {
            return new TypeToken<ArrayList<TrabajoVO>>() {
            }.getType();
        }
        // Any other field gets null, meaning no generic type is supplied for it.
        return null;
    }

    public String getManejaReglas() {
        return manejaReglas;
    }

    public void setManejaReglas(String manejaReglas) {
        this.manejaReglas = manejaReglas;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor reads against.
        dest.writeString(trabajo);
        dest.writeString(tipotrabajo);
        dest.writeString(direccion);
        dest.writeString(municipio);
        dest.writeString(barrio);
        dest.writeString(cliente);
        dest.writeString(estadotrabajo);
        dest.writeTypedList(avisos);
        dest.writeString(fecha);
        dest.writeString(indexregla);
        // Booleans are written as bytes 1 or 0, which the reader turns back with a != 0 test.
        dest.writeByte((byte) (sel ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeString(manejaReglas);
    }

    /**
     * Android uses this creator to rebuild single objects and arrays from a Parcel; the nested
     * avisos list is rebuilt through it as well.
     */
    public static final Parcelable.Creator<TrabajoVO> CREATOR = new Parcelable.Creator<TrabajoVO>() {
        @Override
        public TrabajoVO createFromParcel(Parcel in) {
            return new TrabajoVO(in);
        }

        @Override
        public TrabajoVO[] newArray(int size) {
            return new TrabajoVO[size];
        }
    };
}
