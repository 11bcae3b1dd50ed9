/*
 * Parcelable profile made of a numeric id and a list of PermisoVO permissions. The list is written
 * as a typed list, so each permission flattens itself through PermisoVO's own methods.
 */
package com.co.talrilia.library.android.valueobject.classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PerfilVO implements 	Parcelable{

	private long idperfil;
	private ArrayList<PermisoVO> permisos;

	/**
	 * idperfil stays 0 and permisos stays null.
	 */
	public PerfilVO() {
		super();
	}

	public PerfilVO(long idperfil) {
		// No list is created here, so getPermisos returns null until setPermisos is called.
		this(idperfil, null);
	}

	public PerfilVO(long idperfil, ArrayList<PermisoVO> permisos) {
		super();
		this.idperfil = idperfil;
		this.permisos = permisos;
	}

	/**
	 * Reads the long id before the list, the same order writeToParcel uses. A list written as null
	 * comes back null.
	 */
	protected PerfilVO(Parcel in) {
		idperfil = in.readLong();
		permisos = in.createTypedArrayList(PermisoVO.CREATOR);
	}

	public static final Creator<PerfilVO> CREATOR = new Creator<PerfilVO>() {
		@Override
		public PerfilVO createFromParcel(Parcel in) {
			return new PerfilVO(in);
		}

		@Override
		public PerfilVO[] newArray(int size) {
			return new PerfilVO[size];
		}
	};

	public long getIdperfil() {
		return idperfil;
	}

	public ArrayList<PermisoVO> getPermisos() {
		return permisos;
	}

	public void setPermisos(ArrayList<PermisoVO> permisos) {
		this.permisos = permisos;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(idperfil);
		dest.writeTypedList(permisos);
	}


}
