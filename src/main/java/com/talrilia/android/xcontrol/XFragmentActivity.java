/*
 * FragmentActivity base that saves the fields of the Controlador object from
 * Controlador.getInstance() into the instance-state Bundle. When the activity is recreated, it
 * writes those fields back and restarts the GPS and pending services. Its key strings and
 * read/write order match XActivity and XListActivity, so all three bases store the controller the
 * same way. Unlike XActivity, it keeps no SessionManager and does not handle low memory.
 */
package com.talrilia.android.xcontrol;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.co.talrilia.library.android.valueobject.classes.EncuestaVO;
import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.talrilia.android.xcontrol.classes.vo.ReglaVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.classes.vo.UltimoAcceso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses must call super.onCreate so the controller is refilled before their own code reads
 * it.
 */
public class XFragmentActivity extends FragmentActivity{
	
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
		// Non-null only on recreation. On a first launch nothing is restored and neither service
		// is started by this class.
		if (savedInstanceState != null){
			Controlador app = Controlador.getInstance();
			// A missing key gives 0 for getLong, false for getBoolean and null for getString,
			// getSerializable and getParcelable. That default value is what gets stored in the
			// controller.
			app.setSerialVersionUID(savedInstanceState.getLong(SERIALVERSIONUID));
			// A null from the Bundle passes through these raw casts. A stored object of a
			// different class would throw ClassCastException.
			app.setMaestros((ArrayList) savedInstanceState.getSerializable(MMAESTROS));
			app.setImagesFolder((File)savedInstanceState.getSerializable(IMAGESFOLDER));
			app.setEncuesta((EncuestaVO)savedInstanceState.getParcelable(MENCUESTA));
			app.setTrabajo((TrabajoVO)savedInstanceState.getParcelable(MTRABAJO));
			app.setmRegla((ReglaVO)savedInstanceState.getParcelable(MREGLA));
			app.setTrabajoAuxOut((TrabajoVO)savedInstanceState.getParcelable(TRABAJOAUXOUT));
			// The Bundle hands back the list in the order it was saved in onSaveInstanceState.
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
			// Applied through a static Controlador setter, while the save side reads it through
			// app.getmRecurso().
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
            // Both services start only after every field has been written back, so they find the
            // controller already filled.
            app.startGpsService();
            app.startPendingService();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Calling super first lets FragmentActivity save its view and fragment state. The
		// controller entries are then added to the same Bundle under keys that must match those
		// read in onCreate.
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
		// "mRecursoBoolean" is a separate key from "mRecurso", so this flag and the saved
		// RecursoVO do not overwrite each other.
		outState.putBoolean(MRECURSOBOOLEAN, app.getmRecurso());
		outState.putBoolean(FIRSTDOWNLOAD, app.isFirstDownload());
		outState.putBoolean(ISSELECTED, app.isSelected());
		outState.putBoolean(WORKERSSELECTED, app.isWorkersSelected());
		outState.putBoolean(LOG_STATUS, app.isLog_status());
		outState.putBoolean(REGISTRADO, app.isRegistrado());
		outState.putBoolean(REGISTROENVIADO, app.isRegistroEnviado());
		outState.putBoolean(PENDINGBOUND, app.getPendingBound());
		outState.putBoolean(REFRESCARTRABAJOS, app.getRefrescarTrabajos());
		// Uri is Parcelable, so it travels in the Bundle like the value objects above.
		outState.putParcelable(URI, app.getUri());
	}
}
