/*
 * A contract for turning an object into a JSONObject and rebuilding an object from a JSON string.
 */
package com.talrilia.android.xcontrol.interfaces;

import org.json.JSONObject;

public interface IJson {

    JSONObject toJsonObject(Object cls);

    Object fromJsonObject(String json);
}
