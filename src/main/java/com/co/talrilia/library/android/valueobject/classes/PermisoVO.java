/*
 * Parcelable permission entry made of three strings (an id, a type and a value) with plain getters
 * and setters. PerfilVO carries a list of these.
 */
package com.co.talrilia.library.android.valueobject.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class PermisoVO implements 	Parcelable{

	private String idpermiso;
	private String tipo;
	private String valor;

	/**
	 * All three fields stay null until they are set.
	 */
	public PermisoVO() {
		super();
	}


	public PermisoVO(String idpermiso, String tipo, String valor) {
		super();
		this.idpermiso = idpermiso;
		this.tipo = tipo;
		this.valor = valor;
	}


	/**
	 * Reads idpermiso, tipo and valor in the order writeToParcel writes them. All three are
	 * strings, so changing one order without the other would swap values without any error.
	 */
	protected PermisoVO(Parcel in) {
		idpermiso = in.readString();
		tipo = in.readString();
		valor = in.readString();
	}



	public String getIdpermiso() {
		return idpermiso;
	}


	public void setIdpermiso(String idpermiso) {
		this.idpermiso = idpermiso;
	}


	public String getTipo() {
		return tipo;
	}


	public void setTipo(String tipo) {
		this.tipo = tipo;
	}


	public String getValor() {
		return valor;
	}


	public void setValor(String valor) {
		this.valor = valor;
	}


	public static final Creator<PermisoVO> CREATOR = new Creator<PermisoVO>() {
		@Override
		public PermisoVO createFromParcel(Parcel in) {
			return new PermisoVO(in);
		}

		@Override
		public PermisoVO[] newArray(int size) {
			return new PermisoVO[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(idpermiso);
		dest.writeString(tipo);
		dest.writeString(valor);
	}

}
