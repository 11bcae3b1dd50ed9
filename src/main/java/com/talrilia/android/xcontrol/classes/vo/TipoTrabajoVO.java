package com.talrilia.android.xcontrol.classes.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The field idtipotrabajo maps to the column "id" and to the JSON key "idTipoTrabajo". Renaming
 * one does not rename the others.
 */
@DBTable(value = "tipo_trabajo")
public class TipoTrabajoVO implements Parcelable {

	/**
	 * idtipoTrabajo
	 */
	@DBColumn(value = "id")
	private String idtipotrabajo;

	/**
	 * nombre
	 */
	@DBColumn(value = "nombre")
	private String nombre;

	/**
	 * manejamat
	 */
	@DBColumn(value = "manejamat")
	private String manejamat;

	/**
	 * ordenapoyo
	 */
	@DBColumn(value = "ordenapoyo")
	private String ordenapoyo;

	/**
	 * Constructor por defecto.
	 */
	public TipoTrabajoVO() {

	}

	/**
	 * Constructor por parámetros.
	 *
	 * @param idTipoTrabajo idtipotrabajo
	 * @param nombre nombre
	 * @param manejamat manejamat
	 * @param ordenapoyo ordenapoyo
	 */
	public TipoTrabajoVO(	  String idTipoTrabajo, String nombre, 
			String manejamat, String ordenapoyo) {
		super();
		this.idtipotrabajo = idTipoTrabajo;
		this.nombre = nombre;
		this.manejamat = manejamat;
		this.ordenapoyo = ordenapoyo;
	}

	/**
	 * Constructor para parcels
	 * @param in
	 */
	protected TipoTrabajoVO(Parcel in) {
		// Reads in the order writeToParcel writes: id, nombre, manejamat, ordenapoyo.
		idtipotrabajo = in.readString();
		nombre = in.readString();
		manejamat = in.readString();
		ordenapoyo = in.readString();
	}

	/**
	 * Obtiene {@link #idtipotrabajo}
	 *
	 * @return {@link #idtipotrabajo}
	 */
	public String getIdtipotrabajo() {
		return idtipotrabajo;
	}


	/**
	 * Establece {@link #idtipotrabajo}
	 *
	 * @param idtipotrabajo Nuevo {@link #idtipotrabajo}
	 */
	public void setIdtipotrabajo(String idtipotrabajo) {
		this.idtipotrabajo = idtipotrabajo;
	}


	/**
	 * Obtiene {@link #nombre}
	 *
	 * @return {@link #nombre}
	 */
	public String getNombre() {
		return nombre;
	}


	/**
	 * Establece {@link #nombre}
	 *
	 * @param nombre Nuevo {@link #nombre}
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}


	/**
	 * Obtiene {@link #manejamat}
	 *
	 * @return {@link #manejamat}
	 */
	public String getManejamat() {
		return manejamat;
	}


	/**
	 * Establece {@link #manejamat}
	 *
	 * @param manejamat Nuevo {@link #manejamat}
	 */
	public void setManejamat(String manejamat) {
		this.manejamat = manejamat;
	}


	/**
	 * Obtiene {@link #ordenapoyo}
	 *
	 * @return {@link #ordenapoyo}
	 */
	public String getOrdenapoyo() {
		return ordenapoyo;
	}


	/**
	 * Establece {@link #ordenapoyo}
	 *
	 * @param ordenapoyo Nuevo {@link #ordenapoyo}
	 */
	public void setOrdenapoyo(String ordenapoyo) {
		this.ordenapoyo = ordenapoyo;
	}

	/**
	 * Permite convertir un VO a un JSONObject
	 *
	 * @param tipoTrabajo
	 * @return
	 */
	public static JSONObject toJson(TipoTrabajoVO tipoTrabajo) {

		// All four values are put with no null checks. org.json's put with a null value removes
		// the key, so a null field simply does not appear in the JSON.
		JSONObject json = new JSONObject();

		try {

			json.put("idTipoTrabajo", tipoTrabajo.getIdtipotrabajo());
			json.put("nombre", tipoTrabajo.getNombre());
			json.put("manejamat", tipoTrabajo.getManejamat());
			json.put("ordenapoyo", tipoTrabajo.getOrdenapoyo());

		} catch (JSONException e) {

		}

		return json;
	}
	
	/**
	 * Permite convertir un VO a un JSONObject
	 */
	public JSONObject toJsonObject(Object obj) {
		
		// The argument must be a TipoTrabajoVO; any other type fails the cast with a
		// ClassCastException.
		return toJson((TipoTrabajoVO) obj);
	}
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// Must stay in the same order as the Parcel constructor reads.
		dest.writeString(idtipotrabajo);
		dest.writeString(nombre);
		dest.writeString(manejamat);
		dest.writeString(ordenapoyo);
		
	}
	
	/**
     * Creator para crear objetos via parceles.
     */
    public static final Parcelable.Creator<TipoTrabajoVO> CREATOR = new Parcelable.Creator<TipoTrabajoVO>() {

        @Override
        public TipoTrabajoVO createFromParcel(Parcel in) {
            return new TipoTrabajoVO(in);
        }

        @Override
        public TipoTrabajoVO[] newArray(int size) {
            return new TipoTrabajoVO[size];
        }
    };

	
}
