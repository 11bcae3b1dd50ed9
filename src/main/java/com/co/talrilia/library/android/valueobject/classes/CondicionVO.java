/*
 * Parcelable pair of an item id and a question id, written and read back as two strings in that
 * order.
 */
package com.co.talrilia.library.android.valueobject.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class CondicionVO implements 	Parcelable{

	private String idItem;
	private String idPregunta;

	/**
	 * Leaves both ids null. There are no setters, so only the two-argument constructor or a Parcel
	 * fills them.
	 */
	public CondicionVO() {
		super();
	}
	public CondicionVO(String idItem, String idPregunta) {
		super();
		this.idItem = idItem;
		this.idPregunta = idPregunta;
	}

	/**
	 * Must read idItem before idPregunta to mirror writeToParcel.
	 */
	protected CondicionVO(Parcel in) {
		idItem = in.readString();
		idPregunta = in.readString();
	}

	public static final Creator<CondicionVO> CREATOR = new Creator<CondicionVO>() {
		@Override
		public CondicionVO createFromParcel(Parcel in) {
			return new CondicionVO(in);
		}

		@Override
		public CondicionVO[] newArray(int size) {
			return new CondicionVO[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(idItem);
		dest.writeString(idPregunta);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getIdItem() {
		return idItem;
	}

	public String getIdPregunta() {
		return idPregunta;
	}

}
