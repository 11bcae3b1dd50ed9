package com.talrilia.android.xcontrol.service.gps.classes;

import com.co.talrilia.library.android.valueobject.gps.GPSData;

/**
 * Ultima posicion recibida por XGPSService (lat, lon and vel in km/h from GPSData). fec and
 * currentTime stay null and 0 until the first fix arrives.
 */
public class XGPSData extends GPSData {

	/**
	 * Fecha de la posicion para mostrar, "yyyy-MM-dd HH:mm:ss".
	 */
	private String fec;
	/**
	 * Momento de la posicion en milisegundos (epoch).
	 */
	private long currentTime;

	public XGPSData() {
		super(0, 0, 0, 0, null);
	}

	public String getFec() {
		return fec;
	}

	public void setFec(String fec) {
		this.fec = fec;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

}
