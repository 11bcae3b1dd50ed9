/*
 * Parcelable record of a municipality code, its name and its department, carried as three strings.
 */
package com.co.talrilia.library.android.valueobject.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class MunicipioVO implements 	Parcelable{
	
	private String municipio;
	private String departamento;
	private String nombre;
	
	public MunicipioVO() {
		super();
	}
	/**
	 * Parameters come in the order municipio, nombre, departamento, which is not the field
	 * declaration order. The Parcel uses this same parameter order.
	 */
	public MunicipioVO(String municipio, String nombre, String departamento) {
		super();
		this.municipio = municipio;
		this.nombre = nombre;
		this.departamento = departamento;
	}

	/**
	 * Reads municipio, nombre and departamento in the order writeToParcel writes them. All three
	 * are strings, so swapping two reads would mix name and department without any error.
	 */
	protected MunicipioVO(Parcel in) {
		municipio = in.readString();
		nombre = in.readString();
		departamento = in.readString();
	}
	
	/**
	 * municipio has no setter, so it stays fixed once the object is built or unparceled.
	 */
	public String getMunicipio() {
		return municipio;
	}
	
	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	public String getDepartamento() {
		return departamento;
	}
	
	public void setDepartamento(String departamento) {
		this.departamento = departamento;
	}

	public static final Creator<MunicipioVO> CREATOR = new Creator<MunicipioVO>() {
		@Override
		public MunicipioVO createFromParcel(Parcel in) {
			return new MunicipioVO(in);
		}

		@Override
		public MunicipioVO[] newArray(int size) {
			return new MunicipioVO[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(municipio);
		dest.writeString(nombre);
		dest.writeString(departamento);
	}
}
