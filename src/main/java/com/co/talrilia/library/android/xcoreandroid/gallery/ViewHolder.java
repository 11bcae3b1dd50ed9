package com.co.talrilia.library.android.xcoreandroid.gallery;

import android.widget.CheckBox;
import android.widget.ImageView;

/**
 * Views of one gallery cell, kept in the cell's tag so a recycled cell does not look them up again.
 */
public class ViewHolder {
	private ImageView imageView;
	private CheckBox checkBox;
	private int id;//Position of the item the cell shows

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	public void setId(int id) {
		this.id = id;
	}
}
