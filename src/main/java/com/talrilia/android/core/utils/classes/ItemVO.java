/*
 * Holds one survey item: id, description, a realizacion flag, a repeat count, visibility and its
 * PreguntaVO questions. The shorter constructors default to realizacion true, one repetition and
 * visible. The full one replaces a null question list with an empty one so addPregunta works at
 * once. The no-arg constructor skips this and leaves the list null.
 */
package com.talrilia.android.core.utils.classes;

import java.util.ArrayList;

public class ItemVO {

	private String id;
	private String descripcion;
	private boolean realizacion;
	private int repeticiones;
	private boolean visible;
	private ArrayList<PreguntaVO> preguntas;

	public ItemVO(){
		
	}

	public ItemVO(final String id, final String descripcion) {
		this(id, descripcion, true, 1, true, null);
	}

	public ItemVO(final String id, final String descripcion, final boolean realizacion, final int repeticiones) {
		this(id, descripcion, realizacion, repeticiones, true, null);	
	}

	public ItemVO(final String id, final String descripcion, final boolean realizacion, final int repeticiones, final boolean visible, final ArrayList<PreguntaVO> preguntas) {
		super();
		this.id = id;
		this.descripcion = descripcion;
		this.preguntas = preguntas;
		this.realizacion = realizacion;
		this.repeticiones = repeticiones;
		this.visible = visible;
		if(this.preguntas == null)
			this.preguntas = new ArrayList<PreguntaVO>();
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

	public void addPregunta(PreguntaVO pregunta){
		this.preguntas.add(pregunta);
	}

	/**
	 * Returns the stored list, not a copy, so edits through it change this item.
	 */
	public ArrayList<PreguntaVO> getpreguntas() {
		return preguntas;
	}

	/**
	 * Accepts any list, including null, and replaces the list that addPregunta appends to.
	 */
	public void setpreguntas(ArrayList<PreguntaVO> preguntas) {
		this.preguntas = preguntas;
	}

}
