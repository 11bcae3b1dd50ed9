/*
 * Pairs a numeric profile id with a list of PermisoVO permissions. No constructor supplies a
 * default list, so getPermisos returns null unless a list was passed in or set.
 */
package com.talrilia.android.core.utils.classes;

import com.co.talrilia.library.android.valueobject.classes.PermisoVO;

import java.util.ArrayList;

public class PerfilVO {
	
	private long idperfil;
	private ArrayList<PermisoVO> permisos;
	
	public PerfilVO(){
		
	}

	public PerfilVO(long idperfil) {
		this(idperfil, null);
	}

	public PerfilVO(long idperfil, ArrayList<PermisoVO> permisos) {
		super();
		this.idperfil = idperfil;
		this.permisos = permisos;
	}

	public long getIdperfil() {
		return idperfil;
	}

	public ArrayList<PermisoVO> getPermisos() {
		return permisos;
	}

	public void setPermisos(ArrayList<PermisoVO> permisos) {
		this.permisos = permisos;
	}

}
