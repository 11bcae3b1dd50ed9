/*
 * Lets the user pick a support work order type from a list and send it, and runs a confirmed
 * logout that first flushes pending data. onCreate reads the work item and the list of types from
 * JSON intent extras, and links a ViewPager to the action bar tabs. Each dialog id drives a step:
 * onPrepareDialog starts a background thread for sending, logging out or pushing pendings. Each
 * thread reports back through a Handler that removes the progress dialog and chooses the next
 * dialog. The logout flow runs from a tab, to the confirmation alert, to an optional pending send
 * retried once via pendientesChecked, to DIALOG_LOGOUT, and finally to LoginActivity.
 */
package com.talrilia.android.xcontrol.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.co.talrilia.library.android.valueobject.classes.OpcionVO;
import com.co.talrilia.library.android.valueobject.classes.RespuestaVO;
import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xcoreandroid.grid.view.MyGridView;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XFragmentActivity;
import com.talrilia.android.xcontrol.classes.vo.TipoTrabajoVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.adapter.TabsOrdenApoyoPagerAdapter;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Handler fields are anonymous inner classes that hold a reference to the activity; the
 * annotation silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class OrdenApoyoActivity extends XFragmentActivity implements ActionBar.TabListener {

	private TabsOrdenApoyoPagerAdapter mAdapter;
	private ViewPager viewPager;
	private ActionBar actionBar;
	private static final int ACTIONBAR_ADD = 1;
	private static final int ACTIONBAR_ENVIAR = 2;
	private HorizontalScrollView hsv;
	private RadioGroup group;
	private MyGridView grid;
	private ArrayList<TipoTrabajoVO> motivos;
	/**
	 * Answer map sent by enviarEncuesta; onPrepareDialog stores the chosen type under the key "IA"
	 * just before sending.
	 */
	private HashMap<String, ArrayList<RespuestaVO>> mRespuestas;
	private String mTexto;
	/**
	 * tipoMensaje and mTexto are set by mHandlerEnvio and read by onCreateDialog when it builds
	 * the DIALOG_CONFIRMAR alert.
	 */
	private int tipoMensaje;
	/**
	 * Holds a view id (it is passed to findViewById), not a position; onPrepareDialog converts it
	 * to the child index that selects from motivos.
	 */
	private int indexRG;
	private TrabajoVO mTrabajo;
	private Controlador mControlador;
	/**
	 * Dialog ids used with showDialog/removeDialog; onCreateDialog and onPrepareDialog switch on
	 * them to build each dialog and start its work.
	 */
	private final int DIALOG_ENVIAR=1;
	private final int DIALOG_CONFIRMAR=2;
	private final int DIALOG_LOGOUT=3;
	private final int DIALOG_ALERT = 4;
	private final int DIALOG_ALERT_CERRAR_SESION = 5;
	private final int PROGRESS_PENDIENTES = 6;
	private static final String TIPOMENSAJE = "tipoMensaje";
	private static final String MTRABAJO = "mTrabajo";
	private static final String MOTIVOS = "motivos";
	private static final String MTEXTO = "mTexto";
	private static final String OMDEXRG = "indexRG";
	private static final String MRESPUESTAS = "mRespuestas";
	private static final String PENDIENTESCHECKED = "pendientesChecked";
	private static final String CERRARSESION = "cerrarSesion";
	private static final String MSJ = "msj";
	/**
	 * Lets the pending-data send be retried automatically once before logout is refused with a
	 * toast.
	 */
	private boolean pendientesChecked;
	private boolean cerrarSesion;
	private String msj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation, restores the fields written by onSaveInstanceState under the same keys.
		if(savedInstanceState!=null) {
			cerrarSesion = savedInstanceState.getBoolean(CERRARSESION);
			msj = savedInstanceState.getString(MSJ);
			tipoMensaje = savedInstanceState.getInt(TIPOMENSAJE);
			pendientesChecked = savedInstanceState.getBoolean(PENDIENTESCHECKED);
			mTrabajo = savedInstanceState.getParcelable(MTRABAJO);
			motivos = savedInstanceState.getParcelableArrayList(MOTIVOS);
			mRespuestas = (HashMap<String, ArrayList<RespuestaVO>>)savedInstanceState.getSerializable(MRESPUESTAS);
			mTexto = savedInstanceState.getString(MTEXTO);
			indexRG = savedInstanceState.getInt(OMDEXRG);
		}
		setContentView(R.layout.activity_main);
		viewPager = (ViewPager)findViewById(R.id.pager);
		actionBar = getActionBar();
		mAdapter = new TabsOrdenApoyoPagerAdapter(getSupportFragmentManager());
		actionBar.setTitle("ODT Apoyo");
		viewPager.setAdapter(mAdapter);
		actionBar.setHomeButtonEnabled(false);
		actionBar.addTab(actionBar.newTab().setTabListener(this).setIcon(getResources().getDrawable(R.drawable.workicon)));
		setTitle("Tipos O. Apoyo");
		mControlador=Controlador.getInstance();
		// This runs after the restore, so a recreated activity starts with an empty answer map,
		// and motivos and mTrabajo are read again from the intent extras.
		mRespuestas = new HashMap<String, ArrayList<RespuestaVO>>();
		// Requires the launching intent to carry extras; if getExtras() returns null this line
		// throws.
		String strMotivos=getIntent().getExtras().getString("motivos");
		mTrabajo=MyGson.fromJson(getIntent().getExtras().getString("trabajo"), TrabajoVO.class);
		// A TypeToken is needed because Gson must know the list's element type, which
		// ArrayList.class alone does not carry.
		Type tlt = new TypeToken<ArrayList<TipoTrabajoVO>>(){}.getType();
		motivos = MyGson.fromJson(strMotivos, tlt);
		// Swiping the pager selects the matching action bar tab; onTabSelected handles the
		// opposite direction.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(CERRARSESION, cerrarSesion);
		outState.putString(MSJ, msj);
		outState.putInt(TIPOMENSAJE, tipoMensaje);
		outState.putBoolean(PENDIENTESCHECKED, pendientesChecked);
		outState.putParcelable(MTRABAJO, mTrabajo);
		outState.putParcelableArrayList(MOTIVOS, motivos);
		outState.putSerializable(MRESPUESTAS, mRespuestas);
		outState.putString(MTEXTO, mTexto);
		outState.putInt(OMDEXRG, indexRG);
	}
	
	public ArrayList<TipoTrabajoVO> getMotivos()
	{
		return motivos;
	}
	
	public void setMotivos(ArrayList<TipoTrabajoVO> motivos)
	{
		this.motivos = motivos;
	}
	
	public TrabajoVO getmTrabajo() {
		return mTrabajo;
	}

	public void setmTrabajo(TrabajoVO mTrabajo) {
		this.mTrabajo = mTrabajo;
	}
	
	/**
	 * Runs on the main thread with the result of enviarEncuesta. An arg1 of 200 shows a fixed
	 * saved-as-pending text, and 400 shows msg.obj. Any other code leaves mTexto and tipoMensaje
	 * unchanged before the confirmation is shown.
	 */
	private final Handler mHandlerEnvio = new Handler(){
		public void handleMessage(Message msg){
			// The dialog is removed rather than dismissed, so a later showDialog(DIALOG_ENVIAR)
			// calls onPrepareDialog again and resends.
			removeDialog(DIALOG_ENVIAR);
			switch(msg.arg1){
			case 200:
				tipoMensaje = 10;
				mTexto = "O. Apoyo guardada en pendiente";
				break;
			case 400:
				tipoMensaje = 10;
				mTexto = msg.obj.toString();
				break;
			}
			showDialog(DIALOG_CONFIRMAR);
		}
	};
	
	/**
	 * Passed to the confirmation alert as its callback; a what of 0 opens XControlActivity.
	 */
	private final Handler mHandlerAtras = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				Intent mIntent=new Intent(OrdenApoyoActivity.this,XControlActivity.class);
				startActivity(mIntent);
				break;
			}
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
		case DIALOG_ENVIAR:
			dialog=UIBuilder.getProgress("Enviando o. apoyo...", this, DIALOG_ENVIAR);
			break;
		case DIALOG_CONFIRMAR:
			// The alert's text and type are read from mTexto and tipoMensaje here, so they must be
			// set before showDialog.
			dialog=UIBuilder.getAlert(this, mTexto, tipoMensaje, DIALOG_CONFIRMAR, false, mHandlerAtras);
			break;
		case DIALOG_LOGOUT:
			dialog=UIBuilder.getProgress("Cerrando sesión...", this, DIALOG_LOGOUT);
			break;
		case DIALOG_ALERT_CERRAR_SESION:
			// Type 11 and mHandlerQuestionCerrarSesion make this the yes/no logout question; msj
			// is set by the tab callbacks.
			dialog = UIBuilder.getAlert(this, msj, 11, DIALOG_ALERT_CERRAR_SESION, false, mHandlerQuestionCerrarSesion);
			break;
		case PROGRESS_PENDIENTES:
			dialog = UIBuilder.getProgress("Enviando pendientes...", this, PROGRESS_PENDIENTES);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id){
		case DIALOG_ENVIAR:
			// Example: if indexRG is the id of the third radio button, radioId is 2 and
			// motivos.get(2) is sent. The list order must match the order of the group's children.
			View radioButton = group.findViewById(indexRG);
			int radioId = group.indexOfChild(radioButton);
			TipoTrabajoVO tipoTrabajo = motivos.get(radioId);
			ArrayList<RespuestaVO> respuestas = new ArrayList<RespuestaVO>();
			RespuestaVO resp = new RespuestaVO("AP", "RB");
			resp.addOpcion(new OpcionVO(tipoTrabajo.getIdtipotrabajo(),null, tipoTrabajo.getIdtipotrabajo()));
			respuestas.add(resp);
			mRespuestas.put("IA", respuestas);
			// The network send runs off the main thread; mHandlerEnvio brings its result back.
			new Thread(){
				public void run(){
					mControlador.enviarEncuesta("ENY",mTrabajo, mRespuestas, mHandlerEnvio);
				}
			}.start();
			break;
		case DIALOG_LOGOUT:
			new Thread(){
				public void run(){
					Controlador controlador = Controlador.getInstance();
					RecursoVO recurso = controlador.getRecurso();
					if(recurso !=  null) {
						controlador.logout(recurso.getRecurso(), recurso.getContratista(), mHandlerLogout);
					} else {
						// With no resource loaded, what=1 is sent. mHandlerLogout then only
						// removes the progress dialog, because arg1 is 0.
						mHandlerLogout.sendEmptyMessage(1);
					}
				}
			}.start();
			break;
		case PROGRESS_PENDIENTES:
			new Thread(){
				@Override
				public void run() {
					try {
						XPendingController.getInstance().sendPendingsManual(
								mHandlerEnvioCerrarSesion, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			break;
		}
	}
	
	/**
	 * Handles the result of sendPendingsManual. On 200 it checks again whether data is still
	 * unsent, and 400 or 500 refuses logout.
	 */
	private final Handler mHandlerEnvioCerrarSesion = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.arg1){
			case 200:
				Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) enviado(s)");
				removeDialog(PROGRESS_PENDIENTES);

				if(XPendingController.getInstance().isDataPendingsNotSend()) {
					// The first leftover triggers one more send; a second leftover gives up,
					// because the flag is now true.
					if(!pendientesChecked) {
						pendientesChecked = true;
						showDialog(PROGRESS_PENDIENTES);
					} else {
						Toast.makeText(OrdenApoyoActivity.this, "No es posible cerrar sesión. Intente nuevamente", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Only when nothing remains pending does the flow move on to logging out.
					showDialog(DIALOG_LOGOUT);
				}
				
				break;
			case 400:
				Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) NO enviado(s)");
				removeDialog(PROGRESS_PENDIENTES);
				Toast.makeText(OrdenApoyoActivity.this, "No es posible cerrar sesión. Intente nuevamente", Toast.LENGTH_SHORT).show();
				break;
				case 500:
					Log.e(LoginActivity.class.getSimpleName(), "Pendiente(s) NO enviado(s)");
					removeDialog(PROGRESS_PENDIENTES);
					Toast.makeText(OrdenApoyoActivity.this, "No es posible cerrar sesión. Intente nuevamente", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	private final Handler mHandlerQuestionCerrarSesion = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_ALERT_CERRAR_SESION);
			// An arg1 of 1 means the user confirmed; any other value just closes the question.
			if (msg.arg1 == 1) {
				boolean pendientes = XPendingController.getInstance().isDataPendingsNotSend();
				if (!pendientes) {
					showDialog(DIALOG_LOGOUT);
				} else {
					// Reset so that each new logout attempt gets its own single retry.
					pendientesChecked = false;
					showDialog(PROGRESS_PENDIENTES);
				}
			}
		}
	};

	private final Handler mHandlerLogout=new Handler(){
		public void handleMessage(Message msg){
			removeDialog(DIALOG_LOGOUT);
			// A what of 0 means the logout succeeded; finish() takes this activity off the stack
			// after LoginActivity starts.
			if(msg.what==0){
				mControlador.setLog_status(false);
				Intent mIntent=new Intent(OrdenApoyoActivity.this, LoginActivity.class);
				startActivity(mIntent);
				finish();
			}else if(msg.arg1==400){
				// The message type for this alert comes from msg.arg2, and its text comes from
				// msg.obj.
				UIBuilder.getAlert(OrdenApoyoActivity.this, (String)msg.obj, msg.arg2, 0).show();
			}
		}
	};

	@Override
	public void onTabReselected(android.app.ActionBar.Tab tab, FragmentTransaction ft) {
		// Position 5 acts as the logout tab; reselecting it asks for confirmation again, just as
		// selecting it does.
		if(tab.getPosition()==5){
			msj = "¿Está seguro de cerrar la sesión?";
			cerrarSesion = true;
			showDialog(DIALOG_ALERT_CERRAR_SESION);
		}
	}

	@Override
	public void onTabSelected(android.app.ActionBar.Tab tab, FragmentTransaction ft) {
		if(tab.getPosition()==5){
			msj = "¿Está seguro de cerrar la sesión?";
			cerrarSesion = true;
			showDialog(DIALOG_ALERT_CERRAR_SESION);
		} else {
			// Any other tab moves the pager to the same index, which keeps tabs and pages aligned.
			viewPager.setCurrentItem(tab.getPosition());
		}
	}

	@Override
	public void onTabUnselected(android.app.ActionBar.Tab tab, FragmentTransaction ft) {
	}

}
