/*
 * Shows a tabbed ViewPager of rule pages for the job passed as JSON in the "trabajo" extra. It
 * reaches the controller through managed dialogs: showing a progress dialog makes onPrepareDialog
 * start a worker thread. That thread reports back through a dedicated Handler, which removes the
 * dialog and picks the next step. A photo goes through the permissions dispatcher to
 * CameraActivity, and its result either sends the rule or signals the controller's rules handler.
 * Logout runs as a chain: tab 5, a confirmation, a pending-data check, an upload of pending data
 * with one retry, then logout and LoginActivity.
 */
package com.talrilia.android.xcontrol.ui;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.co.talrilia.library.android.xcamerawap.activities.CameraActivity;
import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XFragmentActivity;
import com.talrilia.android.xcontrol.classes.vo.CausalVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.adapter.TabsReglasPagerAdapter;
import com.talrilia.android.xcontrol.ui.components.CausalRadioButton;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;
import com.talrilia.android.xcontrol.util.ControllerManager;

import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ReglasActivity extends XFragmentActivity implements ActionBar.TabListener{

	/**
	 * msj is set before showDialog because the DIALOG_ALERT text is read from msj when the dialog
	 * is built. Confirming leads through mHandlerQuestion to XControlActivity, and this activity
	 * is not finished.
	 */
	@Override
	public void onBackPressed() {

		msj = "¿Está seguro que desea salir? ";
		showDialog(DIALOG_ALERT);
	}

	/**
	 * The pager and the action bar tabs are kept in step both ways: the page listener selects the
	 * tab, and onTabSelected moves the pager.
	 */
	private ViewPager viewPager;
	private TabsReglasPagerAdapter mAdapter;
	private ActionBar actionBar;

	private TextView mTextView;
	private LinearLayout mFormView;
	private RadioGroup mRadioGroup;
	private EditText mTextHoras;
	/**
	 * Decoded from the "trabajo" JSON extra in onCreate and encoded back to JSON whenever it is
	 * forwarded to XControlActivity.
	 */
	private TrabajoVO mTrabajo;
	/**
	 * Both paths get the first returned image. Only mRutaImagen is reset to "" when no image came
	 * back, and only mRutaImagen is sent with the rule.
	 */
	private String mRutaRegla;
	private String mRutaImagen;
	/**
	 * When true, a successful send forwards the job to XControlActivity regardless of the rule's
	 * order.
	 */
	private boolean tension;
	private Controlador mControlador;
	private boolean cerrarSesion;
	private String msj;
	/**
	 * False before the first upload of pending data and true once the single retry has started, so
	 * there are at most two attempts before the error toast.
	 */
	private boolean pendientesChecked;
	private boolean noSave;
	private int tipo; 
	/**
	 * Ties startCamera's startActivityForResult to the check in onActivityResult.
	 */
	private final int 
		REQUEST_CODE = 10;


	private ControllerManager controller;

	/* DIALOG */
	private final int DIALOG_BUSQUEDA = 1;
	/**
	 * Showing this id starts the enviarRegla worker, whose result arrives in mHandlerEnvio.
	 */
	private final int DIALOG_ENVIO = 2;
	private final int DIALOG_SENT = 3;
	private final int DIALOG_ALERT = 4;
	private final int DIALOG_LOGOUT = 5;
	private final int DIALOG_ALERT_CERRAR_SESION = 6;
	private final int PROGRESS_PENDIENTES = 7;
	
	private static final String Tipo = "tipo";
	/**
	 * These are bundle keys written in onSaveInstanceState and read back in onCreate.
	 */
	private static final String CerrarSesion = "cerrarSesion";
	private static final String Msj = "msj";
	private static final String PendientesChecked = "pendientesChecked";
	private static final String NoSave = "noSave";
	private static final String MTrabajo = "mTrabajo";
	private static final String MRutaImagen = "mRutaImagen";
	private static final String MRutaRegla = "mRutaRegla";
	private static final String Tension = "tension";
	
	
	public ReglasActivity()
	{
		
	}


	/**
	 * Result of the back-press confirmation: arg1 == 1 counts as confirmation. removeDialog, not
	 * dismiss, makes the next show rebuild the alert with the current msj.
	 */
	private final Handler mHandlerQuestion = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_ALERT);
			if (msg.arg1 == 1) {
				Intent intent = new Intent(ReglasActivity.this,
						XControlActivity.class);
				intent.putExtra("trabajo",
						MyGson.toJson(mTrabajo));
				startActivity(intent);
			}
		}
	};


	/**
	 * On confirmation, DIALOG_LOGOUT is shown only if nothing is pending. Otherwise the retry flag
	 * is cleared before the upload dialog starts the first attempt.
	 */
	private final Handler mHandlerQuestionCerrarSesion = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_ALERT_CERRAR_SESION);
			if (msg.arg1 == 1) {
				boolean pendientes = XPendingController.getInstance().isDataPendingsNotSend();
				if(!pendientes){
					showDialog(DIALOG_LOGOUT);	
				}else{
					pendientesChecked = false;
					showDialog(PROGRESS_PENDIENTES);
				}
			}
		}
	};

	/**
	 * Result of the manual upload of pending data: 200 means the attempt finished, and 400 or 500
	 * means it failed.
	 */
	private final Handler mHandlerEnvioCerrarSesion = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.arg1) {
			case 200: {
				Log.e(LoginActivity.class.getSimpleName(),
						"Pendiente(s) enviado(s)");

				removeDialog(PROGRESS_PENDIENTES);
				// Pending data is checked again because a finished attempt may still leave items
				// unsent; only an empty queue proceeds to logout.
				boolean pendientes = XPendingController.getInstance().isDataPendingsNotSend();
				if (!pendientes) {
					showDialog(DIALOG_LOGOUT);
				} else {
					// retry the upload once before giving up
					if (!pendientesChecked) {
						pendientesChecked = true;
						showDialog(PROGRESS_PENDIENTES);
					} else {
						Toast.makeText(
								ReglasActivity.this,
								"No es posible cerrar sesión. Intente nuevamente",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
				break;

			case 400: {
				Log.e(LoginActivity.class.getSimpleName(),
						"Pendiente(s) NO enviado(s)");

				removeDialog(PROGRESS_PENDIENTES);
				Toast.makeText(ReglasActivity.this,
						"No es posible cerrar sesión. Intente nuevamente",
						Toast.LENGTH_SHORT).show();
			}
				break;
				
            case 500: 
  			{
				Log.e(LoginActivity.class.getSimpleName(),	"Pendiente(s) NO enviado(s)");
			    removeDialog(PROGRESS_PENDIENTES);
				Toast.makeText(ReglasActivity.this,	"No es posible cerrar sesión. Intente nuevamente", Toast.LENGTH_SHORT).show();
  			}
  			break;
  			
			}
		}
	};

	/**
	 * what == 0 means logout succeeded: the status is cleared, LoginActivity opens, and finish
	 * keeps back from returning here. Any other what shows an alert only when arg1 is 400, and
	 * otherwise just closes the dialog.
	 */
	private final Handler mHandlerLogout = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_LOGOUT);
			if (msg.what == 0) {
				mControlador.setLog_status(false);
				Intent mIntent = new Intent(ReglasActivity.this,
						LoginActivity.class);
				startActivity(mIntent);
				finish();
			} else {
				if (msg.arg1 == 400) {
					UIBuilder.getAlert(ReglasActivity.this, (String) msg.obj,
							msg.arg2, 0).show();
				}
			}
		}
	};


	/**
	 * Builds the causal form once the causal list loads: an hours label, a numeric field, and one
	 * radio button per causal. A null or empty list leaves the form unchanged.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_BUSQUEDA);
			switch (msg.arg1) {
			case 200:
				ArrayList<CausalVO> causales = (ArrayList<CausalVO>) msg.obj;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(5, 10, 0, 0);

				mTextView = new TextView(ReglasActivity.this);
				mTextView.setText("Tiempo estimado (Hr):");
				mTextHoras = new EditText(ReglasActivity.this);
				// Accepts decimal values such as 1.5 hours.
				mTextHoras.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);

				if (causales != null && !causales.isEmpty()) {
					for (CausalVO causalVO : causales) {
						CausalRadioButton radio = new CausalRadioButton(ReglasActivity.this,
								causalVO);
						mRadioGroup.addView(radio);
					}
					mFormView.addView(mTextView);
					mFormView.addView(mTextHoras);
					mFormView.addView(mRadioGroup);

				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Result of enviarRegla. On 200 without tension, XControlActivity opens only when the current
	 * rule's order is 5, and without the job extra. On 400, the message text in obj is shown.
	 */
	private final Handler mHandlerEnvio = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			removeDialog(DIALOG_ENVIO);
			switch (msg.arg1) {
			case 200:
				if (tension) {
					Intent intent = new Intent(ReglasActivity.this,
							XControlActivity.class);
					intent.putExtra("trabajo",
							MyGson.toJson(mTrabajo));
					startActivity(intent);
				} else {
					if (mControlador.getmRegla().getOrden() == 5) {
						Intent intent = new Intent(ReglasActivity.this,
								XControlActivity.class);
						startActivity(intent);
					}
				}
				break;
			case 400:
				Toast.makeText(ReglasActivity.this, (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Receives the DIALOG_SENT alert's result; the value read is not acted on.
	 */
	private final Handler mHandlerSalir = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int msgNum = msg.what;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		
		// Restores the fields written by onSaveInstanceState.
		if(savedInstanceState!=null)
		{	
			cerrarSesion = savedInstanceState.getBoolean(CerrarSesion);
            msj = savedInstanceState.getString(Msj);
            pendientesChecked = savedInstanceState.getBoolean(PendientesChecked);
            noSave = savedInstanceState.getBoolean(NoSave);
            mTrabajo = savedInstanceState.getParcelable(MTrabajo);
            mRutaImagen = savedInstanceState.getString(MRutaImagen);
            mRutaRegla = savedInstanceState.getString(MRutaRegla);
            tension = savedInstanceState.getBoolean(Tension);
		}
          
		setContentView(R.layout.activity_main);
		controller = new ControllerManager(getApplicationContext());
		mControlador = Controlador.getInstance();

		// noSave stays true unless the job arrives already at rule index 5.
		noSave = true;
		// The extra is decoded on every creation, so it takes the place of any job restored above.
		mTrabajo = MyGson.fromJson(getIntent().getStringExtra("trabajo"), TrabajoVO.class);
		viewPager = (ViewPager) findViewById(R.id.pager);
		actionBar = getActionBar();
		mAdapter = new TabsReglasPagerAdapter(getSupportFragmentManager());

		actionBar.setTitle("En resolución");
		viewPager.setAdapter(mAdapter);
		actionBar.setHomeButtonEnabled(false);

		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// on changing the page
				// make respected tab selected
				actionBar.setSelectedNavigationItem(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// A null or empty index counts as 0, and "3" parses to 3. A non-numeric value throws
		// NumberFormatException.
		String state = mTrabajo.getIndexregla() == null ? "" : mTrabajo
				.getIndexregla();
		int indexRegla = state.equals("") ? 0 : Integer.parseInt(mTrabajo
				.getIndexregla());

		// At index 5 the controller is cleared and XControlActivity is started on top, while this
		// activity stays in the back stack.
		if (indexRegla == 5) 
		{
			noSave = false;
			controller.clear();
			Intent intent = new Intent(ReglasActivity.this,XControlActivity.class);
			startActivity(intent);
		}

	}


	/**
	 * Called the first time an id is shown or after removeDialog, so alert texts are fixed at that
	 * moment.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_BUSQUEDA:
			dialog = UIBuilder.getProgress("Obteniendo causales...", this,
					DIALOG_BUSQUEDA);
			break;
		case DIALOG_ENVIO:
			dialog = UIBuilder.getProgress("Guardando operación...", this,
					DIALOG_BUSQUEDA);
			break;
		case DIALOG_SENT:
			dialog = UIBuilder.getAlert(this,
					"Regla guardada en pendientes",
					10, DIALOG_SENT, false, mHandlerSalir);
			break;
		case DIALOG_ALERT:
			dialog = UIBuilder.getAlert(this, msj, 11, DIALOG_ALERT,
					false, mHandlerQuestion);
			break;
		case DIALOG_LOGOUT:
			dialog = UIBuilder.getProgress("Cerrando sesión...", this,
					DIALOG_LOGOUT);
			break;
		case DIALOG_ALERT_CERRAR_SESION:
			dialog = UIBuilder.getAlert(this, msj, 11,
					DIALOG_ALERT_CERRAR_SESION, false,
					mHandlerQuestionCerrarSesion);
			break;
		case PROGRESS_PENDIENTES:
			dialog = UIBuilder.getProgress("Enviando pendientes...",
					this, PROGRESS_PENDIENTES);
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Runs on every showDialog, so each show starts a new worker thread. Its result reaches one of
	 * the handlers on the main thread, which removes the dialog.
	 */
	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {
		switch (id) {
		case DIALOG_BUSQUEDA:
			new Thread() {
				public void run() {
					mControlador.getReglas(mHandler);
				}
			}.start();
			break;
		case DIALOG_ENVIO:
			new Thread() {
				public void run() {
					mControlador.enviarRegla(mTrabajo, mControlador.getmRegla(),
							mRutaImagen, mHandlerEnvio);
				}
			}.start();

			break;
		case DIALOG_LOGOUT:
			new Thread() {
				public void run() {

					Controlador controlador = Controlador.getInstance();

					RecursoVO recurso = controlador.getRecurso();

					// With no resource set, logout is not called and a non-zero result closes the dialog.
					if (recurso != null) {
						controlador.logout(recurso.getRecurso(),
								recurso.getContratista(),
								mHandlerLogout);
					} else {
						mHandlerLogout.sendEmptyMessage(1);
					}
				}
			}.start();
			break;
		case PROGRESS_PENDIENTES:
			new Thread() {
				public void run() {
					// sendPendingsManual posts arg1 200 to mHandlerEnvioCerrarSesion before it
					// throws its own exceptions, so the exception is only printed here.
					try {
						XPendingController.getInstance().sendPendingsManual(
								mHandlerEnvioCerrarSesion, true);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();

			break;
		default:
			break;
		}
	}

	/**
	 * Full width and wrap-content height; titles add 10 px on top and 5 px below.
	 */
	private FrameLayout.LayoutParams getDefaultParams(boolean isTitle) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		if (isTitle) {

			params.bottomMargin = 5;
			params.topMargin = 10;

		}
		return params;
	}

	public TrabajoVO getmTrabajo() {
		return mTrabajo;
	}

	public void setmTrabajo(TrabajoVO mTrabajo) {
		this.mTrabajo = mTrabajo;
	}


	/**
	 * Every path except an OK result with data that leads to a send ends by posting empty message
	 * 0 to the controller's rules handler. Example: RESULT_OK with images {"a.jpg"} sets both
	 * paths to "a.jpg", and a photo-required rule then shows DIALOG_ENVIO.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				
				if (data != null) {
					String[] images = data.getStringArrayExtra("images");

					// For a null or empty array, mRutaImagen becomes "" and mRutaRegla keeps its
					// previous value.
					if (images != null && images.length > 0) {

						mRutaRegla = images[0];					
						mRutaImagen = images[0];

					}else{
						mRutaImagen = "";
					}

					// A rule that needs no photo is sent even when the image path is "".
					if(!mControlador.getmRegla().isTomafoto()) 
					{
						showDialog(DIALOG_ENVIO);
					}else
					{
						if (mRutaImagen != "")
						{
							showDialog(DIALOG_ENVIO);
						} else 
						{
							mControlador.getHandlerReglas().sendEmptyMessage(0);
						}	
					}				
				} else {
					mControlador.getHandlerReglas().sendEmptyMessage(0);
				}
			} else {
				mControlador.getHandlerReglas().sendEmptyMessage(0);
			}
		} else {
			mControlador.getHandlerReglas().sendEmptyMessage(0);

		}
	}


	/**
	 * Null until a photo returns, unless restored from saved state.
	 */
	public String getmRutaRegla() {
		return mRutaRegla;
	}

	/**
	 * Entry point for taking a photo; the permission check happens before the camera opens.
	 */
	public void checkCamara() 
	{
		ReglasActivityPermissionsDispatcher.startCameraWithPermissionCheck(this);
	}

	/**
	 * Requests a single photo, which comes back to onActivityResult under REQUEST_CODE.
	 */
	@NeedsPermission({ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE })
	public void startCamera() 
	{
		Intent intent = new Intent(this, CameraActivity.class);
		intent.putExtra("media_request", 1);
		intent.putExtra("single_photo", true);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Forwards the grant result so the camera starts once every permission is granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ReglasActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * Tapping the already-selected tab 5 again reopens the logout confirmation.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (tab.getPosition() == 5) {
			msj = "¿Está seguro de cerrar la sesión?";
			cerrarSesion = true;
			showDialog(DIALOG_ALERT_CERRAR_SESION);
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tab 5 only opens the logout confirmation and does not move the pager.
		if (tab.getPosition() == 5) {
			msj = "¿Está seguro de cerrar la sesión?";
			cerrarSesion = true;
			showDialog(DIALOG_ALERT_CERRAR_SESION);
		} else {
			// on tab selected
			// show respected fragment view
			viewPager.setCurrentItem(tab.getPosition());
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
        outState.putBoolean(CerrarSesion, cerrarSesion);
        outState.putString(Msj,msj);
        outState.putBoolean(PendientesChecked,pendientesChecked);
        outState.putBoolean(NoSave,noSave);
        outState.putParcelable(MTrabajo,mTrabajo);
        outState.putString(MRutaImagen,mRutaImagen);
        outState.putString(MRutaRegla,mRutaRegla);
        outState.putBoolean(Tension,tension);
        
	}	
	
	/**
	 * Only delegates, since fields are restored in onCreate.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		 super.onRestoreInstanceState(savedInstanceState); 
	}
	

}
