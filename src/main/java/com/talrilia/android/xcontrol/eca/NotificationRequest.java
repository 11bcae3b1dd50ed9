/*
 * Does the database work behind one push message about work orders, run on the service's
 * background thread. For an assignment it downloads work orders again, with refresh flags set on
 * the shared Controlador around the download. For an unassignment it removes each listed work
 * order that the Controlador still knows. The result is always null, so callers learn only about
 * failures through the Future.
 */
package com.talrilia.android.xcontrol.eca;

import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.bl.TrabajoBL;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.ui.fragments.ListaTrabajosFragment;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;

public class NotificationRequest implements Callable<String> {

    public static final int NOTIFICATION_TASIGNADO = 11;
    public static final int NOTIFICATION_TDESASIGNADO = 12;
    ArrayList<String> trabajos;
    public String Operacion;
    Controlador controlador = Controlador.getInstance();

    NotificationRequest(String Operacion) {
        this.Operacion = Operacion;
    }

    NotificationRequest(String Operacion, ArrayList<String> trabajos) {
        this.Operacion = Operacion;
        this.trabajos = trabajos;
    }

    @Override
    public String call() throws Exception {

        // The business-logic object is built with the list screen's handler when one exists.
        TrabajoBL trabajoBl;

        // Se esta ejecutando en background
        if (ListaTrabajosFragment.handler != null)
            trabajoBl = new TrabajoBL(ListaTrabajosFragment.handler);
        else
            trabajoBl = new TrabajoBL();
        // The operacion is lowercased first so the match is case-insensitive, like the service's
        // checks. An operacion such as "TASIGNADO" matches "tasignado".
        switch (Operacion.toLowerCase(Locale.ROOT)) {
            case "tasignado":
                // The refresh flag is raised only for the duration of the download; if the
                // download throws, the reset below is skipped and the exception reaches
                // submitTask.
                controlador.setRefrescarTrabajos(true);
                controlador.setShown_download(true);
                trabajoBl.descargaTrabajos();
                controlador.setRefrescarTrabajos(false);
                break;
            case "tdesasignado":
                // A missing list means nothing to remove.
                if (trabajos == null)
                    break;

                for (String trab : trabajos) {
                    // Ids with no matching work order are skipped, and shown_download is set only
                    // when at least one match is removed.
                    TrabajoVO trabajo = controlador.buscarTrabajo(trab);
                    if (trabajo != null) {
                        controlador.setShown_download(true);
                        trabajoBl.eliminarTrabajo(trabajo);
                    }
                }
                break;
        }
        // An operacion matching neither case does nothing and also returns null.
        return null;
    }
}
