/*
 * A radio button that holds a MotivoNoDisponibleVO, labels itself with its description and hands
 * the object back from getCausal.
 */
package com.talrilia.android.xcontrol.ui.components;

import android.content.Context;
import android.widget.RadioButton;

import com.talrilia.android.xcontrol.classes.vo.MotivoNoDisponibleVO;

public class MotivoRadioButton extends RadioButton {
	private final MotivoNoDisponibleVO mMotivo;

	public MotivoRadioButton(Context context, MotivoNoDisponibleVO causal) {
		super(context);
		mMotivo = causal;
		setText(causal.getDescripcion());
	}

	/**
	 * Without a value object the reference is null and the label is left empty, so getCausal
	 * returns null.
	 */
	public MotivoRadioButton(Context context) {
		super(context);
		mMotivo = null;
	}

	public MotivoNoDisponibleVO getCausal() {
		return mMotivo;
	}

}
