/*
 * Parcelable holder for an index, a user and a long frequency, so it can be passed between Android
 * components. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them: int, String, then long.
 */
package com.co.talrilia.library.android.valueobject.gps;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfGPS implements Parcelable {

    /**
     * Android uses this creator to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ConfGPS> CREATOR = new Parcelable.Creator<ConfGPS>() {
        public ConfGPS createFromParcel(Parcel in) {
            return new ConfGPS(in);
        }

        public ConfGPS[] newArray(int size) {
            return new ConfGPS[size];
        }
    };

    private int index;
    private String usuario;
    private long frecuencia;

    public ConfGPS() {

    }

    /**
     * Fixes the index at 1; the empty constructor leaves it at 0.
     */
    public ConfGPS(String usuario, long frecuencia) {
        this.index = 1;
        this.usuario = usuario;
        this.frecuencia = frecuencia;
    }

    protected ConfGPS(Parcel in) {
        this.index = in.readInt();
        this.usuario = in.readString();
        this.frecuencia = in.readLong();
    }

    public int getIndex() {
        return index;
    }

    public String getUsuario() {
        return usuario;
    }

    public long getFrecuencia() {
        return frecuencia;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(usuario);
        dest.writeLong(frecuencia);
    }
}
