/*
 * Stores and reads a single RecursoVO profile record through Controlador, blocking on each
 * database future. addRecurso replaces any stored record by deleting all rows before adding the
 * new one, and getRecurso reads the row at index 0.
 */
package com.co.talrilia.library.android.xcoreandroid.bl;

import android.os.Handler;

import com.co.talrilia.library.android.xcoreandroid.controller.Controlador;
import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xdatabase.helper.DBStructure;
import com.co.talrilia.library.android.xdatabase.interactions.DBResponse;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class PerfilBL {

    private Controlador controlador;
    private Handler handler;
    private boolean mRecurso;

    public PerfilBL(Handler handler) {
        this.handler = handler;
        controlador = Controlador.getInstance();
    }

    public PerfilBL() {
        controlador = Controlador.getInstance();
    }

    /**
     * Returns false if the delete or the add fails, throws or is interrupted; when the delete
     * fails, the add is never attempted.
     */
    public boolean addRecurso(RecursoVO recurso) {
        Future<DBResponse<RecursoVO>> def = controlador.executeDeleteAllRecordsDB(RecursoVO.class);
        DBResponse<RecursoVO> response = null;
        try {
            response = def.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // only insert the new resource once the old one was deleted
        boolean error = response == null || !response.isSuccess();
        if (!error) {
            def = controlador.executeAddRecordDB(recurso, RecursoVO.class);
            response = null;
            try {
                response = def.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            error = response == null || !response.isSuccess();
        }
        return !error;
    }

    public RecursoVO getRecurso() {

        String path = DBStructure.getInstance().getColumnByField(RecursoVO.class, "index");
        String where = path + " = ?";

        // Unlike the two configuration classes, the profile row is looked up at index 0, not 1.
        Future<DBResponse<RecursoVO>> def = controlador.executeGetRecordDB(where, new String[]{"0"}, RecursoVO.class);
        DBResponse<RecursoVO> dbResponse = null;
        RecursoVO resp = null;
        try {
            dbResponse = def.get();
            resp = dbResponse.getRow();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // Returns null when no row is found or the lookup fails, and no default is created, so
        // callers must handle a missing profile.
        return resp;
    }

}
