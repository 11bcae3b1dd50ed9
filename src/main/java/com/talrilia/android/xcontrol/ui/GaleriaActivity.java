/*
 * Shows the photo grid for one job, passed as JSON in the "trabajo" extra, and lets the user take
 * new photos with the camera app and send the selected ones. Slow work runs on plain threads
 * started from onPrepareDialog. Each thread reports back through one of the Handler fields, which
 * closes the matching dialog on the UI thread. After a capture, the MediaScannerConnection
 * connects and its callback shows the loading dialog. That dialog's thread calls updateUI, so the
 * adapter picks up the new file.
 */
package com.talrilia.android.xcontrol.ui;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Toast;

import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XActivity;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.adapter.ImageAdapter;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;
import com.talrilia.android.xcontrol.util.MyUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Intent de la galeria del trabajo elegido. Se actualizan las fotos y permite capturar nuevas
 */
public class GaleriaActivity extends XActivity{

	private static final String MFOTOS ="mFotos";
	private static final String URI ="uri";
	private static final String MTRABAJO ="mTrabajo";
	private TrabajoVO mTrabajo;
	private Controlador mControlador;
	private final int ACTIONBAR_CAPTURAR =1;
	private final int ACTIONBAR_ELIMINAR =2;
	private final int ACTIONBAR_ENVIAR =3;
	private final int DIALOG_ENVIAR =1;
	private final int DIALOG_ELIMINAR =2;
	private final int DIALOG_SENT=3;
	private final int DIALOG_FOTOS=4;
	private ArrayList<String> mFotos;
	private ImageAdapter mAdapter;
	private final int CAMERA_ACTIVITY_REQUEST_CODE =666;
	private Uri uri;
	private MediaScannerConnection mScanner;
	/**
	 * Each Handler here is built with the no-argument constructor while the activity object is
	 * created, so it runs on the main looper and can touch views. arg1 carries 200 or 400, and the
	 * text to show is in obj.
	 */
	private final Handler mHandlerEnviar =new Handler(){

		public void handleMessage(Message msg) {
			removeDialog(DIALOG_ENVIAR);
			switch (msg.arg1) {
			case 200:
				Toast.makeText(getApplicationContext(), "Fotos guardadas en pendientes", 0).show();
				break;
			case 400:
				Toast.makeText(GaleriaActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * On 200, removes from the adapter every path currently in mFotos, the same list that was
	 * given to eliminarFotos.
	 */
	private final Handler mHandlerEliminar =new Handler(){

		public void handleMessage(Message msg) {
			removeDialog(DIALOG_ELIMINAR);
			switch(msg.arg1){
			case 200:
				for (String path : mFotos)
					mAdapter.deleteItem(path);
				Toast.makeText(GaleriaActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 400:
				Toast.makeText(GaleriaActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	/**
	 * Serves as the callback of the DIALOG_SENT alert; what 0 empties the adapter's photos and
	 * then closes the activity.
	 */
	private final Handler mHandlerSalir = new Handler(){



		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				mAdapter.clearFotos();
				finish();break;
			}
		};
	};

	/**
	 * The adapter is given this handler; any message that reaches it closes the loading dialog,
	 * refreshes the grid and shows msg.obj as text.
	 */
	private final Handler mHandlerFotos =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_FOTOS);
			mAdapter.notifyDataSetChanged();
			Toast.makeText(GaleriaActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * The camera request code connects the scanner whatever the result code is. Connecting leads
	 * to onMediaScannerConnected, which shows DIALOG_FOTOS and so reloads the grid.
	 */
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		if(requestCode ==CAMERA_ACTIVITY_REQUEST_CODE){
			//Necesario para que se ponga la foto en la galeria del celular
			mScanner.connect();
		} else{
			if(requestCode ==0)
				Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
		}
	}

	protected void updateUI() {
		mAdapter.checkNewImages();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Probablemente se mato la app por falta de memoria
		if(savedInstanceState !=null){
			mFotos =(ArrayList<String>) savedInstanceState.getSerializable(MFOTOS);
			uri =savedInstanceState.getParcelable(URI);
			mTrabajo =savedInstanceState.getParcelable(MTRABAJO);
		}
		setContentView(R.layout.activity_galeria);
		// From Android 4.4 only the system may send this broadcast; a newer device would throw.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(MyUtils.RUTA_FOTOS)));
		mControlador =Controlador.getInstance();
		mTrabajo =MyGson.fromJson(getIntent().getStringExtra("trabajo"), TrabajoVO.class);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		mFotos =new ArrayList<String>();
		mAdapter =new ImageAdapter(this, mHandlerFotos);
		// onScanCompleted asks for another scan of the photo folder. Connecting shows the loading
		// dialog, whose thread disconnects the scanner before it reloads the adapter.
		mScanner =new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {

			@Override
			public void onScanCompleted(String path, Uri uri) {
				mScanner.scanFile(MyUtils.RUTA_FOTOS, null);				
			}

			@Override
			public void onMediaScannerConnected() {
				showDialog(DIALOG_FOTOS);				
			}
		});
		GridView grid =(GridView)findViewById(R.id.galeria);
		grid.setAdapter(mAdapter);
		// Shows the loading dialog at start, which through onPrepareDialog runs the first image
		// check.
		showDialog(DIALOG_FOTOS);

	}

	/**
	 * uri keeps the output file of a capture in progress, since the camera app runs as another
	 * activity while this one may be destroyed.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(MFOTOS, mFotos);
		outState.putParcelable(URI, uri);
		outState.putParcelable(MTRABAJO, mTrabajo);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id){
		case DIALOG_ENVIAR:dialog =UIBuilder.getProgress("Enviando fotos...", this, 1);break;
		case DIALOG_ELIMINAR:dialog =UIBuilder.getProgress("Eliminando fotos...", this, 1);break;
		case DIALOG_SENT:dialog=UIBuilder.getAlert(this, "Fotos guardadas en pendientes", 10, DIALOG_SENT, false, mHandlerSalir);break;
		case DIALOG_FOTOS:dialog =UIBuilder.getProgress("Cargando fotos", this, DIALOG_FOTOS);break;
		default:dialog =super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * The work starts here and not in onCreateDialog because Android calls this each time a
	 * managed dialog is shown, while onCreateDialog runs only until the dialog is cached. The
	 * handlers call removeDialog, so the next show builds the dialog again.
	 */
	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {
		switch(id){
		case DIALOG_ENVIAR:
			new Thread(){
				public void run() {
					mControlador.enviarFotos(mFotos, mTrabajo, mHandlerEnviar);
				};
			}.start();
			break;
		case DIALOG_ELIMINAR:
			new Thread(){
				public void run() {
					mControlador.eliminarFotos(mFotos, mHandlerEliminar);
				};
			}.start();
			break;
		case DIALOG_SENT:
			break;
		case DIALOG_FOTOS:
			new Thread(){
				public void run() {
					mScanner.disconnect();
					updateUI();
				};
			}.start();
			break;
		}

	}

	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_galeria, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:onBackPressed();break;
		case R.id.action_capturar:
			// Names the file after the job plus a yyyyMMdd_HHmmss stamp, so for job T1 it becomes
			// T1_, then the stamp, then .png.
			String timeStamp = mTrabajo.getTrabajo()+"_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			File image = new File(mControlador.getImagesFolder(),timeStamp+ ".png");
			uri = Uri.fromFile(image);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera app write the full image to this file instead of
			// returning a thumbnail in the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, CAMERA_ACTIVITY_REQUEST_CODE);
			break;
		case R.id.action_enviar:
			// Sends only when the adapter returns a non-null, non-empty selection; otherwise an
			// alert asks for at least one photo.
			mFotos =mAdapter.getFotosSelected();
			if(mFotos !=null && !mFotos.isEmpty())
				showDialog(DIALOG_ENVIAR);
			else
				UIBuilder.getAlert(this, "Seleccione al menos una foto", 12, 0).show();
			break;
		}
		return true;
	}

	protected void onResume() {
		super.onResume();
	}
}
