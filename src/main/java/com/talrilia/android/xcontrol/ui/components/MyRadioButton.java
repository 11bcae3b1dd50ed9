/*
 * A radio button bound to one OpcionVO and labelled with its description; MyView casts the checked
 * child back to this class to read that option.
 */
package com.talrilia.android.xcontrol.ui.components;

import android.content.Context;
import android.widget.RadioButton;

import com.co.talrilia.library.android.valueobject.classes.OpcionVO;

public class MyRadioButton extends RadioButton {

    private final OpcionVO opcion;

    public MyRadioButton(Context context, OpcionVO opcion) {
        super(context);
        this.opcion = opcion;
        this.setText(opcion.getDescripcion());
    }

    public OpcionVO getOpcion() {
        return opcion;
    }

}
