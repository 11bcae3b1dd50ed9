/*
 * Mutable bean for a resource record: string identifiers and a name, a vehicle, an availability
 * flag and an online flag, a linked PerfilVO and a date held as text. It has a getter and setter
 * for each field and does no validation.
 */
package com.talrilia.android.core.utils.classes;

public class RecursoVO {
	
	private String recurso;
	private String contratista;
	private String nombre;
	private String vehiculo;
	private boolean disponible;
	private boolean online;
	private PerfilVO perfil;
	/**
	 * Kept as a String, so no date format is enforced here; turning it into a Date is left to the
	 * caller.
	 */
	private String fecha;
	

	/**
	 * Leaves every String and perfil null and both flags false until the setters run.
	 */
	public RecursoVO() {
		super();
	}

	/**
	 * Stores each argument as given, nulls included; perfil keeps the caller's reference, so later
	 * changes to that PerfilVO show through this object.
	 */
	public RecursoVO(String recurso, String contratista, String nombre,
					 String vehiculo, boolean disponible, boolean online,
					 PerfilVO perfil, String fecha) {
		super();
		this.recurso = recurso;
		this.contratista = contratista;
		this.nombre = nombre;
		this.vehiculo = vehiculo;
		this.disponible = disponible;
		this.online = online;
		this.perfil = perfil;
		this.fecha = fecha;
	}

	public String getContratista() {
		return contratista;
	}

	public void setContratista(String contratista) {
		this.contratista = contratista;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public PerfilVO getPerfil() {
		return perfil;
	}

	public void setPerfil(PerfilVO perfil) {
		this.perfil = perfil;
	}

	public String getRecurso() {
		return recurso;
	}

	public void setRecurso(String recurso) {
		this.recurso = recurso;
	}

	public String getVehiculo() {
		return vehiculo;
	}

	public void setVehiculo(String vehiculo) {
		this.vehiculo = vehiculo;
	}

    public boolean isDisponible() {
        return disponible;
    }

    public void setDisponible(boolean disponible) {
        this.disponible = disponible;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
