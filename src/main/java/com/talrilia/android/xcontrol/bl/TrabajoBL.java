/*
 * Keeps the local job table of a field app in step with a server, and records each action on a job
 * as a queued pending request. Database work runs through futures from the shared Controlador
 * singleton or from the DB controller and factory singletons, and every such call blocks on
 * Future.get. Results reach the screen through the optional Handler given at construction, as a
 * message whose arg1 and arg2 carry status codes and whose obj carries data or a text. A download
 * replaces the whole job table only after a full delete succeeds. The send methods serialize an
 * OperacionTrabajoVO with Gson into an XPending saved through PendingFacade, and several of them
 * also change the job's row.
 */
package com.talrilia.android.xcontrol.bl;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.co.talrilia.library.android.valueobject.classes.OpcionVO;
import com.co.talrilia.library.android.valueobject.classes.RespuestaVO;
import com.co.talrilia.library.android.valueobject.http.MyHttpResponse;
import com.co.talrilia.library.android.xcoreandroid.classes.vo.OperacionTrabajoVO;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xdatabase.controller.DBController;
import com.co.talrilia.library.android.xdatabase.interactions.DBRequest;
import com.co.talrilia.library.android.xdatabase.interactions.DBRequestFactory;
import com.co.talrilia.library.android.xdatabase.interactions.DBResponse;
import com.co.talrilia.library.android.xpending.classes.XPending;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.co.talrilia.library.android.xpending.facades.PendingFacade;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.classes.vo.CausalVO;
import com.talrilia.android.xcontrol.classes.vo.ContactoVO;
import com.talrilia.android.xcontrol.classes.vo.ReglaVO;
import com.talrilia.android.xcontrol.classes.vo.TipoTrabajoVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.util.MyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class TrabajoBL {
    /**
     * Target for status messages. The no-argument constructor leaves it null; methods that check
     * it then send nothing, and the others pass null on to MyUtils.enviarMsjHandler.
     */
    private Handler handler;
    /**
     * Shared singleton that gives access to the DB executors, the HTTP posting call, the refresh
     * flag and the current recurso.
     */
    private final Controlador controlador;

    /**
     * Builds an instance without a Handler. sendEncuesta uses this form to delete a job so that
     * eliminarTrabajo posts no message of its own.
     */
    public TrabajoBL() {
        controlador = Controlador.getInstance();
    }

    public TrabajoBL(Handler handler) {
        this.handler = handler;
        controlador = Controlador.getInstance();
    }

    /**
     * Stores downloaded jobs. With actualizar true, the whole TrabajoVO table is deleted first,
     * and the insert runs only if that delete returns a successful response. A failed or thrown
     * delete keeps the old rows and skips the insert without any message. With false, the rows are
     * added next to the existing ones. The insert's own result is not read here.
     */
    public void addTrabajos(ArrayList<TrabajoVO> trabajoVOs, boolean actualizar){
        Future<DBResponse<TrabajoVO>> future;
        DBResponse<TrabajoVO> response = null;
        if(actualizar){
            try {
                future = controlador.executeDeleteAllRecordsDB(TrabajoVO.class);
                // Blocks until the delete has finished, so the insert cannot start while old rows
                // are still being removed; otherwise the new rows could be deleted as well.
                response = future.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(!actualizar || (response != null && response.isSuccess()))
            controlador.executeAddRecordsDB(trabajoVOs, TrabajoVO.class, handler);
    }
    /**
     * Writes the whole TrabajoVO row through the DB singletons directly rather than through
     * controlador, and returns the response's success flag. A null response, an interruption or a
     * task failure quietly give false, and no handler message is sent.
     */
    public boolean actualizarTrabajo(TrabajoVO trabajo) {
        DBRequest<TrabajoVO> request = DBRequestFactory.getInstance().updateRowRequest(TrabajoVO.class, trabajo);
        Future<DBResponse<TrabajoVO>> future = DBController.getInstance().submitTask(request);
        try {
            DBResponse<TrabajoVO> response = future.get();
            if (response != null) {
                return response.isSuccess();
            }

        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return false;
    }
    /**
     * Reads every ContactoVO row and reports the result by message. Rows present gives 200/10 with
     * the list, even when the list is empty. A null response or null rows gives 400/10 with null.
     * The list is delivered only through the handler message.
     */
    public ArrayList<ContactoVO> obtenerContactos(){
        DBRequest<ContactoVO> dbRequest = controlador.getDbRequestFactory().getRowsRequest(ContactoVO.class);
        Future<DBResponse<ContactoVO>> f = controlador.getDbController().submitTask(dbRequest);
        DBResponse<ContactoVO> response = null;
        try {
            response = f.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        if (response != null && response.getRows() != null) {
            MyUtils.enviarMsjHandler(handler, 200, 10, response.getRows());
        } else {
            MyUtils.enviarMsjHandler(handler, 400, 10, null);
        }
        return null;
    }
    /**
     * Empties the job table and waits for the result. It returns true only when a non-null
     * response reports success.
     */
    public boolean deleteTrabajos(){
        Future<DBResponse<TrabajoVO>> f = controlador.executeDeleteAllRecordsDB(TrabajoVO.class);
        DBResponse<TrabajoVO> response = null;
        try {
            response = f.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        if (response != null) {
            return response.isSuccess();
        } else {
            return false;
        }
    }

    /**
     * Looks up one work type by its id column and posts it as 200/10, even when no row matched and
     * the value is null. On interruption or task failure nothing is posted and null is returned.
     */
    public TipoTrabajoVO getTipoTrabajo(String clave) {
        String selection = "id = ?";
        String []selectionArgs = {clave};
        DBRequest<TipoTrabajoVO> dbRequest = controlador.getDbRequestFactory().getRowRequest(TipoTrabajoVO.class, selection, selectionArgs);
        Future<DBResponse<TipoTrabajoVO>> f = controlador.getDbController().submitTask(dbRequest);
        TipoTrabajoVO tipoTrabajoVO = null;
        try {
            DBResponse<TipoTrabajoVO> dbResponse = f.get();
            tipoTrabajoVO = dbResponse.getRow();
            MyUtils.enviarMsjHandler(handler, 200, 10, tipoTrabajoVO);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return tipoTrabajoVO;
    }

    /**
     * Fetches the resource's jobs from the server when controlador flags a refresh or the local
     * table is empty. Otherwise it posts 200/10 with an empty text and touches nothing. With a
     * handler, the parsed reply becomes exactly one message. Without a handler, only a successful
     * reply with data is stored and nothing is posted.
     */
    public void downloadTrabajos(String idrecurso, String idcontratista) {
        boolean sinTrabajos;
        boolean refrescar = controlador.getRefrescarTrabajos();
        if(refrescar){
            sinTrabajos = true;
        }else{
            // hayTrabajos also gives false when the count fails, so a database error here leads to
            // a download.
            sinTrabajos = !hayTrabajos();
        }
        if(sinTrabajos){
            RequestParams params = new RequestParams();
            params.put("recurso", idrecurso);
            params.put("contratista", idcontratista);
            String json = controlador.sendHttpPostRequestWithParams("trabajo/descargar", params, 20000, 30000L);
            // A null reply, or the literal connection-failure text, posts 500/12 with a retry text
            // from the else branch. Any other reply is parsed as JSON.
            if (json != null && !json.equals("Problemas de conexion!")) {
                try {
                    MyHttpResponse<TrabajoVO> respuesta;
                    Type type = new TypeToken<MyHttpResponse<TrabajoVO>>() {
                    }.getType();
                    // The type token keeps the generic argument, so getDatos yields TrabajoVO
                    // items. A parse exception lands in the outer catch, is printed, and no
                    // message is posted.
                    respuesta = (MyHttpResponse) MyGson.fromJson(json, type);
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        if (respuesta != null) {
                            // geteDB is checked before getEst. Any value other than 200 gives
                            // 400/14 with the server text, whatever the state code says.
                            if(respuesta.geteDB() != 200){
                                msg.arg1 = 400;
                                msg.arg2 = 14;
                                msg.obj = respuesta.getMsj();
                            }else{
                                // Maps the reply state to the message. State 200 with data stores
                                // the jobs and gives 200/10. State 200 with null or empty data
                                // gives 400/13 "Error de datos". State 400 gives 400/12 and state
                                // 500 gives 400/13, both with the server text. Any other state
                                // leaves arg1, arg2 and obj as obtainMessage returned them, and
                                // the message is still sent.
                                switch (respuesta.getEst()) {
                                    case 200:
                                        if(respuesta.getDatos() != null && !respuesta.getDatos().isEmpty()){
                                            // Passing true makes addTrabajos delete all local jobs
                                            // first. addTrabajos returns no result, so 200/10 is
                                            // set here however that delete turns out.
                                            addTrabajos(respuesta.getDatos(), true);
                                            Log.v("TRABAJOS BL", "Trabajos descargados: "+respuesta.getDatos().size());
                                            msg.arg1 = 200;
                                            msg.arg2 = 10;
                                            msg.obj = "";
                                            break;
                                        }else{
                                            msg.arg1 = 400;
                                            msg.arg2 = 13;
                                            msg.obj = "Error de datos";
                                        }
                                        break;
                                    case 400:
                                        msg.arg1 = 400;
                                        msg.arg2 = 12;
                                        msg.obj = respuesta.getMsj();
                                        break;
                                    case 500:
                                        msg.arg1 = 400;
                                        msg.arg2 = 13;
                                        msg.obj = respuesta.getMsj();
                                        break;
                                }
                            }
                            // Sent only when respuesta is non-null; a null parse result posts
                            // nothing.
                            handler.sendMessage(msg);
                        }
                    }else if (respuesta != null) {
                        // On the handler-less path, only state 200 with non-empty data is acted
                        // on, replacing the table. Every other outcome is dropped silently.
                        switch (respuesta.getEst()) {
                            case 200:
                                if(respuesta.getDatos() != null && !respuesta.getDatos().isEmpty()){
                                    addTrabajos(respuesta.getDatos(), true);
                                    Log.v("TRABAJOS BL", "Trabajos descargados (noHandler): "+respuesta.getDatos().size());
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                MyUtils.enviarMsjHandler(handler, 500, 12, "No hubo conexi\u00f3n. Intente de nuevo.");
            }
        }else{
            // Jobs are already present and no refresh was asked for, so success is reported
            // without contacting the server.
            MyUtils.enviarMsjHandler(handler, 200, 10, "");
        }
    }

    /**
     * Deletes the rows matching both the job id and its work type, so only that pair is removed
     * even if the same job id also appears with other types. It returns true only for a non-null
     * successful response. The 200/10 or 400/12 message is posted only when a handler exists.
     */
    public boolean eliminarTrabajo(TrabajoVO trabajoVO) {
        boolean r;
        String selection = "trabajo = ? AND tipotrabajo = ?";
        String []selectionArgs = {trabajoVO.getTrabajo(), trabajoVO.getTipotrabajo()};
        DBRequest<TrabajoVO> dbRequest = DBRequestFactory.getInstance().deleteRowsRequest(TrabajoVO.class, selection, selectionArgs);
        Future<DBResponse<TrabajoVO>> future = DBController.getInstance().submitTask(dbRequest);
        try {
            DBResponse<TrabajoVO> response = future.get();
            if(response != null)
                r = response.isSuccess();
            else
                r = false;
        } catch (InterruptedException e) {
            r = false;
        } catch (ExecutionException e) {
            r = false;
        }
        if(r){
            Log.v("TrabajoBL", "Cliente eliminado de la ruta");
            if (handler != null) MyUtils.enviarMsjHandler(handler, 200, 10, "Cliente eliminado");
        }else{
            Log.e("TrabajoBL", "Cliente NO eliminado de la ruta");
            if (handler != null) MyUtils.enviarMsjHandler(handler, 400, 12, "Problemas eliminando cliente");
        }
        return r;
    }

    /**
     * Reads the resource and contractor ids from controlador's current recurso. The check below
     * decides whether downloadTrabajos runs at all.
     */
    public void descargaTrabajos(){
        XPendingController xPendingController = XPendingController.getInstance();
        // A download happens only when no data pending is left unsent. Otherwise the handler gets
        // 200/1, so the pendings are sent first, and the table is left as it is.
        if(!xPendingController.isDataPendingsNotSend()){
            downloadTrabajos(controlador.getRecurso().getRecurso(), controlador.getRecurso().getContratista());
        }else{
            // Without a handler, the pending case ends with nothing sent and no download.
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.arg1 = 200;
                msg.arg2 = 1;
                msg.obj = "";
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Reads all CausalVO rows and returns them. A non-empty list posts 200/10, and a null or empty
     * list posts 400/12 carrying that same value. An interruption or task failure posts nothing
     * and returns null.
     */
    public ArrayList<CausalVO> getCausales(){
        Future<DBResponse<CausalVO>> future = controlador.executeSelectAllRecordsDB(CausalVO.class);
        DBResponse<CausalVO> response;
        try {
            response = future.get();
            ArrayList<CausalVO> causalVOs = response.getRows();
            if(causalVOs != null && !causalVOs.isEmpty())
                MyUtils.enviarMsjHandler(handler, 200, 10, causalVOs);
            else
                MyUtils.enviarMsjHandler(handler, 400, 12, causalVOs);
            return causalVOs;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same flow as getCausales, for ReglaVO rows. A non-empty list gives 200/10, a null or empty
     * list gives 400/12 carrying that value, and a failed wait returns null with no message.
     */
    public ArrayList<ReglaVO> getReglas(){
        Future<DBResponse<ReglaVO>> future = controlador.executeSelectAllRecordsDB(ReglaVO.class);
        DBResponse<ReglaVO> response;
        try {
            response = future.get();
            ArrayList<ReglaVO> reglaVOs = response.getRows();
            if(reglaVOs != null && !reglaVOs.isEmpty())
                MyUtils.enviarMsjHandler(handler, 200, 10, reglaVOs);
            else
                MyUtils.enviarMsjHandler(handler, 400, 12, reglaVOs);
            return reglaVOs;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns the jobs whose visible column is "1", or else the ones with "0", and posts exactly
     * one message: 200/10 with a non-empty list, or 400/13. For example, a table holding only two
     * hidden jobs runs two queries and posts 200/10 with those two.
     */
    public ArrayList<TrabajoVO> getTrabajos() {
        String selection = "visible = ?";
        String []selectionArgs = {"1"};
        DBRequest<TrabajoVO> dbRequest = controlador.getDbRequestFactory().getRowsRequest(TrabajoVO.class, selection, selectionArgs);
        Future<DBResponse<TrabajoVO>> f = controlador.getDbController().submitTask(dbRequest);
        try {
            DBResponse<TrabajoVO> response = f.get();
            ArrayList<TrabajoVO> trabajos = response.getRows();
            if(trabajos !=null && !trabajos.isEmpty()){
                MyUtils.enviarMsjHandler(handler, 200, 10, trabajos);
            }else{
                // No visible jobs: fall back to the hidden ones
                selectionArgs = new String[]{"0"};
                dbRequest = controlador.getDbRequestFactory().getRowsRequest(TrabajoVO.class, selection, selectionArgs);
                f = controlador.getDbController().submitTask(dbRequest);
                try {
                    response = f.get();
                    trabajos = response.getRows();
                    if(trabajos !=null && !trabajos.isEmpty()){
                        MyUtils.enviarMsjHandler(handler, 200, 10, trabajos);
                    }else{
                        MyUtils.enviarMsjHandler(handler, 400, 13, trabajos);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // If the fallback wait fails, 400/13 is posted with the first query's null or
                    // empty result, and that result is returned.
                    MyUtils.enviarMsjHandler(handler, 400, 13, trabajos);
                } catch (ExecutionException e) {
                    MyUtils.enviarMsjHandler(handler, 400, 13, trabajos);
                    e.printStackTrace();
                }
                return trabajos;
            }
            return trabajos;
        } catch (InterruptedException e) {
            // If the first wait fails, 400/13 is posted with null and the method falls through to
            // return null.
            MyUtils.enviarMsjHandler(handler, 400, 13, null);
            e.printStackTrace();
        } catch (ExecutionException e) {
            MyUtils.enviarMsjHandler(handler, 400, 13, null);
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Loads one job by its trabajo column only, whatever its work type. 200/10 is posted only when
     * a row was found, so a miss returns null with no message.
     */
    public TrabajoVO getTrabajo(String idtrabajo){
        String selection = "trabajo = ?";
        String []selectionArgs = {idtrabajo};
        DBRequest<TrabajoVO> dbRequest = controlador.getDbRequestFactory().getRowRequest(TrabajoVO.class, selection, selectionArgs);
        Future<DBResponse<TrabajoVO>> f = controlador.getDbController().submitTask(dbRequest);
        try {
            DBResponse<TrabajoVO> dbResponse = f.get();
            TrabajoVO trabajoVO = dbResponse.getRow();
            if(trabajoVO != null){
                MyUtils.enviarMsjHandler(handler, 200, 10, trabajoVO);
            }
            return trabajoVO;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * A positive count gives true; a count request fills no rows. A null response, an
     * interruption or a task failure leaves false.
     */
    public boolean hayTrabajos(){
        boolean hayTrabajos = false;
        Future<DBResponse<TrabajoVO>> future = controlador.executeGetCountRecordsDB(TrabajoVO.class);
        try {
            DBResponse<TrabajoVO> response = future.get();
            if(response != null){
                if(response.getCount() > 0)
                    hayTrabajos = true;
                else
                    hayTrabajos = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return hayTrabajos;
    }

    /**
     * True when at least one job has estadotrabajo "20" or "10", the values that sendCausa and
     * iniciarTrabajo write. Null rows or an empty list give false.
     */
    public boolean hayTrabajosGestion(){
        String selection = " estadotrabajo in (?, ?) ";
        String []selectionArgs = {String.valueOf("20"), String.valueOf("10")};
        DBRequest<TrabajoVO> dbRequest = controlador.getDbRequestFactory().getRowsRequest(TrabajoVO.class, selection, selectionArgs, null);
        Future<DBResponse<TrabajoVO>> f = controlador.getDbController().submitTask(dbRequest);
        try {
            DBResponse<TrabajoVO> response = f.get();
            ArrayList<TrabajoVO> trabajos = response.getRows();
            if(trabajos != null && trabajos.size() > 0){
                return true;
            }else{
                return false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns the work types whose ordenapoyo column is "S" and posts them as 200/10, even when
     * the list is null or empty. Only a failed wait reaches the 400/12 message and the null
     * return.
     */
    public ArrayList<TipoTrabajoVO> getMotivosOrdenApoyo(){
        String selection = "ordenapoyo = ?";
        String []selectionArgs = {"S"};
        DBRequest<TipoTrabajoVO> dbRequest = controlador.getDbRequestFactory().getRowsRequest(TipoTrabajoVO.class, selection, selectionArgs);
        Future<DBResponse<TipoTrabajoVO>> f = controlador.getDbController().submitTask(dbRequest);
        try {
            DBResponse<TipoTrabajoVO> dbResponse = f.get();
            ArrayList<TipoTrabajoVO> motivos = dbResponse.getRows();
            MyUtils.enviarMsjHandler(handler, 200, 10, motivos);
            return motivos;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        MyUtils.enviarMsjHandler(handler, 400, 12, "Error consultando motivos de o. apoyo");
        return null;
    }
    /**
     * Updates one column of the job identified by trabajo and tipotrabajo. campoActualizado, the
     * column name, goes into valuesContents, and nuevoValor goes into valuesColumns; they are
     * passed to updateSQLRowsRequest in that order. No message is posted, and the result is true
     * only for a non-null successful response.
     */
    public boolean modificarEstadoTrabajo(TrabajoVO trabajoVO, String campoActualizado, String nuevoValor){
        String selection = "trabajo = ? AND tipotrabajo = ?";
        String []selectionArgs = {trabajoVO.getTrabajo(), trabajoVO.getTipotrabajo()};
        String []valuesContents = {campoActualizado};
        String []valuesColumns = {nuevoValor};
        DBRequest<TrabajoVO> dbRequest = controlador.getDbRequestFactory().
                updateSQLRowsRequest(TrabajoVO.class, valuesContents, valuesColumns, selection, selectionArgs);
        Future<DBResponse<TrabajoVO>> future = controlador.getDbController().submitTask(dbRequest);
        try {
            DBResponse<TrabajoVO> response  = future.get();
            return response != null && response.isSuccess();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Queues a "trabajo/descargado" operation as an XPending built field by field. The job id is
     * the code, the work type is the description, the send method is 3 and the type is 7. The
     * operation JSON goes under "operacion". The outcome is posted as 200/10 with the job or as
     * 400/13 with a text, and the local row is not changed.
     */
    public boolean descargadoTrabajo(TrabajoVO trabajo) throws Exception {
        String servlet = "trabajo/descargado";
        // One timestamp serves both the operation and the pending, so the two carry the same time.
        long date = new Date().getTime();
        OperacionTrabajoVO operacionTrabajoVO = new OperacionTrabajoVO(servlet, trabajo.getTrabajo(), trabajo.getTipotrabajo());
        operacionTrabajoVO.setFoperacion(date);
        HashMap<String, String> requestParams = new HashMap<>();
        // Serialized after setFoperacion, so the operation time is inside the stored JSON. Setting
        // it later would not reach this parameter.
        requestParams.put("operacion", new Gson().toJson(operacionTrabajoVO));
        XPending pending = new XPending();
        pending.setCode(trabajo.getTrabajo());
        pending.setDescription(trabajo.getTipotrabajo());
        pending.setServlet(servlet);
        pending.setSendMethod(3);
        pending.setType(7);
        pending.setDate(date);
        pending.setRequestParams(requestParams);
        if(pending != null) {
            PendingFacade pendingFacade = new PendingFacade();
            boolean encuestaGuardada = pendingFacade.savePending(pending);
            if (encuestaGuardada) {
                MyUtils.enviarMsjHandler(handler, 200, 10, trabajo);
            } else
                MyUtils.enviarMsjHandler(handler, 400, 13, "Problema guardando pendiente");
        }
        return true;
    }

    /**
     * Marks the job as started: estadotrabajo becomes "10" on the object and in the database, and
     * a "trabajo/iniciar" pending with type 13 and send method 3 is queued. 200/10 with the job is
     * posted only when both the pending save and the row update succeed. Any exception is printed
     * and nothing is posted.
     */
    public void iniciarTrabajo(TrabajoVO trabajo) {
        try {
            String servlet = "trabajo/iniciar";
            long date = new Date().getTime();
            trabajo.setEstadotrabajo("10");
            OperacionTrabajoVO operacionTrabajoVO = new OperacionTrabajoVO(servlet, trabajo.getTrabajo(), trabajo.getTipotrabajo());
            HashMap<String, String> mapOp = new HashMap<>();
            mapOp.put("operacion", new Gson().toJson(operacionTrabajoVO));
            XPending trabajoIniciado = new XPending(trabajo.getTrabajo(), trabajo.getTipotrabajo(), 13,
                    servlet, 3, mapOp);
            trabajoIniciado.setDate(date);
            if(trabajoIniciado != null) {
                // The pending is saved before the row update, and neither is undone if the other
                // fails, so a 400/13 can leave one of the two applied.
                boolean trabajoIniciadoGuardado = new PendingFacade().savePending(trabajoIniciado);
                boolean estadoModificado = modificarEstadoTrabajo(trabajo, "estadotrabajo",
                        "10");
                if (trabajoIniciadoGuardado && estadoModificado) {
                    MyUtils.enviarMsjHandler(handler, 200, 10, trabajo);
                } else
                    MyUtils.enviarMsjHandler(handler, 400, 13, "Problema guardando pendiente");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Queues a "trabajo/causalocalizada" operation whose answers, under key "II", are two
     * RespuestaVO entries: one holds the cause code and the other the hours text. The job then
     * gets state "20", and the cause's manejareglas value is copied into the job row. Any
     * exception is printed and nothing is posted.
     */
    public void sendCausa(String horas, TrabajoVO trabajo, CausalVO causa){
        try {
            RespuestaVO respuestaCausa = new RespuestaVO("CA", "RB");
            respuestaCausa.addOpcion(new OpcionVO(causa.getCodigo(), null, causa.getCodigo()));
            RespuestaVO respuestaTiempo = new RespuestaVO("HR", "NM");
            respuestaTiempo.addOpcion(new OpcionVO("HR", null, horas));
            ArrayList<RespuestaVO> respuestaVOs = new ArrayList<>();
            respuestaVOs.add(respuestaCausa);
            respuestaVOs.add(respuestaTiempo);
            HashMap<String, ArrayList<RespuestaVO>> mapResp = new HashMap<>();
            mapResp.put("II", respuestaVOs);
            long date = new Date().getTime();
            String servlet = "trabajo/causalocalizada";
            OperacionTrabajoVO operacionTrabajoVO = new OperacionTrabajoVO(servlet, trabajo.getTrabajo(), trabajo.getTipotrabajo());
            operacionTrabajoVO.setRespuestas(mapResp);
            HashMap<String, String> mapOp = new HashMap<>();
            mapOp.put("operacion", new Gson().toJson(operacionTrabajoVO));
            XPending trabajoiLocalizado = new XPending(trabajo.getTrabajo(), trabajo.getTipotrabajo(), 1,
                    servlet, 3, mapOp);
            trabajoiLocalizado.setDate(date);
            // The object's state changes only after the operation was serialized above, so the
            // queued JSON is unaffected. The database receives the state through
            // modificarEstadoTrabajo below.
            trabajo.setEstadotrabajo("20");
            if(trabajoiLocalizado != null){
                boolean trabajoLocalizado = new PendingFacade().savePending(trabajoiLocalizado);
                boolean estadoModificado = modificarEstadoTrabajo(trabajo, "estadotrabajo",
                        "20");
                // The result of the manejaReglas update is ignored; only the pending save and the
                // state update decide the message.
                modificarEstadoTrabajo(trabajo, "manejaReglas", causa.getManejareglas());
                if(trabajoLocalizado && estadoModificado){
                    MyUtils.enviarMsjHandler(handler, 200, 10, trabajo);
                }else
                    MyUtils.enviarMsjHandler(handler, 400, 13, "Problema guardando pendiente");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Queues a "trabajo/regla" operation with the resource, contractor and rule id, stored under
     * the "regla" parameter rather than "operacion". Its hash is the current time in milliseconds
     * as text. The job row is not touched. Any exception is printed and nothing is posted.
     */
    public void sendRegla(TrabajoVO trabajo, ReglaVO regla, String rutaImagen){
        try {
            long date = new Date().getTime();
            String servlet = "trabajo/regla";
            OperacionTrabajoVO operacionTrabajoVO = new OperacionTrabajoVO(servlet, trabajo.getTrabajo(), trabajo.getTipotrabajo());
            operacionTrabajoVO.setRecurso(controlador.getRecurso().getRecurso());
            operacionTrabajoVO.setContratista(controlador.getRecurso().getContratista());
            operacionTrabajoVO.setCodregla(regla.getIdregla());
            operacionTrabajoVO.setHash(String.valueOf(date));
            HashMap<String, String> mapOp = new HashMap<>();
            mapOp.put("regla", new Gson().toJson(operacionTrabajoVO));
            XPending trabajoRegla = new XPending(trabajo.getTrabajo(), trabajo.getTipotrabajo(), 12,
                    servlet, 3, mapOp);
            trabajoRegla.setDate(date);
            if(trabajoRegla != null){
                boolean reglaGuardada = new PendingFacade().savePending(trabajoRegla);
                if(reglaGuardada){
                    // The image pending is queued only after the rule pending has saved, so a
                    // failed rule save never leaves an image queued alone. A failed image save
                    // keeps the rule pending but posts 400/13. A null or empty path posts 200/10
                    // right away.
                    if(rutaImagen != null && !rutaImagen.equals("")){
                        servlet = "fileupload/foto";
                        HashMap<String, String> requestParams = new HashMap<>();
                        requestParams.put("isRegla", "S");
                        requestParams.put("trabajo", trabajo.getTrabajo());
                        requestParams.put("tipotrabajo", trabajo.getTipotrabajo());
                        requestParams.put("codigoregla", regla.getIdregla());
                        XPending reglaImagen = new XPending(trabajo.getTrabajo(), trabajo.getTipotrabajo(), 6,
                                servlet, 3, requestParams);
                        reglaImagen.setDate(date);
                        reglaImagen.setImage(rutaImagen);
                        if(reglaImagen != null){
                            boolean imagenGuardada = new PendingFacade().savePending(reglaImagen);
                            if(imagenGuardada){
                                MyUtils.enviarMsjHandler(handler, 200, 10, trabajo);
                            }else
                                MyUtils.enviarMsjHandler(handler, 400, 13, "Problema guardando imagen regla");
                        }
                    }else
                        MyUtils.enviarMsjHandler(handler, 200, 10, trabajo);
                }else{
                    MyUtils.enviarMsjHandler(handler, 400, 13, "Problema guardando regla");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Queues a survey answer for a job. forma picks the servlet, the pending type and the new
     * state, ignoring case: ENY gives "trabajo/apoyo", type 4, state kept; ENR gives
     * "trabajo/rechazar", 5, "50"; ENP gives "trabajo/precerrar", 3, "30"; ENF gives
     * "trabajo/fallida", 2, state kept. Any other forma, or null, leaves an empty servlet and type
     * 0.
     */
    public void sendEncuesta(String forma, TrabajoVO trabajoVO, HashMap<String, ArrayList<RespuestaVO>> mapRespuestas){
        try {
            String servlet = "";
            int tipo = 0;
            String nuevoEstadoTrabajo = trabajoVO.getEstadotrabajo();
            if(forma != null){
                if(forma.equalsIgnoreCase("ENY")){
                    servlet = "trabajo/apoyo";
                    tipo = 4;
                }else if(forma.equalsIgnoreCase("ENR")){
                    servlet = "trabajo/rechazar";
                    tipo = 5;
                    nuevoEstadoTrabajo =  "50";
                }else if(forma.equalsIgnoreCase("ENP")){
                    servlet = "trabajo/precerrar";
                    tipo = 3;
                    nuevoEstadoTrabajo = "30";
                }else if(forma.equalsIgnoreCase("ENF")){
                    servlet = "trabajo/fallida";
                    tipo = 2;
                }
            }
            long date = new Date().getTime();
            // This constructor also takes the resource's turno, which the other send methods do
            // not pass.
            OperacionTrabajoVO operacionTrabajoVO = new OperacionTrabajoVO(servlet, trabajoVO.getTrabajo(), trabajoVO.getTipotrabajo(),
                    controlador.getRecurso().getTurno());
            operacionTrabajoVO.setRecurso(controlador.getRecurso().getRecurso());
            operacionTrabajoVO.setContratista(controlador.getRecurso().getContratista());
            operacionTrabajoVO.setRespuestas(mapRespuestas);
            operacionTrabajoVO.setFoperacion(date);
            // The pending is first built from the operation JSON as it stands here. It later
            // receives, through setRequestParams, a second serialization made after realizado is
            // set.
            XPending encuestaPending = new XPending(trabajoVO.getTrabajo(), trabajoVO.getTipotrabajo(), tipo, servlet,
                    3, new Gson().toJson(operacionTrabajoVO));
            encuestaPending.setDate(date);
            // realizado is true for ENP and false for ENF; for other forms it stays as the
            // constructor left it.
            if("ENP".equalsIgnoreCase(forma)){
                operacionTrabajoVO.setRealizado(true);
            } else if("ENF".equalsIgnoreCase(forma)){
                operacionTrabajoVO.setRealizado(false);
            }
            trabajoVO.setEstadotrabajo(nuevoEstadoTrabajo);
            HashMap<String, String> mapParams = new HashMap<>();
            mapParams.put("operacion", new Gson().toJson(operacionTrabajoVO));
            encuestaPending.setRequestParams(mapParams);
            if(encuestaPending != null) {
                boolean encuestaGuardada = new PendingFacade().savePending(encuestaPending);
                boolean estadoModificado;
                // ENR, ENP and ENF delete the job from the local table, while other forms only
                // write the new state. For example, ENP saves a type-3 pending, removes the row
                // and clears the selection.
                if(!"ENR".equalsIgnoreCase(forma) && !"ENP".equalsIgnoreCase(forma) && !"ENF".equalsIgnoreCase(forma)){
                    estadoModificado = modificarEstadoTrabajo(trabajoVO, "estadotrabajo",
                            nuevoEstadoTrabajo);
                }else{
                    // A fresh TrabajoBL has no handler, so the deletion posts nothing and only its
                    // boolean is used.
                    estadoModificado = new TrabajoBL().eliminarTrabajo(trabajoVO);
                }
                if("ENR".equalsIgnoreCase(forma) || "ENP".equalsIgnoreCase(forma) || "ENF".equalsIgnoreCase(forma)){
                    // The closing forms clear controlador's selection flag, even when saving
                    // failed.
                    controlador.setSelected(false);
                }
                if (encuestaGuardada && estadoModificado) {
                    MyUtils.enviarMsjHandler(handler, 200, 10, trabajoVO);
                } else
                    MyUtils.enviarMsjHandler(handler, 400, 13, "Problema guardando pendiente");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues one "fileupload/foto" pending per file path, each with the job id and work type as
     * parameters, send method 3 and compression on. The loop stops at the first failed save, so
     * earlier photos stay queued, later ones are skipped, and 400/13 is posted. An empty list
     * saves nothing and posts 200/10.
     */
    public void sendImagen(ArrayList<String> listfilePaths, TrabajoVO trabajo){
        try {
            boolean result = true;
            String servlet = "fileupload/foto";
            for(String filePath : listfilePaths) {
                // The time is taken per photo, so each pending gets its own date.
                long date = new Date().getTime();
                HashMap<String, String> requestParams = new HashMap<>();
                requestParams.put("trabajo", trabajo.getTrabajo());
                requestParams.put("tipotrabajo", trabajo.getTipotrabajo());
                XPending foto = new XPending(trabajo.getTrabajo(), trabajo.getTipotrabajo(), 6,
                        servlet, filePath);
                foto.setDate(date);
                foto.setRequestParams(requestParams);
                foto.setSendMethod(3);
                foto.setCompress(true);
                if (foto != null) {
                    boolean imagenGuardada = new PendingFacade().savePending(foto);
                    if (!imagenGuardada) {
                        result = false;
                        break;
                    }
                }
            }
            if (result) {
                MyUtils.enviarMsjHandler(handler, 200, 10, "Fotos guardadas");
            } else
                MyUtils.enviarMsjHandler(handler, 400, 13, "Problema guardando fotos");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
