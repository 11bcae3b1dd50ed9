/*
 * Carries a response code, type and description plus a list of OpcionVO options, built through a
 * constructor chain that ends in the four-argument form.
 */
package com.talrilia.android.core.utils.classes;

import java.util.ArrayList;

public class RespuestaVO {
	
	private String codigo;
	private String tipo;
	private String descripcion;
	ArrayList<OpcionVO> opciones;
	
	public RespuestaVO() {
		
	}
	
	public RespuestaVO(String codigo, String tipo) {
		// Argument order shifts: tipo is second here but third in the longer constructors, and
		// descripcion is left null.
		this(codigo, null, tipo);
	}
	
	public RespuestaVO(String codigo, String descripcion, String tipo) {
		this(codigo, descripcion, tipo, null);
	}

	public RespuestaVO(String codigo, String descripcion, String tipo, ArrayList<OpcionVO> opciones) {
		this.codigo = codigo;
		this.tipo = tipo;
		this.descripcion = descripcion;
		this.opciones = opciones;
		// A null list becomes an empty one, so addOpcion can append at once; the no-argument
		// constructor skips this and leaves opciones null until setOpciones.
		if(this.opciones == null){
			this.opciones = new ArrayList<OpcionVO>();
		}
	}
	

	public String getCodigo() {
		return codigo;
	}

	public String getTipo() {
		return tipo;
	}

	public String getDescripcion() {
		return descripcion;
	}
	
	public void addOpcion(OpcionVO opcion){
		this.opciones.add(opcion);
	}

	public ArrayList<OpcionVO> getOpciones() {
		return opciones;
	}

	public void setOpciones(ArrayList<OpcionVO> opciones) {
		this.opciones = opciones;
	}
	
}
