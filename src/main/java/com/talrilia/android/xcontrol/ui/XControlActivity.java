/*
 * Main screen that hosts five fragment pages in a ViewPager and keeps them in step with five
 * action bar tabs. Page changes, onStart and onStop call showView or hideView on the Controlador
 * application object; page 3 always gets hideView. Ending the shift runs as a chain of dialogs.
 * The confirmation alert may first send pending data, then checks for jobs in progress, then runs
 * the exit call on a background thread that answers through a Handler on the main thread. Photos
 * come back from CameraActivity and are sent the same way. Screen fields, fragment tags and the
 * resource and job objects, as JSON, survive recreation through the saved-instance Bundle.
 */
package com.talrilia.android.xcontrol.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.co.talrilia.library.android.valueobject.utils.CommonsUtils;
import com.co.talrilia.library.android.xcamerawap.activities.CameraActivity;
import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xpending.classes.IXMyFragmentActivity;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.co.talrilia.library.android.xpending.fragments.PendingFragment;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XFragmentActivity;
import com.talrilia.android.xcontrol.bl.TrabajoBL;
import com.talrilia.android.xcontrol.classes.vo.OpcionMenu;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.fragments.ConfiguracionFragment;
import com.talrilia.android.xcontrol.ui.fragments.ListaTrabajosFragment;
import com.talrilia.android.xcontrol.ui.fragments.ReglasFragment;
import com.talrilia.android.xcontrol.ui.fragments.UtilidadesFragment;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;
import com.talrilia.android.xcontrol.util.MyUtils;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@SuppressLint("HandlerLeak")
@RuntimePermissions
public class XControlActivity extends XFragmentActivity implements
        ActionBar.TabListener,IXMyFragmentActivity {

    /**
     * Bundle key under which regid is saved and restored.
     */
    private static final String REGID = "regid";

    /**
     * Dialog ids used with showDialog, onCreateDialog and onPrepareDialog; they are compile-time
     * constants in one switch, so any two equal values would fail to compile.
     */
    private final int DIALOG_ALERT = 1;
    private final int DIALOG_SALIR_TURNO = 3;

    /**
     * Request code for the camera launch in startCamera; onActivityResult handles photos only when
     * this code comes back.
     */
    private final int REQUEST_CODE = 10;

    private final int DIALOG_ENVIAR_FOTOS = 20;

    private ViewPager viewPager;

    private Controlador mControlador;

    String regid;

    /**
     * Saved as a Serializable and replaced by the restored object in onCreate, so the field is not
     * the same instance after recreation.
     */
    AtomicInteger msgId = new AtomicInteger();

    public static final int NOTIFICATION_TASIGNADO = 11;
    public static final int NOTIFICATION_TDESASIGNADO = 12;

    /**
     * Bundle keys for the screen fields saved in onSaveInstanceState.
     */
    private static final String MSJ = "msj";
    private static final String MFOTOS = "mFotos";
    private static final String INDEX = "index";
    private static final String MSGID = "msgId";

    private ActionBar actionBar;
    private TabsTrabajosPagerAdapter mAdapter;
    /**
     * Position of the visible page, 0 to 4; swipes and tab taps both update it, and onStart and
     * getCurrentFragmentIndex read it.
     */
    private int index;
    /**
     * Text shown by DIALOG_ALERT; it is read when that dialog is built, and it survives recreation
     * through the Bundle.
     */
    private String msj;
    /**
     * File paths returned by the camera; the DIALOG_ENVIAR_FOTOS thread sends this list.
     */
    private ArrayList<String> mFotos;
    /**
     * Set to 2 by the exit-shift path before pendings are sent; mHandlerEnvio goes on to the
     * exit-shift check for any value other than 1.
     */
    private int handlerOpcionPendiente;
    /**
     * Bundle keys for the fragment tag map and the JSON of the resource and job.
     */
    private final String FRAGMENT_TAG = "frag_tags";
    private final String RECURSO_SAFE = "recurso_safe";
    private final String TRABAJO_SAFE = "trabajo_safe";
    private final String AVISOS_SAFE = "avisos_safe";

    /**
     * Maps each adapter key, such as LISTA_TRABAJOS_FRAGMENT, to the FragmentManager tag of the
     * live fragment, so getFragment can reuse a fragment restored after recreation instead of
     * building a second one.
     */
    private HashMap<String, String> fragmentId;


    /**
     * Static handle to the latest instance, set in onCreate; the weak reference does not keep a
     * destroyed activity alive.
     */
    private static WeakReference<XControlActivity> activity = null;

    /**
     * Ids of progress dialogs, in the same id space as the constants above.
     */
    private final int PROGRESS_PENDIENTES = 5;
    private final int PROGRESS_NOTIFICATION_TRABAJO_ = 7;

    /**
     * The body is empty and super is not called, so the back key never closes this screen.
     */
    @Override
    public void onBackPressed () {
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return super.getSupportFragmentManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Menú principal");
        // Fields are restored before the adapter is built, because the adapter constructor creates
        // an empty fragmentId only when none was restored.
        if (savedInstanceState != null) {
            this.msj = savedInstanceState.getString(MSJ);
            this.mFotos = (ArrayList<String>) savedInstanceState.getSerializable(MFOTOS);
            this.index = savedInstanceState.getInt(INDEX);
            this.msgId = (AtomicInteger) savedInstanceState.getSerializable(MSGID);
            this.regid = savedInstanceState.getString(REGID);
            if(savedInstanceState.getSerializable(FRAGMENT_TAG) != null){
                this.fragmentId = (HashMap<String, String>) savedInstanceState.getSerializable(FRAGMENT_TAG);
            }
        }
        // Layout must be set before findViewById, or the pager lookup returns null.
        setContentView(R.layout.activity_main);

        XControlActivity.activity = new WeakReference<XControlActivity>(this);

        // Uses the framework action bar; the theme must provide one, or every tab call below
        // throws NullPointerException.
        actionBar = getActionBar();

        // Initilization
        viewPager = findViewById(R.id.pager);
        // Built after fragmentId is restored, so restored tags stay visible to getFragment.
        mAdapter = new TabsTrabajosPagerAdapter(getSupportFragmentManager());
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        viewPager.setAdapter(mAdapter);

        // Tabs are added in the same order as the adapter pages (jobs, pending, rules,
        // configuration, utilities), because a tab's position is used directly as the page index.
        actionBar.setHomeButtonEnabled(false);
        // Adding Tabs
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);



        // Adding Tabs
        actionBar.addTab(actionBar
                .newTab()
                .setTabListener(this)
                .setIcon(getResources().getDrawable(R.drawable.workicon)));

        actionBar.addTab(actionBar
                .newTab()
                .setTabListener(this)
                .setIcon(getResources().getDrawable(R.drawable.pendiente)));

        actionBar.addTab(actionBar
                .newTab()
                .setTabListener(this)
                .setIcon(getResources().getDrawable(R.drawable.ic_reglas_oro)));

        actionBar.addTab(actionBar
                .newTab()
                .setTabListener(this)
                .setIcon(getResources().getDrawable(R.drawable.configuracion)));

        actionBar.addTab(actionBar
                .newTab()
                .setTabListener(this)
                .setIcon(getResources().getDrawable(R.drawable.utilidades)));

        // Both services are started through the singleton on every creation, including recreation
        // after rotation.
        Controlador.getInstance().startGpsService();
        Controlador.getInstance().startPendingService();

        // The application object is cast to Controlador, so the manifest's application class must
        // be Controlador or a subclass, or this throws ClassCastException.
        this.mControlador = (Controlador)getApplication();
        this.mControlador.showView();

        // Rebuilds the resource and job from the JSON strings that onSaveInstanceState stored
        // under RECURSO_SAFE and TRABAJO_SAFE.
        if(savedInstanceState != null){
            String recurso = savedInstanceState.getString(RECURSO_SAFE,null);
            String trabajo = savedInstanceState.getString(TRABAJO_SAFE,null);

            this.mControlador.setRecurso(MyGson.fromJson(recurso,RecursoVO.class));
            this.mControlador.setTrabajo(MyGson.fromJson(trabajo,TrabajoVO.class));
        }
        // With a limit of 5 and only five pages, every page stays within range, so swiping does
        // not tear fragments down.
        viewPager.setOffscreenPageLimit(5);

        // Keeps the tab bar in step when the user swipes rather than tapping a tab.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // on changing the page
                // make respected tab selected
                index = position;
                // Selecting the tab calls onTabSelected, which sets the same page again, so index
                // and the tab stay equal.
                actionBar.setSelectedNavigationItem(position);
                // Page 3 holds ConfiguracionFragment; only on that page is hideView called, and
                // every other page calls showView.
                if(position == 3)
                    mControlador.hideView();
                else
                    mControlador.showView();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs every time the screen is no longer visible; onStart later decides again from index.
        Controlador.getInstance().hideView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(index == 3)
            Controlador.getInstance().hideView();
        else
            Controlador.getInstance().showView();
    }


    /**
     * Called by showDialog only when no dialog is cached for the id; each handler calls
     * removeDialog, so the next showDialog builds a fresh one.
     */
    protected Dialog onCreateDialog(int id) {
        final Dialog dialog;
        switch (id) {
            case PROGRESS_PENDIENTES:
                dialog = UIBuilder.getProgress("Enviando pendientes...", this,
                        id);
                break;
            case PROGRESS_NOTIFICATION_TRABAJO_:
                dialog = UIBuilder.getProgress("Actualizando...", this, id);
                break;
            // The alert reads msj at build time and reports the user's answer to mHandlerQuestion.
            case DIALOG_ALERT:
                dialog = UIBuilder.getAlert(this, msj,
                        CommonsUtils.MSJ_QUESTION, DIALOG_ALERT, false,
                        this.mHandlerQuestion);
                break;
            case DIALOG_SALIR_TURNO:
                dialog = UIBuilder.getProgress("Finalizando turno...", this,
                        DIALOG_SALIR_TURNO);
                break;
            case DIALOG_ENVIAR_FOTOS:
                dialog = UIBuilder.getProgress("Enviando fotos...",
                        this, DIALOG_ENVIAR_FOTOS);
                break;
            default:
                // Ids not listed here fall back to the framework, which builds no dialog.
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Created during construction on the main thread, so its messages run on the main looper and
     * may touch the UI.
     */
    private final Handler mHandlerQuestion = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            removeDialog(DIALOG_ALERT);
            // An arg1 of 1 starts the exit-shift flow; any other value only closes the alert. Case
            // 1 falls into default, which only breaks.
            switch (msg.arg1) {
                case 1:

                    // If nothing is left to send, the job check happens now; otherwise the
                    // pendings are sent first and mHandlerEnvio does the same check afterwards.
                    boolean pendientes = XPendingController.getInstance().isDataPendingsNotSend();

                    if (!pendientes) {
                        // The shift is closed only when TrabajoBL reports no jobs in progress;
                        // otherwise a toast is shown and no dialog opens.
                        if(!new TrabajoBL().hayTrabajosGestion())
                            showDialog(DIALOG_SALIR_TURNO);
                        else
                            Toast.makeText(XControlActivity.this, "Existen trabajos en gestión", Toast.LENGTH_SHORT).show();
                    } else {
                        // Value 2 tells mHandlerEnvio to continue to the exit-shift check after
                        // sending.
                        handlerOpcionPendiente = 2;
                        showDialog(PROGRESS_PENDIENTES);
                    }
                default:
                    break;
            }
        }

    };

    /**
     * Runs on every showDialog, not just the first one, so each display of these dialogs starts a
     * new worker thread; the workers answer through handlers that remove the dialog.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {

        switch (id) {

            case DIALOG_SALIR_TURNO:
                Thread thread = new Thread() {
                    public void run() {
                        final Controlador controlador = Controlador.getInstance();
                        RecursoVO vo = controlador.getRecurso();
                        // With no resource loaded, an empty message (arg1 0) reaches
                        // mHandlerSalirTurno, which only closes the progress dialog.
                        if (vo != null) {
                            controlador.salirDeTurno(vo.getRecurso(),
                                    vo.getContratista(), mHandlerSalirTurno);
                        } else {
                            mHandlerSalirTurno.sendEmptyMessage(0);
                        }

                    }

                };
                thread.start();
                break;

            case PROGRESS_PENDIENTES:
                Thread threadPendiente = new Thread() {
                    public void run() {
                        try {

                            // Sends the pending data and reports the outcome to mHandlerEnvio.
                            XPendingController.getInstance().sendPendingsManual(mHandlerEnvio, false);
                        } catch (Exception ex) {

                            // An exception is passed on with code 400 and its message, so the
                            // thread reports back instead of ending silently.
                            MyUtils.enviarMsjHandler(mHandlerEnvio, 400, 400,
                                    ex.getMessage());

                        }
                    }

                };
                threadPendiente.start();
                break;
            case DIALOG_ENVIAR_FOTOS:
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        // Sends whatever list onActivityResult last stored; when the camera result
                        // had no Intent, mFotos keeps its earlier value.
                        mControlador.enviarFotos(mFotos,
                                Controlador.getInstance().getTrabajo(),
                                mHandlerEnviar);
                    }
                };
                t.start();
            default:

                break;
        }
    }

    /**
     * The progress dialog is always dismissed first. Codes 400 and 500 show an alert with msg.obj
     * as text and arg2 as its type; any other code shows nothing.
     */
    private final Handler mHandlerSalirTurno = new Handler() {
        public void handleMessage(Message msg) {

            removeDialog(DIALOG_SALIR_TURNO);
            switch (msg.arg1) {
                case 400:

                    Dialog dialog = UIBuilder.getAlert(XControlActivity.this,
                            (String) msg.obj, msg.arg2, 0);
                    dialog.show();

                    break;
                case 500:
                    Dialog dialog1 = UIBuilder.getAlert(XControlActivity.this,
                            (String) msg.obj, msg.arg2, 0);
                    dialog1.show();
                default:
                    break;
            }

        }
    };

    /**
     * Codes 200, 400 and 500 all close the progress dialog and, unless handlerOpcionPendiente is
     * 1, go on to the job check and the exit dialog. So the shift can end even when sending
     * failed.
     */
    private final Handler mHandlerEnvio = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.arg1) {
                case 200:
                    // Logs use LoginActivity's name as the tag at error level, even on success.
                    Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) enviado(s)");
                    removeDialog(PROGRESS_PENDIENTES);
                    if (handlerOpcionPendiente != 1) {
                        if(!new TrabajoBL().hayTrabajosGestion())
                            showDialog(DIALOG_SALIR_TURNO);
                        else
                            Toast.makeText(XControlActivity.this, "Existen trabajos en gestión", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 400:
                    Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) NO enviado(s)");
                    removeDialog(PROGRESS_PENDIENTES);
                    if (handlerOpcionPendiente != 1) {
                        if(!new TrabajoBL().hayTrabajosGestion())
                            showDialog(DIALOG_SALIR_TURNO);
                        else
                            Toast.makeText(XControlActivity.this, "Existen trabajos en gestión", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 500:
                    Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) NO enviado(s)");
                    removeDialog(PROGRESS_PENDIENTES);
                    if (handlerOpcionPendiente != 1) {
                        if(!new TrabajoBL().hayTrabajosGestion())
                            showDialog(DIALOG_SALIR_TURNO);
                        else
                            Toast.makeText(XControlActivity.this, "Existen trabajos en gestión", Toast.LENGTH_SHORT).show();
                    }
                default:
                    break;
            }

        }
    };

    /**
     * Code 200 means the photos were queued as pending and 400 shows the error text in msg.obj;
     * any other code only removes the progress dialog.
     */
    private final Handler mHandlerEnviar = new Handler() {
        public void handleMessage(Message msg) {
            removeDialog(DIALOG_ENVIAR_FOTOS);
            switch (msg.arg1) {
                case 200:
                    Toast.makeText(getApplicationContext(),
                            "Fotos guardadas en pendientes", Toast.LENGTH_SHORT).show();
                    break;
                case 400:

                    Toast.makeText(XControlActivity.this, (String) msg.obj,
                            Toast.LENGTH_LONG).show();

                    break;
            }
        }
    };

    /**
     * Builds a new list on each call, in a fixed order: jobs, pending, configuration, utilities,
     * exit shift.
     */
    public ArrayList<OpcionMenu> getOpcionesMenuPrincipal() {
        ArrayList<OpcionMenu> mOpcionesMenu = new ArrayList<OpcionMenu>();
        mOpcionesMenu.add(new OpcionMenu(R.drawable.trabajos, "Trabajos",
                "Ver los trabajos asignados"));
        mOpcionesMenu.add(new OpcionMenu(R.drawable.pendiente, "Pendientes",
                "Ver la tabla de pendientes"));
        mOpcionesMenu.add(new OpcionMenu(R.drawable.configuracion,
                "Configuración", "Actualizar/Borrar maestros"));
        mOpcionesMenu.add(new OpcionMenu(R.drawable.utilidades,
                "Utilidades", "Administración de turno - Información"));
        mOpcionesMenu.add(new OpcionMenu(R.drawable.ic_salir_turno,
                "Salir de turno", "Finaliza el turno actual"));

        return mOpcionesMenu;
    }

    public void checkCamara() {
        // The generated dispatcher calls startCamera only once camera and storage permissions are
        // granted, asking for them first if needed.
        XControlActivityPermissionsDispatcher.startCameraWithPermissionCheck(this);
    }

    /**
     * Starts the camera with media_request 1 and expects a result carrying an "images" string
     * array.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void startCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("media_request", 1);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant result so the dispatcher can run startCamera after the user accepts.
        XControlActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Everything onCreate restores is written here under the same keys; fragmentId must be
        // included so restored pages can find their fragments by tag.
        super.onSaveInstanceState(outState);
        outState.putString(MSJ, this.msj);
        outState.putSerializable(MFOTOS, this.mFotos);
        outState.putInt(INDEX, this.index);
        outState.putSerializable(MSGID, this.msgId);
        outState.putString(REGID, this.regid);
        outState.putSerializable(FRAGMENT_TAG, this.fragmentId);
        // Resource and job are stored as JSON strings and parsed back with MyGson in onCreate.
        String recurso = MyGson.toJson(this.mControlador.getRecurso());
        String trabajo = MyGson.toJson(this.mControlador.getTrabajo());
        new Gson().toJson(this.mControlador.getAvisosAuxOut());
        outState.putString(RECURSO_SAFE, recurso);
        outState.putString(TRABAJO_SAFE, trabajo);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK under any other request code falls to the last branch and shows the same
        // no-photo toast as a cancel.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {

            // get received list of media file
            if (data != null) {
                String[] images = data.getStringArrayExtra("images");

                // A fresh list replaces the old one; it stays empty when the result has no images
                // or an empty array.
                this.mFotos = new ArrayList<String>();
                if (images != null && images.length > 0) {


                    for (String image : images) {
                        this.mFotos.add(image);

                    }
                }
            }
            // The send dialog opens even for an empty or missing list, so onPrepareDialog starts a
            // send in every case.
            this.showDialog(DIALOG_ENVIAR_FOTOS);

        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, "No se ha tomado foto", Toast.LENGTH_SHORT)
                    .show();

        } else {
            Toast.makeText(this, "No se ha tomado foto", Toast.LENGTH_SHORT)
                    .show();

        }



    }

    public String getCurrentActivity() {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads only the top task through ActivityManager.getRunningTasks; get(0) throws
        // IndexOutOfBoundsException if the list comes back empty.
        List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
        Log.d("topActivity", "CURRENT Activity ::"
                + taskInfo.get(0).topActivity.getClassName());
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        return componentInfo.getClassName();
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // on tab selected
        // show respected fragment view
        index = tab.getPosition();
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
    }

    /**
     * Opens the private preferences file named after this class's simple name, "XControlActivity".
     */
    private SharedPreferences getGCMPreferences(Context context) {
        SharedPreferences preferences = this.getSharedPreferences(
                XControlActivity.class.getSimpleName(), MODE_PRIVATE);
        return preferences;
    }

    /**
     * Fixed five-page adapter. Each page's fragment is found again by its stored tag, or built
     * new, and the tags are kept in the outer fragmentId map.
     */
    public class TabsTrabajosPagerAdapter extends FragmentPagerAdapter {

        /**
         * Keys into fragmentId, one per page.
         */
        public static final String LISTA_TRABAJOS_FRAGMENT = "lista_trabajos_frg";
        public static final String PENDIENTES_FRAGMENT = "pendientes_frg";
        public static final String REGLAS_FRAGMENT = "reglas_frg";
        public static final String CONFIGURACION_FRAGMENT = "configuracion_frg";
        public static final String UTILIDADES_FRAGMENT = "utilidades_frg";

        // vector para identificar los fragments abiertos, sino vuelve a cargar el
        // fragment
        private final ArrayList<Fragment> fragmentPagers = new ArrayList<Fragment>();
        /**
         * Parallel arrays given to PendingFragment: entry i of types, icons and descriptions
         * belong together, so all three must keep the same length (10) and order.
         */
        public int[] types = {5,2,7,13,1,6,12,8,3,4};
        public int[] icons = {R.drawable.rechazados, R.drawable.fallidas, R.drawable.descargados, R.drawable.arribos, R.drawable.causas_loc, R.drawable.fotos, R.drawable.ic_regla, R.drawable.descargar, R.drawable.precerrados, R.drawable.ord_apoyo};
        public String[] descriptions = {"Rechazados", "Fallidas", "Descargados", "Arribos", "Causas Loc.", "Fotos", "Reglas", "GPS", "Precerrados", "Ordenes Apoyo"};

        public TabsTrabajosPagerAdapter(FragmentManager manager) {
            super(manager);
            // fragmentId is filled here only on a first start; onCreate has already restored it
            // after recreation.
            if(fragmentId == null) {
                fragmentId = new HashMap<>();
            }
        }

        /**
         * Called by FragmentPagerAdapter when no fragment is attached for the position. Trace with
         * list [A] and index 2: since 2 > 1, the loop inserts F0, F1, F2 at 0, 1 and 2, giving
         * [F0, F1, F2, A], and get(2) returns F2. In every case the returned fragment is the one
         * just built for index; the else branch holds index <= size, so add never throws.
         */
        @Override
        public Fragment getItem(int index) {
            int sizeFragment = fragmentPagers.size();
            if (index > sizeFragment) {
                for (int i = 0; i <= index; i++) {
                    fragmentPagers.add(i, getFragment(i));
                }
            } else {
                fragmentPagers.add(index, getFragment(index));
            }
            return fragmentPagers.get(index);

        }

        @Override
        public int getCount() {
            // Must match the five tabs and cases 0 to 4 of getFragment.
            return 5;
        }


        /**
         * For each page, a non-empty stored tag is looked up in the FragmentManager, and a new
         * fragment is created only if none is found.
         */
        public Fragment getFragment(int index) {
            Fragment fragment = null;
            switch (index) {
                case 0:
                    if (fragmentId.get(LISTA_TRABAJOS_FRAGMENT) != null && !TextUtils.isEmpty(fragmentId.get(LISTA_TRABAJOS_FRAGMENT)))
                        fragment = getSupportFragmentManager().findFragmentByTag(fragmentId.get(LISTA_TRABAJOS_FRAGMENT));
                    fragment = fragment != null ? fragment : new ListaTrabajosFragment();
                    break;
                case 1:
                    if (fragmentId.get(PENDIENTES_FRAGMENT) != null && !TextUtils.isEmpty(fragmentId.get(PENDIENTES_FRAGMENT)))
                        fragment = getSupportFragmentManager().findFragmentByTag(fragmentId.get(PENDIENTES_FRAGMENT));
                    // Only a newly built PendingFragment gets the arguments Bundle; a restored one
                    // keeps the arguments it already had.
                    if (fragment == null) {
                        Bundle bundle = new Bundle();
                        bundle.putIntArray("types", this.types);
                        bundle.putIntArray("icons", this.icons);
                        bundle.putStringArray("descriptions", this.descriptions);
                        fragment = new PendingFragment();
                        fragment.setArguments(bundle);
                    }
                    break;
                case 2:
                    if (fragmentId.get(REGLAS_FRAGMENT) != null && !TextUtils.isEmpty(fragmentId.get(REGLAS_FRAGMENT)))
                        fragment = getSupportFragmentManager().findFragmentByTag(fragmentId.get(REGLAS_FRAGMENT));
                    fragment = fragment != null ? fragment : new ReglasFragment();
                    break;

                case 3:
                    if (fragmentId.get(CONFIGURACION_FRAGMENT) != null && !TextUtils.isEmpty(fragmentId.get(CONFIGURACION_FRAGMENT)))
                        fragment = getSupportFragmentManager().findFragmentByTag(fragmentId.get(CONFIGURACION_FRAGMENT));
                    fragment = fragment != null ? fragment : new ConfiguracionFragment();
                    break;

                case 4:
                    if (fragmentId.get(UTILIDADES_FRAGMENT) != null && !TextUtils.isEmpty(fragmentId.get(UTILIDADES_FRAGMENT)))
                        fragment = getSupportFragmentManager().findFragmentByTag(fragmentId.get(UTILIDADES_FRAGMENT));
                    fragment = fragment != null ? fragment : new UtilidadesFragment();
                    break;
                default:
                    // Positions outside 0 to 4 return null.
                    fragment = null;
                    break;
            }
            return fragment;
        }

        /**
         * The super call returns the attached fragment or one built by getItem. Its tag is then
         * recorded under the matching key, so later lookups and the saved state find it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if(fragment instanceof ListaTrabajosFragment){
                fragmentId.put(LISTA_TRABAJOS_FRAGMENT, fragment.getTag());
            }else if(fragment instanceof ReglasFragment){
                fragmentId.put(REGLAS_FRAGMENT, fragment.getTag());
            }else if(fragment instanceof ConfiguracionFragment){
                fragmentId.put(CONFIGURACION_FRAGMENT, fragment.getTag());
            }else if(fragment instanceof PendingFragment){
                fragmentId.put(PENDIENTES_FRAGMENT, fragment.getTag());
            }else if(fragment instanceof  UtilidadesFragment){
                fragmentId.put(UTILIDADES_FRAGMENT, fragment.getTag());
            }
            return fragment;
        }

        /**
         * The tag is dropped before the framework detaches the fragment, so getFragment will not
         * look up a fragment that is gone.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            switch (position) {
                case 0:
                    fragmentId.remove(LISTA_TRABAJOS_FRAGMENT);
                    break;
                case 1:
                    fragmentId.remove(PENDIENTES_FRAGMENT);
                    break;
                case 2:
                    fragmentId.remove(REGLAS_FRAGMENT);
                    break;
                case 3:
                    fragmentId.remove(CONFIGURACION_FRAGMENT);
                    break;
                case 4:
                    fragmentId.remove(UTILIDADES_FRAGMENT);
                    break;
            }
            super.destroyItem(container, position, object);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the log status and stops the floating widget service before the activity is torn
        // down.
        Controlador.getInstance().setLog_status(false);
        Controlador.getInstance().stopFLoatingWidgetService();
        super.onDestroy();
    }

    /**
     * Page index reported to the library through IXMyFragmentActivity, kept equal to the selected
     * tab.
     */
    @Override
    public int getCurrentFragmentIndex() {
        return this.index;
    }
}
