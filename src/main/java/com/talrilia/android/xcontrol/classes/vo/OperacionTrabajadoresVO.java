/*
 * Pairs a list of TrabajadorVO with one RecursoVO so both can be passed together as a Parcelable.
 * It has no database mapping. The empty constructor leaves both fields null.
 */
package com.talrilia.android.xcontrol.classes.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;

import java.util.ArrayList;

public class OperacionTrabajadoresVO implements Parcelable {

    private ArrayList<TrabajadorVO> trabajadores;
    private RecursoVO recurso;

    public OperacionTrabajadoresVO() {
    }

    public OperacionTrabajadoresVO(ArrayList<TrabajadorVO> trabajadorVO, RecursoVO recursoVO) {
        // Keeps the caller's list itself, not a copy, so later changes the caller makes to that
        // list show up here.
        trabajadores = trabajadorVO;
        recurso = recursoVO;
    }

    public ArrayList<TrabajadorVO> getTrabajadores() {
        return trabajadores;
    }

    public void setTrabajadores(ArrayList<TrabajadorVO> trabajador) {
        trabajadores = trabajador;
    }

    public RecursoVO getRecurso() {
        return recurso;
    }

    public void setRecurso(RecursoVO recurso) {
        this.recurso = recurso;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is written first and recurso second, and the Parcel constructor reads them in
        // that order. A null list is written as null and comes back as null from
        // createTypedArrayList.
        dest.writeTypedList(trabajadores);
        dest.writeParcelable(this.recurso, flags);
    }

    protected OperacionTrabajadoresVO(Parcel in) {
        this.trabajadores = in.createTypedArrayList(TrabajadorVO.CREATOR);
        // RecursoVO's class loader is given so the framework can find that class when rebuilding
        // it; a null recurso comes back as null.
        this.recurso = in.readParcelable(RecursoVO.class.getClassLoader());
    }

    public static final Parcelable.Creator<OperacionTrabajadoresVO> CREATOR = new Parcelable.Creator<OperacionTrabajadoresVO>() {
        @Override
        public OperacionTrabajadoresVO createFromParcel(Parcel source) {
            return new OperacionTrabajadoresVO(source);
        }

        @Override
        public OperacionTrabajadoresVO[] newArray(int size) {
            return new OperacionTrabajadoresVO[size];
        }
    };

}
