package com.co.talrilia.library.android.xcoreandroid.gps;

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
import android.text.TextUtils;
import android.util.Log;

import com.co.talrilia.library.android.valueobject.gps.GPSData;
import com.co.talrilia.library.android.xasynchttp.connection.XAsyncHttpConnection;
import com.co.talrilia.library.android.xcoreandroid.bl.PerfilBL;
import com.talrilia.android.xcontrol.classes.vo.LocalizacionVO;
import com.co.talrilia.library.android.xcoreandroid.controller.Controlador;
import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xcoreandroid.utils.MyUtils;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This service keeps the latest location fix in mGpsData. A timer sends that position
 * periodically, and a wake lock keeps the CPU running between sends.
 */
public class MyGPSService extends Service implements LocationListener, Serializable {

	private static final long serialVersionUID = 3655404211003781704L;

	private static final String LOG_TAG = MyGPSService.class.getSimpleName();
	/**
	 * The value is in milliseconds. It serves both as the default send period and as the freshness
	 * threshold in isBetterLocation.
	 */
	private static final int FIVE_MINUTES = 300000; // 5 minutos
	private Location mCurrentBestLocation;
	private ScheduledThreadPoolExecutor mTimer;
	private ConfGPS mCurrentConfiguration;
	private LocationManager mLocationManager;
	private PowerManager.WakeLock mWakeLock;
	private boolean started;
	private IBinder mBinder;
	private GPSData mGpsData;
	private String mServlet;
	private RecursoVO mRecurso;

	public String getServlet() {
		return mServlet;
	}

	public void setServlet(String mServlet) {
		this.mServlet = mServlet;
	}

	public void setConfiguracion(ConfGPS conf) {
		mCurrentConfiguration = conf;
		// Restarting the timer applies the new frequency and user, and triggers an immediate send.
		restartTimer();
	}

	public GPSData getDataGps() {
		return mGpsData;
	}

	public class MyIbinder extends Binder {
		public MyGPSService getService() {
			return MyGPSService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		// Latitude, longitude and speed stay at zero until the first fix, so sends made before
		// that report 0,0.
		mGpsData = new GPSData(11, 0D, 0D, 0D, "ms");

		mCurrentBestLocation = new Location("gps");
		// With time 0, the first real fix is always significantly newer and is therefore accepted.
		mCurrentBestLocation.setTime(0);

		mBinder = new MyIbinder();

		if (started == false) {
			if (mLocationManager == null) {
				mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			}
			// Without either permission, this returns before registering updates and before taking
			// the wake lock, and started stays false.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			// Both providers report at most every 60000 ms, with no minimum distance.
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0, this);
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 0, this);
			started = true;
		}
		avoidAndroidSleep();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startForeground(0, null);
		Log.i(LOG_TAG, "GPS Service Started!");
		// START_STICKY lets the system recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shutdown event 6 is sent only when a servlet is set, and it carries the last known
		// position.
		if (mServlet != null && !TextUtils.isEmpty(mServlet)) {
			// Enviar evento
			this.mGpsData.setEve(6);
			RequestParams params = new RequestParams();
			params.put("trama", MyGson.toJson(mGpsData));
			new XAsyncHttpConnection(getApplicationContext()).postRequest(mServlet, params);
			Log.d(LOG_TAG, "Evento apagado enviado");
		}
		// The wake lock is released only here.
		if (mWakeLock != null) {
			mWakeLock.release();
		}
	}

	@Override
	public boolean stopService(Intent name) {
		// This removes the location listener and stops the timer before stopping.
		disconectService();
		return super.stopService(name);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			if (!location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
				// A rejected fix is replaced by the current best, so mGpsData keeps the previous
				// position.
				if (!isBetterLocation(location, mCurrentBestLocation)) {
					location = mCurrentBestLocation;
					Log.d(LOG_TAG, "Location from Network: " + location.toString());
				}
			} else if (!isBetterLocation(location, mCurrentBestLocation)) {
				location = mCurrentBestLocation;
				Log.d(LOG_TAG, "Location from GPS: " + location.toString());
			}

			// Verificar que la plataforma este trabajando
			if (mGpsData != null) {
				// Construir trama
				mGpsData.setLat(location.getLatitude());
				mGpsData.setLon(location.getLongitude());
				// This converts m/s to km/h. For example, 10 m/s becomes 36 km/h.
				mGpsData.setVel(location.getSpeed() * 3.6D);
				mCurrentBestLocation = location;
				Log.v(LOG_TAG,
						"Tipo de señal. " + location.getProvider() + " Latitud: " + mGpsData.getLat() + " - Longitud: " + mGpsData.getLon());
			}
		}
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	/**
	 * Adquirir WakeLock
	 */
	private void avoidAndroidSleep() {
		Log.v(LOG_TAG, "Adquiriendo WakeLock");
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// PARTIAL_WAKE_LOCK keeps the CPU on while the screen is off, so the timer keeps firing.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOG_TAG);
		mWakeLock.acquire();
		Log.v(LOG_TAG, "WakeLock adquirido");
	}

	/**
	 * Método que se encarga de desconectar el servicio GPS.
	 */
	private void disconectService() {
		stopTimer();
		if (mLocationManager != null) {
			try {
				mLocationManager.removeUpdates(this);
			} catch (Exception e) {
			}
			mLocationManager = null;
		}
	}

	// <editor-fold defaultstate="collapsed" desc="Timer">

	/**
	 * Método que se encarga de reiniciar el temporizador para que el
	 * envío de posiciones sea indicado por la configuración.
	 */
	private void restartTimer() {
		stopTimer();
		long delay = FIVE_MINUTES;
		if (mCurrentConfiguration != null) {
			// This must be greater than zero, or scheduleAtFixedRate throws
			// IllegalArgumentException.
			delay = mCurrentConfiguration.getFrecuencia();
			if (mGpsData != null) {
				mGpsData.setUsu(mCurrentConfiguration.getUsuario());
			}
		}
		Runnable task = new Runnable() {

			@Override
			public void run() {
				if (mGpsData != null) {
					if (mRecurso == null) {
						// The resource is loaded once and reused on later runs.
						mRecurso = new PerfilBL().getRecurso();
					}
					String fechaEnvio = MyUtils.getCurrentDate() + " " + MyUtils.getCurrentHour();
					LocalizacionVO loc = new LocalizacionVO(mRecurso.getRecurso(), mRecurso.getContratista(), mRecurso.getVehiculo(), fechaEnvio, mGpsData.getLat(), mGpsData.getLon(), mGpsData.getVel());
					Controlador.getInstance().enviarGPS(loc, mRecurso);
				}
			}
		};
		mTimer = new ScheduledThreadPoolExecutor(1);
		// The initial delay is 0, so the first send happens immediately. An exception thrown by
		// the task cancels all later runs.
		mTimer.scheduleAtFixedRate(task, 0, delay, TimeUnit.MILLISECONDS);
	}

	public void stopTimer() {
		if (mTimer != null) {
			// shutdown cancels the periodic task. purge removes it from the queue.
			mTimer.shutdown();
			mTimer.purge();
		}
		mTimer = null;
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Location">

	/**
	 * Determina si una nueva ubicación es mejor que la actual
	 *
	 * @param location            The new Location that you want to evaluate
	 * @param currentBestLocation The current Location fix, to which you want to compare the new one
	 * @return boolean
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation == null) {
			// Un punto es mejor que no tener uno.
			return true;
		}

		// Comprobar si hay una nueva localización
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		// For example, a delta of 400000 ms is above 300000, so the new fix wins regardless of
		// accuracy.
		boolean isSignificantlyNewer = timeDelta > FIVE_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -FIVE_MINUTES;
		boolean isNewer = timeDelta > 0;

		// Si la ubicación son 5 minutos más recientes, utilícela,
		// Si estos 5 minutos son mas antiguos, utilice la versión anterior,
		// De lo contrario, realice más comprobaciones.
		if (isSignificantlyNewer) {
			return true;
		} else if (isSignificantlyOlder) {
			return false;
		}

		// Comprobar exactitud de la ubicación
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 10;

		// Comprobar si las localizaciones provienen del mismo proveedor
		boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

		// Determinar la calidad de la ubicación combinando antigüedad y exactitud
		boolean isBetter = isMoreAccurate ||
				isNewer && !isLessAccurate ||
				isNewer && !isSignificantlyLessAccurate && isFromSameProvider;

		return isBetter;
	}

	/**
	 * Comprobar si dos proveedores son iguales
	 *
	 * @param provider1 The name of the new Location Provider
	 * @param provider2 The name of the current Location Provider
	 * @return boolean
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as equal.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}
	// </editor-fold>
}
