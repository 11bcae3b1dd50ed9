/*
 * Holds one position report: coordinates, speed, an event code, resource, contractor, user, a date
 * string and a connection tag. It is passed around as a Parcelable. eve is derived in setVel, so
 * setting the speed through setVel keeps the two in step. setEve and the Parcel constructor can
 * still set eve on its own. Equality, hashing and toString use only idcliente. The full
 * constructor never sets idcliente, so objects built that way keep it at 0 and are equal to each
 * other until setIdcliente is called.
 */
package com.talrilia.android.xcontrol.classes.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalizacionVO implements Parcelable {

    private int eve;
    private int idcliente;
    private double lat;
    private double lon;
    private double vel;
    private String recurso;
    private String contratista;
    private String fecha;
    private String con;
    private String usu;

    public LocalizacionVO() {
    }

    public LocalizacionVO(String recurso, String contratista, String usu, String fecha, double lat, double lon, double vel) {
        this.recurso = recurso;
        this.contratista = contratista;
        this.usu = usu;
        this.fecha = fecha;
        this.lat = lat;
        this.lon = lon;
        // Calling setVel, rather than assigning the field, also sets eve. For example, vel 12.5
        // gives eve 2 and vel 0 gives eve 3.
        this.setVel(vel);
        // con is fixed to "ms" for objects built with this constructor. The empty constructor
        // leaves it null.
        this.setCon("ms");
    }

    public int getIdcliente() {
        return idcliente;
    }

    public void setIdcliente(int idcliente) {
        this.idcliente = idcliente;
    }

    public String getRecurso() {
        return recurso;
    }

    public void setRecurso(String recurso) {
        this.recurso = recurso;
    }

    public String getContratista() {
        return contratista;
    }

    public void setContratista(String contratista) {
        this.contratista = contratista;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public int getEve() {
        return eve;
    }

    public void setEve(int eve) {
        this.eve = eve;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getVel() {
        return vel;
    }

    // The event code follows the speed: 2 when moving, 3 otherwise
    public void setVel(double vel) {
        this.vel = vel;
        // The test is strictly greater than zero, so a negative speed such as -1.0 falls to the
        // else branch and gives 3, just like 0.0.
        if (vel > 0) {
            this.setEve(2);
        } else {
            this.setEve(3);
        }
    }

    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public String getUsu() {
        return usu;
    }

    public void setUsu(String usu) {
        this.usu = usu;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // With a start of 5, idcliente 10 gives 67 * 5 + 10 = 345. Only idcliente feeds the hash,
        // matching equals.
        hash = 67 * hash + this.idcliente;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj != null && this.getClass() == obj.getClass()) {
            LocalizacionVO localizacionVO = (LocalizacionVO) obj;
            // Position, time and user are not compared, so two reports with the same idcliente are
            // equal however far apart they are.
            equal = this.idcliente == localizacionVO.idcliente;
        }
        return equal;
    }

    @Override
    public String toString() {
        // Only idcliente is printed; coordinates, speed and the other fields do not appear in
        // logs.
        return "LocalizacionVO{" + "idcliente=" + idcliente + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten values go out in a fixed order: two ints, three doubles, five strings. The Parcel
        // constructor reads them back in the same order, so adding a field means changing both
        // places.
        dest.writeInt(this.eve);
        dest.writeInt(this.idcliente);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        dest.writeDouble(this.vel);
        dest.writeString(this.recurso);
        dest.writeString(this.contratista);
        dest.writeString(this.fecha);
        dest.writeString(this.con);
        dest.writeString(this.usu);
    }

    protected LocalizacionVO(Parcel in) {
        // eve is read as sent, not worked out again from vel. A code set directly with setEve
        // survives the round trip.
        this.eve = in.readInt();
        this.idcliente = in.readInt();
        this.lat = in.readDouble();
        this.lon = in.readDouble();
        this.vel = in.readDouble();
        this.recurso = in.readString();
        this.contratista = in.readString();
        this.fecha = in.readString();
        this.con = in.readString();
        this.usu = in.readString();
    }

    public static final Parcelable.Creator<LocalizacionVO> CREATOR = new Parcelable.Creator<LocalizacionVO>() {
        @Override
        public LocalizacionVO createFromParcel(Parcel source) {
            return new LocalizacionVO(source);
        }

        @Override
        public LocalizacionVO[] newArray(int size) {
            return new LocalizacionVO[size];
        }
    };
}
