/*
 * Parcelable answer option with a code, a description, an optional value and two lists of
 * CondicionVO, inCondiciones and postCondiciones. The constructors leave a list null when none is
 * given, and the add methods create it on first use. Equality and hashing depend on codigo alone,
 * so options with the same code count as equal whatever their value or conditions.
 */
package com.co.talrilia.library.android.valueobject.classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OpcionVO implements 	Parcelable{
	
	private String codigo;
	private String descripcion;
	private String valor;
	private ArrayList<CondicionVO> inCondiciones;
	private ArrayList<CondicionVO> postCondiciones;
	
	/**
	 * This order (three strings, then the two lists) must stay the same as in the Parcel
	 * constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(codigo);
		dest.writeString(descripcion);
		dest.writeString(valor);
		// writeTypedList accepts a null list and marks it as such, so a null list comes back as
		// null after the round trip, not as an empty list.
		dest.writeTypedList(inCondiciones);
		dest.writeTypedList(postCondiciones);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Creator<OpcionVO> CREATOR = new Creator<OpcionVO>() {
		@Override
		public OpcionVO createFromParcel(Parcel in) {
			return new OpcionVO(in);
		}
	
		@Override
		public OpcionVO[] newArray(int size) {
			return new OpcionVO[size];
		}
	};

	public OpcionVO() {
		super();
	}

	public OpcionVO(String codigo, String descripcion) {
		// valor and both condition lists start null.
		this(codigo, descripcion, null, null, null);
	}
	
	public OpcionVO(String codigo, String descripcion, String valor) {
		this(codigo, descripcion, valor, null, null);
	}
	
	public OpcionVO(String codigo, String descripcion, ArrayList<CondicionVO> inCondiciones, ArrayList<CondicionVO> postCondiciones) {
		this(codigo, descripcion, null, inCondiciones, postCondiciones);
	}
	
	/**
	 * The lists are stored by reference, so later changes to the caller's list show up in this
	 * option.
	 */
	public OpcionVO(String codigo, String descripcion, String valor, ArrayList<CondicionVO> inCondiciones, ArrayList<CondicionVO> postCondiciones) {
		super();
		this.codigo = codigo;
		this.descripcion = descripcion;
		this.valor = valor;
		this.inCondiciones = inCondiciones;
		this.postCondiciones = postCondiciones;
	}
	
	protected OpcionVO(Parcel in) {
		codigo = in.readString();
		descripcion = in.readString();
		valor = in.readString();
		// inCondiciones is read before postCondiciones, matching the order they were written.
		inCondiciones = in.createTypedArrayList(CondicionVO.CREATOR);
		postCondiciones = in.createTypedArrayList(CondicionVO.CREATOR);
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
	
	public ArrayList<CondicionVO> getInCondiciones() {
		return inCondiciones;
	}
	
	public void setInCondiciones(ArrayList<CondicionVO> inCondiciones) {
		this.inCondiciones = inCondiciones;
	}
	
	public void addInCondicion(CondicionVO condicion){
		// Creates the list on first use, since the constructors may leave it null.
		if(inCondiciones==null)inCondiciones=new ArrayList<CondicionVO>();
		inCondiciones.add(condicion);
	}
	
	public ArrayList<CondicionVO> getPostCondiciones() {
		return postCondiciones;
	}

	public void setPostCondiciones(ArrayList<CondicionVO> postCondiciones) {
		this.postCondiciones = postCondiciones;
	}

	public void addPostCondicion(CondicionVO condicion){
		// Creates the list lazily, in the same way as addInCondicion.
		if(postCondiciones==null)postCondiciones=new ArrayList<CondicionVO>();
		postCondiciones.add(condicion);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only codigo feeds the hash, keeping it consistent with equals. A null codigo hashes to
		// 31.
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
		// Two null codes count as equal. A null code never equals a non-null one.
		if (codigo == null) {
			if (other.codigo != null)
				return false;
		} else if (!codigo.equals(other.codigo))
			return false;
		return true;
	}
	
}
