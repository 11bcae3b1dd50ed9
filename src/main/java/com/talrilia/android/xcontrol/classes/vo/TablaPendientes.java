package com.talrilia.android.xcontrol.classes.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

import com.co.talrilia.library.android.xcoreandroid.grid.annotations.ColumnInfo;
import com.co.talrilia.library.android.xcoreandroid.grid.annotations.RowInfo;
import com.co.talrilia.library.android.xcoreandroid.grid.interfaces.IMyGridRow;

/**
 * Rows in the grid cannot be deleted or edited.
 */
@RowInfo(isDeletable = false, isEditable = false)
public class TablaPendientes implements IMyGridRow, Comparable<IMyGridRow>, Parcelable {

	/**
	 * Column 0 has no header text and is drawn as an image from the int in img.
	 */
	@ColumnInfo(columnIndex = 0, columnName = "", isImage = true)
	private int img;
	
	@ColumnInfo(columnIndex = 1, columnName = "Nombre")	
	private String nombrePend;
	
	@ColumnInfo(columnIndex = 2, columnName = "Enviado", alignment = Gravity.CENTER)
	private int enviado;
	
	@ColumnInfo(columnIndex = 3, columnName = "No Enviado", alignment = Gravity.CENTER)
	private int no_enviado;
	
	@ColumnInfo(columnIndex = 4, columnName = "Nuevo", alignment = Gravity.CENTER)
	private int nuevo;
	
	
	/**
	 * This is the only constructor, so instances come from CREATOR or from code allowed to call a
	 * protected constructor. Fields are read in reverse declaration order: nuevo, no_enviado,
	 * enviado, nombrePend, img.
	 */
	protected TablaPendientes(Parcel in) {
		nuevo = in.readInt();
		no_enviado = in.readInt();
		enviado = in.readInt();
		nombrePend = in.readString();
		img = in.readInt();
	}

	/**
	 * Todas las filas se consideran iguales al ordenar.
	 */
	@Override
	public int compareTo(IMyGridRow another) {
		return 0;
	}

	/**
	 * @param nombrePend the nombrePend to set
	 */
	public void setNombrePend(String nombrePend) {
		this.nombrePend = nombrePend;
	}

	/**
	 * @param nuevo the nuevo to set
	 */
	public void setNuevo(int nuevo) {
		this.nuevo = nuevo;
	}

	/**
	 * @param no_enviado the no_enviado to set
	 */
	public void setNo_enviado(int no_enviado) {
		this.no_enviado = no_enviado;
	}

	/**
	 * @param enviado the enviado to set
	 */
	public void setEnviado(int enviado) {
		this.enviado = enviado;
	}

	/**
	 * @param img the img to set
	 */
	public void setImg(int img) {
		this.img = img;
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

		// Must stay in the same order as the Parcel constructor reads.
		dest.writeInt(nuevo);
		dest.writeInt(no_enviado);
		dest.writeInt(enviado);
		dest.writeString(nombrePend);
		dest.writeInt(img);
	}

	/**
	 * Creator para crear objetos via parceles.
	 */
	public static final Parcelable.Creator<TablaPendientes> CREATOR = new Parcelable.Creator<TablaPendientes>() {

		@Override
		public TablaPendientes createFromParcel(Parcel in) {
			return new TablaPendientes(in);
		}

		@Override
		public TablaPendientes[] newArray(int size) {
			return new TablaPendientes[size];
		}
	};
}
