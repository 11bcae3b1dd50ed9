package com.co.talrilia.library.android.xcoreandroid.gps;

import com.co.talrilia.library.android.valueobject.gps.GPSData;

/**
 * Implementations receive GPSData updates through changeGPS.
 */
public interface IGPS {
	public void changeGPS(GPSData infoGPS);
}
