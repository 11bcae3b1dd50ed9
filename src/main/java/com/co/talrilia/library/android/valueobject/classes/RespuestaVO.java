/*
 * Holds an answer with a type, code, description and a list of OpcionVO options, and transfers it
 * between Android components as a Parcelable. The shorter constructors chain into the
 * four-argument one, which swaps a null option list for an empty one, while the Parcel constructor
 * mirrors the order used by writeToParcel.
 */
package com.co.talrilia.library.android.valueobject.classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RespuestaVO implements Parcelable {

    private String tipo;
    private String codigo;
    private String descripcion;
    ArrayList<OpcionVO> opciones;


    public RespuestaVO() {
        this.opciones = new ArrayList<OpcionVO>();
    }

    /**
     * Arguments are code then type, while the parcel stores type first; for example
     * RespuestaVO("A1", "T") writes "T", "A1", null and then an empty option list.
     */
    public RespuestaVO(String codigo, String tipo) {
        this(codigo, null, tipo);
    }

    public RespuestaVO(String codigo, String descripcion, String tipo) {
        this(codigo, descripcion, tipo, null);
    }


    public RespuestaVO(String codigo, String descripcion, String tipo, ArrayList<OpcionVO> opciones) {
        this.codigo = codigo;
        this.tipo = tipo;
        this.descripcion = descripcion;
        this.opciones = opciones;

        if (this.opciones == null)
            this.opciones = new ArrayList<OpcionVO>();
    }

    protected RespuestaVO(Parcel in) {
        tipo = in.readString();
        codigo = in.readString();
        descripcion = in.readString();
        // As in writeToParcel, the options come last; a list written as null comes back null,
        // while one written empty comes back as an empty list.
        opciones = in.createTypedArrayList(OpcionVO.CREATOR);
    }

    public String getCodigo() {
        return codigo;
    }

    public String getTipo() {
        return tipo;
    }

    public String getDescripcion() {
        return descripcion;
    }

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
        dest.writeString(tipo);
        dest.writeString(codigo);
        dest.writeString(descripcion);
        dest.writeTypedList(opciones);
    }

    public static final Creator<RespuestaVO> CREATOR = new Creator<RespuestaVO>() {
        @Override
        public RespuestaVO createFromParcel(Parcel in) {
            return new RespuestaVO(in);
        }

        @Override
        public RespuestaVO[] newArray(int size) {
            return new RespuestaVO[size];
        }
    };
}
