/*
 * Holds one question definition with its type, required flag, default value, numeric bounds,
 * length limit, visibility and a list of choice options, and moves it between Android components
 * as a Parcelable. Every public constructor except the empty one forwards to the private full
 * constructor. That constructor fills the arguments a caller leaves out with fixed defaults and
 * always sets visible to true. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, and Android rebuilds instances from a Parcel through CREATOR.
 */
package com.co.talrilia.library.android.valueobject.classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PreguntaVO implements Parcelable {

    private String id;
    private String pregunta;
    private String tipo;
    private boolean obligatorio;
    private String defecto;
    private double minimo;
    private double maximo;
    private int longitud;
    private boolean visible;
    private ArrayList<OpcionVO> opciones;

    /**
     * Leaves every field at its Java default, so opciones is null and visible is false here,
     * unlike the constructors with arguments, which create an empty list and set visible to true.
     */
    public PreguntaVO() {

    }

    /**
     * Without a length argument, longitud defaults to 100; a question built this way has no
     * default value, bounds of 0 to 0 and no options.
     */
    public PreguntaVO(String id, String pregunta, String tipo, boolean obligatorio) {
        this(id, pregunta, tipo, obligatorio, null, 0, 0, 100, true, null);
    }

    public PreguntaVO(String id, String pregunta, String tipo, boolean obligatorio, String defecto) {
        this(id, pregunta, tipo, obligatorio, defecto, 0, 0, 100, true, null);
    }

    public PreguntaVO(String id, String pregunta, String tipo, boolean obligatorio, int longitud) {
        this(id, pregunta, tipo, obligatorio, null, 0, 0, longitud, true, null);
    }

    public PreguntaVO(String id, String pregunta, String tipo, boolean obligatorio, String defecto, int longitud) {
        this(id, pregunta, tipo, obligatorio, defecto, 0, 0, longitud, true, null);
    }

    public PreguntaVO(String id, String pregunta, String tipo, boolean obligatorio, double minimo, double maximo) {
        this(id, pregunta, tipo, obligatorio, null, minimo, maximo, 100, true, null);
    }

    public PreguntaVO(String id, String pregunta, String tipo, boolean obligatorio, String defecto, double minimo, double maximo) {
        this(id, pregunta, tipo, obligatorio, defecto, minimo, maximo, 100, true, null);
    }

    public PreguntaVO(String id, String pregunta, String tipo, boolean obligatorio, double minimo, double maximo, int longitud) {
        this(id, pregunta, tipo, obligatorio, null, minimo, maximo, longitud, true, null);
    }

    public PreguntaVO(String id, String pregunta, String tipo, boolean obligatorio, String defecto, double minimo, double maximo, int longitud) {
        this(id, pregunta, tipo, obligatorio, defecto, minimo, maximo, longitud, true, null);
    }

    /**
     * The option-based constructors use longitud 0 instead of 100 unless one is passed, as in the
     * seven-argument form below.
     */
    public PreguntaVO(String id, String pregunta, String tipo, boolean obligatorio, ArrayList<OpcionVO> opciones) {
        this(id, pregunta, tipo, obligatorio, null, 0, 0, 0, true, opciones);
    }

    public PreguntaVO(String id, String pregunta, String tipo, boolean obligatorio, String defecto, ArrayList<OpcionVO> opciones) {
        this(id, pregunta, tipo, obligatorio, defecto, 0, 0, 0, true, opciones);
    }

    public PreguntaVO(String id, String pregunta, String tipo, boolean obligatorio, String defecto, int longitud, ArrayList<OpcionVO> opciones) {
        this(id, pregunta, tipo, obligatorio, defecto, 0, 0, longitud, true, opciones);
    }

    /**
     * Every public constructor with arguments ends here, so the null check below ensures that
     * objects built through them start with a non-null, possibly empty, opciones list that
     * addOpcion can append to.
     */
    private PreguntaVO(String id, String pregunta, String tipo, boolean obligatorio, String defecto, double minimo, double maximo, int longitud, boolean visible, ArrayList<OpcionVO> opciones) {
        this.id = id;
        this.pregunta = pregunta;
        this.tipo = tipo;
        this.obligatorio = obligatorio;
        this.defecto = defecto;
        this.minimo = minimo;
        this.maximo = maximo;
        this.longitud = longitud;
        this.visible = visible;
        this.opciones = opciones;

        if (this.opciones == null)
            this.opciones = new ArrayList<OpcionVO>();
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them, and booleans come back from
     * single bytes, where any nonzero value is true. Changing the order or a type on one side
     * without the other misaligns every later field.
     */
    protected PreguntaVO(Parcel in) {
        id = in.readString();
        pregunta = in.readString();
        tipo = in.readString();
        obligatorio = in.readByte() != 0;
        defecto = in.readString();
        minimo = in.readDouble();
        maximo = in.readDouble();
        longitud = in.readInt();
        visible = in.readByte() != 0;
        // createTypedArrayList returns null when the writer passed a null list, so unlike the
        // argument constructors this path can leave opciones null.
        opciones = in.createTypedArrayList(OpcionVO.CREATOR);
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPregunta() {
        return pregunta;
    }

    public void setPregunta(String pregunta) {
        this.pregunta = pregunta;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public boolean isObligatorio() {
        return obligatorio;
    }

    public String getDefecto() {
        return defecto;
    }

    public double getMinimo() {
        return minimo;
    }

    public double getMaximo() {
        return maximo;
    }

    public int getLongitud() {
        return longitud;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Appends to the live list; getOpciones returns that same list object, and setOpciones
     * replaces it as a whole.
     */
    public void addOpcion(OpcionVO opcion) {
        this.opciones.add(opcion);
    }

    public ArrayList<OpcionVO> getOpciones() {
        return opciones;
    }

    public void setOpciones(ArrayList<OpcionVO> opciones) {
        this.opciones = opciones;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pregunta);
        dest.writeString(tipo);
        dest.writeByte((byte) (obligatorio ? 1 : 0));
        dest.writeString(defecto);
        dest.writeDouble(minimo);
        dest.writeDouble(maximo);
        dest.writeInt(longitud);
        dest.writeByte((byte) (visible ? 1 : 0));
        // writeTypedList writes the list length followed by each OpcionVO through its own
        // writeToParcel, which is what OpcionVO.CREATOR reads back.
        dest.writeTypedList(opciones);
    }

    public static final Creator<PreguntaVO> CREATOR = new Creator<PreguntaVO>() {
        @Override
        public PreguntaVO createFromParcel(Parcel in) {
            return new PreguntaVO(in);
        }

        @Override
        public PreguntaVO[] newArray(int size) {
            return new PreguntaVO[size];
        }
    };

}
