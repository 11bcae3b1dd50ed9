/*
 * Runs the login screen. When a stored session exists it opens XControlActivity right away, and it
 * checks on each resume that location is on. Typed credentials go through
 * LoginActivityPermissionsDispatcher, so login runs only once the location permissions are
 * granted. login checks the fields and shows the progress dialog; onPrepareDialog then gets a
 * Firebase token on a worker thread and passes it with the credentials to Controlador.login, which
 * answers through mHandlerLogin. That handler shows an alert built from msj and tipo_msj, updates
 * the progress text, or stores the resource and moves on to DescargaActivity.
 */
package com.talrilia.android.xcontrol.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XActivity;
import com.talrilia.android.xcontrol.bl.PerfilBL;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.components.CustomBuilder;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonSyntaxException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@SuppressLint("HandlerLeak")
@RuntimePermissions
public class LoginActivity extends XActivity {

    /**
     * Bundle keys under which onSaveInstanceState stores the alert fields and token, read back in
     * onCreate.
     */
    private static final String REFRESHEDTOKEN = "refreshedToken";
    private static final String TIPO_MSJ = "tipo_msj";
    private static final String MSJ = "msj";
    /**
     * Ids passed to showDialog and mapped to dialogs in onCreateDialog; showing PROGRESS_DIALOG is
     * also what starts a login attempt.
     */
    private final int ALERT_DIALOG = 0;
    private final int PROGRESS_DIALOG = 1;
    private final int PROGRESS_TRABAJO_DIALOG = 2;
    private final int PROGRESS_PENDIENTES = 3;
    private static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Latest Firebase token, written by the worker thread started in onPrepareDialog.
     */
    private String refreshedToken;
    /**
     * tipo_msj and msj hold the type and text of the next ALERT_DIALOG; they must be set before
     * showDialog(ALERT_DIALOG) because onCreateDialog reads them.
     */
    private int tipo_msj;

    private Controlador mControlador;
    private String msj;
    /**
     * Reassigned whenever any of the three progress dialogs is created, so it refers to the most
     * recently created one; mHandlerLogin writes progress text into it.
     */
    private ProgressDialog mProgress;

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so Back never closes this
        // screen.
        moveTaskToBack(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Restores what a pending alert needs, since managed dialogs are rebuilt through
        // onCreateDialog after recreation.
        if (savedInstanceState != null) {
            tipo_msj = savedInstanceState.getInt(TIPO_MSJ);
            msj = savedInstanceState.getString(MSJ);
            refreshedToken = savedInstanceState.getString(REFRESHEDTOKEN);
        }

        this.setTitle("Login - WAP 2.0");
        mControlador = Controlador.getInstance();
        // Starts as logged out; only a usable stored session below or a successful login sets it
        // back to true.
        mControlador.setLog_status(false);

        if (isLoggedIn()) {
            // If the stored resource cannot be parsed, the exception is dropped, log status stays
            // false and the form shows as usual. Either way onCreate goes on and this activity is
            // not finished.
            try {
                mControlador.setRecurso(getResourceLoggedIn());//Obtener recurso logueado
                mControlador.setLog_status(true);
                Intent intent = new Intent(this, XControlActivity.class);
                startActivity(intent);
            } catch (JsonSyntaxException e) {
            }
        }

        boolean restoreInstance = false;
        // Any extras at all set the static log status to true, whether or not restoreInstance is
        // among them.
        if (getIntent().getExtras() != null) {
            Controlador.log_status = true;
            Bundle extras = getIntent().getExtras();
            restoreInstance = extras.getBoolean("restoreInstance");
        }

        if (restoreInstance) {
            Toast.makeText(LoginActivity.this, "Restore active", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(LoginActivity.this, XControlActivity.class);
            intent.putExtra("restoreInstance", true);
            startActivity(intent);
        }

        mControlador.setSelected(false);
        mControlador.setFirstDownload(true);

        final EditText usu = (EditText) findViewById(R.id.txtUsuario),
                cla = (EditText) findViewById(R.id.txtClave);
        // Prefills the user field from the stored resource when one exists.
        final RecursoVO current = new PerfilBL(null).getRecurso();
        Button btnLogin = (Button) findViewById(R.id.btnLogin);

        if (current != null) usu.setText(current.getUsuariomovil());

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String u = usu.getText().toString().trim();
                String c = cla.getText().toString().trim();

                // Goes through the dispatcher rather than calling login directly, so missing
                // location permissions are requested first.
                LoginActivityPermissionsDispatcher.loginWithPermissionCheck(LoginActivity.this, u, c);

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(TIPO_MSJ, tipo_msj);
        outState.putString(MSJ, msj);
        outState.putString(REFRESHEDTOKEN, refreshedToken);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    /**
     * Every item returns true; only action_guardar does anything, opening the connection password
     * dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_guardar: {
                getDialogPassword();
                break;
            }
        }
        return true;
    }

    /**
     * Asks for a connection password. Only an exact, case-sensitive match with a fixed string
     * opens ConfigHttpActivity and finishes this screen; any other text marks the field with an
     * error.
     */
    public void getDialogPassword() {

        final CustomBuilder b = new CustomBuilder(new ContextThemeWrapper(this, R.style.PauseDialog));
        final View v = getLayoutInflater().inflate(R.layout.dialog_password, null);
        b.setView(v);
        b.setCancelable(true);
        b.setTitle("Conexión");

        final EditText txtPassword = (EditText) v.findViewById(R.id.txtPasswordConexion);

        b.setNeutralButton("Confirmar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                if (txtPassword.getEditableText().toString().equals("Mov1l1D@d")) {

                    arg0.dismiss();

                    final Intent intent = new Intent(LoginActivity.this, ConfigHttpActivity.class);
                    startActivity(intent);
                    finish();

                } else txtPassword.setError("Contraseña errada");

            }
        });
        b.show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog alert;
        switch (id) {
            case ALERT_DIALOG:
                alert = UIBuilder.getAlert(this, msj, tipo_msj, ALERT_DIALOG);
                break;
            case PROGRESS_DIALOG:
                mProgress = UIBuilder.getProgress("Autenticando usuario...", this, PROGRESS_DIALOG);
                alert = mProgress;
                break;
            case PROGRESS_TRABAJO_DIALOG:
                mProgress = UIBuilder.getProgress("Descargando trabajos...", this, PROGRESS_TRABAJO_DIALOG);
                alert = mProgress;
                break;
            case PROGRESS_PENDIENTES:
                mProgress = UIBuilder.getProgress("Enviando pendientes...", this, PROGRESS_PENDIENTES);
                alert = mProgress;
                break;
            default:
                alert = null;
        }
        return alert;
    }

    /**
     * Runs on every resume, so the prompt comes back after returning from settings while both GPS
     * and network location are off. The dialog cannot be dismissed by touching outside it; OK
     * opens the system location settings.
     */
    @Override
    protected void onResume() {
        super.onResume();

        final LocationManager lm = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);

        if (!(lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Servicio de localización inactivo.");
            builder.setMessage("Por favor active cualquier servicio de localización.");

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            Dialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    @Override
    protected void onPrepareDialog(int id, final Dialog dialog) {

        switch (id) {
            case PROGRESS_DIALOG:
                mProgress.setProgress(0);
                // Credentials are read again from the fields here, trimmed the same way as in the
                // click listener.
                final String u = ((EditText) findViewById(R.id.txtUsuario)).getText()
                        .toString().trim();
                final String c = ((EditText) findViewById(R.id.txtClave)).getText()
                        .toString().trim();

                // Token lookup and login run off the main thread; results come back only as
                // messages to mHandlerLogin, which was created on the main thread.
                new Thread() {

                    public void run() {
                        refreshedToken = FirebaseInstanceId.getInstance().getToken();// Obtenemos el token de registro
                        // A null or empty token is reported as arg1 400 with alert type 400, which
                        // mHandlerLogin shows as an alert with this text.
                        if (refreshedToken == null || TextUtils.isEmpty(refreshedToken)) {
                            Message msg = mHandlerLogin.obtainMessage();
                            msg.arg1 = 400;
                            msg.arg2 = 400;
                            msg.obj = "Error obteniendo ID de télefono.\n Intente nuevamente";

                            mHandlerLogin.sendMessage(msg);
                        } else {
                            mControlador.login(u, c, refreshedToken, mHandlerLogin);
                        }
                    }
                }.start();
                break;
        }
    }

    /**
     * Ends the work-download step: it removes its progress dialog, clears worker selection, opens
     * DescargaActivity with validar_maestros true and finishes.
     */
    private final Handler mHandlerDescarga = new Handler() {

        public void handleMessage(Message msg) {
            // Quitamos el mProgress.
            removeDialog(PROGRESS_TRABAJO_DIALOG);
            mControlador.setWorkersSelected(false);
            final Intent intent = new Intent(LoginActivity.this, DescargaActivity.class);
            intent.putExtra("validar_maestros", true);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Whether pending items were sent (200) or not (400, 500), the flow goes on to the
     * work-download progress; any other code only removes the dialog.
     */
    private final Handler mHandlerEnvio = new Handler() {

        public void handleMessage(Message msg) {
            // Quitamos el mProgress.
            removeDialog(PROGRESS_PENDIENTES);

            switch (msg.arg1) {
                case 200: {

                    Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) enviado(s)");
                    showDialog(PROGRESS_TRABAJO_DIALOG);

                    break;
                }
                case 400: {

                    Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) NO enviado(s)");
                    showDialog(PROGRESS_TRABAJO_DIALOG);
                    break;
                }
                case 500: {
                    Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) NO enviado(s)");
                    showDialog(PROGRESS_TRABAJO_DIALOG);
                    break;
                }

            }
        }
    };

    /**
     * Receives Controlador.login results. arg1 400 is a failure, with the text in obj and the
     * alert type in arg2. arg1 200 with arg2 200 is success; arg1 200 with any other arg2 is a
     * progress update whose obj becomes the dialog text.
     */
    private final Handler mHandlerLogin = new Handler() {

        public void handleMessage(Message msg) {
            removeDialog(PROGRESS_DIALOG);

            switch (msg.arg1) {

                case 400:

                    removeDialog(PROGRESS_DIALOG);

                    msj = msg.obj.toString();
                    tipo_msj = msg.arg2;
                    showDialog(ALERT_DIALOG);
                    break;

                case 200:

                    if (msg.arg2 == 200) {

                        // The resource is stored only when obj is a RecursoVO, but log status and
                        // the move to DescargaActivity happen for every 200/200 message.
                        if (msg.obj != null && msg.obj instanceof RecursoVO) {

                            mControlador.setRecurso((RecursoVO) msg.obj);

                            logginResource((RecursoVO) msg.obj);//Promesa para logueo
                        }
                        mControlador.setLog_status(true);
                        mControlador.setWorkersSelected(false);

                        final Intent intent = new Intent(LoginActivity.this,
                                DescargaActivity.class);
                        intent.putExtra("validar_maestros", false);
                        startActivity(intent);
                        finish();

                    } else {

                        if (mProgress != null) mProgress.setMessage(msg.obj.toString());
                    }

                    break;

            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results on so the dispatcher can run a login held while the permission prompt was
        // open.
        LoginActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Reached through the dispatcher once permissions are held. An empty user is checked before an
     * empty password, so only one message shows; inputs arrive trimmed, so text of only spaces
     * counts as empty. Otherwise the progress dialog is shown, and its preparation starts the
     * login.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    public void login(String u, String c) {

        if (u.length() == 0) {
            msj = "Ingrese el usuario";
            tipo_msj = 12;
            showDialog(ALERT_DIALOG);
        } else if (c.length() == 0) {
            msj = "Ingrese la contraseña";
            tipo_msj = 12;
            showDialog(ALERT_DIALOG);
        } else {
            showDialog(PROGRESS_DIALOG);
        }
    }
}
