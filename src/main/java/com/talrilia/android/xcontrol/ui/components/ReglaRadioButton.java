/*
 * A radio button bound to a ReglaVO and labelled with its description; getRegla returns the object
 * for the chosen button.
 */
package com.talrilia.android.xcontrol.ui.components;

import android.content.Context;
import android.widget.RadioButton;

import com.talrilia.android.xcontrol.classes.vo.ReglaVO;

public class ReglaRadioButton extends RadioButton {
	private final ReglaVO mRegla;

	public ReglaRadioButton(Context context, ReglaVO regla) {
		super(context);
		mRegla = regla;
		setText(regla.getDescripcion());
	}

	/**
	 * This constructor leaves the rule null and sets no label.
	 */
	public ReglaRadioButton(Context context) {
		super(context);
		mRegla = null;
	}

	public ReglaVO getRegla() {
		return mRegla;
	}

}
