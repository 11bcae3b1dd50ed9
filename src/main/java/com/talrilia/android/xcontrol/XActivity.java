/*
 * Base Activity that carries the state held by the Controlador object returned by
 * Controlador.getInstance() across activity recreation. onSaveInstanceState copies each controller
 * field into the Bundle. onCreate reads the fields back and then starts the GPS and pending
 * services again. Both directions use the same constant keys, so they always agree. The class also
 * builds a SessionManager that subclasses reach through the three protected session helpers, and
 * it writes a marker line to a log file when the system reports low memory.
 */
package com.talrilia.android.xcontrol;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.co.talrilia.library.android.valueobject.classes.EncuestaVO;
import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.talrilia.android.xcontrol.classes.vo.ReglaVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.classes.vo.UltimoAcceso;
import com.talrilia.android.xcontrol.service.gps.classes.LogWriter;
import com.talrilia.android.xcontrol.util.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses get both the state round trip and the session helpers, but only if they call
 * super.onCreate before using isLoggedIn, getResourceLoggedIn or logginResource.
 */
public class XActivity extends Activity{
	
	//Constante utilizadas para identificar los atributos del Controlador que deben mantener su estado
	private static final String AVISOSAUXOUT = "avisosAuxOut";
	private static final String FIRSTDOWNLOAD = "firstDownload";
	private static final String GPS = "gps";
	private static final String GPSBOUND = "gpsBound";
	private static final String IMAGESFOLDER = "imagesFolder";
	private static final String ISSELECTED = "isSelected";
	private static final String LOG_STATUS = "log_status";
	private static final String MENCUESTA = "mEncuesta";
	private static final String MMAESTROS = "mMaestros";
	private static final String MRECURSO = "mRecurso";
	private static final String MRECURSOBOOLEAN = "mRecursoBoolean";
	private static final String MREGLA = "mRegla";
	private static final String MRESPUESTAS = "mRespuestas";
	private static final String MTIPOENCUESTA = "mTipoEncuesta";
	private static final String MTRABAJO = "mTrabajo";
	private static final String PENDINGBOUND = "pendingBound";
	private static final String REFRESCARTRABAJOS = "refrescarTrabajos";
	private static final String REGISTRADO = "registrado";
	private static final String REGISTROENVIADO = "registroEnviado";
	private static final String REGISTROID = "registroID";
	private static final String SERIALVERSIONUID = "serialVersionUID";
	private static final String SHOWN_DOWNLOAD = "shown_download";
	private static final String TRABAJOAUXOUT = "trabajoAuxOut";
	private static final String ULTIMOACCESO = "ultimoacceso";
	private static final String URI = "uri";
	private static final String WORKERSSELECTED = "workersSelected";

	/**
	 * Set in onCreate and never replaced. The three session helpers dereference it, so calling
	 * them before onCreate throws a NullPointerException. Building it on the application context
	 * keeps it from holding a reference to this activity.
	 */
	private SessionManager session;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Clase utilizada para el control de sesion de usuario y recurso logueados. Tambien para controlar si hay un usuario en sesion.
		session = new SessionManager(getApplicationContext());
		
		// The Bundle is non-null only when the activity is being recreated, for example after a
		// rotation or after the process was killed. On a first launch this block is skipped: the
		// controller is left untouched and the services are not started from here.
		if (savedInstanceState != null){
			Controlador app = Controlador.getInstance();
			// For absent keys, Bundle returns 0 from getLong, false from getBoolean and null from
			// the object getters. A Bundle missing a key therefore resets that field instead of
			// failing.
			app.setSerialVersionUID(savedInstanceState.getLong(SERIALVERSIONUID));
			// The raw ArrayList and HashMap casts pass null through. A value of another type
			// stored under the key would throw ClassCastException.
			app.setMaestros((ArrayList) savedInstanceState.getSerializable(MMAESTROS));
			app.setImagesFolder((File)savedInstanceState.getSerializable(IMAGESFOLDER));
			app.setEncuesta((EncuestaVO)savedInstanceState.getParcelable(MENCUESTA));
			app.setTrabajo((TrabajoVO)savedInstanceState.getParcelable(MTRABAJO));
			app.setmRegla((ReglaVO)savedInstanceState.getParcelable(MREGLA));
			app.setTrabajoAuxOut((TrabajoVO)savedInstanceState.getParcelable(TRABAJOAUXOUT));
			ArrayList<TrabajoVO> avisosAuxOut = savedInstanceState.getParcelableArrayList(AVISOSAUXOUT);
			app.setAvisosAuxOut(avisosAuxOut);
			app.setTipoEncuesta(savedInstanceState.getString(MTIPOENCUESTA));
			app.setRespuestas((HashMap) savedInstanceState.getSerializable(MRESPUESTAS));
			app.setGps(savedInstanceState.getString(GPS));
			app.setShown_download(savedInstanceState.getBoolean(SHOWN_DOWNLOAD));
			app.setRecurso((RecursoVO) savedInstanceState.getParcelable(MRECURSO));
			app.setGpsBound(savedInstanceState.getBoolean(GPSBOUND));
			app.setRegistroID(savedInstanceState.getString(REGISTROID));
			app.setUltimoacceso((UltimoAcceso) savedInstanceState.getParcelable(ULTIMOACCESO));
			// This flag is applied through a static setter on Controlador rather than on app.
			// onSaveInstanceState reads it back with app.getmRecurso().
			Controlador.setmRecurso(savedInstanceState.getBoolean(MRECURSOBOOLEAN));
			app.setFirstDownload(savedInstanceState.getBoolean(FIRSTDOWNLOAD));
			app.setSelected(savedInstanceState.getBoolean(ISSELECTED));
			app.setWorkersSelected(savedInstanceState.getBoolean(WORKERSSELECTED));
			app.setLog_status(savedInstanceState.getBoolean(LOG_STATUS));
			app.setRegistrado(savedInstanceState.getBoolean(REGISTRADO));
			app.setRegistroEnviado(savedInstanceState.getBoolean(REGISTROENVIADO));
			app.setPendingBound(savedInstanceState.getBoolean(PENDINGBOUND));
			app.setRefrescarTrabajos(savedInstanceState.getBoolean(REFRESCARTRABAJOS));
			app.setUri((Uri)savedInstanceState.getParcelable(URI));
            // Runs only after every field above is set, so whatever these calls read from the
            // controller already holds the saved values.
            app.startGpsService();
            app.startPendingService();
		}
	}
	
	/**
	 * Indica si hay una sesion de usuario activa o no.
	 * @return <b>true</b> - hay una sesion de usuario activa.<br><b>false</b> - no hay una sesion de usuario activa.
	 */
	protected boolean isLoggedIn(){
		return session.isLoggedIn();
	}
	
	/**
	 * Retorna el recurso logueado.
	 * 
	 * @return - {@link RecursoVO}
	 */
	protected RecursoVO getResourceLoggedIn(){
		return session.getResourceLoggedIn();
	}
	
	/**
	 * Inicia una sesion de usuario.
	 * 
	 * @param resource	- {@link RecursoVO} Recurso que inicia la sesion.
	 */
	protected void logginResource(RecursoVO resource){
		session.logginResource(resource);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// super runs first so the framework stores its own view state. The keys below are then
		// added to the same Bundle and must stay the exact strings onCreate reads.
		super.onSaveInstanceState(outState);
		Controlador app = Controlador.getInstance();
		outState.putLong(SERIALVERSIONUID, app.getSerialVersionUID());
		outState.putSerializable(MMAESTROS, app.getMaestros());
		outState.putSerializable(IMAGESFOLDER, app.getImagesFolder());
		outState.putParcelable(MENCUESTA, app.getEncuesta());
		outState.putParcelable(MTRABAJO, app.getTrabajo());
		outState.putParcelable(MREGLA, app.getmRegla());
		outState.putParcelable(TRABAJOAUXOUT, app.getTrabajoAuxOut());
		outState.putParcelableArrayList(AVISOSAUXOUT, app.getAvisosAuxOut());
		outState.putString(MTIPOENCUESTA, app.getTipoEncuesta());
		outState.putSerializable(MRESPUESTAS, app.getRespuestas());
		outState.putString(GPS, app.geGps());
		outState.putBoolean(SHOWN_DOWNLOAD, app.isShown_download());
		outState.putParcelable(MRECURSO, app.getRecurso());
		outState.putBoolean(GPSBOUND, app.getGpsBound());
		outState.putString(REGISTROID, app.getRegistroID());
		outState.putParcelable(ULTIMOACCESO, app.getUltimoacceso());
		// Kept under its own key, "mRecursoBoolean", so it does not overwrite the RecursoVO stored
		// under "mRecurso".
		outState.putBoolean(MRECURSOBOOLEAN, app.getmRecurso());
		outState.putBoolean(FIRSTDOWNLOAD, app.isFirstDownload());
		outState.putBoolean(ISSELECTED, app.isSelected());
		outState.putBoolean(WORKERSSELECTED, app.isWorkersSelected());
		outState.putBoolean(LOG_STATUS, app.isLog_status());
		outState.putBoolean(REGISTRADO, app.isRegistrado());
		outState.putBoolean(REGISTROENVIADO, app.isRegistroEnviado());
		outState.putBoolean(PENDINGBOUND, app.getPendingBound());
		outState.putBoolean(REFRESCARTRABAJOS, app.getRefrescarTrabajos());
		outState.putParcelable(URI, app.getUri());
	}

	@Override
	public void onLowMemory() {
		// A new LogWriter targeting log.txt in the xlog folder is created on every call. Its
		// writer must be created before printInFile and closed after it.
		try {
			LogWriter mLogWriter = new LogWriter();
			mLogWriter.createFiles("xlog", "log.txt");
			mLogWriter.createWriter();
			// The two trailing newlines leave a blank line after the marker in the log.
			mLogWriter.printInFile("RIP MEMORIA" + "\n\n");
			mLogWriter.closeWriter();
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onLowMemory();
	}

	
}
