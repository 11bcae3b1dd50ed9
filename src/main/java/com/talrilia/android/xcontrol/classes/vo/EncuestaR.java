/*
 * Holds one row of the "encuesta_r" table, made of an id, a description and a list of ItemVO
 * entries, and moves it between components as a Parcelable. items is stored as an object column
 * (isObject). getType tells the database layer the column's generic type, ArrayList<ItemVO>, built
 * with Gson's TypeToken, so the column can be rebuilt as a typed list. The non-Parcel constructors
 * turn a null list into an empty one, while setItems keeps whatever it receives, null included.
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

@DBTable("encuesta_r")
public class EncuestaR implements DBObject, Parcelable {

    @DBColumn("id")
    private String id;
    @DBColumn("descripcion")
    private String descripcion;
    @DBColumn(value = "items", isObject = true)
    private ArrayList<ItemVO> items;

    /**
     * items starts as an empty list here, so addItem works right away.
     */
    public EncuestaR() {
        this.items = new ArrayList<>();
    }

    public EncuestaR(String id, String descripcion) {
        // Forwards a null list, so the three-argument constructor creates an empty one.
        this(id, descripcion, null);
    }

    public EncuestaR(String id, String descripcion, ArrayList<ItemVO> items) {
        this.id = id;
        this.descripcion = descripcion;
        this.items = items;
        // After this check a freshly built object always has a list, so addItem can be called at
        // once.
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
        // Appends to the held list, which is the caller's own list when one was passed to a
        // constructor or to setItems.
        this.items.add(itemVO);
    }

    public ArrayList<ItemVO> getItems() {
        return items;
    }

    public void setItems(ArrayList<ItemVO> items) {
        // No copy and no null check. Setting null makes a later addItem throw
        // NullPointerException.
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getType(String fieldName) {
        // Every fieldName gets the same ArrayList<ItemVO> type, as items is the only object
        // column. The anonymous subclass keeps the type argument visible at run time.
        return new TypeToken<ArrayList<ItemVO>>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.descripcion);
        // The order id, descripcion, list has to match the Parcel constructor, which reads
        // positionally and rebuilds the list through ItemVO.CREATOR.
        dest.writeTypedList(items);
    }

    protected EncuestaR(Parcel in) {
        this.id = in.readString();
        this.descripcion = in.readString();
        this.items = in.createTypedArrayList(ItemVO.CREATOR);
    }

    public static final Parcelable.Creator<EncuestaR> CREATOR = new Parcelable.Creator<EncuestaR>() {
        @Override
        public EncuestaR createFromParcel(Parcel source) {
            return new EncuestaR(source);
        }

        @Override
        public EncuestaR[] newArray(int size) {
            return new EncuestaR[size];
        }
    };
}
