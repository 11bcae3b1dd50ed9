package com.co.talrilia.library.android.newquickaction;

import android.graphics.drawable.Drawable;

/**
 * One row of a QuickAction: an icon and a title. The action id is handed to the listener when the
 * row is tapped.
 */
public class ActionItem {
	private final int actionId;
	private final String title;
	private final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	/**
	 * For callers that tell the items apart by title or position; the action id is -1.
	 */
	public ActionItem(String title, Drawable icon) {
		this(-1, title, icon);
	}

	public String getTitle() {
		return title;
	}

	int getActionId() {
		return actionId;
	}

	Drawable getIcon() {
		return icon;
	}
}
