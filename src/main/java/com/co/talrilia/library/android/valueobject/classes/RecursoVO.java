/*
 * Describes one resource with its contractor, name, vehicle, a date kept as text, availability and
 * online flags and an attached PerfilVO, and passes it between Android components as a Parcelable.
 * Besides the getters and setters, the only logic is the Parcel round trip. writeToParcel emits
 * the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in the same order.
 */
package com.co.talrilia.library.android.valueobject.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.co.talrilia.library.android.valueobject.interfaces.TypeValue;

public class RecursoVO implements Parcelable {

    private String recurso;
    private String contratista;
    private String nombre;
    private String vehiculo;
    private String fecha;
    private boolean disponible;
    private boolean online;

    @TypeValue(classType = PerfilVO.class)
    private PerfilVO perfil;

    public RecursoVO() {

    }

    /**
     * The argument order differs from the parcel order: fecha comes last here but fifth in
     * writeToParcel, so the two sequences are independent of each other.
     */
    public RecursoVO(String recurso, String contratista, String nombre, String vehiculo, boolean disponible, boolean online, PerfilVO perfil, String fecha) {
        this.recurso = recurso;
        this.contratista = contratista;
        this.nombre = nombre;
        this.vehiculo = vehiculo;
        this.disponible = disponible;
        this.online = online;
        this.perfil = perfil;
        this.fecha = fecha;
    }

    /**
     * Reads mirror writeToParcel in order: five strings, then disponible and online as single
     * bytes, where any nonzero value is true, then perfil.
     */
    protected RecursoVO(Parcel in) {
        recurso = in.readString();
        contratista = in.readString();
        nombre = in.readString();
        vehiculo = in.readString();
        fecha = in.readString();
        disponible = in.readByte() != 0;
        online = in.readByte() != 0;
        perfil = (PerfilVO) in.readValue(PerfilVO.class.getClassLoader());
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

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public PerfilVO getPerfil() {
        return perfil;
    }

    public void setPerfil(PerfilVO perfil) {
        this.perfil = perfil;
    }

    public String getRecurso() {
        return recurso;
    }

    public void setRecurso(String recurso) {
        this.recurso = recurso;
    }

    public String getVehiculo() {
        return vehiculo;
    }

    public void setVehiculo(String vehiculo) {
        this.vehiculo = vehiculo;
    }

    public boolean isDisponible() {
        return disponible;
    }

    public void setDisponible(boolean disponible) {
        this.disponible = disponible;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must go at the same position here and in the Parcel constructor, since the
        // reads are positional and carry no field names.
        dest.writeString(recurso);
        dest.writeString(contratista);
        dest.writeString(nombre);
        dest.writeString(vehiculo);
        dest.writeString(fecha);
        dest.writeByte((byte) (disponible ? 1 : 0));
        dest.writeByte((byte) (online ? 1 : 0));
        // writeValue prefixes a type marker, so a null perfil comes back as null, and readValue
        // uses the PerfilVO class loader to locate its CREATOR.
        dest.writeValue(perfil);
    }

    public static final Creator<RecursoVO> CREATOR = new Creator<RecursoVO>() {
        @Override
        public RecursoVO createFromParcel(Parcel in) {
            return new RecursoVO(in);
        }

        @Override
        public RecursoVO[] newArray(int size) {
            return new RecursoVO[size];
        }
    };
}
