/*
 * Parcelable survey item holding an id, a description, a completion flag, a repeat count, a
 * visibility flag and its list of PreguntaVO questions. The convenience constructors fill in
 * defaults and hand off to the six-argument one, which also makes sure the question list is
 * non-null. writeToParcel and the Parcel constructor share one field order that differs from the
 * declaration order: id, descripcion, repeticiones, realizacion, visible, preguntas.
 */
package com.co.talrilia.library.android.valueobject.classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ItemVO implements 	Parcelable{
	
	private String id;
	private String descripcion;
	private boolean realizacion;
	private int repeticiones;
	private boolean visible;
	private ArrayList<PreguntaVO> preguntas;
	
	/**
	 * Starts with an empty preguntas list, so addPregunta works right away.
	 */
	public ItemVO() {
		super();
		this.preguntas=new ArrayList<PreguntaVO>();
	}

	public ItemVO(String id, String descripcion) {
		// Defaults are realizacion true, repeticiones 1, visible true and an empty question list.
		this(id, descripcion, true, 1, true, null);
	}
	
	public ItemVO(String id, String descripcion, boolean realizacion, int repeticiones) {
		// Keeps visible true and starts an empty question list.
		this(id, descripcion, realizacion, repeticiones, true, null);
	}
	
	public ItemVO(String id, String descripcion, boolean realizacion, int repeticiones, boolean visible,
			ArrayList<PreguntaVO> preguntas) {
		super();
		this.id = id;
		this.descripcion = descripcion;
		this.preguntas = preguntas;
		this.realizacion = realizacion;
		this.repeticiones = repeticiones;
		this.visible = visible;
		if(this.preguntas==null)this.preguntas=new ArrayList<PreguntaVO>();
	}

	/**
	 * The order must match writeToParcel exactly. Booleans come back from bytes, where any nonzero
	 * value means true.
	 */
	protected ItemVO(Parcel in) {
		id = in.readString();
		descripcion = in.readString();
		repeticiones = in.readInt();
		realizacion = in.readByte() != 0;
		visible = in.readByte() != 0;
		// Yields null if the list written was null, which only setpreguntas(null) can cause.
		preguntas = in.createTypedArrayList(PreguntaVO.CREATOR);
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public boolean isRealizacion() {
		return realizacion;
	}

	public int getRepeticiones() {
		return repeticiones;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Throws NullPointerException after setpreguntas(null).
	 */
	public void addPregunta(PreguntaVO pregunta){
		preguntas.add(pregunta);
	}
	
	public ArrayList<PreguntaVO> getpreguntas() {
		return preguntas;
	}
	
	public void setpreguntas(ArrayList<PreguntaVO> preguntas) {
		this.preguntas = preguntas;
	}

	public static final Creator<ItemVO> CREATOR = new Creator<ItemVO>() {
		@Override
		public ItemVO createFromParcel(Parcel in) {
			return new ItemVO(in);
		}

		@Override
		public ItemVO[] newArray(int size) {
			return new ItemVO[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(descripcion);
		dest.writeInt(repeticiones);
		// Each boolean goes out as one byte, 1 for true and 0 for false.
		dest.writeByte((byte) (realizacion ? 1 : 0));
		dest.writeByte((byte) (visible ? 1 : 0));
		dest.writeTypedList(preguntas);
	}


}
