/*
 * List-screen base built on GreenDroid's GDListActivity that keeps the state of the Controlador
 * object from Controlador.getInstance() across activity recreation. Saving writes each controller
 * field into the Bundle under a constant key. Restoring reads every key back in the same pattern
 * and then restarts the GPS and pending services. The keys and steps match XActivity and
 * XFragmentActivity, so a change to the controller's saved fields has to be made in all three
 * classes.
 */
package com.talrilia.android.xcontrol;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.co.talrilia.library.android.valueobject.classes.EncuestaVO;
import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.talrilia.android.xcontrol.classes.vo.ReglaVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.classes.vo.UltimoAcceso;

import greendroid.app.GDListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses must call super.onCreate so the controller is refilled before their own code reads
 * it.
 */
public class XListActivity extends GDListActivity{
	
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

	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Bundle exists only when the activity is recreated. On a fresh start the controller
		// keeps whatever it holds and this class starts no services.
		if (savedInstanceState != null){
			Controlador app = Controlador.getInstance();
			// Absent keys yield defaults rather than errors: 0 from getLong, false from getBoolean
			// and null from the object getters.
			app.setSerialVersionUID(savedInstanceState.getLong(SERIALVERSIONUID));
			// Raw casts on getSerializable results pass null through. A value of any other class
			// under this key throws ClassCastException.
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
			// Goes through a static setter on Controlador, while onSaveInstanceState reads the
			// flag back through app.getmRecurso().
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
            // Started only after all fields are restored, so they see the controller already
            // refilled.
            app.startGpsService();
            app.startPendingService();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// super runs first so the framework stores its own state. The entries below are then added
		// to that same Bundle.
		super.onSaveInstanceState(savedInstanceState);
		Controlador app = Controlador.getInstance();
		savedInstanceState.putLong(SERIALVERSIONUID, app.getSerialVersionUID());
		savedInstanceState.putSerializable(MMAESTROS, app.getMaestros());
		savedInstanceState.putSerializable(IMAGESFOLDER, app.getImagesFolder());
		savedInstanceState.putParcelable(MENCUESTA, app.getEncuesta());
		savedInstanceState.putParcelable(MTRABAJO, app.getTrabajo());
		savedInstanceState.putParcelable(MREGLA, app.getmRegla());
		savedInstanceState.putParcelable(TRABAJOAUXOUT, app.getTrabajoAuxOut());
		savedInstanceState.putParcelableArrayList(AVISOSAUXOUT, app.getAvisosAuxOut());
		savedInstanceState.putString(MTIPOENCUESTA, app.getTipoEncuesta());
		savedInstanceState.putSerializable(MRESPUESTAS, app.getRespuestas());
		savedInstanceState.putString(GPS, app.geGps());
		savedInstanceState.putBoolean(SHOWN_DOWNLOAD, app.isShown_download());
		savedInstanceState.putParcelable(MRECURSO, app.getRecurso());
		savedInstanceState.putBoolean(GPSBOUND, app.getGpsBound());
		savedInstanceState.putString(REGISTROID, app.getRegistroID());
		savedInstanceState.putParcelable(ULTIMOACCESO, app.getUltimoacceso());
		// Stored under "mRecursoBoolean", distinct from the "mRecurso" key used for the RecursoVO.
		savedInstanceState.putBoolean(MRECURSOBOOLEAN, app.getmRecurso());
		savedInstanceState.putBoolean(FIRSTDOWNLOAD, app.isFirstDownload());
		savedInstanceState.putBoolean(ISSELECTED, app.isSelected());
		savedInstanceState.putBoolean(WORKERSSELECTED, app.isWorkersSelected());
		savedInstanceState.putBoolean(LOG_STATUS, app.isLog_status());
		savedInstanceState.putBoolean(REGISTRADO, app.isRegistrado());
		savedInstanceState.putBoolean(REGISTROENVIADO, app.isRegistroEnviado());
		savedInstanceState.putBoolean(PENDINGBOUND, app.getPendingBound());
		savedInstanceState.putBoolean(REFRESCARTRABAJOS, app.getRefrescarTrabajos());
		// The last of the entries that onCreate reads back. Each key saved here needs a matching
		// read there, and the reverse.
		savedInstanceState.putParcelable(URI, app.getUri());
	}
	
	
}
