package com.talrilia.android.xcontrol.classes.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.co.talrilia.library.android.xcoreandroid.grid.interfaces.IMyGridRow;
import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;
import com.co.talrilia.library.android.xgrid.annotations.XColumnInfo;
import com.co.talrilia.library.android.xgrid.annotations.XRowInfo;

/**
 * Clase que representa a un Trabajador.
 *
 */
@DBTable(value = "trabajador")
@XRowInfo(isDeletable = true, isEditable = true)
public class TrabajadorVO implements IMyGridRow, Comparable<IMyGridRow>, Parcelable {

	/**
	 * idtrabajador
	 */
	@DBColumn(value = "idtrabajador")
	private String idtrabajador;

	/** cedula**/
	@DBColumn(value = "cedula")
	@XColumnInfo(columnIndex = 0, columnName = "Cedula")
	private String cedula;

	/**
	 * nombre
	 */
	@DBColumn(value = "nombre")
	@XColumnInfo(columnIndex = 1, columnName = "Nombre")
	private String nombre;

	/**
	 * contratista
	 */
	@DBColumn(value = "contratista")
	private String contratista;

	/**
	 * observacion
	 */
	@DBColumn(value = "observacion")
	private String observacion;

	/**
	 * azt
	 */
	@DBColumn(value = "azt")
	@XColumnInfo(columnIndex = 2, columnName = "AZT")
	private Boolean azt;

	/**
	 * estado
	 */
	@DBColumn(value = "estado")
	private Boolean estado;

	/**
	 * Constructor por defecto.
	 */
	public TrabajadorVO() {

	}

	/**
	 * Constructor de trabajador con cedula, nombre y azt.
	 *
	 * @param cedula
	 * @param nombre
	 * @param azt
	 */
	public TrabajadorVO(String cedula, String nombre, Boolean azt) {

		// idtrabajador, contratista, observacion and estado stay null with this constructor.
		this.cedula = cedula;
		this.nombre = nombre;
		this.azt = azt;
	}

	/**
	 * Constructor por parámetros
	 *
	 * @param idtrabajador
	 * @param cedula
	 * @param nombre
	 * @param contratista
	 * @param observacion
	 * @param azt
	 * @param estado
	 */
	public TrabajadorVO(String idtrabajador, String cedula, String nombre, String contratista, String observacion, Boolean azt, Boolean estado) {

		this.idtrabajador = idtrabajador;
		this.cedula = cedula;
		this.nombre = nombre;
		this.contratista = contratista;
		this.observacion = observacion;
		this.azt = azt;
		this.estado = estado;
	}

	/**
	 * Constructor para parcels
	 * @param in
	 */
	protected TrabajadorVO(Parcel in) {

		// The five strings and then azt and estado are read, in the order writeToParcel writes them.
		idtrabajador = in.readString();
		cedula = in.readString();
		nombre = in.readString();
		contratista = in.readString();
		observacion = in.readString();
		azt = (Boolean) in.readValue(Boolean.class.getClassLoader());
		estado = (Boolean) in.readValue(Boolean.class.getClassLoader());
	}

	/**
	 * @return the idtrabajador
	 */
	public String getIdTrabajador() {
	    return idtrabajador;
	}

	/**
	 * @param idtrabajador the idtrabajador to set
	 */
	public void setIdTrabajador(String idtrabajador) {
	    this.idtrabajador = idtrabajador;
	}

	/**
	 * @return the cedula
	 */
	public String getCedula() {
	    return cedula;
	}

	/**
	 * @param cedula the cedula to set
	 */
	public void setCedula(String cedula) {
	    this.cedula = cedula;
	}

	/**
	 * @return the nombre
	 */
	public String getNombre() {
	    return nombre;
	}

	/**
	 * @param nombre the nombre to set
	 */
	public void setNombre(String nombre) {
	    this.nombre = nombre;
	}

	/**
	 * @return the contratista
	 */
	public String getContratista() {
	    return contratista;
	}

	/**
	 * @param contratista the contratista to set
	 */
	public void setContratista(String contratista) {
	    this.contratista = contratista;
	}

	/**
     * @return the observacion
     */
    public String getObservacion() {
        return observacion;
    }

    /**
     * @param observacion the observacion to set
     */
    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    /**
	 * @return the azt
	 */
	public Boolean getAzt() {
	    return azt;
	}

	/**
	 * @param azt the azt to set
	 */
	public void setAzt(Boolean azt) {
	    this.azt = azt;
	}

	/**
	 * @return the estado
	 */
	public Boolean getEstado() {
	    return estado;
	}

	/**
	 * @param estado the estado to set
	 */
	public void setEstado(Boolean estado) {
	    this.estado = estado;
	}

	/**
	 * Todas las filas se consideran iguales al ordenar.
	 */
	@Override
	public int compareTo(IMyGridRow obj) {
	    return 0;
	}

	/**
	 * Compara si dos objetos son iguales usando como ID la cedula
	 */
	@Override
	public boolean equals(Object obj) {

		boolean isEqual = false;
		
		// Only cedula decides equality. Two workers with the same cedula are equal even if
		// idtrabajador or nombre differ.
		if (obj instanceof TrabajadorVO) {

			// Two null cedulas are equal. A null argument gives false through the instanceof check.
			isEqual = getCedula() == null ? ((TrabajadorVO) obj).getCedula() == null : getCedula().equals(((TrabajadorVO) obj).getCedula());
		}

		return isEqual;
	}

	/**
	 * Hash basado en la cedula, coherente con equals.
	 */
	@Override
	public int hashCode() {
		return getCedula() == null ? 0 : getCedula().hashCode();
	}

	// Parceleable & co ---------------------------------------------------------------------------

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Must stay in the same order as the Parcel constructor. The Boolean fields azt and estado
		// are written last.
		dest.writeString(idtrabajador);
		dest.writeString(cedula);
		dest.writeString(nombre);
		dest.writeString(contratista);
		dest.writeString(observacion);
		dest.writeValue(azt);
		dest.writeValue(estado);
	}

	/**
	 * Creator para crear objetos via parceles.
	 */
	public static final Parcelable.Creator<TrabajadorVO> CREATOR = new Parcelable.Creator<TrabajadorVO>() {

		@Override
		public TrabajadorVO createFromParcel(Parcel in) {
			return new TrabajadorVO(in);
		}

		@Override
		public TrabajadorVO[] newArray(int size) {
			return new TrabajadorVO[size];
		}
	};

}
