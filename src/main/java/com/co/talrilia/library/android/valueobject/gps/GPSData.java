package com.co.talrilia.library.android.valueobject.gps;

/**
 * Trama GPS. It is sent as JSON (MyGson), so the field names eve, lat, lon, vel, con and usu are
 * the wire keys.
 */
public class GPSData {

	private int eve;
	private double lat;
	private double lon;
	private double vel;
	private String con;
	private String usu;

	public GPSData(int eve, double lat, double lon, double vel, String con) {
		this.eve = eve;
		this.lat = lat;
		this.lon = lon;
		this.vel = vel;
		this.con = con;
	}

	public void setEve(int eve) {
		this.eve = eve;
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

	public void setUsu(String usu) {
		this.usu = usu;
	}

}
