/*
 * Holds one row of the "encuesta_p" table, made of an id, a description and a list of ItemVO
 * entries, and carries it between components as a Parcelable. The items column is marked isObject.
 * getType gives the database layer the generic ArrayList<ItemVO> type through Gson's TypeToken, so
 * it can rebuild that column as a typed list. The public constructors always leave a non-null
 * list, but setItems can still replace it with null.
 */
package com.talrilia.android.xcontrol.classes.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.co.talrilia.library.android.valueobject.classes.ItemVO;
import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;
import com.co.talrilia.library.android.xdatabase.interfaces.DBObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

@DBTable("encuesta_p")
public class EncuestaP implements DBObject, Parcelable {

    @DBColumn("id")
    private String id;
    @DBColumn("descripcion")
    private String descripcion;
    @DBColumn(value = "items", isObject = true)
    private ArrayList<ItemVO> items;

    /**
     * items starts as an empty list here, so addItem works right away.
     */
    public EncuestaP() {
        this.items = new ArrayList<>();
    }

    public EncuestaP(String id, String descripcion) {
        // Hands null to the three-argument constructor, which swaps it for an empty list.
        this(id, descripcion, null);
    }

    public EncuestaP(String id, String descripcion, ArrayList<ItemVO> items) {
        this.id = id;
        this.descripcion = descripcion;
        this.items = items;
        // Because of this guard, addItem works straight after construction even when no list was
        // supplied.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void addItem(ItemVO itemVO) {
        // Adds to the list currently held. If the caller passed or set its own list, that same
        // list grows.
        this.items.add(itemVO);
    }

    public ArrayList<ItemVO> getItems() {
        return items;
    }

    public void setItems(ArrayList<ItemVO> items) {
        // Stores the reference unchanged. A null here makes the next addItem throw
        // NullPointerException.
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getType(String fieldName) {
        // The same list type comes back for any fieldName, because items is the only object
        // column. The anonymous TypeToken subclass keeps the generic parameter available at run
        // time.
        return new TypeToken<ArrayList<ItemVO>>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.descripcion);
        // Writes id, descripcion, then the typed list. The Parcel constructor reads them in that
        // order and rebuilds the list with ItemVO.CREATOR, so both sides must change together.
        dest.writeTypedList(items);
    }

    protected EncuestaP(Parcel in) {
        this.id = in.readString();
        this.descripcion = in.readString();
        this.items = in.createTypedArrayList(ItemVO.CREATOR);
    }

    public static final Creator<EncuestaP> CREATOR = new Creator<EncuestaP>() {
        @Override
        public EncuestaP createFromParcel(Parcel source) {
            return new EncuestaP(source);
        }

        @Override
        public EncuestaP[] newArray(int size) {
            return new EncuestaP[size];
        }
    };
}
