/*
 * Parcelable holder for an HTTP connection setting: protocol, server, port and context, plus an
 * index. writeToParcel writes index and puerto first, then the three strings, and the Parcel
 * constructor reads them back in that same order, not in field order; changing one side without
 * the other swaps values.
 */
package com.co.talrilia.library.android.valueobject.http;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfHttp implements Parcelable {

    /**
     * Creator that Android calls to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ConfHttp> CREATOR = new Parcelable.Creator<ConfHttp>() {
        public ConfHttp createFromParcel(Parcel in) {
            return new ConfHttp(in);
        }

        public ConfHttp[] newArray(int size) {
            return new ConfHttp[size];
        }
    };

    private int index;
    private String protocolo;
    private String servidor;
    private int puerto;
    private String contexto;

    public ConfHttp() {

    }

    /**
     * Sets index to 1; the empty constructor leaves every field at its default.
     */
    public ConfHttp(String protocolo, String servidor, int puerto, String contexto) {
        this.index = 1;
        this.protocolo = protocolo;
        this.servidor = servidor;
        this.puerto = puerto;
        this.contexto = contexto;
    }

    protected ConfHttp(Parcel in) {
        this.index = in.readInt();
        this.puerto = in.readInt();
        this.protocolo = in.readString();
        this.servidor = in.readString();
        this.contexto = in.readString();
    }

    public int getIndex() {
        return index;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public String getServidor() {
        return servidor;
    }

    public int getPuerto() {
        return puerto;
    }

    public String getContexto() {
        return contexto;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(puerto);
        dest.writeString(protocolo);
        dest.writeString(servidor);
        dest.writeString(contexto);
    }
}
