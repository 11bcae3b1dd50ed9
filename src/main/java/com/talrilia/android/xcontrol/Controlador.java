/*
 * Acts as the app's Application object, holding global session state, the database controller and
 * the bindings to the background services. It exposes one shared static instance that the
 * constructor publishes. Most public methods are thin wrappers: each builds a fresh business-logic
 * object with the caller's Handler and forwards the call, so results come back either as a return
 * value or as Handler messages. The generic execute...DB methods turn model objects into
 * DBRequests and submit them to the DBController, returning Futures that the caller waits on.
 * Service helpers start and bind the pending, GPS and floating-widget services, and keep each
 * connection so the matching stop method can unbind it.
 */
package com.talrilia.android.xcontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.co.talrilia.library.android.valueobject.classes.EncuestaVO;
import com.co.talrilia.library.android.valueobject.classes.RespuestaVO;
import com.co.talrilia.library.android.valueobject.download.Maestro;
import com.co.talrilia.library.android.xasynchttp.classes.XConfHttp;
import com.co.talrilia.library.android.xasynchttp.connection.XAsyncHttpConnection;
import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xdatabase.controller.DBController;
import com.co.talrilia.library.android.xdatabase.interactions.DBRequest;
import com.co.talrilia.library.android.xdatabase.interactions.DBRequestFactory;
import com.co.talrilia.library.android.xdatabase.interactions.DBResponse;
import com.co.talrilia.library.android.xpending.classes.XPending;
import com.co.talrilia.library.android.xpending.service.XPendingService;
import com.talrilia.android.xcontrol.bl.ConfiguracionHttpBL;
import com.talrilia.android.xcontrol.bl.DescargaBL;
import com.talrilia.android.xcontrol.bl.MaestroBL;
import com.talrilia.android.xcontrol.bl.MaterialBL;
import com.talrilia.android.xcontrol.bl.PerfilBL;
import com.talrilia.android.xcontrol.bl.TrabajadorBL;
import com.talrilia.android.xcontrol.bl.TrabajoBL;
import com.talrilia.android.xcontrol.classes.vo.CausalVO;
import com.talrilia.android.xcontrol.classes.vo.ContactoVO;
import com.talrilia.android.xcontrol.classes.vo.EncuestaA;
import com.talrilia.android.xcontrol.classes.vo.EncuestaP;
import com.talrilia.android.xcontrol.classes.vo.EncuestaR;
import com.talrilia.android.xcontrol.classes.vo.MaterialVO;
import com.talrilia.android.xcontrol.classes.vo.MotivoNoDisponibleVO;
import com.talrilia.android.xcontrol.classes.vo.OperacionTrabajoVO;
import com.talrilia.android.xcontrol.classes.vo.ReglaVO;
import com.talrilia.android.xcontrol.classes.vo.TipoTrabajoVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajadorVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.classes.vo.UltimoAcceso;
import com.talrilia.android.xcontrol.interfaces.IJson;
import com.talrilia.android.xcontrol.service.floating.FloatingWidgetService;
import com.talrilia.android.xcontrol.service.floating.classes.ViewType;
import com.talrilia.android.xcontrol.service.gps.XGPSService;
import com.talrilia.android.xcontrol.service.gps.classes.XConfGPS;
import com.talrilia.android.xcontrol.service.gps.classes.XGPSData;
import com.talrilia.android.xcontrol.ui.LoginActivity;
import com.talrilia.android.xcontrol.ui.XControlActivity;
import com.talrilia.android.xcontrol.util.MyUtils;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.entity.StringEntity;

import greendroid.app.GDApplication;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * La clase Controlador es el componente principal de la capa de
 * presentacion. Es una clase global y puede en cualquier momento desde
 * cualquier lugar o actividad accesar a informacion o datos que se deseen o
 * necesiten, contiene tambien los datos de estados necesarios para saber si se
 * el usuario se encuentra en turno o en algun momento se perdio la sesion y fue
 * desplazado al inicio de sesion y asi poder tener un control general de la
 * aplicacion
 */
public class Controlador extends GDApplication implements Serializable {

    private final static int SYSTEM_ALERT_WINDOW_PERMISSION = 2084;
    /**
     * Serial Version UID, identificador de version usado en la serializacion
     * y deserializacion de la clase.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Esta variable es estatica y guarda si el usuario se encuentra en turno o
     * no.
     */
    public static boolean log_status;
    /**
     * Esta variable es estatica y guarda si el usuario ha realizado el inicio
     * del turno o no.
     */
    public static boolean mRecursoBoolean;
    /**
     * <p/>
     * Creando un atributo {@code DecimalFormat} para posteriormente dar formato
     * a las a las cadenas de texto que muestra valores decimales.
     */
    private final DecimalFormat mFormatter;
    /**
     * Thread pool that runs the master-data downloads submitted by descargarMaestro. Being a
     * cached pool, it creates threads on demand, so several downloads submitted together can run
     * in parallel.
     */
    private final ExecutorService executorDownload;
    /**
     * Database controller built once in the constructor. Every execute...DB method and
     * setVisibilidadTrabajos submit their requests here and get back a Future.
     */
    private final DBController dbController;
    public boolean firstDownload;
    public boolean isSelected;
    public UltimoAcceso ultimoacceso;
    public boolean registrado;
    public boolean registroEnviado;
    boolean shown_download = false;
    private Uri uri;
    private Handler handlerReglas;
    private File imagesFolder;
    private RecursoVO mRecurso;
    private ReglaVO mRegla;
    private String gps;
    /**
     * Answers grouped under a string key. getJsonFromHashTable converts a map of exactly this
     * shape into one JSON object.
     */
    private HashMap<String, ArrayList<RespuestaVO>> mRespuestas;
    private ArrayList<Maestro> mMaestros;
    /**
     * Creando un atributo {@code String mRegistroId} para guardar el cod de
     * registro para el servicio de notificaciones.
     */
    private String registroID;
    /**
     * Creando un atributo {@code String mTipoEncuesta} para guardar el tipo de
     * encuesta para el momento de crearla.
     */
    private String mTipoEncuesta;
    /**
     * Creando un atributo {@code EncuestaVO} para guardar la encuesta que se
     * encuentre activa.
     */
    private EncuestaVO mEncuesta;
    /**
     * <p/>
     * {@code TrabajoVO} Creado es para trabajar con el trabajo que se quiere
     * cerrar.
     */
    private TrabajoVO mTrabajo;
    /**
     * Creando un atributo {@code boolean mRefrescarTrabajos} para saber si
     * actualizar la lista de trabajos o no.
     */
    private boolean refrescarTrabajos;
    private TrabajoVO trabajoAuxOut;
    private ArrayList<TrabajoVO> avisosAuxOut;
    private boolean firstInstance;
    private XGPSService gpsService;
    /**
     * Each flag holds the result of bindService for its service. The start methods bind again only
     * when the matching connection is null or its flag is false, and the stop methods set the
     * flags back to false.
     */
    private boolean gpsBound, pendingBound, floatingWidgetBound;
    /**
     * One connection per service, kept so the stop methods unbind the same object that was bound.
     * Each one is set to null after unbinding.
     */
    private ServiceConnection gpsConnection, pendingConnection, floatingWidgetConnection;
    private FloatingWidgetService floatingWidgetService;
    private DBRequestFactory dbRequestFactory;

    /**
     * Static reference returned by getInstance. The constructor assigns it, so it points at the
     * most recently constructed Controlador unless setInstace replaces it.
     */
    private static Controlador mControlador;
    private boolean workersSelected;

    /**
     * Al instanciar la clase, se crea el {@code DecimalFormat} con los patrones
     * necesarios, en este caso se limita a dos decimales.
     */
    public Controlador() {
        // The instance is published before anything else, so getInstance finds it rather than
        // constructing a second Controlador.
        mControlador = this;
        // Groups thousands and keeps at most two fraction digits. For example,
        // 17.00000000000000004 prints as 17 and 1234567.891 prints as 1,234,567.89, with the
        // separator characters taken from the default locale.
        mFormatter = new DecimalFormat("###,###,###,###.##");
        executorDownload = Executors.newCachedThreadPool();
        // The photo folder is created up front. mkdirs leaves a folder that already exists
        // untouched.
        imagesFolder = new File(MyUtils.RUTA_FOTOS);
        imagesFolder.mkdirs();
        this.firstInstance = true;
        workersSelected = false;
        firstInstance = true;

        //Creacion de base de datos
        dbController = DBController.getInstance(this, "XControlECA.db", 5);
        // setVisibilidadTrabajos reads this field through its getter, while the execute...DB
        // methods call DBRequestFactory.getInstance directly. Replacing it with
        // setDbRequestFactory therefore affects only setVisibilidadTrabajos.
        dbRequestFactory = DBRequestFactory.getInstance();
        createDatabase();

    }

    /**
     * Collects every value-object class the app stores and hands the whole list to the controller
     * in a single createDatabase call. A stored class left out of this list is never passed to
     * createDatabase.
     */
    private void createDatabase(){
        ArrayList<Class<?>> dbClasses = new ArrayList<>();
        dbClasses.add(CausalVO.class);
        dbClasses.add(XConfHttp.class);
        dbClasses.add(XConfGPS.class);
        dbClasses.add(ContactoVO.class);
        dbClasses.add(EncuestaA.class);
        dbClasses.add(EncuestaP.class);
        dbClasses.add(EncuestaR.class);
        dbClasses.add(MaterialVO.class);
        dbClasses.add(MotivoNoDisponibleVO.class);
        dbClasses.add(OperacionTrabajoVO.class);
        dbClasses.add(RecursoVO.class);
        dbClasses.add(ReglaVO.class);
        dbClasses.add(TrabajadorVO.class);
        dbClasses.add(TrabajoVO.class);
        dbClasses.add(TipoTrabajoVO.class);
        dbClasses.add(UltimoAcceso.class);
        dbClasses.add(XPending.class);

        this.dbController.createDatabase(dbClasses);
    }

    /**
     * Returns the shared instance and constructs one only when none has been created or set. A
     * newly constructed instance also creates its own download executor and the photo folder.
     */
    public static Controlador getInstance() {
        if (mControlador == null) {
            mControlador = new Controlador();
        }
        return mControlador;
    }


    /**
     * Replaces the instance that getInstance returns to every later caller.
     */
    public static void setInstace(Controlador controlador) {
        Controlador.mControlador = controlador;
    }

    @Override
    public Class<?> getHomeActivityClass() {
        // Chooses the home screen from the static log status: XControlActivity when it is true,
        // LoginActivity otherwise.
        return isLog_status() ? XControlActivity.class : LoginActivity.class;
    }

    /**
     * @return {@link #serialVersionUID}
     */
    public long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * @param serialVersionUID {@link #serialVersionUID}
     */
    public void setSerialVersionUID(long serialVersionUID) {
    }

    /**
     * <p/>
     * Formatea un {@code numero}, basandose en el formato previamente creado y
     * con esto evitar el siguiente mensaje 17,00000000000000004
     *
     * @param numero double
     * @return String El numero con formato.
     */
    public String formatNumber(double numero) {
        // Uses the formatter built in the constructor; the examples there show the output.
        return mFormatter.format(numero);
    }

    /**
     * Guarda verdadero si el usuario se encuentra en turno, de lo contrario
     * guarda falso
     *
     * @param status boolean
     */
    public void setLogStatus(boolean status) {
        // Writes the static flag, so the new value is seen by every caller and by
        // getHomeActivityClass.
        log_status = status;
    }

    public boolean isShown_download() {
        return shown_download;
    }

    public void setShown_download(boolean shown_download) {
        this.shown_download = shown_download;
    }

    /**
     * Setea si el usuario esta logueando por primera vez.
     *
     * @param registrado boolean
     */
    public void setRegistrado(boolean registrado) {
        this.registrado = registrado;
    }

    /**
     * retorna si el usuario esta o no logueado.
     *
     * @return boolean
     */
    public boolean isRegistrado() {
        return registrado;
    }

    public void setRegistroEnviado(boolean registroEnviado) {
        this.registroEnviado = registroEnviado;
    }

    public boolean isRegistroEnviado() {
        return registroEnviado;
    }

    /**
     * Retorna la foto de cierre de trabajo.
     *
     * @return Uri foto.
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * Carga foto de cierre de trabajo.
     *
     * @param uri Uri
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Handler getHandlerReglas() {
        return handlerReglas;
    }

    public void setHandlerReglas(Handler handlerReglas) {
        this.handlerReglas = handlerReglas;
    }

    public File getImagesFolder() {
        return imagesFolder;
    }

    public void setImagesFolder(File imagesFolder) {
        this.imagesFolder = imagesFolder;
    }

    public RecursoVO getRecurso() {
        // Lazy load: the first call with no cached resource asks PerfilBL for it and stores it.
        // Later calls return the stored object until setRecurso replaces it, and setRecurso(null)
        // makes the next call load again.
        if (mRecurso == null) {
            PerfilBL perfil = new PerfilBL();
            mRecurso = perfil.getRecurso();
        }
        return mRecurso;
    }

    public void setRecurso(RecursoVO recurso) {
        this.mRecurso = recurso;
    }

    public ReglaVO getmRegla() {
        return mRegla;
    }

    public void setmRegla(ReglaVO mRegla) {
        this.mRegla = mRegla;
    }

    public ArrayList<Maestro> getMaestros() {
        return mMaestros;
    }

    public void setMaestros(ArrayList<Maestro> mMaestros) {
        this.mMaestros = mMaestros;
    }

    public HashMap<String, ArrayList<RespuestaVO>> getRespuestas() {
        return mRespuestas;
    }

    public void setRespuestas(HashMap<String, ArrayList<RespuestaVO>> mRespuestas) {
        this.mRespuestas = mRespuestas;
    }

    /**
     * Setea el ID de registro para notificaciones.
     *
     * @param mRegistroId String
     */
    public void setRegistroID(String mRegistroId) {
        this.registroID = mRegistroId;
    }

    /**
     * Retorna el ID de registro de notificaciones.
     *
     * @return String
     */
    public String getRegistroID() {
        return registroID;
    }


    /**
     * Setea el valor del refrescar trabajos.
     *
     * @param Trabajos boolean
     */
    public void setRefrescarTrabajos(boolean Trabajos) {
        this.refrescarTrabajos = Trabajos;
    }

    /**
     * Retorna el valor del refrescar trabajos.
     *
     * @return boolean
     */
    public boolean getRefrescarTrabajos() {
        return refrescarTrabajos;
    }

    public String geGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    /**
     * Metodo para  iniciar el servicio de trabajar en pendientes.
     */

    public void startPendingService() {

        // Runs only when no live binding exists, so repeated calls do not start and bind the
        // service a second time.
        if (pendingConnection == null || pendingBound == false) {
            final Context context = this.getApplicationContext();
            // The service is both started and bound, so it keeps running after an unbind until
            // stopService is called. For that reason stopPendingService does both.
            startService(new Intent(context, XPendingService.class));
            pendingConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName comp, IBinder binder) {
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // When the binding drops, the service is also stopped explicitly.
                    stopService(new Intent(context, XPendingService.class));
                }

            };
            Intent iniPendingService = new Intent(context, XPendingService.class);
            // bindService returns false when no binding can be made. pendingBound then stays
            // false, so a later call tries again.
            pendingBound = bindService(iniPendingService, pendingConnection, Context.BIND_AUTO_CREATE);

        }
    }

    /**
     * Metodo para detener el servicio de trabajar en pendientes.
     */

    public void stopPendingService() {
        // The flag is cleared first, so the next startPendingService call binds again.
        pendingBound = false;
        final Context context = this.getApplicationContext();
        context.stopService(new Intent(context, XPendingService.class));
        if (pendingConnection != null) {
            // Unbinding happens only while a connection exists, so a second stop call skips it.
            context.unbindService(pendingConnection);
            pendingConnection = null;
        }
    }

    public boolean getPendingBound() {
        return pendingBound;
    }

    public void setPendingBound(boolean gpsBound) {
        this.pendingBound = gpsBound;
    }


    public XGPSData getGPSData() {
        // Returns null until the GPS binding has connected, and again after it disconnects.
        return this.gpsService != null ? this.gpsService.getDataGps() : null;
    }

    public void showView() {
        if (floatingWidgetService != null) {
            try {
                // Only a hidden widget is restored. Any exception thrown by the widget is printed
                // and not rethrown.
                if (floatingWidgetService.isHide()) {
                    floatingWidgetService.showRecoveryView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideView() {
        // The current view is saved before the status is switched to HIDE, so showView can restore
        // it later. The showView call on the service then applies the HIDE status.
        if (floatingWidgetService != null && !floatingWidgetService.isHide()) {
            floatingWidgetService.saveRecoveryView();
            floatingWidgetService.setViewStatus(ViewType.HIDE);
            floatingWidgetService.showView();
        }
    }

    public XConfGPS getGPSConfig() {
        return this.gpsService != null ? this.gpsService.getConfiguration() : null;
    }


    private void askFloatingWidgetPermission() {
        // Opens the system screen where the user lets this app draw over other apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The context passed in is used for the service intents and, once connected, is handed to the
     * widget service.
     */
    public void startFloatingWidgetService(final Context context) {

        // check SDK version if it is greater then 23 then ask for permission
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                askFloatingWidgetPermission();
            }
        }


        if (floatingWidgetConnection == null || floatingWidgetBound == false) {
            startService(new Intent(context, FloatingWidgetService.class));

            floatingWidgetConnection = new ServiceConnection() {

                @Override

                public void onServiceConnected(ComponentName comp,
                                               IBinder binder) {
                    // Keeps the bound service so showView and hideView can control it, and gives
                    // it the caller's context.
                    floatingWidgetService = ((FloatingWidgetService.FloatingWidgetBinder) binder).getService();
                    floatingWidgetService.setContext(context);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    stopService(new Intent(context, FloatingWidgetService.class));
                    // Set to null so showView and hideView skip the widget until it connects
                    // again.
                    floatingWidgetService = null;
                }
            };

            Intent iniGPSService = new Intent(context, FloatingWidgetService.class);
            // The binding result is stored; false lets the next call try again.
            floatingWidgetBound = bindService(iniGPSService, floatingWidgetConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Metodo para Iniciar el servicio gps.
     */

    public void startGpsService() {
        // The floating widget starts together with GPS, and stopGpsService stops it again.
        startFloatingWidgetService(getApplicationContext());

        if (gpsConnection == null || gpsBound == false) {
            final Context context = this.getApplicationContext();
            startService(new Intent(context, XGPSService.class));

            gpsConnection = new ServiceConnection() {

                @Override

                public void onServiceConnected(ComponentName comp,
                                               IBinder binder) {
                    try {
                        // The service reference is assigned before its configuration is set. If
                        // getRecurso yields null, the NullPointerException is caught and printed,
                        // and the service stays connected without this configuration.
                        gpsService = ((XGPSService.GPSBinder) binder).getService();
                        // The configuration uses the current resource's vehicle, resource,
                        // contractor and shift, together with the path perfil/gps and the value
                        // 120000L given here.
                        gpsService.setConfiguration(new XConfGPS("perfil/gps",
                                getRecurso().getVehiculo(), getRecurso().getRecurso(), getRecurso().getContratista(),
                                120000L, getRecurso().getTurno()));
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // On disconnect the service is stopped and the reference cleared, so
                    // getGPSData and getGPSConfig return null.
                    stopService(new Intent(context, XGPSService.class));
                    gpsService = null;
                }

            };
            Intent iniGPSService = new Intent(context, XGPSService.class);
            gpsBound = bindService(iniGPSService, gpsConnection, Context.BIND_AUTO_CREATE);
            setGpsBound(gpsBound);

        }
    }

    /**
     * Metodo para detener el servicio gps.
     */

    public void stopGpsService() {

        // The floating widget is stopped first, matching startGpsService, which starts it first.
        stopFLoatingWidgetService();
        gpsBound = false;
        final Context context = this.getApplicationContext();
        context.stopService(new Intent(context, XGPSService.class));
        if (gpsConnection != null) {
            context.unbindService(gpsConnection);
            gpsConnection = null;
        }
        setGpsBound(gpsBound);
    }

    /**
     * Follows the same stop-then-unbind pattern as the other stop methods. Unbinding is skipped
     * when the connection is already null.
     */
    public void stopFLoatingWidgetService() {
        floatingWidgetBound = false;
        final Context context = this.getApplicationContext();
        stopService(new Intent(context, FloatingWidgetService.class));
        if (floatingWidgetConnection != null) {
            context.unbindService(floatingWidgetConnection);
            floatingWidgetConnection = null;
        }
    }


    public boolean getGpsBound() {
        return gpsBound;
    }

    public void setGpsBound(boolean gpsBound) {
        this.gpsBound = gpsBound;
    }

    /**
     * This and the facade methods below create a new business-logic object on every call, passing
     * the caller's Handler. Progress and results reach the caller through that Handler, and any
     * return value is whatever the business-logic call returns.
     */
    public <T> void addMaestro(ArrayList<T> mReglas, Class<T> mTipo, String mNombre,
                               boolean mBorrar, Handler mHandlerSave) {
        MaestroBL maestro = new MaestroBL(mHandlerSave);
        maestro.addDatosMaestro(mReglas, mTipo, mNombre, mBorrar);
    }

    public ArrayList<TrabajoVO> buscarTrabajos(Handler mHandlerTrabajos) {
        TrabajoBL trabajos = new TrabajoBL(mHandlerTrabajos);
        return trabajos.getTrabajos();
    }

    public TrabajoVO buscarTrabajo(String mTrabajo) {
        // A null Handler is passed, so the result comes back only as the return value.
        TrabajoBL trabajos = new TrabajoBL(null);
        return trabajos.getTrabajo(mTrabajo);
    }

    public TrabajadorVO buscarTrabajador(String mCedula) {
        TrabajadorBL trabajador = new TrabajadorBL(null);
        return trabajador.getTrabajador(mCedula);
    }

    public <T> Future<Boolean> descargarMaestro(int mTotal, String mPath, Class<T> mClase,
                                                Handler mHandler) {

        // For submit to return Future<Boolean>, DescargaBL must be a Callable<Boolean>. The caller
        // can call get on the Future to wait for the download's result.
        DescargaBL ds = new DescargaBL(mTotal, mClase, mPath, mHandler);
        return executorDownload.submit(ds);

    }

    public void descargarTrabajos(String mId, String mContratista, Handler mHandler) {
        //Trabajos no se borraran en el caso de que se ingrese por segunda vez
        if (!Controlador.mRecursoBoolean) {
            TrabajoBL descargar = new TrabajoBL();
            descargar.deleteTrabajos();
        }
        // A second TrabajoBL is created with the caller's Handler; the deleting one above has
        // none.
        TrabajoBL descargar = new TrabajoBL(mHandler);
        descargar.downloadTrabajos(mId, mContratista);
    }

    public boolean hayTrabajos() {
        return new TrabajoBL().hayTrabajos();
    }

    public <T> boolean eliminarMaestro(Class<T> mClase, Handler mHandler) {
        MaestroBL mborrar = new MaestroBL(mHandler);
        return mborrar.deleteMaestro(mClase);
    }

    public boolean eliminarTrabajos(Handler mHandler) {
        TrabajoBL meliminar = new TrabajoBL(mHandler);
        return meliminar.deleteTrabajos();
    }


    public boolean eliminarTrabajo(TrabajoVO ultimoAceptado) {
        return new TrabajoBL(null).eliminarTrabajo(ultimoAceptado);
    }

    public void enviarCausa(String mId, TrabajoVO mTrabajo, CausalVO mCausa,
                            Handler mHandlerCausas) {
        TrabajoBL causa = new TrabajoBL(mHandlerCausas);
        causa.sendCausa(mId, mTrabajo, mCausa);
    }

    public void enviarRegla(TrabajoVO mTrabajoUrl, ReglaVO mReglaUrl, String mParams,
                            Handler mHandlerReglas) {
        TrabajoBL reglas = new TrabajoBL(mHandlerReglas);
        reglas.sendRegla(mTrabajoUrl, mReglaUrl, mParams);
    }

    public EncuestaP getEncuestaPrecierre(String mTipoTrabajo, String mEncuesta,
                                          Handler mHandlerPreguntas) {
        MaestroBL metodo = new MaestroBL(mHandlerPreguntas);
        return metodo.getEncuestaPrecierre(mTipoTrabajo, mEncuesta);
    }

    public ArrayList<TipoTrabajoVO> getMotivosOrdenApoyo(Handler mHandler) {
        TrabajoBL trabajos = new TrabajoBL(mHandler);
        return trabajos.getMotivosOrdenApoyo();
    }

    public void enviarEncuesta(String mTipoTrabajo, TrabajoVO mTrabajo,
                               HashMap<String, ArrayList<RespuestaVO>> mRespuesta,
                               Handler mHandlerEncuesta) {
        TrabajoBL reglas = new TrabajoBL(mHandlerEncuesta);
        reglas.sendEncuesta(mTipoTrabajo, mTrabajo, mRespuesta);
    }

    public void enviarFotos(ArrayList<String> mFotos, TrabajoVO mTrabajo, Handler mHandler) {
        TrabajoBL trabajos = new TrabajoBL(mHandler);
        trabajos.sendImagen(mFotos, mTrabajo);
    }

    public ArrayList<CausalVO> getCausales(Handler mHandler) {
        TrabajoBL causales = new TrabajoBL(mHandler);
        return causales.getCausales();
    }

    public ArrayList<ReglaVO> getReglas(Handler mHandlerReglas) {
        TrabajoBL reglas = new TrabajoBL(mHandlerReglas);
        return reglas.getReglas();
    }

    public void getCantidadMaestros(ArrayList<String> mMaestros, Handler mHandler) {
        MaestroBL maestros = new MaestroBL(mHandler);
        maestros.getCantidadesMaestros(mMaestros);
    }

    public XConfHttp getConfiguracion(Handler mHandler) {
        ConfiguracionHttpBL confbl = new ConfiguracionHttpBL();
        return confbl.getConfiguracion(mHandler);
    }

    public ArrayList<Maestro> getMaestros(Handler mHandler) {
        MaestroBL maestroBL = new MaestroBL(mHandler);
        return maestroBL.getMaestros(false);
    }

    public ArrayList<MotivoNoDisponibleVO> getMotivos(Handler mHandler) {
        PerfilBL motivos = new PerfilBL(mHandler);
        return motivos.getMotivos();
    }

    public EncuestaR getMotivosRechazo(Handler mHandler) {
        MaestroBL maestro = new MaestroBL(mHandler);
        return maestro.getMotivosRechazo();
    }

    public void iniciarTrabajo(Handler mHandlerInicio, TrabajoVO mTrabajo) {
        TrabajoBL trabajo = new TrabajoBL(mHandlerInicio);
        trabajo.iniciarTrabajo(mTrabajo);
    }

    public void registerWorker(Handler mHandlerRegistro, String mURL) {
        TrabajadorBL worker = new TrabajadorBL(mHandlerRegistro);
        worker.registerWorker(mURL);
    }

    public void login(String mUsuario, String mClave, String mId, Handler mHandlerPerfil) {
        PerfilBL perfil = new PerfilBL(mHandlerPerfil);
        perfil.login(mUsuario, mClave, mId);
    }

    public void logout(String mId, String mContratista, Handler mHandlerLogout) {
        PerfilBL perfil = new PerfilBL(mHandlerLogout);
        perfil.logout(mId, mContratista);
    }

    public boolean modificarEstadoTrabajo(Handler mHandler, TrabajoVO mTrabajoModificar,
                                          String mCampo, String mNuevoEstado) {
        TrabajoBL trabajos = new TrabajoBL(mHandler);
        return trabajos.modificarEstadoTrabajo(mTrabajoModificar, mCampo, mNuevoEstado);
    }

    public void salirDeTurno(String mId, String mContratista, Handler mHandlerSalirTurno) {
        PerfilBL perfil = new PerfilBL(mHandlerSalirTurno);
        perfil.salirDeTurno(mId, mContratista);
    }

    public ArrayList<MaterialVO> getMaterialesPorCodigo(MaterialVO mSelected, Handler mHandler) {
        MaterialBL materiales = new MaterialBL(mHandler);
        return materiales.getByCode(mSelected);
    }

    public void enviarDisponible(MotivoNoDisponibleVO mMotivo, Handler mHandlerSalirTurno) {
        PerfilBL perfil = new PerfilBL(mHandlerSalirTurno);
        perfil.enviarDisponible(mMotivo);
    }

    public ArrayList<ContactoVO> obtenerContactos(Handler mHandler) {
        TrabajoBL contactos = new TrabajoBL(mHandler);
        return contactos.obtenerContactos();
    }

    public ArrayList<MaterialVO> getMaterialesPorNombre(MaterialVO mSelected, Handler mHandler) {
        MaterialBL materiales = new MaterialBL(mHandler);
        return materiales.getByDescription(mSelected);
    }

    public TipoTrabajoVO getTipoTrabajo(String mTipoTrabajo) {
        TrabajoBL trabajo = new TrabajoBL();
        return trabajo.getTipoTrabajo(mTipoTrabajo);
    }

    /**
     * Checks the URL with a plain request on a new connection object and returns its boolean
     * result. testHttpPostConfiguration does the same check with a POST.
     */
    public boolean testHttpConfiguration(String mUrl) {
        XAsyncHttpConnection http = new XAsyncHttpConnection(this.getApplicationContext());
        return http.test(mUrl);
    }

    /**
     * Forwards to ConfiguracionHttpBL, which reports through the given Handler. testConfiguracion
     * further down does exactly the same.
     */
    public void testHttpConfiguracion(String mServidor, int mPuerto, String mContexto,
                                      Handler mHandlerSave) {
        ConfiguracionHttpBL http = new ConfiguracionHttpBL();
        http.testConfiguracion(mServidor, mPuerto, mContexto, mHandlerSave);

    }

    public boolean testHttpPostConfiguration(String mUrl) {
        XAsyncHttpConnection http = new XAsyncHttpConnection(this.getApplicationContext());
        return http.testPost(mUrl);
    }

    /**
     * Runs two updates one after the other and blocks on each Future. First, visible is set to 0
     * using an empty where clause and no arguments. Then it is set to 1 only for rows whose
     * trabajo and tipotrabajo match the given job. Returns true only when both responses are
     * non-null and successful. The second update is not sent if the first fails, and an
     * interrupted or failed wait also returns false.
     */
    public boolean setVisibilidadTrabajos(TrabajoVO mTrabajovisible) {
        String where = "";
        String[] whereArgs = {};

        String[] campos = {"visible"};
        String[] valores = {"0"};


        //first run

        DBRequest<TrabajoVO> rq = this.getDbRequestFactory().updateSQLRowsRequest(
                                                                            TrabajoVO.class,
                                                                            campos,
                                                                valores,
                                                                   where,
                                                                         whereArgs);

        Future<DBResponse<TrabajoVO>> future = this.getDbController().submitTask(rq);
        try {
            // get blocks the calling thread until the controller finishes, so the method waits for
            // both writes before it returns.
            DBResponse<TrabajoVO> response = future.get();
            if (response != null && response.isSuccess()) {
                //second run
                //Llamando un trabajo
                where = "trabajo = ? AND tipotrabajo = ?";
                String[] valores2 = {"1"};
                // The two values fill the placeholders in order. For example, trabajo 123 with
                // tipotrabajo A updates only the rows that have both values.
                String[] whereArgs2 = {mTrabajovisible.getTrabajo(), mTrabajovisible.getTipotrabajo()};

                rq = this.getDbRequestFactory().updateSQLRowsRequest(
                                                                TrabajoVO.class,
                                                                                     campos,
                                                                                     valores2,
                        where,
                      whereArgs2);

                future = this.getDbController().submitTask(rq);
                response = future.get();
                if (response != null && response.isSuccess()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }

        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    //Momentaneo

    public void setTrabajosVisibles(TrabajoVO mTrabajovisible) {
        // Changes only the in-memory object; nothing is written to the database here.
        mTrabajovisible.setVisible(true);
    }


    public void setDescargadoTrabajo(TrabajoVO mTrabajo, Handler mHandler) {
        try {
            // Any exception from the business-logic call is caught and printed, so it never
            // reaches the caller.
            TrabajoBL trabajos = new TrabajoBL(mHandler);
            trabajos.descargadoTrabajo(mTrabajo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public EncuestaVO getEncuesta() {
        return mEncuesta;
    }

    /**
     * Guarda la referencia de la encuesta.
     *
     * @param mEncuesta {@code EncuestaVO}
     */
    public void setEncuesta(EncuestaVO mEncuesta) {
        this.mEncuesta = mEncuesta;
    }

    public TrabajoVO getTrabajo() {
        return mTrabajo;
    }

    /**
     * Guarda la referencia del trabajo actual.
     *
     * @param mTrabajo {@code TrabajoVO}
     */
    public void setTrabajo(TrabajoVO mTrabajo) {
        this.mTrabajo = mTrabajo;
    }

    /**
     * Retorna el tipo de la encuesta actual.
     *
     * @return
     */
    public String getTipoEncuesta() {
        return mTipoEncuesta;
    }

    /**
     * Guarda el tipo de la encuesta actual.
     *
     * @param mEncuesta
     */
    public void setTipoEncuesta(String mEncuesta) {
        this.mTipoEncuesta = mEncuesta;
    }

    /**
     * Reads the static start-of-shift flag that descargarTrabajos checks.
     */
    public boolean getmRecurso() {
        return mRecursoBoolean;
    }

    public static void setmRecurso(boolean mRecurso) {
        mRecursoBoolean = mRecurso;
    }


    public UltimoAcceso getUltimoacceso() {
        return ultimoacceso;
    }

    public void setUltimoacceso(UltimoAcceso ultimoacceso) {
        this.ultimoacceso = ultimoacceso;
    }

    public TrabajoVO getTrabajoAuxOut() {
        return trabajoAuxOut;
    }

    public void setTrabajoAuxOut(TrabajoVO trabajoAuxOut) {
        this.trabajoAuxOut = trabajoAuxOut;
    }

    public ArrayList<TrabajoVO> getAvisosAuxOut() {
        return avisosAuxOut;
    }

    public void setAvisosAuxOut(ArrayList<TrabajoVO> avisosAuxOut) {
        this.avisosAuxOut = avisosAuxOut;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isFirstDownload() {
        return firstDownload;
    }

    public void setFirstDownload(boolean firstDownload) {
        this.firstDownload = firstDownload;
    }

    /**
     * Retorma el estado de si esta logueado o no.
     *
     * @return true si se encuentra logueado y false si no lo esta.
     */
    public boolean isLog_status() {
        return log_status;
    }

    /**
     * Setea el estado de si esta logueado o no.
     *
     * @param log_status recibe true o false, por defecto es false.
     */
    public void setLog_status(boolean log_status) {
        Controlador.log_status = log_status;
    }

    public boolean sendRegisterID(String registerID) {
        // Starts as true, so when no resource is cached the method reports success without sending
        // anything. It reads the field directly, which means the lazy load in getRecurso is not
        // triggered.
        boolean env = true;
        if (mRecurso != null) {
            // The ID is stored before sending, so it is kept even when the send returns false.
            setRegistroID(registerID);
            PerfilBL perfil = new PerfilBL();
            // The ID is sent with the cached resource's identifier and contractor, and the boolean
            // from PerfilBL becomes the return value.
            env = perfil.enviarRegistroID(registerID, this.mRecurso.getRecurso(), this.mRecurso.getContratista());
        }
        return env;
    }

    /**
     * Metodo que sirve para pasar un vector a un JSONArray con el objetivo de que sea más facil de
     * manejar estos objetos desde cliente o servidor
     *
     * @param vector
     * @return
     */
    public JSONArray getJsonFromVector(Vector<?> vector) {
        JSONArray jsonArray = new JSONArray();

        // Null or empty input gives an empty array. Otherwise elements are converted in index
        // order.
        if (!(vector == null || vector.isEmpty())) {
            for (int i = 0; i < vector.size(); i++) {
                // getJson returns null for any element that does not implement IJson, and that
                // null is what is put into the array.
                jsonArray.put(this.getJson(vector.elementAt(i)));
            }
        }
        return jsonArray;
    }

    /**
     * Metodo que sirve para pasar una lista a un JSONArray con el objetivo de que sea más facil de
     * manejar estos objetos desde cliente o servidor
     *
     * @param vector
     * @return
     */
    public JSONArray getJsonFromArrayList(ArrayList<?> vector) {
        JSONArray jsonArray = new JSONArray();

        if (!(vector == null || vector.isEmpty())) {
            for (int i = 0; i < vector.size(); i++) {
                // Same conversion as getJsonFromVector, using ArrayList.get in place of elementAt.
                jsonArray.put(this.getJson(vector.get(i)));
            }
        }
        return jsonArray;
    }

    /**
     * Metodo que obtiene json de un objeto JSONable
     *
     * @param jsonable
     * @return
     */
    public JSONObject getJson(Object jsonable) {
        JSONObject jsonObject = null;
        // Only IJson objects are converted, by calling their own toJsonObject with the object
        // itself. Anything else, including null, gives null.
        if (jsonable instanceof IJson) {
            IJson json = (IJson) jsonable;
            jsonObject = json.toJsonObject(jsonable);

        }
        return jsonObject;
    }

    /**
     * Metodo para pasar una hashtable a json object
     *
     * @param ht
     * @return
     */
    public JSONObject getJsonFromHashTable(HashMap<String, ArrayList<RespuestaVO>> ht) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // ht must not be null. Keys follow the HashMap's iteration order, and each list becomes an
        // array through getJsonFromArrayList. For example, {"p1": [r1, r2]} becomes {"p1":
        // [json(r1), json(r2)]}.
        Enumeration<String> e = Collections.enumeration(ht.keySet());
        while (e.hasMoreElements()) {
            String t = e.nextElement();
            jsonObject.put(t, this.getJsonFromArrayList(ht.get(t)));
        }

        return jsonObject;
    }

    public DBRequestFactory getDbRequestFactory() {
        return dbRequestFactory;
    }

    public void setDbRequestFactory(DBRequestFactory dbRequestFactory) {
        this.dbRequestFactory = dbRequestFactory;
    }

    public DBController getDbController() {
        return dbController;
    }

    //    CRUD
    @SuppressWarnings("unchecked")
    public <T> Future<DBResponse<T>> executeAddRecordDB(T model, Class<T> clase) {
        // Each CRUD wrapper builds a request from the factory singleton, submits it to the
        // database controller and returns the Future at once. Callers call get to wait for the
        // DBResponse.
        DBRequest<T> rq = DBRequestFactory.getInstance().addRowRequest(
                clase, model);

        return this.dbController.submitTask(rq);
    }

    @SuppressWarnings("unchecked")
    public <T> Future<DBResponse<T>> executeAddRecordsDB(ArrayList<T> model, Class<T> clase) {
        // Passes a null Handler to the three-argument version.
        return executeAddRecordsDB(model, clase, null);
    }

    @SuppressWarnings("unchecked")
    public <T> Future<DBResponse<T>> executeAddRecordsDB(ArrayList<T> model, Class<T> clase, Handler handler) {
        // The Handler goes into the request, so the rows are added through the same controller as
        // every other write.
        DBRequest<T> rq = DBRequestFactory.getInstance().addRowsRequest(
                clase, model, handler);

        return this.dbController.submitTask(rq);
    }

    @SuppressWarnings("unchecked")
    public <T> Future<DBResponse<T>> executeDeleteAllRecordsDB(Class<T> clase) {
        DBRequest<T> rq = DBRequestFactory.getInstance().deleteAllRequest(
                clase);

        return this.dbController.submitTask(rq);
    }

    @SuppressWarnings("unchecked")
    public <T> Future<DBResponse<T>> executeDeleteRecordDB(T model, Class<T> clase) {
        DBRequest<T> rq = DBRequestFactory.getInstance().deleteRowRequest(
                clase, model);

        return this.dbController.submitTask(rq);
    }

    @SuppressWarnings("unchecked")
    public <T> Future<DBResponse<T>> executeDeleteRecordsDB(ArrayList<T> model, Class<T> clase) {
        DBRequest<T> rq = DBRequestFactory.getInstance().deleteRowsRequest(
                clase, model);

        return this.dbController.submitTask(rq);
    }

    @SuppressWarnings("unchecked")
    public <T> Future<DBResponse<T>> executeGetCountRecordsDB(Class<T> clase) {
        DBRequest<T> rq = DBRequestFactory.getInstance().getCountRequest(
                clase);

        return this.dbController.submitTask(rq);
    }

    @SuppressWarnings("unchecked")
    public <T> Future<DBResponse<T>> executeGetFirstRecordDB(Class<T> clase) {
        DBRequest<T> rq = DBRequestFactory.getInstance().getFirstRowRequest(
                clase);

        return this.dbController.submitTask(rq);
    }

    @SuppressWarnings("unchecked")
    public <T> Future<DBResponse<T>> executeGetRecordDB(String where, String[] whereArgs, Class<T> clase) {
        DBRequest<T> rq = DBRequestFactory.getInstance().getRowRequest(
                clase, where, whereArgs);

        return this.dbController.submitTask(rq);
    }

    @SuppressWarnings("unchecked")
    public <T> Future<DBResponse<T>> executeSelectAllRecordsDB(Class<T> clase) {
        // Null is passed for both the where clause and its arguments, so no row filter is given.
        DBRequest<T> rq = DBRequestFactory.getInstance().getRowsRequest(
                clase,
                null,
                null);

        return this.dbController.submitTask(rq);
    }

    @SuppressWarnings("unchecked")
    public <T> Future<DBResponse<T>> executeSelectRecordsDB(String where, String[] whereArgs,
                                                            Class<T> clase) {
        DBRequest<T> rq = DBRequestFactory.getInstance().getRowsRequest(
                clase, where, whereArgs);

        return this.dbController.submitTask(rq);
    }

    @SuppressWarnings("unchecked")
    public <T> Future<DBResponse<T>> executeSelectRecordsRawQueryDB(String rawQuery, Class<T> clase) {
        // The raw SQL is passed with null as the third argument, so any values must already be
        // written into the query text.
        DBRequest<T> rq = DBRequestFactory.getInstance().getSQLRowsRequest(
                clase, rawQuery, null);

        return this.dbController.submitTask(rq);
    }

    @SuppressWarnings("unchecked")
    public <T> Future<DBResponse<T>> executeUpdateRecordDB(T model, Class<T> clase) {
        DBRequest<T> rq = DBRequestFactory.getInstance().updateRowRequest(
                clase,
                model);

        return this.dbController.submitTask(rq);
    }

    @SuppressWarnings("unchecked")
    public <T> Future<DBResponse<T>> executeUpdateRecordsDB(ArrayList<T> model, Class<T> clase) {
        DBRequest<T> rq = DBRequestFactory.getInstance().updateRowsRequest(
                clase, model);

        return this.dbController.submitTask(rq);
    }

    public String sendHttpGetRequest(String servlet, String params) {
        // ConfiguracionHttpBL turns the servlet name into a full URL. Each HTTP helper creates a
        // new instance of it and a new connection bound to the application context.
        String url = new ConfiguracionHttpBL().getUrl(servlet);
        // params is appended exactly as given, so it must already include the query separator and
        // any encoding, for example ?id=5.
        url += params;
        XAsyncHttpConnection http = new XAsyncHttpConnection(this.getApplicationContext());
        return http.getRequest(url);
    }

    public String sendHttpGetRequestWithParams(String servlet, RequestParams params) {

        String url = new ConfiguracionHttpBL().getUrl(servlet);
        XAsyncHttpConnection http = new XAsyncHttpConnection(this.getApplicationContext());
        // Here the RequestParams go to the connection itself rather than being joined onto the URL
        // string.
        return http.getRequest(url, params);

    }

    public String sendHttpPostRequest(String servlet, String jsonData) {
        String contentType = "application/json";
        StringEntity entity = null;
        try {
            // The JSON text becomes the request body, which is sent with content type
            // application/json.
            entity = new StringEntity(jsonData);
        } catch (UnsupportedEncodingException e1) {
        }

        String url = new ConfiguracionHttpBL().getUrl(servlet);
        XAsyncHttpConnection http = new XAsyncHttpConnection(this.getApplicationContext());

        return http.postRequest(url, entity, contentType);
    }

    public String sendHttpPostRequestWithParams(String servlet, RequestParams params) {
        String url = new ConfiguracionHttpBL().getUrl(servlet);
        XAsyncHttpConnection http = new XAsyncHttpConnection(this.getApplicationContext());

        return http.postRequest(url, params);
    }

    public String sendHttpPostRequestWithParams(String servlet, RequestParams params, int asyncTimeOut, long waitTimeOut) {

        String url = new ConfiguracionHttpBL().getUrl(servlet);
        XAsyncHttpConnection http = new XAsyncHttpConnection(this.getApplicationContext());
        // The timeouts are set on this connection object only, so other calls keep their own
        // settings.
        http.setAsyncAndWaitTimeOut(asyncTimeOut, waitTimeOut);

        return http.postRequest(url, params);
    }

    public String sendAsyncHttpPostRequestWithParams(String servlet, RequestParams params) {
        String url = new ConfiguracionHttpBL().getUrl(servlet);
        XAsyncHttpConnection http = new XAsyncHttpConnection(this.getApplicationContext());

        // Takes the same steps as the two-argument sendHttpPostRequestWithParams.
        return http.postRequest(url, params);
    }


    public void eliminarFoto(String mFoto) {
        ArrayList<String> mFotos = new ArrayList<String>();
        mFotos.add(mFoto);
        // Wraps the single path in a list and passes a null Handler to eliminarFotos.
        eliminarFotos(mFotos, null);
    }

    public void eliminarFotos(ArrayList<String> mFotos, Handler mHandler) {

        // Stops at the first path that cannot be deleted, which includes a missing file because
        // File.delete then returns false. That failure sends code 400, and later paths are not
        // tried. Code 200 is sent only after every path has been deleted.
        for (String ruta : mFotos) {
            File f = new File(ruta);
            boolean deleted = f.delete();
            if (!deleted) {
                MyUtils.enviarMsjHandler(mHandler, 400, 10, "Problema eliminando fotos");
                return;
            }
            Log.d("Controlador", ruta + " deleted?: " + deleted);
        }

        MyUtils.enviarMsjHandler(mHandler, 200, 10, "Fotos eliminadas");

    }


    public void testConfiguracion(String mServidor, int mPuerto, String mContexto, Handler mHandlerSave) {
        ConfiguracionHttpBL http = new ConfiguracionHttpBL();
        http.testConfiguracion(mServidor, mPuerto, mContexto, mHandlerSave);
    }

    public boolean isWorkersSelected() {
        return workersSelected;
    }

    public void setWorkersSelected(boolean workerSelected) {
        this.workersSelected = workerSelected;
    }

    public void shutdownServices() {
        // stopGpsService also stops the floating widget. That second stop finds the connection
        // already null and skips unbinding.
        stopFLoatingWidgetService();
        stopGpsService();
        stopPendingService();
    }

}
