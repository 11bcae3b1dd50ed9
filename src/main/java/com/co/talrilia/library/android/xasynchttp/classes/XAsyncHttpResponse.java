package com.co.talrilia.library.android.xasynchttp.classes;

import com.co.talrilia.library.android.valueobject.http.MyHttpResponse;

/**
 * Reply to a pending send. Same envelope as MyHttpResponse; Gson fills the inherited fields and
 * resolves T through the superclass.
 */
public class XAsyncHttpResponse<T> extends MyHttpResponse<T> {

	public XAsyncHttpResponse() {
	}

}
