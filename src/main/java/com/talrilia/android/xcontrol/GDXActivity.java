/*
 * Base activity that keeps the Controlador singleton's state across activity recreation by copying
 * it into the saved-instance Bundle and reading it back. onSaveInstanceState writes each value
 * under a key constant, and onCreate reads the same key with the matching typed getter, then
 * starts the GPS and pending services. The restore runs only when a Bundle is passed in, so a
 * fresh launch leaves Controlador as it is. Adding a field means a put in onSaveInstanceState and
 * a get in onCreate under one shared key, with matching types.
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

import greendroid.app.GDFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GDXActivity extends GDFragmentActivity {

	/**
	 * Bundle keys shared by save and restore; if the two sides disagree, the read gets the Bundle
	 * default, such as 0, false or null.
	 */
	private static final String SERIALVERSIONUID = "serialVersionUID";
	private static final String MMAESTROS = "mMaestros";
	private static final String IMAGESFOLDER = "imagesFolder";
	private static final String MENCUESTA = "mEncuesta";
	private static final String MTRABAJO = "mTrabajo";
	private static final String MREGLA = "mRegla";
	private static final String TRABAJOAUXOUT = "trabajoAuxOut";
	private static final String AVISOSAUXOUT = "avisosAuxOut";
	private static final String MTIPOENCUESTA = "mTipoEncuesta";
	private static final String MRESPUESTAS = "mRespuestas";
	private static final String GPS = "gps";
	private static final String SHOWN_DOWNLOAD = "shown_download";
	private static final String MRECURSO = "mRecurso";
	private static final String GPSBOUND = "gpsBound";
	private static final String REGISTROID = "registroID";
	private static final String ULTIMOACCESO = "ultimoacceso";
	private static final String MRECURSOBOOLEAN = "mRecursoBoolean";
	private static final String FIRSTDOWNLOAD = "firstDownload";
	private static final String ISSELECTED = "isSelected";
	private static final String WORKERSSELECTED = "workersSelected";
	private static final String LOG_STATUS = "log_status";
	private static final String REGISTRADO = "registrado";
	private static final String REGISTROENVIADO = "registroEnviado";
	private static final String PENDINGBOUND = "pendingBound";
	private static final String REFRESCARTRABAJOS = "refrescarTrabajos";
	private static final String URI = "uri";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Bundle is null on first creation, when there is nothing to restore.
		if(savedInstanceState != null){
			Controlador app = Controlador.getInstance();
			app.setSerialVersionUID(savedInstanceState.getLong(SERIALVERSIONUID));
			// getSerializable returns a Serializable, so the list and map are cast to raw types
			// and their element types go unchecked.
			app.setMaestros((ArrayList) savedInstanceState.getSerializable(MMAESTROS));
			app.setImagesFolder((File) savedInstanceState.getSerializable(IMAGESFOLDER));
			app.setEncuesta((EncuestaVO) savedInstanceState.getParcelable(MENCUESTA));
			app.setTrabajo((TrabajoVO) savedInstanceState.getParcelable(MTRABAJO));
			app.setmRegla((ReglaVO) savedInstanceState.getParcelable(MREGLA));
			app.setTrabajoAuxOut((TrabajoVO) savedInstanceState.getParcelable(TRABAJOAUXOUT));
			// Read as a typed list to match putParcelableArrayList in onSaveInstanceState.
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
			// Static setter, unlike the rest, fed from the boolean stored under MRECURSOBOOLEAN;
			// the RecursoVO object itself comes from MRECURSO.
			Controlador.setmRecurso(savedInstanceState.getBoolean(MRECURSOBOOLEAN));
			app.setFirstDownload(savedInstanceState.getBoolean(FIRSTDOWNLOAD));
			app.setSelected(savedInstanceState.getBoolean(ISSELECTED));
			app.setWorkersSelected(savedInstanceState.getBoolean(WORKERSSELECTED));
			app.setLog_status(savedInstanceState.getBoolean(LOG_STATUS));
			app.setRegistrado(savedInstanceState.getBoolean(REGISTRADO));
			app.setRegistroEnviado(savedInstanceState.getBoolean(REGISTROENVIADO));
			app.setPendingBound(savedInstanceState.getBoolean(PENDINGBOUND));
			app.setRefrescarTrabajos(savedInstanceState.getBoolean(REFRESCARTRABAJOS));
			app.setUri((Uri) savedInstanceState.getParcelable(URI));
			// Called after every setter, so the services start once Controlador holds the restored
			// values.
			app.startGpsService();
			app.startPendingService();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// super runs first so the base class writes its own state into the same Bundle.
		super.onSaveInstanceState(outState);
		Controlador app = Controlador.getInstance();

		// Each put mirrors a get in onCreate: putLong pairs with getLong, putParcelable with
		// getParcelable and so on; a mismatched pair reads back a default.
		outState.putLong(SERIALVERSIONUID,app.getSerialVersionUID());
		outState.putSerializable(MMAESTROS,app.getMaestros());
		outState.putSerializable(IMAGESFOLDER,app.getImagesFolder());
		outState.putParcelable(MENCUESTA,app.getEncuesta());
		outState.putParcelable(MTRABAJO,app.getTrabajo());
		outState.putParcelable(MREGLA, app.getmRegla());
		outState.putParcelable(TRABAJOAUXOUT,app.getTrabajoAuxOut());
		// Needs an ArrayList of Parcelable items, the type getParcelableArrayList reads back.
		outState.putParcelableArrayList(AVISOSAUXOUT,app.getAvisosAuxOut());
		outState.putString(MTIPOENCUESTA,app.getTipoEncuesta());
		outState.putSerializable(MRESPUESTAS,app.getRespuestas());
		outState.putString(GPS,app.geGps());
		outState.putBoolean(SHOWN_DOWNLOAD,app.isShown_download());
		outState.putParcelable(MRECURSO,app.getRecurso());
		outState.putBoolean(GPSBOUND,app.getGpsBound());
		outState.putString(REGISTROID,app.getRegistroID());
		outState.putParcelable(ULTIMOACCESO,app.getUltimoacceso());
		outState.putBoolean(MRECURSOBOOLEAN,app.getmRecurso());
		outState.putBoolean(FIRSTDOWNLOAD,app.isFirstDownload());
		outState.putBoolean(ISSELECTED,app.isSelected());
		outState.putBoolean(WORKERSSELECTED,app.isWorkersSelected());
		outState.putBoolean(LOG_STATUS,app.isLog_status());
		outState.putBoolean(REGISTRADO,app.isRegistrado());
		outState.putBoolean(REGISTROENVIADO,app.isRegistroEnviado());
		outState.putBoolean(PENDINGBOUND,app.getPendingBound());
		outState.putBoolean(REFRESCARTRABAJOS, app.getRefrescarTrabajos());
		outState.putParcelable(URI,app.getUri());
	}
}
