/*
 * Screen for viewing, downloading and deleting master data sets and for setting and testing the
 * HTTP server connection, shown as two pager tabs built from MyConfiguracionFragment. On creation
 * it shows a progress dialog, and onPrepareDialog then starts a background thread that asks
 * Controlador for the master list. The hBuscarMaestros handler fills the first tab and, while
 * inicial is true, chains to the HTTP configuration load that fills the second tab. Action bar
 * items depend on the selected tab and start a download, a deletion or a connection test. Each
 * result comes back through a Handler that removes its progress dialog, and msj and tipo must be
 * set before DIALOG_ALERT is shown.
 */
package com.talrilia.android.xcontrol.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.co.talrilia.library.android.valueobject.download.Maestro;
import com.co.talrilia.library.android.viewpagerindicator.TabPageIndicator;
import com.co.talrilia.library.android.viewpagerindicator.TitleProvider;
import com.co.talrilia.library.android.xpending.classes.XPending;
import com.co.talrilia.library.android.xasynchttp.classes.XConfHttp;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.GDXActivity;
import com.talrilia.android.xcontrol.classes.vo.CausalVO;
import com.talrilia.android.xcontrol.classes.vo.ContactoVO;
import com.talrilia.android.xcontrol.classes.vo.EncuestaA;
import com.talrilia.android.xcontrol.classes.vo.EncuestaP;
import com.talrilia.android.xcontrol.classes.vo.EncuestaR;
import com.talrilia.android.xcontrol.classes.vo.MaterialVO;
import com.talrilia.android.xcontrol.classes.vo.MotivoNoDisponibleVO;
import com.talrilia.android.xcontrol.classes.vo.ReglaVO;
import com.talrilia.android.xcontrol.classes.vo.TipoTrabajoVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajadorVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.adapter.MaestroAdapter;
import com.talrilia.android.xcontrol.ui.fragments.MyConfiguracionFragment;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;
import com.talrilia.android.xcontrol.util.MyServlets;

import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lint checks suppressed here cover the anonymous Handler subclasses and the Integer-keyed maps
 * used below.
 */
@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
public class ConfiguracionActivity extends GDXActivity {
    // Bundle keys shared by onSaveInstanceState and onCreate; a value survives recreation only if
    // both use the same key.
    private static final String INICIAL = "inicial";
    private static final String MAESTROSELIMINADOS = "maestrosEliminados";
    private static final String PAFINASEL = "paginaSel";
    private static final String TIPO = "tipo";
    private static final String MSJ = "msj";
    private static final String FRAGMENTS = "fragments";
    private static final String MAESTROSSELECCIONADOS = "maestrosSeleccionados";
    private static final String HFRAGMENTS = "hFragments";
    // Dialog ids given to showDialog; onCreateDialog and onPrepareDialog both switch on these
    // values, so a new dialog needs a case in each.
    private final int DIALOG_MAESTROS = 1;
    private final int DIALOG_ELIM_MAESTROS = 2;
    private final int DIALOG_HTTP = 3;
    private final int DIALOG_CONECTAR = 6;
    private final int DIALOG_ALERT = 7;
    // Keys into hFragments: M holds the masters tab and H the connection tab, so handlers reach a
    // tab without depending on its pager position.
    private final int M = 1;
    private final int H = 2;
    private final int I = 3;
    private final int S = 4;
    private final int DESCARGA_MAESTROS = 1;
    private final int ELIMINAR_MAESTROS = 2;
    private final int CONECTAR_HTTP = 3;
    // Value object class whose stored master is deleted next; the deletion thread sets it for each
    // selected Maestro before calling eliminarMaestro.
    private Class<?> clase;
    // Text and type for the next DIALOG_ALERT; onCreateDialog passes them to UIBuilder.getAlert,
    // so callers assign both just before showDialog(DIALOG_ALERT).
    private String msj;
    private int tipo;

    private ArrayList<MyConfiguracionFragment> fragments;
    private HashMap<Integer, MyConfiguracionFragment> hFragments;
    private Controlador mControlador;
    private EditText txt;
    private MaestroAdapter mAdapter;
    // True until the HTTP configuration load finishes; hBuscarMaestros checks it to decide whether
    // to chain to DIALOG_HTTP.
    private boolean inicial;
    // Count of deletion replies that carried a result object.
    private int maestrosEliminados;
    // Masters chosen for deletion, captured when the trashcan item is pressed so the deletion
    // thread can iterate them later.
    private ArrayList<Maestro> maestrosSeleccionados;
    // Index of the selected tab; construirActionBar picks its items from it.
    private int paginaSel;
    // Items currently in the action bar, kept so they can be removed before the set for another
    // tab is added.
    private ActionBarItem item1;
    private ActionBarItem item2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the values written by onSaveInstanceState when the activity is recreated, for
        // example after a rotation.
        if (savedInstanceState != null) {
            inicial = savedInstanceState.getBoolean(INICIAL);
            maestrosEliminados = savedInstanceState.getInt(MAESTROSELIMINADOS);
            paginaSel = savedInstanceState.getInt(PAFINASEL);
            tipo = savedInstanceState.getInt(TIPO);
            msj = savedInstanceState.getString(MSJ);
            fragments = (ArrayList<MyConfiguracionFragment>) savedInstanceState
                    .getSerializable(FRAGMENTS);
            maestrosSeleccionados = (ArrayList<Maestro>) savedInstanceState
                    .getSerializable(MAESTROSSELECCIONADOS);
            hFragments = (HashMap<Integer, MyConfiguracionFragment>) savedInstanceState
                    .getSerializable(HFRAGMENTS);
        }

        setActionBarContentView(R.layout.simple_titles);

        setTitle("Configuración");
        // The application object is cast to Controlador, which does the data and network work and
        // answers through the Handlers below.
        mControlador = (Controlador) getApplication();

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView tv = new TextView(this);
        tv.setText("CAMBIAR NOMBRE:");
        tv.setLayoutParams(layoutParams);
        linearLayout.addView(tv);

        txt = new EditText(this);
        txt.setLayoutParams(layoutParams);
        linearLayout.addView(txt);

        inicial = true;
        // The adapter is shared with the masters tab; the download and delete actions later read
        // the user's checked rows from it.
        mAdapter = new MaestroAdapter(this);
        fragments = new ArrayList<MyConfiguracionFragment>();
        hFragments = new HashMap<Integer, MyConfiguracionFragment>();
        // Tabs are added in pager order, masters at position 0 and connection at 1, which the
        // cases in construirActionBar rely on; each is also stored by key in hFragments.
        MyConfiguracionFragment fragment = new MyConfiguracionFragment(
                "Maestros", mAdapter);
        fragments.add(fragment);
        hFragments.put(M, fragment);

        // The connection tab starts with empty server, port and context; hHttpBuscar fills them
        // once the saved configuration arrives.
        MyConfiguracionFragment fragmentConexion = new MyConfiguracionFragment(
                "Conexión", "", "", "");
        fragments.add(fragmentConexion);
        hFragments.put(H, fragmentConexion);

        ViewPager mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new PageFragmentAdapter(getSupportFragmentManager(),
                fragments));

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        // Page changes arrive through the indicator; each selection stores the tab index and
        // rebuilds the action bar for that tab.
        indicator
                .setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        paginaSel = position;
                        construirActionBar();
                    }

                    @Override
                    public void onPageScrolled(int position,
                            float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

        // Adds the items for the current tab, which is tab 0 unless a saved index was restored.
        construirActionBar();

        // Showing DIALOG_MAESTROS starts the load chain: onPrepareDialog fetches the masters, then
        // hBuscarMaestros opens DIALOG_HTTP.
        if (inicial) {
            showDialog(DIALOG_MAESTROS);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(INICIAL, inicial);
        outState.putInt(MAESTROSELIMINADOS, maestrosEliminados);
        outState.putInt(PAFINASEL, paginaSel);
        outState.putInt(TIPO, tipo);
        outState.putString(MSJ, msj);
        outState.putSerializable(FRAGMENTS, fragments);
        outState.putSerializable(MAESTROSSELECCIONADOS, maestrosSeleccionados);
        outState.putSerializable(HFRAGMENTS, hFragments);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        }
    }

    /**
     * Construye el action bar segun la informacion que maneje
     */
    private void construirActionBar() {
        ActionBar ab = getGDActionBar();
        // Old items are removed first; otherwise every page change would add more items to the
        // bar.
        if (item1 != null) {
            ab.removeItem(item1);
        }
        if (item2 != null) {
            ab.removeItem(item2);
        }

        // Ids 1 (download) and 2 (delete) belong to tab 0 and id 3 (connection test) to tab 1, and
        // onHandleActionBarItemClick dispatches on these ids. Tab 1 has one item, so item2 is set
        // to null and the next rebuild skips removing it.
        switch (paginaSel) {
            case 0:
                item1 = ab.addItem(ActionBarItem.Type.Export, 1);
                item2 = ab.addItem(ActionBarItem.Type.Trashcan, 2);
            break;
            case 1:
                item1 = ab.addItem(ActionBarItem.Type.Export, 3);
                item2 = null;
            break;
        }
    }

    @Override
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {

        // Ids 1 to 3 are handled here, and any other item is passed to GDXActivity, whose answer
        // is returned.
        boolean handled = true;
        switch (item.getItemId()) {
            case 1:
                // Download: the checked masters are handed to Controlador, then DescargaActivity
                // is started with the validar_maestros and from_config extras set to true.
                ArrayList<Maestro> maestros = mAdapter
                        .getMaestrosSeleccionados();
                // If nothing is checked, an alert is shown instead; every validation message in
                // this method uses tipo 12.
                if (maestros == null || maestros.isEmpty()) {
                    msj = "Seleccione los maestros a descargar";
                    tipo = 12;
                    showDialog(DIALOG_ALERT);
                } else {
                    mControlador.setMaestros(maestros);
                    Intent intent = new Intent(ConfiguracionActivity.this,
                            DescargaActivity.class);
                    intent.putExtra("validar_maestros", true);
                    intent.putExtra("from_config", true);
                    startActivity(intent);
                }
            break;

            case 2:
                // The selection is kept in a field because the deletion thread started from
                // onPrepareDialog reads it later.
                maestrosSeleccionados = mAdapter.getMaestrosSeleccionados();
                if (maestrosSeleccionados == null
                        || maestrosSeleccionados.isEmpty()) {
                    msj = "Seleccione los maestros a eliminar";
                    tipo = 12;
                    showDialog(DIALOG_ALERT);
                } else { showDialog(DIALOG_ELIM_MAESTROS);}
            break;

            case 3:
                // The test goes ahead only when both server and port are non-blank. For example, a
                // port of "  " trims to length 0 and shows the port alert. The numeric check on
                // the port happens later in onPrepareDialog.
                MyConfiguracionFragment f = hFragments.get(H);
                if (f != null) {
                    String servidor = f.getServidor();
                    String puerto = f.getPuerto();

                    if (servidor == null || servidor.trim().length() == 0) {
                        msj = "Ingrese el servidor";
                        tipo = 12;
                        showDialog(DIALOG_ALERT);
                    } else if (puerto == null || puerto.trim().length() == 0) {
                        msj = "Ingrese el puerto";
                        tipo = 12;
                        showDialog(DIALOG_ALERT);
                    } else {
                        showDialog(DIALOG_CONECTAR);
                    }
                }
            break;
            default:
                handled = super.onHandleActionBarItemClick(item, position);
            break;
        }
        return handled;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Each progress dialog gets its own message and id from UIBuilder; the alert is built from
        // the current msj and tipo.
        Dialog dialog;
        switch (id) {
            case DIALOG_MAESTROS:
                dialog = UIBuilder.getProgress("Obteniendo maestros...", this,
                        DIALOG_MAESTROS);
            break;
            case DIALOG_ELIM_MAESTROS:
                dialog = UIBuilder.getProgress("Eliminando maestros...", this,
                        DIALOG_ELIM_MAESTROS);
            break;
            case DIALOG_HTTP:
                dialog = UIBuilder.getProgress("Configurando http...", this,
                        DIALOG_HTTP);
            break;
            case DIALOG_CONECTAR:
                dialog = UIBuilder.getProgress("Conectando a servidor...",
                        this, DIALOG_CONECTAR);
            break;
            case DIALOG_ALERT:
                dialog = UIBuilder.getAlert(this, msj, tipo, DIALOG_ALERT);
            break;
            default:
                dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(final int id, Dialog dialog) {
        // onPrepareDialog runs each time a dialog is about to appear, so it starts that dialog's
        // work here. The work runs on a new thread, off the UI thread, and results return through
        // the Handlers.
        new Thread() {
            @Override
            public void run() {
                switch (id) {
                    case DIALOG_MAESTROS:
                        // The adapter is emptied before each load so a reload replaces the list
                        // rather than adding to it.
                        mAdapter.clear();
                        mControlador.getMaestros(hBuscarMaestros);
                    break;
                    case DIALOG_ELIM_MAESTROS:
                        new Thread(){
                            @Override
                            public void run() {
                                // Each master's tipo is compared, ignoring case, with the first
                                // entry of each MyServlets type array to choose the value object
                                // class, and eliminarMaestro is then called for that master with
                                // hEliminarMaestro as its reply handler.
                                for (Maestro m : maestrosSeleccionados) {
                                    if (m.getTipo().equalsIgnoreCase(
                                            MyServlets.MT_CAUSALES[0])) {
                                        clase = CausalVO.class;
                                    } else if (m.getTipo().equalsIgnoreCase(
                                            MyServlets.MT_ENCUESTA_APLAZO[0])) {
                                        clase = EncuestaA.class;
                                    } else if (m.getTipo().equalsIgnoreCase(
                                            MyServlets.MT_ENCUESTA_PRECIERRE[0])) {
                                        clase = EncuestaP.class;
                                    } else if (m.getTipo().equalsIgnoreCase(
                                            MyServlets.MT_ENCUESTA_RECHAZO[0])) {
                                        clase = EncuestaR.class;
                                    } else if (m.getTipo().equalsIgnoreCase(
                                            MyServlets.MT_MATERIALES[0])) {
                                        clase = MaterialVO.class;
                                    } else if (m.getTipo().equalsIgnoreCase(
                                            MyServlets.MT_MOTIVOS_NO_DISPONIBLE[0])) {
                                        clase = MotivoNoDisponibleVO.class;
                                    } else if (m.getTipo().equalsIgnoreCase(
                                            MyServlets.MT_PENDIENTES[0])) {
                                        clase = XPending.class;
                                    } else if (m.getTipo().equalsIgnoreCase(
                                            MyServlets.MT_TRABAJOS[0])) {
                                        clase = TrabajoVO.class;
                                    } else if (m.getTipo().equalsIgnoreCase(
                                            MyServlets.MT_TIPO_TRABAJO[0])) {
                                        clase = TipoTrabajoVO.class;
                                    } else if (m.getTipo().equalsIgnoreCase(
                                            MyServlets.MT_CONTACTOS[0])) {
                                        clase = ContactoVO.class;
                                    } else if (m.getTipo().equalsIgnoreCase(
                                            MyServlets.MT_TRABAJADORES[0])) {
                                        clase = TrabajadorVO.class;
                                    } else if (m.getTipo().equalsIgnoreCase(
                                            MyServlets.MT_REGLA[0])) {
                                        clase = ReglaVO.class;
                                    }
                                    mControlador.eliminarMaestro(clase, hEliminarMaestro);
                                }
                            }
                        }.start();
                    break;
                    case DIALOG_HTTP:
                        mControlador.getConfiguracion(hHttpBuscar);
                    break;
                    case DIALOG_CONECTAR:
                        MyConfiguracionFragment f = hFragments.get(H);
                        if (f != null) {
                            final String servidor = f.getServidor();
                            final int puerto;
                            // A non-numeric port such as "80a" throws NumberFormatException. The
                            // error goes to hHttpConexion with arg1 400, so it is reported like a
                            // failed connection, and break leaves the switch without running the
                            // test.
                            try {
                                puerto = Integer.parseInt(f.getPuerto().trim());
                            } catch (NumberFormatException e) {
                                hHttpConexion.obtainMessage(0, 400, 0,
                                        "Puerto inválido").sendToTarget();
                                break;
                            }
                            final String contexto = f.getContexto();
                            // The server, port and context are read into final locals first so the
                            // inner thread can use them; testConfiguracion reports its result to
                            // hHttpConexion.
                            new Thread() {
                                public void run() {
                                    mControlador.testConfiguracion(servidor,
                                            puerto, contexto, hHttpConexion);
                                }
                            }.start();
                        }
                    break;
                }
            }
        }.start();

    }

    // These Handlers are created on the UI thread when the activity is constructed, so
    // handleMessage runs there even though the messages are sent from worker threads.
    private final Handler hBuscarMaestros = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // A null obj leaves the masters tab as it was. The dialog is removed either way, so
            // the next showDialog creates it again and onPrepareDialog reloads.
            if (msg.obj != null) {
                ArrayList<Maestro> maestros = (ArrayList<Maestro>) msg.obj;
                MyConfiguracionFragment f = hFragments.get(M);
                f.setMaestros(maestros);
            }
            removeDialog(DIALOG_MAESTROS);
            // On the first load the HTTP configuration is fetched next; later reloads stop here.
            if (inicial) {
                showDialog(DIALOG_HTTP);
            }
        };
    };

    final private Handler hEliminarMaestro = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A non-null obj counts as a reply with a result: the counter rises, the progress
            // dialog is removed and the text of obj is shown as a toast. A null obj only shows the
            // failure toast.
            if (msg.obj != null) {
                maestrosEliminados++;
                if (maestrosEliminados == maestrosSeleccionados.size()) {
                }
                removeDialog(DIALOG_ELIM_MAESTROS);
                Toast.makeText(getApplicationContext(), msg.obj.toString(),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "No se pudo eliminar el maestro",
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    private final Handler hHttpBuscar = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Fills the connection tab from the stored configuration, turning the numeric port
            // into text. inicial is cleared even when nothing came back, which ends the start-up
            // chain.
            if (msg.obj != null) {
                XConfHttp config = (XConfHttp) msg.obj;
                MyConfiguracionFragment f = hFragments.get(H);
                f.setConfiguracion(config.getServidor(),
                        String.valueOf(config.getPuerto()), config.getContexto());
            }
            removeDialog(DIALOG_HTTP);
            inicial = false;
        };
    };

    private final Handler hHttpConexion = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is removed first. arg1 200 shows obj as an alert with tipo 10,
            // arg1 400 (also sent for a port that cannot be parsed) shows it with tipo 12, and any
            // other code shows no alert.
            removeDialog(DIALOG_CONECTAR);
            switch (msg.arg1) {
                case 200:
                    msj = msg.obj.toString();
                    tipo = 10;
                    showDialog(DIALOG_ALERT);
                break;
                case 400:
                    msj = msg.obj.toString();
                    tipo = 12;
                    showDialog(DIALOG_ALERT);
                break;
            }
        }
    };

    // Shows the dialog whose id is in arg1, so another thread can open a dialog by sending a
    // message.
    private final Handler handlerDialogs = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showDialog(msg.arg1);
        }
    };

    // Supplies the tab fragments to the ViewPager and, through TitleProvider, their titles to the
    // TabPageIndicator.
    class PageFragmentAdapter extends FragmentPagerAdapter implements
            TitleProvider {

        private ArrayList<MyConfiguracionFragment> fragments;

        public PageFragmentAdapter(FragmentManager fm) {
            this(fm, null);
        }

        public PageFragmentAdapter(FragmentManager fm,
                ArrayList<MyConfiguracionFragment> fragments) {
            super(fm);
            this.fragments = fragments;
            // A null list becomes an empty one, so the adapter reports zero pages instead of
            // failing on a null list.
            if (this.fragments == null) {
                this.fragments = new ArrayList<MyConfiguracionFragment>();
            }
        }

        @Override
        public String getTitle(int position) {
            // Positions follow the order in which onCreate added the fragments.
            return fragments.get(position).getTitulo();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
