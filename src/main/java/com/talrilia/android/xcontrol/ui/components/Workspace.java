package com.talrilia.android.xcontrol.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the form screens. It shows its children stacked and has no paging, so the current
 * screen is always the first one.
 */
public class Workspace extends FrameLayout {

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCurrentScreen() {
		return 0;
	}
}
