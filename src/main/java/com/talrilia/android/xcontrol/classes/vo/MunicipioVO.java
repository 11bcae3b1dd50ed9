/*
 * Represents a row of the "municipio" table, whose key column is municipio, plus a name and a
 * department. It can be sent as a Parcelable or turned into a JSONObject. It does not override
 * equals or hashCode, so two objects with the same municipio are still distinct in collections.
 * toJson reads the three getters. toJsonObject casts its argument and hands it to toJson, without
 * using the object it is called on.
 */
package com.talrilia.android.xcontrol.classes.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;

import org.json.JSONException;
import org.json.JSONObject;

@DBTable("municipio")
public class MunicipioVO implements Parcelable {

    @DBColumn(value = "municipio", isKey = true)
    private String municipio;
    @DBColumn("nombre")
    private String nombre;
    @DBColumn("departamento")
    private String departamento;

    public MunicipioVO() {
    }

    public MunicipioVO(String municipio, String nombre, String departamento) {
        // Argument order is code, name, department, and callers must pass them in that order,
        // since all three are plain strings.
        this.municipio = municipio;
        this.nombre = nombre;
        this.departamento = departamento;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDepartamento() {
        return departamento;
    }

    public void setDepartamento(String departamento) {
        this.departamento = departamento;
    }

    public static JSONObject toJson(MunicipioVO municipioVO) {
        JSONObject jsonObject = new JSONObject();

        try {
            // On Android, a null value passed to put removes the key. Any null field is therefore
            // missing from the JSON, not written as null.
            jsonObject.put("municipio", municipioVO.getMunicipio());
            jsonObject.put("nombre", municipioVO.getNombre());
            jsonObject.put("departamento", municipioVO.getDepartamento());
        } catch (JSONException e) {
        }

        return jsonObject;
    }

    public JSONObject toJsonObject(Object object) {
        // Throws ClassCastException for anything but a MunicipioVO. A null argument fails with
        // NullPointerException inside toJson.
        return toJson((MunicipioVO) object);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order municipio, nombre, departamento must match the three reads in the Parcel
        // constructor.
        dest.writeString(municipio);
        dest.writeString(nombre);
        dest.writeString(departamento);
    }

    protected MunicipioVO(Parcel in) {
        this.municipio = in.readString();
        this.nombre = in.readString();
        this.departamento = in.readString();
    }

    public static final Parcelable.Creator<MunicipioVO> CREATOR = new Parcelable.Creator<MunicipioVO>() {
        @Override
        public MunicipioVO createFromParcel(Parcel source) {
            return new MunicipioVO(source);
        }

        @Override
        public MunicipioVO[] newArray(int size) {
            return new MunicipioVO[size];
        }
    };
}
