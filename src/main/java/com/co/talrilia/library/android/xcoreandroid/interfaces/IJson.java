/*
 * Contract to turn an object into a JSONObject and rebuild an object from JSON text.
 */
package com.co.talrilia.library.android.xcoreandroid.interfaces;

import org.json.JSONObject;

public interface IJson
{
	JSONObject toJsonObject(Object object);

	Object fromJsonObject(String jsonObject);
}
