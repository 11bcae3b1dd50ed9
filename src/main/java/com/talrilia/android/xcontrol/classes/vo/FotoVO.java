/*
 * Bundles a photo's path (ruta), its description and a MyPhoto object so they can travel between
 * components as a Parcelable. Unlike the table classes here, it carries no database annotations.
 * convertBitmapToByteArray is a standalone helper: it encodes a Bitmap it is given into PNG bytes
 * and neither reads nor changes the object's fields. The Parcel order is ruta, descripcion, photo.
 */
package com.talrilia.android.xcontrol.classes.vo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.co.talrilia.library.android.valueobject.camera.MyPhoto;

import java.io.ByteArrayOutputStream;

public class FotoVO implements Parcelable {

    private String ruta;
    private String descripcion;
    private MyPhoto photo;

    public FotoVO() {
    }

    public FotoVO(String ruta, String descripcion) {
        this.ruta = ruta;
        this.descripcion = descripcion;
    }

    public FotoVO(String ruta, String descripcion, MyPhoto photo) {
        this.ruta = ruta;
        this.descripcion = descripcion;
        this.photo = photo;
    }

    public String getRuta() {
        return ruta;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public MyPhoto getPhoto() {
        return photo;
    }

    public void setPhoto(MyPhoto photo) {
        this.photo = photo;
    }

    public byte[] convertBitmapToByteArray(Bitmap bitmap) {
        // Stays null when bitmap is null or compression throws, so callers must handle a null
        // result.
        byte[] byteArray = null;

        if (bitmap != null) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so Android ignores the quality argument 0 for this format and
                // the image is kept in full.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
                byteArray = byteArrayOutputStream.toByteArray();
            } catch (Exception exception) {
                // The failure is only printed, and the method then returns null.
                exception.printStackTrace();
            }
        }
        return byteArray;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ruta);
        dest.writeString(descripcion);
        // photo may be null. writeParcelable records a null marker for it, and readParcelable
        // returns null on the way back.
        dest.writeParcelable(this.photo, flags);
    }

    protected FotoVO(Parcel in) {
        this.ruta = in.readString();
        this.descripcion = in.readString();
        // Passing MyPhoto's class loader lets the framework find that class when it unmarshals the
        // object.
        this.photo = in.readParcelable(MyPhoto.class.getClassLoader());
    }

    public static final Parcelable.Creator<FotoVO> CREATOR = new Parcelable.Creator<FotoVO>() {
        @Override
        public FotoVO createFromParcel(Parcel source) {
            return new FotoVO(source);
        }

        @Override
        public FotoVO[] newArray(int size) {
            return new FotoVO[size];
        }
    };
}
