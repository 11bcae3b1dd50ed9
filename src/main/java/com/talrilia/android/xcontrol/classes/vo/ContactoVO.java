package com.talrilia.android.xcontrol.classes.vo;

import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;

/**
 * Contacto del maestro "CO" (tabla contacto). Field names are the JSON keys of the master.
 */
@DBTable("contacto")
public class ContactoVO {

	@DBColumn(value = "codigo", isKey = true)
	private String codigo;

	@DBColumn("descripcion")
	private String descripcion;

	/**
	 * Numero telefonico, usado como "tel:" + numero.
	 */
	@DBColumn("numero")
	private String numero;

	public ContactoVO() {
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getNumero() {
		return numero;
	}

}
