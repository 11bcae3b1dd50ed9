package com.talrilia.android.xcontrol.classes.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;

/**
 * Equality and hash cover all four fields, so two rules with the same idregla but a different
 * orden are not equal.
 */
@DBTable(value = "reglas")
public class ReglaVO implements Parcelable {

	/**
	 * idregla
	 */
	@DBColumn(value = "idregla")
	private String idregla;

	/**
	 * descripcion
	 */
	@DBColumn(value = "descripcion")
	private String descripcion;

	/**
	 * tomafoto
	 */
	@DBColumn(value = "tomafoto")
	private boolean tomafoto;

	/**
	 * orden
	 */
	@DBColumn(value = "orden")
	private int orden;

	/**
	 * Constructor por defecto
	 */
	public ReglaVO() {}

	/**
	 * Constructor por parámetros
	 */
	public ReglaVO(String idregla, String descripcion, boolean tomafoto, int orden) {

		this.idregla = idregla;
		this.descripcion = descripcion;
		this.tomafoto = tomafoto;
		this.orden = orden;
	}

	/**
	 * Constructor para parcels
	 * @param in
	 */
	protected ReglaVO(Parcel in) {
		// Reads in the order writeToParcel writes: idregla, descripcion, tomafoto as a byte,
		// orden.
		idregla = in.readString();
		descripcion = in.readString();
		tomafoto = in.readByte() != 0;
		orden = in.readInt();
	}

	/**
	 * @return the idregla
	 */
	public String getIdregla() {
		return idregla;
	}

	/**
	 * @param idregla the idregla to set
	 */
	public void setIdregla(String idregla) {
		this.idregla = idregla;
	}

	/**
	 * @return the descripcion
	 */
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * @param descripcion the descripcion to set
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * @return the tomafoto
	 */
	public boolean isTomafoto() {
		return tomafoto;
	}

	/**
	 * @param tomafoto the tomafoto to set
	 */
	public void setTomafoto(boolean tomafoto) {
		this.tomafoto = tomafoto;
	}

	/**
	 * @return the orden
	 */
	public int getOrden() {
		return orden;
	}

	/**
	 * @param orden the orden to set
	 */
	public void setOrden(int orden) {
		this.orden = orden;
	}

	/**
	 * Hash a partir de todos los campos del VO
	 */
	@Override
	public int hashCode() {

		// Uses the same fields as equals, so equal rules always hash alike. 1231 and 1237 are the
		// values Boolean.hashCode uses for true and false.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((descripcion == null) ? 0 : descripcion.hashCode());
		result = prime * result + ((idregla == null) ? 0 : idregla.hashCode());
		result = prime * result + orden;
		result = prime * result + (tomafoto ? 1231 : 1237);
		return result;
	}
	
	/**
	 * Compara todos los campos del VO
	 */
	@Override
	public boolean equals(Object obj) {
		
		boolean sonIguales = true;

		// Every field is still checked after a mismatch. The result is false if any one of them
		// differs.
		if (this == obj) {

			sonIguales = true;
		} else if (obj == null) {

			sonIguales = false;
		} else if (getClass() != obj.getClass()) {

			sonIguales = false;
		} else {

			ReglaVO other = (ReglaVO) obj;

			if (descripcion == null) {

				if (other.descripcion != null)
					sonIguales = false;
			} else if (!descripcion.equals(other.descripcion))
				sonIguales = false;
			if (idregla == null) {

				if (other.idregla != null)
					sonIguales = false;
			} else if (!idregla.equals(other.idregla))
				sonIguales = false;

			if (orden != other.orden)
				sonIguales = false;
			
			if (tomafoto != other.tomafoto)
				sonIguales = false;
			
		}
		
		return sonIguales;
	}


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

		// Changing this order requires the same change in the Parcel constructor.
		dest.writeString(idregla);
		dest.writeString(descripcion);
		dest.writeByte((byte) (tomafoto ? 1 : 0));
		dest.writeInt(orden);
	}

	/**
	 * Creator para crear objetos via parceles.
	 */
	public static final Parcelable.Creator<ReglaVO> CREATOR = new Parcelable.Creator<ReglaVO>() {

		@Override
		public ReglaVO createFromParcel(Parcel in) {
			return new ReglaVO(in);
		}

		@Override
		public ReglaVO[] newArray(int size) {
			return new ReglaVO[size];
		}
	};
}
