package com.talrilia.android.xcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.co.talrilia.library.android.xcamerawap.activities.CameraActivity;
import com.co.talrilia.library.android.xcoreandroid.gallery.ViewHolder;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.talrilia.android.xcontrol.bl.ConfiguracionHttpBL;
import com.talrilia.android.xcontrol.bl.MaestroBL;
import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.talrilia.android.xcontrol.bl.PerfilBL;
import com.talrilia.android.xcontrol.classes.vo.MotivoNoDisponibleVO;
import com.talrilia.android.xcontrol.classes.vo.ReglaVO;
import com.talrilia.android.xcontrol.classes.vo.OpcionMenu;
import com.talrilia.android.xcontrol.classes.vo.ContactoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.ConfiguracionActivity;
import com.talrilia.android.xcontrol.ui.DescargaActivity;
import com.talrilia.android.xcontrol.ui.GaleriaActivity;
import com.talrilia.android.xcontrol.ui.InfoRecursoActivity;
import com.talrilia.android.xcontrol.ui.TurnoActivity;
import com.talrilia.android.xcontrol.ui.UtilidadesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs V4-V6: the photo gallery, the camera screen and the GreenDroid-based screens. */
public class ScreensJobsTest extends AppTestBase {

	// ------------------------------------------------------------------ V4 gallery

	@Test
	public void galleryCapturesShowsAndQueuesChosenPhotos() {
		openMainScreen("tecnico1", "clave1");
		Intent intent = new Intent(app, GaleriaActivity.class).putExtra("trabajo", MyGson.toJson(app.buscarTrabajo("T1001")));
		GaleriaActivity galeria = Robolectric.buildActivity(GaleriaActivity.class, intent).setup().get();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			assertNotEquals("system-only broadcast", Intent.ACTION_MEDIA_MOUNTED, sent.getAction());
		}
		waitUntil("first load", () -> ShadowToast.showedToast("No se encontraron fotos"));

		galeria.onOptionsItemSelected(new RoboMenuItem(R.id.action_capturar));
		answerCamera(galeria, Activity.RESULT_OK, "png");
		GridView grid = galeria.findViewById(R.id.galeria);
		waitUntil("photo shown", () -> grid.getChildCount() == 1);

		((ViewHolder) grid.getChildAt(0).getTag()).getCheckBox().performClick();
		galeria.onOptionsItemSelected(new RoboMenuItem(R.id.action_enviar));
		waitUntil("photo queued", () -> "Fotos guardadas en pendientes".equals(ShadowToast.getTextOfLatestToast()));
		sendPendings();
		waitUntil("photo sent", () -> XPendingController.getInstance().getPendingsNotSend().isEmpty());
		assertEquals(1, server.fotos("T1001").size());
	}

	// ------------------------------------------------------------------ V5 camera

	@Test
	public void cameraTakesPhotosListsThemRemovesOneAndReturnsTheRest() throws Exception {
		// As XControlActivity.startCamera opens it.
		CameraActivity camera = openCamera(new Intent(app, CameraActivity.class).putExtra("media_request", 1));
		String first = answerCamera(camera, Activity.RESULT_OK, "jpg");
		Thread.sleep(1100); // the file names have one-second resolution
		String second = answerCamera(camera, Activity.RESULT_OK, "jpg");
		// The camera opens again after each photo; closing it keeps the list.
		answerCamera(camera, Activity.RESULT_CANCELED, null);
		ListView list = camera.getListView();
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		assertTrue(((TextView) list.getChildAt(0)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		shadowOf(list).performItemClick(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		camera.onOptionsItemSelected(new RoboMenuItem(com.co.talrilia.library.android.xcamerawap.R.id.action_send_images));

		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		String[] images = shadowOf(camera).getResultIntent().getStringArrayExtra("images");
		assertEquals(1, images.length);
		assertEquals(second, images[0]);
		assertTrue(new File(first).exists());
	}

	@Test
	public void cancelledFirstCaptureClosesCameraWithoutImages() {
		CameraActivity camera = openCamera(new Intent(app, CameraActivity.class).putExtra("media_request", 1));
		answerCamera(camera, Activity.RESULT_CANCELED, null);

		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		assertNull(shadowOf(camera).getResultIntent().getStringArrayExtra("images"));
	}

	// ------------------------------------------------------------------ V6 GreenDroid screens

	@Test
	public void configuracionScreenDeletesAndDownloadsMastersAndSavesServer() throws Exception {
		loginAndDownload("tecnico1", "clave1");
		ConfiguracionActivity conf = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
		EditText puerto = conf.findViewById(R.id.txtPuerto);
		waitUntil("settings loaded", () -> String.valueOf(server.getPort()).equals(puerto.getText().toString()));
		ListView maestros = conf.findViewById(R.id.listado);
		shadowOf(maestros).populateItems();

		check(maestros, "Contactos");
		check(maestros, "Reglas");
		actionBarItem(conf, 1).performClick(); // trash can
		waitUntil("contacts and rules deleted", () -> new MaestroBL().getMaestros(true).size() == 2);
		assertEquals(0, app.executeSelectAllRecordsDB(ContactoVO.class).get().getRows().size());
		assertEquals(0, app.executeSelectAllRecordsDB(ReglaVO.class).get().getRows().size());

		check(maestros, "Contactos");
		actionBarItem(conf, 0).performClick(); // download
		next(conf, DescargaActivity.class);
		waitUntil("contacts downloaded again", () -> new MaestroBL().getMaestros(true).isEmpty());
		assertTrue(server.log().contains("maestro/descargar -> 200 Maestro CO página 0: 3 registros"));

		((ViewPager) conf.findViewById(R.id.pager)).setCurrentItem(1);
		((EditText) conf.findViewById(R.id.txtServidor)).setText("localhost");
		actionBarItem(conf, 0).performClick(); // test and save the connection
		waitUntil("settings saved", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Configuración guardada".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertTrue(server.log().get(server.log().size() - 1).startsWith("perfil/conexion -> 200"));
		assertEquals("localhost", new ConfiguracionHttpBL().getConfiguracion().getServidor());
	}

	@Test
	public void utilidadesScreenChangesAvailabilityShowsRecursoAndLeavesShift() {
		openMainScreen("tecnico1", "clave1");
		UtilidadesActivity util = Robolectric.buildActivity(UtilidadesActivity.class).setup().get();
		// Going unavailable asks for the reason on the Turno screen.
		shadowOf(util.getListView()).performItemClick(0);
		assertEquals(TurnoActivity.class.getName(), shadowOf(util).getNextStartedActivity().getComponent().getClassName());
		// The reason chosen there goes through the same BL.
		MotivoNoDisponibleVO motivo = new PerfilBL().getMotivos().get(0);
		Handler turno = new Handler(Looper.getMainLooper());
		new Thread(() -> app.enviarDisponible(motivo, turno)).start();
		waitUntil("unavailable", () -> {
			RecursoVO guardado = new PerfilBL().getRecurso();
			return !server.disponible("R101") && guardado != null && !guardado.isDisponible();
		});

		util = Robolectric.buildActivity(UtilidadesActivity.class).setup().get();
		ListView opciones = util.getListView();
		assertEquals("Disponible", ((OpcionMenu) opciones.getAdapter().getItem(0)).getTitulo());
		shadowOf(opciones).performItemClick(0);
		waitUntil("available again", () -> server.disponible("R101") && dialogShowing());
		assertEquals("No disponible", ((OpcionMenu) opciones.getAdapter().getItem(0)).getTitulo());

		shadowOf(opciones).performItemClick(1);
		Intent info = shadowOf(util).getNextStartedActivity();
		assertEquals(InfoRecursoActivity.class.getName(), info.getComponent().getClassName());
		assertTrue(info.getStringExtra("recurso").contains("R101"));

		assertNotNull(server.turno("R101"));
		shadowOf(opciones).performItemClick(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "Si"
		waitUntil("shift closed", () -> server.turno("R101") == null && dialogShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // "Aceptar"
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(util.isFinishing());
	}

	private static boolean dialogShowing() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && d.getButton(AlertDialog.BUTTON_NEUTRAL) != null
				&& d.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE;
	}

	// ------------------------------------------------------------------ helpers

	/** Lets a camera app answer ACTION_IMAGE_CAPTURE, then opens the camera screen. */
	private CameraActivity openCamera(Intent intent) {
		ComponentName camara = new ComponentName("com.example.camara", "com.example.camara.Capturar");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(camara);
		IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(camara, filter);
		return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
	}

	/** Plays the device camera: writes an image to EXTRA_OUTPUT (unless cancelled) and returns the result. */
	private static String answerCamera(Activity activity, int resultCode, String format) {
		ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		String path = ((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		if (format != null) {
			try {
				new File(path).getParentFile().mkdirs();
				ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), format, new File(path));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(activity).receiveResult(capture.intent, resultCode, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		return path;
	}

	private static void check(ListView list, String nombre) {
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckBox chb = list.getChildAt(i).findViewById(R.id.chbMaestro);
			if (chb.getText().toString().equals(nombre)) {
				chb.setChecked(true);
				return;
			}
		}
		throw new AssertionError("no master " + nombre);
	}

	/** The button of the GreenDroid action bar item at the given position. */
	private static View actionBarItem(ConfiguracionActivity activity, int position) {
		ViewGroup bar = activity.getGDActionBar();
		return ((ViewGroup) bar.getChildAt(position)).getChildAt(0);
	}
}
