/*
 * Stores one server configuration in the local database, turns it into service URLs, and checks
 * that the network and the configured server respond. addConfiguration replaces every stored row
 * with the given one, getConfiguration reads back the row whose index column is 1, and the getURL
 * methods assemble protocol, server, port, optional context and path from it. The test methods
 * build a plain http URL from their arguments and probe it through XAsyncHttpConnection, while
 * isConnectionSts checks connectivity step by step and signals each problem by throwing. All
 * database work is submitted to DBController and awaited with get, so these calls block.
 */
package com.co.talrilia.library.android.xasynchttp.facades;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.co.talrilia.library.android.xasynchttp.classes.XConfHttp;
import com.co.talrilia.library.android.xasynchttp.connection.XAsyncHttpConnection;
import com.co.talrilia.library.android.xdatabase.controller.DBController;
import com.co.talrilia.library.android.xdatabase.helper.DBStructure;
import com.co.talrilia.library.android.xdatabase.interactions.DBRequest;
import com.co.talrilia.library.android.xdatabase.interactions.DBRequestFactory;
import com.co.talrilia.library.android.xdatabase.interactions.DBResponse;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ConfHttpFacade {

    /**
     * Deletes all configuration rows, then adds confHttp only if the delete succeeded, and returns
     * true only when both succeed. An interruption or execution error yields false, and if the
     * delete succeeds but the add fails the table is left empty.
     */
    public boolean addConfiguration(XConfHttp confHttp){
        boolean success = false;
        DBController controller = DBController.getInstance();
        DBRequestFactory factory = DBRequestFactory.getInstance();
        DBRequest<XConfHttp> request = factory.deleteAllRequest(XConfHttp.class);
        Future<DBResponse<XConfHttp>> future = controller.submitTask(request);
        try{
            DBResponse<XConfHttp> response = future.get();
            if(response!=null && response.isSuccess()){
                request = factory.addRowRequest(XConfHttp.class, confHttp);
                DBResponse<XConfHttp> theResponse = controller.submitTask(request).get();
                if(theResponse!=null && theResponse.isSuccess()){
                    success = true;
                }
            }
        }catch(InterruptedException | ExecutionException ex){}
        return success;
    }

    private String createURL(String server, int port, String context, String servlet){
        return createURL("http", server, port, context, servlet, true);
    }

    private String createURL(String protocol, String server, int port, String context, String servlet, boolean ws){
        String url = protocol + "://" + server + ":" + port;
        url += (context!=null && context.length()>0 ? "/" + context : "");
        if(ws){
            url += "/ws";
        }
        url += "/" + servlet;
        return url;
    }

    /**
     * Builds only the base address, with neither the ws segment nor a servlet.
     */
    private String createURLWs(String protocol, String server, int port, String context){
        String url = protocol + "://" + server + ":" + port;
        url += (context!=null && context.length()>0 ? "/" + context : "");
        return url;
    }

    public XConfHttp getConfiguration(){
        // Selects the single row whose index column equals 1; the column name comes from the field
        // mapping of XConfHttp.
        String column = DBStructure.getInstance().getColumnByField(XConfHttp.class, "index");
        String selection = column + " = ?";
        String[] selectionArgs = new String[]{"1"};
        DBRequest<XConfHttp> request = DBRequestFactory.getInstance().getRowRequest(XConfHttp.class, selection, selectionArgs);
        Future<DBResponse<XConfHttp>> future = DBController.getInstance().submitTask(request);
        try{
            DBResponse<XConfHttp> response = future.get();
            // Returns null when no row matches or the task fails.
            if(response!=null && response.getRow()!=null){
                return response.getRow();
            }
        }catch(InterruptedException | ExecutionException ex){}
        return null;
    }

    /**
     * Null when no configuration is stored; otherwise the URL uses the stored protocol and
     * includes the ws segment.
     */
    public String getURL(String servlet){
        XConfHttp confHttp = getConfiguration();
        if(confHttp!=null){
            return createURL(confHttp.getProtocolo(), confHttp.getServidor(), confHttp.getPuerto(), confHttp.getContexto(), servlet, true);
        }
        return null;
    }

    public String getURLWs(){
        XConfHttp confHttp = getConfiguration();
        if(confHttp!=null){
            return createURLWs(confHttp.getProtocolo(), confHttp.getServidor(), confHttp.getPuerto(), confHttp.getContexto());
        }
        return null;
    }

    /**
     * Same as getURL but without the ws segment.
     */
    public String getURLNoWS(String servlet){
        XConfHttp confHttp = getConfiguration();
        if(confHttp!=null){
            return createURL(confHttp.getProtocolo(), confHttp.getServidor(), confHttp.getPuerto(), confHttp.getContexto(), servlet, false);
        }
        return null;
    }

    /**
     * Probes with POST; testConfigurationGet does the same with GET.
     */
    public boolean testConfiguration(Context context_, String server, int port, String context, String servlet){
        // The probe always uses http, whatever protocol is stored, and is true only when the POST
        // succeeds before the wait runs out.
        String url = createURL(server, port, context, servlet);
        XAsyncHttpConnection connection = new XAsyncHttpConnection(context_);
        return connection.testPost(url);
    }

    public boolean testConfigurationGet(Context context_, String server, int port, String context, String servlet){
        String url = createURL(server, port, context, servlet);
        XAsyncHttpConnection connection = new XAsyncHttpConnection(context_);
        return connection.test(url);
    }

    /**
     * Returns true or throws, and the exception message tells the user whether the network or the
     * server is at fault. Each step runs only if the previous one passed: an active, connected
     * network, then a 200 from a fixed public site, then a 200 from the configured base address.
     */
    public boolean isConnectionSts(Context context) throws Exception{
        boolean result = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifyNetwork = connectivityManager.getActiveNetworkInfo();
        if (wifyNetwork != null && wifyNetwork.isConnected()) {
            // Check general Internet access
            URL url1 = new URL("https://www.google.com.co");
            HttpURLConnection connection1 = (HttpURLConnection) url1.openConnection();
            // Only the connect time is bounded; reading the response keeps the platform default.
            connection1.setConnectTimeout(30000);
            int responseCode = 0;
            try {
                responseCode = connection1.getResponseCode();
            } catch (Exception e) {
                String msg = "En este momento no tienes conexión a la red, por favor verifica tu conexión a Internet.";
                throw new Exception(msg);
            } finally {
                connection1.disconnect();
            }
            if (responseCode == 200){
                // Check the configured web service
                URL url2 = new URL(this.getURLWs());
                HttpURLConnection connection2 = (HttpURLConnection) url2.openConnection();
                responseCode = 0;
                try {
                    responseCode = connection2.getResponseCode();
                } catch (Exception e) {
                    String msg = "En este momento no tienes conexión a la red, por favor verifica tu conexión a Internet.";
                    throw new Exception(msg);
                } finally {
                    connection2.disconnect();
                }
                // Any non-200 answer, redirects included, is reported as the server being
                // unavailable rather than as a lack of network.
                if (responseCode != 200){
                    String msg = "En este momento no podemos procesar tu solicitud, inténtalo más tarde.";
                    throw new Exception(msg);
                }
            } else {
                String msg = "En este momento no tienes conexión a la red, por favor verifica tu conexión a Internet.";
                throw new Exception(msg);
            }
        } else {
            String msg = "En este momento no tienes conexión a la red, por favor verifica tu conexión a Internet.";
            throw new Exception(msg);
        }
        return result;
    }
}
