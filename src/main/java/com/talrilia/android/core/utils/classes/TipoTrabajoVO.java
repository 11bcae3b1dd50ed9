/*
 * Holds a work type's id, name and two further text fields, with setters for all of them except
 * the id.
 */
package com.talrilia.android.core.utils.classes;

public class TipoTrabajoVO {

    private String idtipotrabajo;
    private String nombre;
    private String manejamat;
    private String ordenapoyo;

    /**
     * With no setter for idtipotrabajo, an object built here keeps a null id for good.
     */
    public TipoTrabajoVO(){

    }

    public TipoTrabajoVO(String idtipotrabajo, String nombre, String manejamat, String ordenapoyo) {
        this.idtipotrabajo = idtipotrabajo;
        this.nombre = nombre;
        this.manejamat = manejamat;
        this.ordenapoyo = ordenapoyo;
    }

    /**
     * Only way to read the id, which can be set solely through the four-argument constructor.
     */
    public String getIdTipoTrabajo(){
        return idtipotrabajo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getManejamat() {
        return manejamat;
    }

    public void setManejamat(String manejamat) {
        this.manejamat = manejamat;
    }

    public String getOrdenapoyo() {
        return ordenapoyo;
    }

    public void setOrdenapoyo(String ordenapoyo) {
        this.ordenapoyo = ordenapoyo;
    }
}
