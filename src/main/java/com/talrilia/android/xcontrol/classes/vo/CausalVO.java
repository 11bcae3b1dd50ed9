/*
 * Holds one row of the "causal" table, with codigo as the key column, and passes it between
 * Android components as a Parcelable. Identity rests on codigo alone. equals and hashCode ignore
 * descripcion and manejareglas, so two objects with the same code but different texts count as
 * equal and collapse to one entry in a HashSet. writeToParcel and the Parcel constructor have to
 * handle the three strings in the same order.
 */
package com.talrilia.android.xcontrol.classes.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;

@DBTable("causal")
public class CausalVO implements Parcelable {

    @DBColumn(value = "codigo", isKey = true)
    private String codigo;
    @DBColumn("descripcion")
    private String descripcion;
    @DBColumn("manejareglas")
    private String manejareglas;

    public CausalVO() {
    }

    public CausalVO(String codigo, String descripcion) {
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

    public String getManejareglas() {
        return manejareglas;
    }

    public void setManejareglas(String manejareglas) {
        this.manejareglas = manejareglas;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj != null && this.getClass() == obj.getClass()) {
            CausalVO causalVO = (CausalVO) obj;
            // The check is null-safe. Two objects whose codigo is null are equal, and a null
            // codigo never equals a non-null one.
            equal = this.codigo == null ? causalVO.codigo == null : this.codigo.equals(causalVO.codigo);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // The hash starts from a fixed 161 and adds the code's hash, so a null codigo always
        // hashes to 161. It matches equals because both look only at codigo.
        int hash = 161;
        hash += this.codigo != null ? this.codigo.hashCode() : 0;
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order codigo, descripcion, manejareglas must match the reads in the Parcel
        // constructor, because a Parcel is read back by position, not by name.
        dest.writeString(codigo);
        dest.writeString(descripcion);
        dest.writeString(manejareglas);
    }

    protected CausalVO(Parcel in) {
        codigo = in.readString();
        descripcion = in.readString();
        manejareglas = in.readString();
    }

    /**
     * Android rebuilds instances through this field; the Parcelable contract requires the name
     * CREATOR.
     */
    public static final Parcelable.Creator<CausalVO> CREATOR = new Parcelable.Creator<CausalVO>() {
        @Override
        public CausalVO createFromParcel(Parcel source) {
            return new CausalVO(source);
        }

        @Override
        public CausalVO[] newArray(int size) {
            return new CausalVO[size];
        }
    };

}
