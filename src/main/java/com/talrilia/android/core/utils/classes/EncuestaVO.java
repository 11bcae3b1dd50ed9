/*
 * Holds a survey id, its description and its list of ItemVO entries. The constructors with
 * arguments always give a non-null item list, so addItem can be called right away. getItems
 * returns the stored list itself, so changes made through it show in this object.
 */
package com.talrilia.android.core.utils.classes;

import java.util.ArrayList;

public class EncuestaVO {

	private String id;
	private String descripcion;
	private ArrayList<ItemVO> items;
	
	/**
	 * Leaves items null, unlike the other constructors, so addItem needs setItems first.
	 */
	public EncuestaVO(){
		
	}

	public EncuestaVO(final String id, final String descripcion) {
		this(id, descripcion, null);
	}

	/**
	 * Swaps a null items argument for a new empty list.
	 */
	public EncuestaVO(final String id, final String descripcion, final ArrayList<ItemVO> items) {
		super();
		this.id = id;
		this.descripcion = descripcion;
		this.items = items;
		if(this.items == null)
			this.items = new ArrayList<ItemVO>();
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
	
	public void addItem(ItemVO item){
		this.items.add(item);
	}

	public ArrayList<ItemVO> getItems() {
		return items;
	}

	public void setItems(ArrayList<ItemVO> items) {
		this.items = items;
	}
	
}
