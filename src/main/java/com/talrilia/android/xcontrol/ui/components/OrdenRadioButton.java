/*
 * A radio button that holds a MotivoNoDisponibleVO, labels itself with its description and returns
 * the object from getCausal.
 */
package com.talrilia.android.xcontrol.ui.components;

import android.content.Context;
import android.widget.RadioButton;

import com.talrilia.android.xcontrol.classes.vo.MotivoNoDisponibleVO;

public class OrdenRadioButton extends RadioButton {
	private final MotivoNoDisponibleVO mMotivo;

	public OrdenRadioButton(Context context, MotivoNoDisponibleVO causal) {
		super(context);
		mMotivo = causal;
		setText(causal.getDescripcion());
	}

	/**
	 * Without a value object the reference is null and no label is set, so getCausal returns null.
	 */
	public OrdenRadioButton(Context context) {
		super(context);
		mMotivo = null;
	}

	public MotivoNoDisponibleVO getCausal() {
		return mMotivo;
	}

}
