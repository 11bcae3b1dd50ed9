/*
 * Holds one answer option for a question: code, description, optional value, and two optional
 * lists of CondicionVO, one for in-conditions and one for post-conditions. Unlike the other value
 * objects, the constructors keep null lists as given. addInCondicion and addPostCondicion create a
 * list on first use instead. Identity is codigo alone: equals and hashCode ignore description,
 * value and conditions, so two options with the same code collapse into one entry in a HashSet.
 */
package com.talrilia.android.core.utils.classes;

import java.util.ArrayList;

public class OpcionVO {

	private String codigo;
	private String descripcion;
	private String valor;
	private ArrayList<CondicionVO> inCondiciones;
	private ArrayList<CondicionVO> postCondiciones;
	
	public OpcionVO(){
		
	}

	public OpcionVO(final String codigo, final String descripcion) {
		this(codigo, descripcion, null, null, null);
	}

	public OpcionVO(final String codigo, final String descripcion, final String valor) {
		this(codigo, descripcion, valor, null, null);
	}

	public OpcionVO(final String codigo, final String descripcion, final ArrayList<CondicionVO> inCondiciones, final ArrayList<CondicionVO> postCondiciones) {
		this(codigo, descripcion, null, inCondiciones, postCondiciones);
	}

	public OpcionVO(final String codigo, final String descripcion, final String valor, final ArrayList<CondicionVO> inCondiciones, final ArrayList<CondicionVO> postCondiciones) {
		super();
		this.codigo = codigo;
		this.descripcion = descripcion;
		this.valor = valor;
		this.inCondiciones = inCondiciones;
		this.postCondiciones = postCondiciones;
	}

	public String getCodigo() {
		return codigo;
	}	

	public String getDescripcion() {
		return descripcion;
	}	
	
	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	/**
	 * Returns null when no in-condition was ever passed, added or set, so callers must check
	 * before iterating.
	 */
	public ArrayList<CondicionVO> getInCondiciones() {
		return inCondiciones;
	}

	public void setInCondiciones(ArrayList<CondicionVO> inCondiciones) {
		this.inCondiciones = inCondiciones;
	}
	
	/**
	 * Because the list is created lazily, adding after a constructor without lists, or after
	 * setInCondiciones(null), still works.
	 */
	public void addInCondicion(CondicionVO condicion){
		if(this.inCondiciones == null)
			this.inCondiciones = new ArrayList<CondicionVO>();
		this.inCondiciones.add(condicion);
	}

	/**
	 * Returns null in the same cases as getInCondiciones, here for post-conditions.
	 */
	public ArrayList<CondicionVO> getPostCondiciones() {
		return postCondiciones;
	}

	public void setPostCondiciones(ArrayList<CondicionVO> postCondiciones) {
		this.postCondiciones = postCondiciones;
	}
	
	public void addPostCondicion(CondicionVO condicion){
		if(this.postCondiciones == null)
			this.postCondiciones = new ArrayList<CondicionVO>();
		this.postCondiciones.add(condicion);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((codigo == null) ? 0 : codigo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof OpcionVO))
			return false;
		OpcionVO other = (OpcionVO) obj;
		if (codigo == null) {
			if (other.codigo != null)
				return false;
		} else if (!codigo.equals(other.codigo))
			return false;
		return true;
	}
	
}
