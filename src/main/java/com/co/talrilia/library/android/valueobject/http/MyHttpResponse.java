package com.co.talrilia.library.android.valueobject.http;

import java.util.ArrayList;

/**
 * JSON envelope of the server replies, read with Gson, so the field names are the JSON keys:
 * {"eDB":int,"est":int,"msj":String,"datos":[T,...]}. est and eDB are primitives, so a locally
 * built reply that sets only est still has eDB 0.
 */
public class MyHttpResponse<T> {

	private int est;
	private int eDB;
	private String msj;
	private ArrayList<T> datos;

	public MyHttpResponse() {
	}

	public int getEst() {
		return est;
	}

	public void setEst(int est) {
		this.est = est;
	}

	public int geteDB() {
		return eDB;
	}

	public String getMsj() {
		return msj;
	}

	public void setMsj(String msj) {
		this.msj = msj;
	}

	public ArrayList<T> getDatos() {
		return datos;
	}

}
