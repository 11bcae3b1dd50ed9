/*
 * A check box that keeps an OpcionVO so a listener can read back which option it stands for; it
 * sets no label itself.
 */
package com.talrilia.android.xcontrol.ui.components;

import android.content.Context;
import android.widget.CheckBox;

import com.co.talrilia.library.android.valueobject.classes.OpcionVO;

public class MyCheckBox extends CheckBox {
    private OpcionVO opcion;

    public MyCheckBox(Context context, OpcionVO op) {
        super(context);
        this.opcion = op;
    }

    public OpcionVO getOpcion() {
        return opcion;
    }


}
