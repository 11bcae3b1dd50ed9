package com.co.talrilia.library.android.xcamerawap.classes;

import android.net.Uri;

/**
 * A captured image: its file uri and the capture date (yyyy-MM-dd HH:mm:ss).
 */
public class XUri {

	private Uri uri;
	private String date;

	public XUri() {
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
