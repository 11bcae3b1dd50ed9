package com.talrilia.android.xcontrol.service.gps.classes;

/**
 * Ultima posicion recibida por XGPSService. fec and currentTime stay null and 0 until the first
 * fix arrives.
 */
public class XGPSData {

	private double lat;
	private double lon;
	/**
	 * Velocidad en km/h.
	 */
	private double vel;
	/**
	 * Fecha de la posicion para mostrar, "yyyy-MM-dd HH:mm:ss".
	 */
	private String fec;
	/**
	 * Momento de la posicion en milisegundos (epoch).
	 */
	private long currentTime;

	public XGPSData() {
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getVel() {
		return vel;
	}

	public void setVel(double vel) {
		this.vel = vel;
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
