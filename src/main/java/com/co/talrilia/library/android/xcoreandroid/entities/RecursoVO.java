/*
 * Holds one resource record in three persisted forms: the DBTable and DBColumn annotations map
 * each field to a column of the recursos table with indice as the key, writeToParcel and the
 * Parcel constructor carry it between Android components, and getAsJson renders it with Gson. The
 * parcel write and read must list the fields in the same order and with matching types, so a field
 * added to one must go into the other at the same position.
 */
package com.co.talrilia.library.android.xcoreandroid.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;
import com.google.gson.Gson;

@DBTable("recursos")
public class RecursoVO implements Parcelable  {

	@DBColumn("disponible")
	private boolean disponible;

	@DBColumn("online")
	private boolean online;
	
	/**
	 * Key column; this class has no accessor for it, so here only the Parcel constructor sets it,
	 * and both public constructors leave it 0.
	 */
	@DBColumn(value = "indice", isKey=true)
	private int index;

	@DBColumn(value = "contratista")
	private String contratista;
	
	@DBColumn(value = "fecha")
	private String fecha;
	
	@DBColumn(value = "nombre")
	private String nombre;
	
	@DBColumn(value = "recurso")
	private String recurso;
	
	@DBColumn(value = "vehiculo")
	private String vehiculo;
	
	@DBColumn(value = "usuariomovil")
	private String usuariomovil;
	
	@DBColumn(value = "celular")
	private String celular;

	@DBColumn(value = "trabajo")
	private String trabajo;

	@DBColumn(value = "password")
	private String password;

	@DBColumn(value = "idturno")
	private String idturno;
	
	@DBColumn(value = "horaServer")
	private String horaServer;
	
	@DBColumn(value = "tolerancia")
	private String tolerancia;

	public RecursoVO(){}
	
	/**
	 * Fills the eight leading fields only; index stays 0 and celular, trabajo, password, idturno,
	 * horaServer and tolerancia stay null.
	 */
	public RecursoVO(boolean disponible, boolean online, String contratista,
			String fecha, String nombre, String recurso, String vehiculo,
			String usuariomovil) {
		this.disponible = disponible;
		this.online = online;
		this.contratista = contratista;
		this.fecha = fecha;
		this.nombre = nombre;
		this.recurso = recurso;
		this.vehiculo = vehiculo;
		this.usuariomovil = usuariomovil;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; each boolean comes back
	 * from a byte, any nonzero value meaning true.
	 */
	protected RecursoVO(Parcel in) {
		disponible = in.readByte() != 0;
		online = in.readByte() != 0;
		index = in.readInt();
		contratista = in.readString();
		fecha = in.readString();
		nombre = in.readString();
		recurso = in.readString();
		vehiculo = in.readString();
		usuariomovil = in.readString();
		celular = in.readString();
		trabajo = in.readString();
		password = in.readString();
		idturno = in.readString();
		horaServer = in.readString();
		tolerancia = in.readString();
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

	public String getTolerancia() {
		return tolerancia;
	}

	public void setTolerancia(String tolerancia) {
		this.tolerancia = tolerancia;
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

	public String getHoraServer() {
		return horaServer;
	}

	public void setHoraServer(String horaServer) {
		this.horaServer = horaServer;
	}

	public void setVehiculo(String vehiculo) {
		this.vehiculo = vehiculo;
	}

	public String getUsuariomovil() {
		return usuariomovil;
	}

	public void setUsuariomovil(String usuariomovil) {
		this.usuariomovil = usuariomovil;
	}

	public String getTrabajo() {
		return trabajo;
	}

	public void setTrabajo(String trabajo) {
		this.trabajo = trabajo;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Exposes the idturno column under the name Turno.
	 */
	public String getTurno() {
		return idturno;
	}

	public void setTurno(String idturno) {
		this.idturno = idturno;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	/**
	 * Gson names the keys after the Java fields, not the column names, so the key is index rather
	 * than indice, and by default it leaves out null fields; password is included whenever it is
	 * set.
	 */
	public String getAsJson(){
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	/**
	 * Required by Parcelable; rebuilds instances through the protected Parcel constructor.
	 */
	public static final Creator<RecursoVO> CREATOR = new Creator<RecursoVO>() {

		@Override
		public RecursoVO createFromParcel(Parcel source) {
			return new RecursoVO(source);
		}

		@Override
		public RecursoVO[] newArray(int size) {
			return new RecursoVO[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Booleans go out as bytes 1 or 0 and strings may be null; this order is the contract the
		// Parcel constructor reads back.
		dest.writeByte((byte) (disponible ? 1 : 0));
		dest.writeByte((byte) (online ? 1 : 0));
		dest.writeInt(index);
		dest.writeString(contratista);
		dest.writeString(fecha);
		dest.writeString(nombre);
		dest.writeString(recurso);
		dest.writeString(vehiculo);
		dest.writeString(usuariomovil);
		dest.writeString(celular);
		dest.writeString(trabajo);
		dest.writeString(password);
		dest.writeString(idturno);
		dest.writeString(horaServer);
		dest.writeString(tolerancia);
	}
}
