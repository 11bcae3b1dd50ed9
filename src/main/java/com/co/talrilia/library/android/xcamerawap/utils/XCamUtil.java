/*
 * Defines the intent extra keys and media type codes that a caller and CameraActivity share to set
 * up a capture session and read back its result.
 */
package com.co.talrilia.library.android.xcamerawap.utils;

public class XCamUtil {

	public static final String SINGLE_PHOTO = "single_photo";
	public static final String RESPONSE_DATA = "images";
	public static final String FILE_TIMESTAMP = "file_timestamp";
	public static final String FILE_WITH_DATE = "file_with_date";
	public static final String LIGHT_THEME = "light_theme";

	public static final String MEDIA_TYPE_REQUEST = "media_request";
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

}
