package com.co.talrilia.library.android.xcoreandroid.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.co.talrilia.library.android.valueobject.camera.MyPhoto;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Esta clase permite implementar previsulización de la camara
 * para la implementación de esta clase es necesario declarar los siguiente
 * permisos en el manifest: 
 * <uses-feature android:name="android.hardware.camera" />
 * <uses-permission android:name="android.permission.CAMERA" />
 * En cada onPause de la actividad llamar el método releaseCamera para
 * liberar la cámara.
 */
@SuppressWarnings("deprecation")
public class MyPreviewCam extends SurfaceView implements SurfaceHolder.Callback {
	

	 // Variable para ver si la previsualización está corriendo
    private boolean isPreviewRunning;
    
    // Variable camera
    private Camera camera;
    
    // Holder del Surface view
    private SurfaceHolder mHolder = getHolder();
    
    // Arreglo donde serán almacenadas temporalmente las fotos
    private ArrayList<MyPhoto> fotos;
    
    // Ultima foto tomada
    private MyPhoto temp;
    
    /**
     * Constructor de la clase
     */
    public MyPreviewCam(Context context) {
    	super(context);
        mHolder.addCallback(this);
        fotos = new ArrayList<MyPhoto>();
        
        
        shutter = new Camera.ShutterCallback() {
			@Override
			public void onShutter() {
			}
		};

		raw = new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
			}
		};

		jpeg = new Camera.PictureCallback() {
			@SuppressLint("DefaultLocale")
			public void onPictureTaken(byte[] data, Camera camera) {
				try {
					// The name is the current time in milliseconds plus ".jpg", so two captures in
					// the same millisecond write to the same file.
					String fileName = String.format("%d.jpg", System.currentTimeMillis());
					FileOutputStream outStream = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
					try {
						outStream.write(data);
					} finally {
						outStream.close();
					}
					// temp and the list change only after the write and close succeeded. On an IO
					// error both keep their previous state.
					temp = new MyPhoto(fileName, data);
					fotos.add(temp);
					Toast.makeText(getContext(), "Foto almacenada", Toast.LENGTH_LONG).show();
				} catch (FileNotFoundException e) {
					Log.e("MyPreviewCam", "No se pudo almacenar la foto", e);
				} catch (IOException e) {
					Log.e("MyPreviewCam", "No se pudo almacenar la foto", e);
				}
				camera.startPreview();
			}

			// Kept in a field so the client callbacks can reach the connection to scan and
			// disconnect.
			private MediaScannerConnection myScan;

			private void updateGallery(String filePath) {
				MediaScannerConnection.MediaScannerConnectionClient msClient = new MediaScannerConnection.MediaScannerConnectionClient() {

					@Override
					public void onScanCompleted(String path, Uri uri) {
						myScan.disconnect();
						Log.i("msClient obj  in Photo", "scan completed");
					}

					@Override
					public void onMediaScannerConnected() {
						myScan.scanFile(filePath, null);
						Log.i("msClient obj  in Photo", "connection established");
						Log.i("msClient obj  in Photo", filePath);
					}

				};
				myScan = new MediaScannerConnection(getContext(), msClient);
				myScan.connect();
			}

		};
        
    }
    
    /**
     * Callback cuando sea ejecutado el evento ShutterCallback
     */
    private Camera.ShutterCallback shutter; 
    
    /**
     * Callback cuando ha sido capturada información sin comprimir
     */
    private Camera.PictureCallback raw;
    
    /**
     * Callback cuando ya tiene información comprimida en formato .jpg
     */
    private Camera.PictureCallback jpeg; 
    
    /**
     * Método para capturar una imagen
     */
    public void capturarImagen(){
    	// Opens the camera lazily through surfaceCreated, with this view's own holder, when it was
    	// released or never opened.
    	if(this.camera == null)
    		this.surfaceCreated(mHolder);
    	// Callbacks fire in the order shutter, raw, jpeg. Only jpeg stores anything.
    	camera.takePicture(shutter, raw, jpeg);
    }
    
    /**
     * Método para eliminar la última foto tomada
     */
    public void eliminarFoto(){
    	// Only removes the entry from the list. The file in internal storage stays, and temp still
    	// refers to the same photo.
    	if(this.temp != null && this.fotos != null){
       	 	this.fotos.remove(temp);
       	}
    }
    
    /**
     * Método para mostrar previsualización
     */
    public void previewCamera() {
    	// En caso de que la cámara sea nula
    	// se abre de nuevo
    	if(this.camera == null)
    		this.surfaceCreated(mHolder);
        // A running preview is stopped before the display is set again.
        if (isPreviewRunning) {
        	camera.stopPreview();
        }
		try {
			camera.setPreviewDisplay(mHolder);
	        camera.startPreview();
	        isPreviewRunning = true;
		} catch (Exception e) {
		}
    }
    
    /**
     * Call from the activity's onPause. camera is set to null so the next preview or capture
     * reopens it.
     */
    public void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			// The preview callback is cleared before release so no frame reaches a released
			// camera.
			camera.setPreviewCallback(null);
			camera.release();
		}
		camera = null;
    }
    
    /**
     * Método para obtener el arreglo de las fotos tomadas 
     */
    public ArrayList<MyPhoto> getFotos() {
		// Returns the live list, not a copy, so changes by the caller affect this view.
		return fotos;
	}

	private void ajustarTamanoPreview(Camera.Parameters parameters) {
		Camera.Size pedido = parameters.getPreviewSize();
		List<Camera.Size> tamanos = parameters.getSupportedPreviewSizes();
		if (pedido == null || tamanos == null)
			return;
		Camera.Size mejor = null;
		for (Camera.Size s : tamanos) {
			if (mejor == null || Math.abs(s.width - pedido.width) + Math.abs(s.height - pedido.height)
					< Math.abs(mejor.width - pedido.width) + Math.abs(mejor.height - pedido.height))
				mejor = s;
		}
		if (mejor != null)
			parameters.setPreviewSize(mejor.width, mejor.height);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if(this.camera == null)
			this.surfaceCreated(holder);
		
		if (isPreviewRunning) {
			camera.stopPreview();
        }
		
		// Preview size follows the screen rotation. In ROTATION_0 width and height are swapped and
		// the image is turned 90 degrees, so a 1080x1920 surface asks for a 1920x1080 preview.
		// The requested size is then replaced by the closest size the camera supports, since
		// setParameters rejects any other.
		Camera.Parameters parameters = camera.getParameters();
		// Obtener el servicio de ventanas de la aplicación
		Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		if (display.getRotation() == Surface.ROTATION_0){
			parameters.setPreviewSize(height, width);
			camera.setDisplayOrientation(90);
		}
		
		if (display.getRotation() == Surface.ROTATION_90){
			parameters.setPreviewSize(width, height);                        
		}

		if (display.getRotation() == Surface.ROTATION_180){
			parameters.setPreviewSize(height, width);
		}

		if (display.getRotation() == Surface.ROTATION_270){
			parameters.setPreviewSize(width, height);
			camera.setDisplayOrientation(180);
		}
		
		ajustarTamanoPreview(parameters);
		camera.setParameters(parameters);
		this.previewCamera();
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opening again while this view still holds the camera would fail, so any earlier instance
		// is released first.
		if(this.camera != null)
			this.releaseCamera();
		
		// Camera.open returns the first back-facing camera, and null when the device has none.
		this.camera = Camera.open();
		
		 try {
			 camera.setPreviewDisplay(holder);
			 camera.startPreview();
		     isPreviewRunning = true;
		 } catch (IOException e) {
		      
		 }
		
	}

	/**
	 * Releasing here frees the camera for other apps while the surface is gone.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(this.camera != null)
			camera.stopPreview();
		this.releaseCamera();
	}

}
