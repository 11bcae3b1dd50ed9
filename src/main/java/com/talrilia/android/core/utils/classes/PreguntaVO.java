/*
 * Describes one survey question: text, type, mandatory flag, default answer, numeric min and max,
 * length, visibility and the list of OpcionVO choices. Each public constructor with arguments
 * forwards to the private full one and fills whatever it omits with defaults. Those defaults are
 * no default answer, min and max of 0, visible true, and length 100 for forms without options but
 * 0 for forms that take options. The full constructor replaces a null option list with an empty
 * one, so addOpcion works at once.
 */
package com.talrilia.android.core.utils.classes;

import java.util.ArrayList;

public class PreguntaVO {

	private String id;
	private String pregunta;
	private String tipo;
	private boolean obligatorio;
	private String defecto;
	private double minimo;
	private double maximo;
	private int longitud;
	private boolean visible;
	private ArrayList<OpcionVO> opciones;

	/**
	 * Leaves every field at its Java default, including a null option list, so addOpcion needs
	 * setOpciones first.
	 */
	public PreguntaVO(){

	}

	public PreguntaVO(final String id, final String pregunta, final String tipo,
			final boolean obligatorio) {
		this(id, pregunta, tipo, obligatorio, null, 0, 0, 100, true, null);
	}

	public PreguntaVO(final String id, final String pregunta, final String tipo,
			final boolean obligatorio, final String defecto) {
		this(id, pregunta, tipo, obligatorio, defecto, 0, 0, 100, true, null);
	}

	/**
	 * This int-length form differs from the min/max forms only by parameter types: a call such as
	 * (id, p, t, true, 5) picks this one.
	 */
	public PreguntaVO(final String id, final String pregunta, final String tipo,
			final boolean obligatorio, final int longitud) {
		this(id, pregunta, tipo, obligatorio, null, 0, 0, longitud, true, null);
	}

	public PreguntaVO(final String id, final String pregunta, final String tipo,
			final boolean obligatorio, final String defecto, final int longitud) {
		this(id, pregunta, tipo, obligatorio, defecto, 0, 0, longitud, true, null);
	}

	/**
	 * Two int literals, for example (id, p, t, true, 1, 10), widen to double and land on this
	 * min/max form, not on a length.
	 */
	public PreguntaVO(final String id, final String pregunta, final String tipo,
			final boolean obligatorio, final double minimo, final double maximo) {
		this(id, pregunta, tipo, obligatorio, null, minimo, maximo, 100, true, null);
	}

	public PreguntaVO(final String id, final String pregunta, final String tipo,
			final boolean obligatorio, final String defecto, final double minimo, final double maximo) {
		this(id, pregunta, tipo, obligatorio, defecto, minimo, maximo, 100, true, null);
	}

	public PreguntaVO(final String id, final String pregunta, final String tipo,
			final boolean obligatorio, final double minimo, final double maximo, final int longitud) {
		this(id, pregunta, tipo, obligatorio, null, minimo, maximo, longitud, true, null);
	}

	public PreguntaVO(final String id, final String pregunta, final String tipo,
			final boolean obligatorio, final String defecto, final double minimo, final double maximo, final int longitud) {
		this(id, pregunta, tipo, obligatorio, defecto, minimo, maximo, longitud, true, null);
	}

	/**
	 * A bare null fifth argument matches both this form and the String defecto form and does not
	 * compile, so cast it to the intended type.
	 */
	public PreguntaVO(final String id, final String pregunta, final String tipo,
			final boolean obligatorio, final ArrayList<OpcionVO> opciones) {
		this(id, pregunta, tipo, obligatorio, null, 0, 0, 0, true, opciones);
	}

	public PreguntaVO(final String id, final String pregunta, final String tipo,
			final boolean obligatorio, final String defecto, final ArrayList<OpcionVO> opciones) {
		this(id, pregunta, tipo, obligatorio, defecto, 0, 0, 0, true, opciones);
	}

	public PreguntaVO(final String id, final String pregunta, final String tipo,
			final boolean obligatorio, final String defecto, final int longitud, final ArrayList<OpcionVO> opciones) {
		this(id, pregunta, tipo, obligatorio, defecto, 0, 0, longitud, true, opciones);
	}

	/**
	 * Private, so constructors with arguments all pass through the null-list check below. visible
	 * is always true at construction, and only setVisible changes it.
	 */
	private PreguntaVO(final String id, final String pregunta, final String tipo,
			final boolean obligatorio, final String defecto, final double minimo, final double maximo, final int longitud, 
			final boolean visible, final ArrayList<OpcionVO> opciones) {
		super();
		this.id = id;
		this.pregunta = pregunta;
		this.tipo = tipo;
		this.obligatorio = obligatorio;
		this.defecto = defecto;
		this.minimo = minimo;
		this.maximo = maximo;
		this.longitud = longitud;
		this.visible = visible;
		this.opciones = opciones;
		if(this.opciones == null)
			this.opciones = new ArrayList<OpcionVO>();
	}	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPregunta() {
		return pregunta;
	}

	public void setPregunta(String pregunta) {
		this.pregunta = pregunta;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public boolean isObligatorio() {
		return obligatorio;
	}	

	public String getDefecto() {
		return defecto;
	}

	public double getMinimo() {
		return minimo;
	}

	public double getMaximo() {
		return maximo;
	}

	public int getLongitud() {
		return longitud;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void addOpcion(OpcionVO opcion){
		this.opciones.add(opcion);
	}

	/**
	 * Returns the stored list, not a copy, so changes through it change this question.
	 */
	public ArrayList<OpcionVO> getOpciones() {
		return opciones;
	}

	public void setOpciones(ArrayList<OpcionVO> opciones) {
		this.opciones = opciones;
	}

}
