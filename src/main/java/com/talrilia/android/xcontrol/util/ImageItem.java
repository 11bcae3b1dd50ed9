/*
 * Holds one image entry for a selectable list: a selection flag, numeric id, file path and
 * optional bitmap, with each constructor filling a different subset.
 */
package com.talrilia.android.xcontrol.util;

import android.graphics.Bitmap;

public class ImageItem {
	
	private boolean selection;
	
	private int id;
	
	private String ruta;
	
	private Bitmap img;
	
	public ImageItem() {
		
	}
	
	public ImageItem(boolean selection, Bitmap img) {
		this.selection = selection;
		this.img = img;
	}

	public ImageItem(boolean selection, int id, Bitmap img) {
		this.selection = selection;
		this.id = id;
		this.img = img;
	}
	
	public ImageItem(String image) {
		ruta = image;
	}

	/**
	 * Equality depends only on the path, so two items with the same path but different bitmaps,
	 * ids or selection are equal; the other item's path is the one read first.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof ImageItem) {
			return ((ImageItem) o).getRuta().equals(getRuta());
		} else {
			return false;
		}
	}
	
	public boolean isSelection() {
		return selection;
	}

	public void setSelection(boolean selection) {
		this.selection = selection;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRuta() {
		return ruta;
	}

	public void setRuta(String ruta) {
		this.ruta = ruta;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}
	
}
