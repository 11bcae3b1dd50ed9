/*
 * Holds the date of the last access as a single text value, stored in the ultimoacceso table and
 * passed between components as a Parcelable. The Parcel carries only that string, so writing and
 * reading it back is a one-for-one round trip.
 */
package com.talrilia.android.xcontrol.classes.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;

@DBTable("ultimoacceso")
public class UltimoAcceso implements Parcelable {
    @DBColumn(value = "fecha")
    private String fecha;

    public UltimoAcceso() {

    }

    public UltimoAcceso(String fecha) {
        this.fecha = fecha;
    }

    /**
     * Reads the one string that writeToParcel writes.
     */
    protected UltimoAcceso(Parcel in) {
        fecha = in.readString();
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fecha);
    }

    public static final Creator<UltimoAcceso> CREATOR = new Creator<UltimoAcceso>() {
        @Override
        public UltimoAcceso createFromParcel(Parcel in) {
            return new UltimoAcceso(in);
        }

        @Override
        public UltimoAcceso[] newArray(int size) {
            return new UltimoAcceso[size];
        }
    };
}
