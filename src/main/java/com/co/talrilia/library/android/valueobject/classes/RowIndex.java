/*
 * Wraps one row index as a string and parses it on demand into int, long, float, double,
 * BigInteger or BigDecimal, with a one-string Parcel round trip.
 */
package com.co.talrilia.library.android.valueobject.classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Índice de registro guardado como texto, con conversiones a los distintos tipos numéricos.
 */
public class RowIndex implements Parcelable {

    private String index;


    public RowIndex() {

    }

    public RowIndex(String index) {
        this.index = index;
    }


    protected RowIndex(Parcel in) {
        index = in.readString();
    }

    public static final Creator<RowIndex> CREATOR = new Creator<RowIndex>() {
        @Override
        public RowIndex createFromParcel(Parcel in) {
            return new RowIndex(in);
        }

        @Override
        public RowIndex[] newArray(int size) {
            return new RowIndex[size];
        }
    };

    public String getStringIndex() {
        return index;
    }

    /**
     * Parsing runs on every call and nothing is cached. "3000000000" fails here with
     * NumberFormatException but succeeds in getLongIndex, and "3.5" fails for int, long and
     * BigInteger yet parses for the decimal getters. A null index makes each numeric getter throw.
     */
    public int getIntIndex() {
        return Integer.parseInt(index);
    }

    public long getLongIndex() {
        return Long.parseLong(index);
    }

    public float getFloatIndex() {
        return Float.parseFloat(index);
    }

    public double getDoubleIndex() {
        return Double.parseDouble(index);
    }

    public BigInteger getBigIntegerIndex() {
        return new BigInteger(index);
    }

    public BigDecimal getBigDecimalIndex() {
        return new BigDecimal(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(index);
    }
}
