package com.co.talrilia.library.android.valueobject.camera;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo taken by the preview camera: file name and JPEG bytes.
 */
public class MyPhoto implements Parcelable {

	public static final Parcelable.Creator<MyPhoto> CREATOR = new Parcelable.Creator<MyPhoto>() {
		public MyPhoto createFromParcel(Parcel in) {
			return new MyPhoto(in);
		}

		public MyPhoto[] newArray(int size) {
			return new MyPhoto[size];
		}
	};

	private String fileName;
	private byte[] jpegData;

	public MyPhoto(String fileName, byte[] jpegData) {
		this.fileName = fileName;
		this.jpegData = jpegData;
	}

	/**
	 * Reads fileName, then jpegData, in the order writeToParcel writes them.
	 */
	protected MyPhoto(Parcel in) {
		this.fileName = in.readString();
		this.jpegData = in.createByteArray();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeByteArray(jpegData);
	}

}
