/*
 * Wraps the loopj HTTP client behind blocking calls. Every request method funnels into the
 * seven-argument request, which builds a response handler, sends a DELETE, GET, POST or PUT, then
 * waits on a per-call lock until a callback stores the body in info or the wait time runs out. The
 * outcome lives in the shared fields info and failure, read afterwards through getInfo and
 * isFailure, so each call overwrites the previous result. activeLock marks which request is
 * current, so callbacks of an earlier, timed-out request are ignored. Uploads go through
 * fileRequest or filesRequest, which build multipart parameters and use longer timeouts.
 */
package com.co.talrilia.library.android.xasynchttp.connection;

import android.content.Context;

import com.co.talrilia.library.android.xasynchttp.utils.XHttpUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XAsyncHttpConnection {
    private final Context context;
    private int asyncTimeOut;
    private long waitTimeOut;
    /**
     * Once set, the values from setAsyncAndWaitTimeOut are used for every later request; while
     * false, request resets both fields to 50000 ms and 80000 ms on each call.
     */
    private boolean timeOutWasSeted;
    /**
     * Result of the latest request: the response body on success, an empty string for a success
     * without body, the failure body or a fixed message on failure, and null if no callback came
     * before the wait ran out.
     */
    private String info;
    /**
     * Set to true at the start of each request and cleared only by onSuccess, so a timeout also
     * reads as a failure.
     */
    private boolean failure;
    /**
     * Identifies the current request's lock; volatile so that callbacks on other threads see a
     * replacement at once.
     */
    private volatile Object activeLock;

    public XAsyncHttpConnection(Context context) {
        this.context = context;
    }

    /**
     * Both values are milliseconds: asyncTimeOut goes to the client's setTimeout, and waitTimeOut
     * bounds how long request blocks waiting for a callback.
     */
    public void setAsyncAndWaitTimeOut(int asyncTimeOut, long waitTimeOut) {
        this.asyncTimeOut = asyncTimeOut;
        this.waitTimeOut = waitTimeOut;
        timeOutWasSeted = true;
    }

    public String getInfo() {
        return info;
    }

    public boolean isFailure() {
        return failure;
    }

    /**
     * True only when a success callback arrived: a timeout gives null and a failure sets failure,
     * and either makes this false.
     */
    public boolean test(String url) {
        String result = getRequest(url);
        return (result != null && !failure);
    }

    public boolean testPost(String url) {
        String result = postRequest(url);
        return (result != null && !failure);
    }

    public String deleteRequest(String url) {
        return request(url, null, null, null, XHttpUtil.HTTP_DELETE, false);
    }

    public String getRequest(String url) {
        return getRequest(url, null);
    }

    public String getRequest(String url, RequestParams rParams) {
        return request(url, rParams, null, null, XHttpUtil.HTTP_GET, false);
    }

    public String postRequest(String url) {
        return request(url, null, null, null, XHttpUtil.HTTP_POST, false);
    }

    public String postRequest(String url, RequestParams rParams, boolean useSynchronousMode) {
        return request(url, rParams, null, null, XHttpUtil.HTTP_POST, useSynchronousMode);
    }

    public String postRequest(String url, RequestParams rParams) {
        return request(url, rParams, null, null, XHttpUtil.HTTP_POST, false);
    }

    public String postRequest(String url, RequestParams rParams, String contentType) {
        return request(url, rParams, null, contentType, XHttpUtil.HTTP_POST, false);
    }

    public String postRequest(String url, HttpEntity httpEntity) {
        return postRequest(url, httpEntity, "application/json");
    }

    public String postRequest(String url, HttpEntity httpEntity, String contentType) {
        return request(url, null, httpEntity, contentType, XHttpUtil.HTTP_POST, false);
    }

    public String putRequest(String url) {
        return putRequest(url, null, null);
    }

    public String putRequest(String url, RequestParams rParams) {
        return request(url, rParams, null, null, XHttpUtil.HTTP_PUT, false);
    }

    public String putRequest(String url, HttpEntity httpEntity) {
        return putRequest(url, httpEntity, "application/json");
    }

    public String putRequest(String url, HttpEntity httpEntity, String contentType) {
        return request(url, null, httpEntity, contentType, XHttpUtil.HTTP_PUT, false);
    }

    /**
     * Returns null without sending when url or file is null or the file does not exist; otherwise
     * it uploads the file as a one-element list.
     */
    public String fileRequest(String url, HashMap<String, String> rParams, File file) {
        String result = null;
        if (url != null && file != null && file.exists()) {
            ArrayList<File> files = new ArrayList<>();
            files.add(file);
            result = filesRequest(url, rParams, files);
        }
        return result;
    }

    /**
     * Builds multipart parameters from the text fields in rParams plus one part per file, keyed by
     * the file name, then sends them as an upload POST in asynchronous mode. A file that cannot be
     * opened is skipped without notice, so the request can go out with fewer files than given.
     * Returns null when url is null or the list is null or empty.
     */
    public String filesRequest(String url, HashMap<String, String> rParams, ArrayList<File> files) {
        String result = null;
        if (url != null && files != null && !files.isEmpty()) {
            RequestParams params = null;
            if (url != null) {
                params = new RequestParams();
                if (rParams != null) {
                    for (Map.Entry<String, String> entry : rParams.entrySet()) {
                        params.put(entry.getKey(), entry.getValue());
                    }
                }
                if (files != null && !files.isEmpty()) {
                    for (File file : files) {
                        try {
                            params.put(file.getName(), file);
                        } catch (FileNotFoundException ex) {
                        }
                    }
                }
            }
            // The true selects the upload path, which forces POST, drops the content type and uses
            // 90 s and 91 s timeouts; the false keeps asynchronous mode.
            result = request(url, params, null, null, XHttpUtil.HTTP_POST, true, false);
        }
        return result;
    }

    /**
     * Plain requests pass isFiles as false, so the configured or default timeouts apply.
     */
    private String request(String url, RequestParams rParams, HttpEntity httpEntity,
                           String contentType, int method, boolean useSynchronousMode) {
        return request(url, rParams, httpEntity, contentType, method, false, useSynchronousMode);
    }

    private String request(String url, RequestParams rParams, HttpEntity httpEntity,
                           String contentType, int method,
                           boolean isFiles, final boolean useSynchronousMode) {
        url = urlEncode(url);
        final Object lock = new Object();
        // Publishing the new lock first makes callbacks tied to any earlier lock return without
        // touching info or failure.
        activeLock = lock;
        // Both fields are reset before sending, so the wait check below sees null until a callback
        // answers.
        failure = true;
        info = null;
        AsyncHttpResponseHandler responseHanlder = new AsyncHttpResponseHandler() {
            @Override
            public boolean getUseSynchronousMode() {
                return useSynchronousMode;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A lock that is no longer current belongs to an earlier request whose caller has
                // stopped waiting, so the callback is dropped.
                if (activeLock != lock) {
                    return;
                }
                failure = false;
                if (responseBody != null) {
                    info = new String(responseBody);
                } else {
                    info = "";
                }
                // The notify comes after info is set, so the woken caller reads the new value.
                synchronized (lock) {
                    lock.notify();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (activeLock != lock) {
                    return;
                }
                failure = true;
                info = null;
                if (responseBody != null && responseBody.length > 0) {
                    info = new String(responseBody);
                }
                // With no body, a fixed message keeps info non-null, so a failure is not mistaken
                // for a timeout.
                if (info == null) {
                    info = "Problemas de conexion!";
                }
                synchronized (lock) {
                    lock.notify();
                }
            }
        };
        // The defaults are written into the fields themselves: 50 s client timeout and 80 s wait.
        if (!timeOutWasSeted) {
            asyncTimeOut = 50000;
            waitTimeOut = 80000;
        }
        // Uploads force a multipart POST with no content type and use 90 s and 91 s for this
        // request's timeouts.
        int clientTimeOut = asyncTimeOut;
        long waitTime = waitTimeOut;
        if (isFiles) {
            clientTimeOut = 90000;
            waitTime = 91000;
            method = XHttpUtil.HTTP_POST;
            contentType = null;
        }
        AsyncHttpClient async;
        // SyncHttpClient finishes the request before returning, so synchronous mode skips the wait
        // below.
        if (!useSynchronousMode) {
            async = new AsyncHttpClient();
        } else {
            async = new SyncHttpClient();
        }
        async.setTimeout(clientTimeOut);

        // A method code outside the four cases sends nothing; in asynchronous mode the call then
        // waits the full wait time and returns null.
        switch (method) {
            case XHttpUtil.HTTP_DELETE: {
                async.delete(url, responseHanlder);
                break;
            }
            case XHttpUtil.HTTP_GET: {
                // GET and PUT without parameters send an empty RequestParams.
                async.get(url, (rParams == null ? new RequestParams() : rParams), responseHanlder);
                break;
            }
            case XHttpUtil.HTTP_POST: {
                if (httpEntity != null) {
                    async.post(context, url, httpEntity, contentType, responseHanlder);
                } else {
                    if (rParams == null) {
                        rParams = new RequestParams();
                    }
                    // A non-blank content type sends the parameters through the overload that
                    // takes a context and a content type; otherwise the plain overload is used.
                    if (contentType != null && contentType.trim().length() > 0) {
                        async.post(context, url, null, rParams, contentType, responseHanlder);
                    } else {
                        async.post(url, rParams, responseHanlder);
                    }
                }
                break;
            }
            case XHttpUtil.HTTP_PUT: {
                if (httpEntity != null) {
                    async.put(context, url, httpEntity, contentType, responseHanlder);
                } else {
                    async.put(url, (rParams == null ? new RequestParams() : rParams), responseHanlder);
                }
                break;
            }
        }

        // In asynchronous mode, block until a callback notifies or the wait time runs out. A
        // callback that already answered (info set) has notified before this wait began.
        if (!useSynchronousMode) {
            try {
                synchronized (lock) {
                    if (info == null)
                        lock.wait(waitTime);
                }
            } catch (InterruptedException ex) {
                // The interrupt status is restored so callers can see it, and info is returned as
                // it stands, possibly null.
                ex.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
        return info;
    }

    /**
     * Percent-encodes only double quotes, square brackets and spaces and leaves every other
     * character unchanged, so a b[1] becomes a%20b%5B1%5D. url must not be null, since its length
     * is read first.
     */
    private String urlEncode(String url) {
        StringBuilder builder = new StringBuilder();
        int n = url.length();
        for (int i = 0; i < n; i++) {
            char ch = url.charAt(i);
            switch (ch) {
                case '"': {
                    builder.append("%22");
                    break;
                }
                case '[': {
                    builder.append("%5B");
                    break;
                }
                case ']': {
                    builder.append("%5D");
                    break;
                }
                case ' ': {
                    builder.append("%20");
                    break;
                }
                default: {
                    builder.append(ch);
                    break;
                }
            }
        }
        return builder.toString();
    }
}
