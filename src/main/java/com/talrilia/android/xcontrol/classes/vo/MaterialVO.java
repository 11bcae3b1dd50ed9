package com.talrilia.android.xcontrol.classes.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.co.talrilia.library.android.xcoreandroid.grid.annotations.ColumnInfo;
import com.co.talrilia.library.android.xcoreandroid.grid.annotations.RowInfo;
import com.co.talrilia.library.android.xcoreandroid.grid.interfaces.IMyGridRow;
import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;

/**
 * Material del maestro "MT" (tabla material) y fila de las grillas de materiales. Equality and
 * hashing use only codigo, so lists merge the same material whatever its cantidad.
 */
@DBTable("material")
@RowInfo(isEditable = true, isDeletable = true)
public class MaterialVO implements IMyGridRow, Parcelable {

	@DBColumn(value = "codigo", isKey = true)
	@ColumnInfo(columnIndex = 0, columnName = "Código")
	private String codigo;

	@DBColumn("descripcion")
	@ColumnInfo(columnIndex = 1, columnName = "Descripción")
	private String descripcion;

	@DBColumn("cantidad")
	@ColumnInfo(columnIndex = 2, columnName = "Cantidad", alignment = ColumnInfo.ALIGN_RIGTH, isNumeric = true, isDecimal = true)
	private double cantidad;

	/**
	 * Constructor por defecto.
	 */
	public MaterialVO() {
	}

	/**
	 * @param cantidad
	 * @param codigo
	 * @param descripcion
	 */
	public MaterialVO(double cantidad, String codigo, String descripcion) {
		this.cantidad = cantidad;
		this.codigo = codigo;
		this.descripcion = descripcion;
	}

	/**
	 * Constructor para parcels
	 * @param in
	 */
	protected MaterialVO(Parcel in) {
		codigo = in.readString();
		descripcion = in.readString();
		cantidad = in.readDouble();
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public double getCantidad() {
		return cantidad;
	}

	public void setCantidad(double cantidad) {
		this.cantidad = cantidad;
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal = false;
		if (obj != null && this.getClass() == obj.getClass()) {
			MaterialVO materialVO = (MaterialVO) obj;
			equal = this.codigo == null ? materialVO.codigo == null : this.codigo.equals(materialVO.codigo);
		}
		return equal;
	}

	@Override
	public int hashCode() {
		int hash = 161;
		hash += this.codigo != null ? this.codigo.hashCode() : 0;
		return hash;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the Parcel constructor.
		dest.writeString(codigo);
		dest.writeString(descripcion);
		dest.writeDouble(cantidad);
	}

	/**
	 * Creator para crear objetos via parceles.
	 */
	public static final Parcelable.Creator<MaterialVO> CREATOR = new Parcelable.Creator<MaterialVO>() {

		@Override
		public MaterialVO createFromParcel(Parcel in) {
			return new MaterialVO(in);
		}

		@Override
		public MaterialVO[] newArray(int size) {
			return new MaterialVO[size];
		}
	};

}
