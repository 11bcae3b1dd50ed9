package com.talrilia.android.xcontrol.service.gps;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.co.talrilia.library.android.xpending.classes.XPending;
import com.co.talrilia.library.android.xpending.facades.PendingFacade;
import com.co.talrilia.library.android.xpending.utils.XPendingUtils;
import com.google.gson.Gson;
import com.talrilia.android.xcontrol.service.gps.classes.XConfGPS;
import com.talrilia.android.xcontrol.service.gps.classes.XGPSData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Servicio GPS de la app. It keeps the last location fix (GPS or network provider) in an XGPSData
 * and, every XConfGPS.frecuencia ms, queues that position as an XPending of type ENVIAR_GPS for
 * the configured servlet. XPendingService sends the queue. Bound clients reach the instance
 * through GPSBinder.
 */
public class XGPSService extends Service implements LocationListener {

	private static final String LOG_TAG = XGPSService.class.getSimpleName();
	/**
	 * Both providers report at most once per minute, with no minimum distance.
	 */
	private static final long MIN_TIME_UPDATES = 60000L;

	private final IBinder mBinder = new GPSBinder();
	private XGPSData mDataGps;
	private XConfGPS mConfiguration;
	private LocationManager mLocationManager;
	private boolean listening;
	private ScheduledThreadPoolExecutor mTimer;
	private PowerManager.WakeLock mWakeLock;

	public class GPSBinder extends Binder {
		public XGPSService getService() {
			return XGPSService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Not null from here on, so getDataGps() can be read without a check; fec stays null and
		// currentTime 0 until the first fix.
		mDataGps = new XGPSData();
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		startListening();
		// Keeps the CPU running between sends while the screen is off.
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOG_TAG);
		mWakeLock.acquire();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system recreates the service after killing it.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		stopTimer();
		if (mLocationManager != null && listening) {
			mLocationManager.removeUpdates(this);
			listening = false;
		}
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		super.onDestroy();
	}

	public XGPSData getDataGps() {
		return mDataGps;
	}

	/**
	 * Null until setConfiguration is called.
	 */
	public XConfGPS getConfiguration() {
		return mConfiguration;
	}

	/**
	 * Stores the configuration and restarts the send timer with its frequency; the first send is
	 * immediate. Listening is retried here in case the permission was missing at onCreate.
	 */
	public void setConfiguration(XConfGPS configuration) {
		mConfiguration = configuration;
		startListening();
		restartTimer();
	}

	/**
	 * Registers for GPS and network updates, once, when a location permission is granted. A
	 * provider the device does not have is skipped.
	 */
	private void startListening() {
		if (listening || mLocationManager == null) {
			return;
		}
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			Log.w(LOG_TAG, "Sin permiso de ubicacion");
			return;
		}
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			if (mLocationManager.getAllProviders().contains(provider)) {
				mLocationManager.requestLocationUpdates(provider, MIN_TIME_UPDATES, 0, this);
				listening = true;
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			// A fix without a time is stamped with the time it arrived.
			long time = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
			synchronized (mDataGps) {
				mDataGps.setLat(location.getLatitude());
				mDataGps.setLon(location.getLongitude());
				// m/s to km/h
				mDataGps.setVel(location.getSpeed() * 3.6D);
				mDataGps.setCurrentTime(time);
				mDataGps.setFec(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time)));
			}
			Log.v(LOG_TAG, "Posicion " + location.getProvider() + ": " + location.getLatitude() + ", " + location.getLongitude());
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	private void restartTimer() {
		stopTimer();
		if (mConfiguration == null || mConfiguration.getFrecuencia() <= 0) {
			return;
		}
		mTimer = new ScheduledThreadPoolExecutor(1);
		mTimer.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				try {
					queuePosition();
				} catch (Exception e) {
					// An exception would cancel every later run.
					e.printStackTrace();
				}
			}
		}, 0, mConfiguration.getFrecuencia(), TimeUnit.MILLISECONDS);
	}

	private void stopTimer() {
		if (mTimer != null) {
			mTimer.shutdownNow();
			mTimer = null;
		}
	}

	/**
	 * Saves the last fix as a pending POST to the configured servlet, with the form parameter
	 * "trama" holding it as JSON. Nothing is queued before the first fix.
	 */
	private void queuePosition() {
		XConfGPS conf = mConfiguration;
		if (conf == null) {
			return;
		}
		TramaGPS trama;
		synchronized (mDataGps) {
			if (mDataGps.getFec() == null) {
				return;
			}
			trama = new TramaGPS(conf, mDataGps);
		}
		HashMap<String, String> requestParams = new HashMap<>();
		requestParams.put("trama", new Gson().toJson(trama));
		XPending pending = new XPending(conf.getRecurso(), trama.fecha, XPendingUtils.ENVIAR_GPS,
				conf.getServlet(), 3, requestParams);
		boolean guardado = new PendingFacade().savePending(pending);
		Log.d(LOG_TAG, "Posicion encolada: " + guardado);
	}

	/**
	 * JSON sent as "trama"; the field names are the keys. vel is in km/h and fecha is the time of
	 * the fix.
	 */
	private static class TramaGPS {
		private final String recurso;
		private final String contratista;
		private final String vehiculo;
		private final String idturno;
		private final double lat;
		private final double lon;
		private final double vel;
		private final String fecha;

		TramaGPS(XConfGPS conf, XGPSData data) {
			this.recurso = conf.getRecurso();
			this.contratista = conf.getContratista();
			this.vehiculo = conf.getVehiculo();
			this.idturno = conf.getIdturno();
			this.lat = data.getLat();
			this.lon = data.getLon();
			this.vel = data.getVel();
			this.fecha = data.getFec();
		}
	}

}
