/*
 * A radio button that carries a CausalVO and shows its description as the label, so the chosen
 * value can be read back through getCausal.
 */
package com.talrilia.android.xcontrol.ui.components;

import android.content.Context;
import android.widget.RadioButton;

import com.talrilia.android.xcontrol.classes.vo.CausalVO;

public class CausalRadioButton extends RadioButton {
	private final CausalVO mCausal;

	public CausalRadioButton(Context context, CausalVO causal) {
		super(context);
		mCausal = causal;
		setText(causal.getDescripcion());
	}

	/**
	 * Built without a value object, the button has no label and getCausal returns null.
	 */
	public CausalRadioButton(Context context) {
		super(context);
		mCausal = null;
	}

	public CausalVO getCausal() {
		return mCausal;
	}

}
