/*
 * Tracks counts and percentages for one entry identified by tipo, in two parallel series, D and H.
 * setTotal sets both totals, and aumentarD or aumentarH adds to a count and recomputes its
 * percentage. reiniciar zeroes everything except nombre, tipo and sel. Equality and hash use tipo
 * only, so nombre, the selection flag and the counters do not affect set or map lookups.
 */
package com.talrilia.android.core.utils.classes;

import java.io.Serializable;

public class Maestro implements Serializable {
	
	private static final long serialVersionUID = 8073984907197860131L;
	
	private final String nombre;
	private final String tipo;
	
	private boolean sel;
	private int totalD;
	private int totalH;
	private int cantidadD;
	private int cantidadH;
	private double porcentajeD;
	private double porcentajeH;
	
	public Maestro(final String nombre, final String tipo){
		this.nombre = nombre;
		this.tipo = tipo;
	}

	public boolean isSel() {
		return sel;
	}

	public void setSel(boolean sel) {
		this.sel = sel;
	}

	public int getCantidadD() {
		return cantidadD;
	}
	
	public int getCantidadH() {
		return cantidadH;
	}

	public int getTotalD() {
		return totalD;
	}
	
	public int getTotalH() {
		return totalH;
	}
	
	public void setTotal(int total){
		this.totalD = total;
		this.totalH = total;
	}
	
	public double getPorcentajeD() {
		return porcentajeD;
	}
	
	public double getPorcentajeH() {
		return porcentajeH;
	}

	public String getNombre() {
		return nombre;
	}

	public String getTipo() {
		return tipo;
	}
	
	public void reiniciar(){
		this.cantidadD = 0;
		this.cantidadH = 0;
		this.totalD = 0;
		this.totalH = 0;
		this.porcentajeD = 0;
		this.porcentajeH = 0;
	}
	
	/**
	 * The percentage is cantidadD over totalD times 100; for example, total 8 and counts adding up
	 * to 2 give 25.0. With a zero total the percentage keeps its previous value, so setTotal
	 * should come first.
	 */
	public void aumentarD(int c){
		this.cantidadD += c;
		if(totalD != 0)
			this.porcentajeD = (((double)this.cantidadD / totalD) * 100);
	}
	
	public void aumentarH(int c){
		this.cantidadH += c;
		if(totalH != 0)
			this.porcentajeH = (((double)this.cantidadH / totalH) * 100);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((tipo == null) ? 0 : tipo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// A String argument is equal when it matches tipo, so a Maestro can be matched against a
		// bare type code.
		if(obj instanceof String)
			return obj.equals(tipo);
		if (!(obj instanceof Maestro))
			return false;
		Maestro other = (Maestro) obj;
		if (tipo == null) {
			if (other.tipo != null)
				return false;
		} else if (!tipo.equals(other.tipo))
			return false;
		return true;
	}
	
}
