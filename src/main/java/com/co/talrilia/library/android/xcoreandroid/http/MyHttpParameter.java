/*
 * Collects form parameters as name/value pairs in a list that MyHttpRequest encodes into a POST
 * body; getParametros returns that same list, so later addParametro calls still change it.
 */
package com.co.talrilia.library.android.xcoreandroid.http;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MyHttpParameter {
    private List<NameValuePair> parametros;

    public MyHttpParameter() {
        this.parametros = new ArrayList<>();
    }

    public MyHttpParameter(HashMap<String, String> parametros) {
        this();

        // A null or empty map leaves the list empty; keys are added in HashMap iteration order,
        // which is unspecified.
        if (parametros != null && !parametros.isEmpty()) {
            Set<String> keys = parametros.keySet();

            for (String i : keys) {
                this.addParametro(i, parametros.get(i));
            }
        }
    }

    public void addParametro(String nombre, String valor) {
        this.parametros.add(new BasicNameValuePair(nombre, valor));
    }

    public List<NameValuePair> getParametros() {
        return this.parametros;
    }

    public boolean isEmpty() {
        return this.parametros.isEmpty();
    }
}
