/*
 * Tracks one entry's progress through two counted stages, D and H, each with its own count, total
 * and percentage. Callers set a total with setTotal, feed increments through aumentarD and
 * aumentarH, which recompute the matching percentage, and clear all progress with reiniciar.
 * Identity rests on tipo alone: equals and hashCode ignore nombre, sel and progress.
 */
package com.co.talrilia.library.android.valueobject.download;

import java.io.Serializable;

public class Maestro implements Serializable {

    /**
     * A fixed serial version keeps the Serializable form from depending on a computed class hash.
     */
    private static final long serialVersionUID = 8073984907197860131L;

    private String nombre;
    private String tipo;
    private boolean sel;

    private int cantidadD;
    private int cantidadH;
    private int totalD;
    private int totalH;
    private double porcentajeD;
    private double porcentajeH;

    public Maestro(String nombre, String tipo) {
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

    /**
     * Sets both totals at once; counts and percentages stay as they are until the next increment.
     */
    public void setTotal(int total) {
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

    /**
     * Clears counts, totals and percentages; nombre, tipo and sel are kept.
     */
    public void reiniciar() {
        cantidadD = 0;
        cantidadH = 0;
        totalD = 0;
        totalH = 0;
        porcentajeD = 0f;
        porcentajeH = 0f;
    }

    /**
     * Adds to the D count and, if a total is set, recomputes the percentage in double arithmetic:
     * a total of 200 and a count of 50 give 25.0. With a zero total the percentage keeps its
     * previous value.
     */
    public void aumentarD(int cantidad) {
        cantidadD += cantidad;

        if (totalD != 0) {
            porcentajeD = (((double) cantidadD) / totalD) * 100;
        }
    }

    public void aumentarH(int cantidad) {
        cantidadH += cantidad;

        if (totalH != 0) {
            porcentajeH = (((double) cantidadH) / totalH) * 100;
        }
    }

    @Override
    public int hashCode() {
        return 31 + ((tipo == null) ? 0 : tipo.hashCode());
    }

    @Override
    public boolean equals(Object object) {
        boolean igual;

        if (this == object) {
            igual = true;

        } else if (object == null) {
            igual = false;

        } else if (object instanceof String) {
            igual = tipo.equals(object);

        } else if (!(object instanceof Maestro)) {
            igual = false;

        } else {
            Maestro other = (Maestro) object;

            if (tipo == null) {
                igual = other.tipo == null;

            } else {
                igual = tipo.equals(other.tipo);
            }
        }

        return igual;
    }
}
