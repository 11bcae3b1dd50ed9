/*
 * Holds one Bluetooth device entry (its name, address, kind, printer model label and a default
 * flag) and carries it between Android components as a Parcelable. Equality and hashing use the
 * address alone, so two entries with the same address are equal even when their names differ.
 * Sorting uses the name instead. The Parcel constructor and writeToParcel must keep one shared
 * field order for the round trip to work.
 */
package com.co.talrilia.library.android.valueobject.bluetooth;

import android.os.Parcel;
import android.os.Parcelable;

public class MyBTDevice implements 	Comparable<MyBTDevice>,
									Parcelable{

	//Constantes
	public static final int PRINTER = 0;
	public static final int SERVER = 1;

	public static final String PRINTER_APEX = "Apex";
	public static final String PRINTER_BIXOLON = "Bixolon";
	public static final String PRINTER_WPOS3 = "WPos 3p";
	public static final String PRINTER_WPOS2 = "WPos 2p";

	/**
	 * Lists the four model labels in a fixed order. typePrinter is a free String, and nothing here
	 * checks it against this array.
	 */
	public static final String[] PRINTERS = new String[]{PRINTER_APEX,PRINTER_BIXOLON,PRINTER_WPOS3,PRINTER_WPOS2};

	//Atributos
	private int typeDevice;
	private String address;
	private String name;
	private String typePrinter;
	/**
	 * No constructor sets this flag, so it starts false unless setPredeterminado is called or a
	 * Parcel supplies it.
	 */
	private boolean predeterminado;


	//Constructor
	public MyBTDevice() {
		super();
	}

	public MyBTDevice(String name, String address) {
		// The two-argument form makes a SERVER entry with no printer label.
		this(name, address, SERVER, null);
	}

	public MyBTDevice(String name, String address,int typeDevice, String typePrinter) {
		super();
		this.name = name;
		this.address = address;
		this.typeDevice = typeDevice;
		this.typePrinter = typePrinter;
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them: an int, three strings, then the
	 * flag as a byte where any nonzero value means true.
	 */
	protected MyBTDevice(Parcel in) {
		typeDevice = in.readInt();
		address = in.readString();
		name = in.readString();
		typePrinter = in.readString();
		predeterminado = in.readByte() != 0;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public int getTypeDevice() {
		return typeDevice;
	}

	public void setTypeDevice(int typeDevice) {
		this.typeDevice = typeDevice;
	}

	public String getTypePrinter() {
		return typePrinter;
	}

	public void setTypePrinter(String typePrinter) {
		this.typePrinter = typePrinter;
	}


	public boolean isPredeterminado() {
		return predeterminado;
	}

	public void setPredeterminado(boolean predeterminado) {
		this.predeterminado = predeterminado;
	}

	@Override
	public int hashCode() {
		// Only address feeds the hash, matching equals. A null address hashes to 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((address == null) ? 0 : address.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj)return true;

		// instanceof is false for null, so a null argument returns false here.
		if(obj instanceof MyBTDevice == false) return false;

		MyBTDevice other = (MyBTDevice)obj;
		if(address == null){
			if (other.address != null) return false;
		}else if(!address.equals(other.address))return false;

		return true;
	}

	@Override
	public String toString() {
		// A null name or address appears as the text "null".
		return name+"\n"+address;
	}

	public static final Creator<MyBTDevice> CREATOR = new Creator<MyBTDevice>() {
		@Override
		public MyBTDevice createFromParcel(Parcel in) {
			return new MyBTDevice(in);
		}

		@Override
		public MyBTDevice[] newArray(int size) {
			return new MyBTDevice[size];
		}
	};

	@Override
	public int compareTo(MyBTDevice another) {
		// Starts at 1, so a null argument, or a null name on exactly one side, yields 1. Two null
		// names yield 0, and two non-null names use String.compareTo.
		int ret=1;

		if(another!=null){
			if(this.name!=null){
				if(another.name!=null){
					ret=this.name.compareTo(another.name);
				}
			}else if(another.name==null)ret=0;
		}

		return ret;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(typeDevice);
		dest.writeString(address);
		dest.writeString(name);
		dest.writeString(typePrinter);
		dest.writeByte((byte) (predeterminado ? 1 : 0));
	}

}
