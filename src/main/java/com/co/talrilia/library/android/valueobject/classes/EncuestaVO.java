/*
 * Parcelable survey with an id, a description and a list of ItemVO entries. The list goes into the
 * Parcel as a typed list, so each item flattens itself through ItemVO's own writeToParcel and
 * CREATOR.
 */
package com.co.talrilia.library.android.valueobject.classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EncuestaVO implements 	Parcelable{
	
	private String id;
	private String descripcion;
	private ArrayList<ItemVO> items;
	
	/**
	 * Starts with an empty items list, so addItem works right away.
	 */
	public EncuestaVO() {
		super();
		this.items=new ArrayList<ItemVO>();
	}

	public EncuestaVO(String id, String descripcion) {
		this(id, descripcion, null);
	}
	
	/**
	 * A null list argument is replaced by a new empty one, so every constructor except the Parcel
	 * one leaves items non-null.
	 */
	public EncuestaVO(String id, String descripcion, ArrayList<ItemVO> items) {
		super();
		this.id = id;
		this.descripcion = descripcion;
		this.items = items;
		if(this.items==null)this.items=new ArrayList<ItemVO>();
	}

	protected EncuestaVO(Parcel in) {
		id = in.readString();
		descripcion = in.readString();
		// createTypedArrayList gives null when writeTypedList was given null, so items can be null
		// after unparceling a survey whose list was set to null.
		items = in.createTypedArrayList(ItemVO.CREATOR);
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

	/**
	 * Throws NullPointerException if items was set to null through setItems.
	 */
	public void addItem(ItemVO item){
		items.add(item);
	}
	
	/**
	 * Returns the live list, so any change the caller makes shows up in this survey.
	 */
	public ArrayList<ItemVO> getItems() {
		return items;
	}
	
	public void setItems(ArrayList<ItemVO> items) {
		this.items = items;
	}

	public static final Creator<EncuestaVO> CREATOR = new Creator<EncuestaVO>() {
		@Override
		public EncuestaVO createFromParcel(Parcel in) {
			return new EncuestaVO(in);
		}

		@Override
		public EncuestaVO[] newArray(int size) {
			return new EncuestaVO[size];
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
		dest.writeTypedList(items);
	}


}
