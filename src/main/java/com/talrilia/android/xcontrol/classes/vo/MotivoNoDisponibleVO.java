/*
 * Represents a row of the "motivo_no_disponible" table keyed by codigo. It can be sent as a
 * Parcelable or turned into a JSONObject. Equality and hashing depend only on codigo. The static
 * toJson builds the JSON from the two getters. toJsonObject is an instance wrapper that casts its
 * argument and hands it to toJson, ignoring the object it is called on.
 */
package com.talrilia.android.xcontrol.classes.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;

import org.json.JSONException;
import org.json.JSONObject;

@DBTable("motivo_no_disponible")
public class MotivoNoDisponibleVO implements Parcelable {

    @DBColumn(value = "codigo", isKey = true)
    private String codigo;
    @DBColumn("descripcion")
    private String descripcion;

    public MotivoNoDisponibleVO() {
    }

    public MotivoNoDisponibleVO(String codigo, String descripcion) {
        this.codigo = codigo;
        this.descripcion = descripcion;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj != null && this.getClass() == obj.getClass()) {
            MotivoNoDisponibleVO motivoNoDisponibleVO = (MotivoNoDisponibleVO) obj;
            // The comparison is null-safe. Two null codes are equal, and a null code never matches
            // a non-null one.
            equal = this.codigo == null ? motivoNoDisponibleVO.codigo == null : this.codigo.equals(motivoNoDisponibleVO.codigo);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // A null codigo hashes to 161. Otherwise the code's hash is added, so equal objects always
        // get equal hashes.
        int hash = 161;
        hash += this.codigo != null ? this.codigo.hashCode() : 0;
        return hash;
    }

    public static JSONObject toJson(MotivoNoDisponibleVO motivoNoDisponibleVO) {
        JSONObject jsonObject = new JSONObject();

        try {
            // On Android, putting a null value removes the key. A null codigo or descripcion
            // therefore leaves that key out of the result instead of storing JSON null.
            jsonObject.put("codigo", motivoNoDisponibleVO.getCodigo());
            jsonObject.put("descripcion", motivoNoDisponibleVO.getDescripcion());
        } catch (JSONException e) {
        }

        return jsonObject;
    }

    public JSONObject toJsonObject(Object object) {
        // Throws ClassCastException if object is not a MotivoNoDisponibleVO. A null argument leads
        // to a NullPointerException inside toJson.
        return toJson((MotivoNoDisponibleVO) object);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes codigo then descripcion. The Parcel constructor reads them in the same order.
        dest.writeString(codigo);
        dest.writeString(descripcion);
    }

    protected MotivoNoDisponibleVO(Parcel in) {
        codigo = in.readString();
        descripcion = in.readString();
    }

    public static final Parcelable.Creator<MotivoNoDisponibleVO> CREATOR = new Parcelable.Creator<MotivoNoDisponibleVO>() {
        @Override
        public MotivoNoDisponibleVO createFromParcel(Parcel source) {
            return new MotivoNoDisponibleVO(source);
        }

        @Override
        public MotivoNoDisponibleVO[] newArray(int size) {
            return new MotivoNoDisponibleVO[size];
        }
    };

}
