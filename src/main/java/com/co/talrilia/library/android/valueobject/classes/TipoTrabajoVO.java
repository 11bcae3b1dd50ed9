/*
 * Carries a work type as four strings, an id, a name and two further text values, and moves it
 * between Android components as a Parcelable. Only the constructors set the id, since it has a
 * getter but no setter, while the other three fields can be changed afterwards.
 */
package com.co.talrilia.library.android.valueobject.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class TipoTrabajoVO implements Parcelable {

    private String idtipotrabajo;
    private String nombre;
    private String manejamat;
    private String ordenapoyo;

    // Constructor
    public TipoTrabajoVO() {

    }

    // Constructor con parametros
    public TipoTrabajoVO(String idtipotrabajo, String nombre, String manejamat, String ordenapoyo) {
        this.idtipotrabajo = idtipotrabajo;
        this.nombre = nombre;
        this.manejamat = manejamat;
        this.ordenapoyo = ordenapoyo;
    }

    protected TipoTrabajoVO(Parcel in) {
        idtipotrabajo = in.readString();
        nombre = in.readString();
        manejamat = in.readString();
        ordenapoyo = in.readString();
    }

    public String getIdTipoTrabajo() {
        return idtipotrabajo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getManejamat() {
        return manejamat;
    }

    public void setManejamat(String manejamat) {
        this.manejamat = manejamat;
    }

    public String getOrdenapoyo() {
        return ordenapoyo;
    }

    public void setOrdenapoyo(String ordenapoyo) {
        this.ordenapoyo = ordenapoyo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the same four strings in this order; since all of them are
        // strings, a mismatched order would not fail but would silently swap values.
        dest.writeString(idtipotrabajo);
        dest.writeString(nombre);
        dest.writeString(manejamat);
        dest.writeString(ordenapoyo);
    }

    public static final Creator<TipoTrabajoVO> CREATOR = new Creator<TipoTrabajoVO>() {
        @Override
        public TipoTrabajoVO createFromParcel(Parcel in) {
            return new TipoTrabajoVO(in);
        }

        @Override
        public TipoTrabajoVO[] newArray(int size) {
            return new TipoTrabajoVO[size];
        }
    };
}
