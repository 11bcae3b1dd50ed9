/*
 * Sends one form-encoded POST and parses its JSON reply into MyHttpResponse as a Callable that an
 * executor can run. The constructors build the client, timeouts and request once, and call() only
 * executes them. call() checks connectivity, runs the POST and reads the body line by line.
 * Network and parsing failures become status-500 responses with a message rather than exceptions.
 * With logout set, call() returns null whenever a network is available.
 */
package com.co.talrilia.library.android.xcoreandroid.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.co.talrilia.library.android.valueobject.http.MyHttpResponse;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class MyHttpRequest<T> implements Callable<MyHttpResponse<T>> {
    private Context context;
    private HttpClient httpclient;
    private HttpPost httppost;
    private HttpResponse response;
    private boolean logout;

    @SuppressWarnings("rawtypes")
    private Type tipo;

    public MyHttpRequest(String url, Context context, Type tipo) {
        this(url, null, null, context, tipo);
    }

    @SuppressWarnings("rawtypes")
    public MyHttpRequest(String url, MyHttpParameter parametros, Context context, Type tipo) {
        this(url, parametros, null, context, tipo);
    }

    @SuppressWarnings("rawtypes")
    public MyHttpRequest(String url, MyHttpParameter parametros, long[] timeouts, Context context, Type tipo) {
        this(url, parametros, timeouts, context, tipo, false);
    }

    @SuppressWarnings("rawtypes")
    public MyHttpRequest(String url, MyHttpParameter parametros, long[] timeouts, Context context, Type tipo, boolean logout) {
        this.logout = logout;

        // Los tiempos de conexion deberían estar en segundos. 1ra posicion descripcion del puerto de espera para la conexion en
        // segundos; 2da posicion del puerto de datos en segundos.
        if (timeouts == null || timeouts.length == 0 || timeouts.length > 2) {
            // A null or empty array, or one with more than two entries, falls back to 10 seconds
            // for connecting and 40 seconds for reading.
            timeouts = new long[]{10, 40};
        }

        this.context = context;
        this.tipo = tipo;

        HttpParams httpParams = new BasicHttpParams();
        // Seconds become the milliseconds HttpConnectionParams expects, so 10 turns into 10000
        // before the int cast.
        long time = TimeUnit.MILLISECONDS.convert(timeouts[0], TimeUnit.SECONDS);
        HttpConnectionParams.setConnectionTimeout(httpParams, (int) time);

        time = TimeUnit.MILLISECONDS.convert(timeouts[1], TimeUnit.SECONDS);
        // The socket timeout limits the wait between data arriving, not the length of the whole
        // request.
        HttpConnectionParams.setSoTimeout(httpParams, (int) time);
        httpclient = new DefaultHttpClient(httpParams);

        // With a null url no request exists, so call() skips execution and reports that the server
        // could not be reached.
        if (url != null) {
            httppost = new HttpPost(url);

            if (parametros != null) {
                try {
                    // If the encoding is unsupported the exception is swallowed and the POST is
                    // sent without a body.
                    httppost.setEntity(new UrlEncodedFormEntity(parametros.getParametros()));
                } catch (UnsupportedEncodingException ignored) {
                }
            }
        }
    }

    @SuppressWarnings("rawtypes")
    public MyHttpRequest(String url, MyHttpParameter parametros, Context context, Type tipo, ArrayList<File> files) {
        this.logout = false;
        // Los tiempos de conexion están en segundos. 1ra posicion: espera para la conexion;
        // 2da posicion: espera de datos.
        long[] timeouts = new long[]{500, 500};

        this.context = context;
        this.tipo = tipo;

        HttpParams httpParams = new BasicHttpParams();
        long time = TimeUnit.MILLISECONDS.convert(timeouts[0], TimeUnit.SECONDS);
        HttpConnectionParams.setConnectionTimeout(httpParams, (int) time);

        time = TimeUnit.MILLISECONDS.convert(timeouts[1], TimeUnit.SECONDS);
        HttpConnectionParams.setSoTimeout(httpParams, (int) time);
        httpclient = new DefaultHttpClient(httpParams);

        if (url != null) {
            httppost = new HttpPost(url);
        }
    }

    @Override
    public MyHttpResponse<T> call() throws Exception {
        MyHttpResponse<T> respuesta = null;

        if (isNetworkAvailable()) {
            // Clearing the previous response keeps a repeated call() on the same instance from
            // reusing old data.
            response = null;

            try {
                if (httppost != null) {
                    // Execution errors, including connect timeouts, are swallowed and leave
                    // response null, which leads to the no-connection message below.
                    response = httpclient.execute(httppost);
                }
            } catch (Exception ignored) {
            }

            try {
                // When logout is set the body is never read and respuesta stays null, even when
                // response is null.
                if (!this.logout) {
                    if (response != null) {
                        InputStream s = response.getEntity().getContent();
                        BufferedReader br = new BufferedReader(new InputStreamReader(s));
                        StringBuilder sb = new StringBuilder();
                        String linea;

                        // readLine drops line breaks, so a multi-line JSON body is joined into one
                        // line before parsing.
                        while ((linea = br.readLine()) != null) {
                            sb.append(linea);
                        }

                        br.close();

                        // tipo should name the full response type with its argument, because Gson
                        // reads generic fields of a raw class as plain maps; an empty body yields
                        // null.
                        respuesta = new Gson().fromJson(sb.toString(), this.tipo);
                    } else {
                        respuesta = new MyHttpResponse<>();
                        respuesta.setEst(500);
                        respuesta.setMsj("No se pudo establecer conexión con el servidor!");
                    }
                }
            } catch (Exception ignored) {
                // Read timeouts and malformed JSON both arrive here, so each is reported as a slow
                // server.
                respuesta = new MyHttpResponse<>();
                respuesta.setEst(500);
                respuesta.setMsj("Servidor tardó en responder. Intente nuevamente");
            } finally {
                if (response != null) {
                    // Consuming the entity releases the connection even after a read or parse
                    // failure.
                    EntityUtils.consumeQuietly(response.getEntity());
                }
            }
        } else {
            respuesta = new MyHttpResponse<>();
            respuesta.setEst(500);
            respuesta.setMsj("Conexión de red no disponible!");
        }

        return respuesta;
    }


    /**
     * A null context counts as no network, so call() returns the unavailable message.
     */
    private boolean isNetworkAvailable() {
        if (this.context != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // getActiveNetworkInfo returns null when there is no default network, which also
            // counts as offline.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            return networkInfo != null && networkInfo.isConnected();
        }

        return false;
    }
}
