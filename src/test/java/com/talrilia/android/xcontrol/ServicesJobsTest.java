package com.talrilia.android.xcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.co.talrilia.library.android.xpending.classes.XPending;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.MyFirebaseMessagingService;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.service.floating.FloatingWidgetService;
import com.talrilia.android.xcontrol.service.gps.XGPSService;
import com.talrilia.android.xcontrol.service.gps.classes.XConfGPS;
import com.talrilia.android.xcontrol.ui.XControlActivity;
import com.talrilia.android.xcontrol.ui.fragments.ListaTrabajosFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Jobs V1-V3: GPS tracking, the status overlay and the push of assigned / unassigned work. */
public class ServicesJobsTest extends AppTestBase {

	private final List<ServiceController<FloatingWidgetService>> overlays = new ArrayList<>();

	@After
	public void stopOverlays() {
		for (ServiceController<FloatingWidgetService> c : overlays) c.destroy();
	}

	// ------------------------------------------------------------------ V1 GPS

	@Test
	public void gpsFixesAreQueuedForTheServerAtTheConfiguredPeriod() {
		openMainScreen("tecnico1", "clave1");
		XGPSService gps = service(XGPSService.class);
		XConfGPS conf = gps.getConfiguration();
		assertEquals("R101", conf.getRecurso());
		assertEquals(120000L, conf.getFrecuencia());

		fix(6.2442, -75.5812, System.currentTimeMillis());
		gps.setConfiguration(period(conf, 100L));
		waitUntil("fixes queued", () -> gpsPendings() >= 2);
		gps.setConfiguration(period(conf, 0L));
		sendPendings();

		waitUntil("positions sent", () -> XPendingController.getInstance().getPendingsNotSend().isEmpty());
		assertEquals("6.2442", server.posicion("R101").get("lat"));
		assertEquals("-75.5812", server.posicion("R101").get("lon"));
		assertEquals(server.turno("R101"), server.posicion("R101").get("idturno"));
	}

	// ------------------------------------------------------------------ V2 status overlay

	@Test
	public void overlayShowsHeldBackPendingsAndItsButtonSendsThem() throws Exception {
		openMainScreen("tecnico1", "clave1");
		XGPSService gps = service(XGPSService.class);
		fix(6.25, -75.56, System.currentTimeMillis());
		gps.setConfiguration(period(gps.getConfiguration(), 50L));
		waitUntil("five fixes queued", () -> gpsPendings() >= 5);
		gps.setConfiguration(period(gps.getConfiguration(), 0L));

		View overlay = newOverlay();
		TextView message = overlay.findViewById(R.id.message);
		waitUntil("pendings warning", () -> "Pendientes represados.".equals(message.getText().toString()));
		overlay.findViewById(R.id.extra_action).performClick();
		assertEquals("Enviando pendientes...", ShadowToast.getTextOfLatestToast());

		waitUntil("pendings sent", () -> "Pendientes enviados".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(server.posicion("R101"));
		assertEquals(0, XPendingController.getInstance().getPendingsNotSend().size());
		// Back to the green status: the time of the last fix.
		assertEquals(app.getString(R.string.lastConnection),
				((TextView) overlay.findViewById(R.id.title)).getText().toString());
		assertEquals(app.getGPSData().getFec(), message.getText().toString());
	}

	@Test
	public void gpsOlderThanFourMinutesTurnsOverlayToLocationWarning() throws Exception {
		app.startGpsService();
		shadowOf(Looper.getMainLooper()).idle();
		fix(6.25, -75.56, System.currentTimeMillis() - 5 * 60000L - 1000L);
		waitUntil("fix stored", () -> app.getGPSData().getFec() != null);

		TextView message = newOverlay().findViewById(R.id.message);
		waitUntil("location warning", () -> "Servicio de ubicación con problemas.".equals(message.getText().toString()));
	}

	@Test
	public void withoutOverlayPermissionUserIsTakenToGrantIt() {
		ShadowSettings.setCanDrawOverlays(false);
		app.startGpsService();

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
		assertEquals("package:" + app.getPackageName(), intent.getDataString());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	// ------------------------------------------------------------------ V3 push

	@Test
	public void pushOfAssignedThenUnassignedJobUpdatesListAndNotifies() {
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		waitUntil("jobs listed", () -> jobs(main).size() == 3);
		server.asignarTrabajo("T2001", "R101");

		MyFirebaseMessagingService push = Robolectric.setupService(MyFirebaseMessagingService.class);
		push.handleIntent(push("trabajo", "tasignado", "R101", "T2001", "Trabajo T2001 asignado"));
		waitUntil("new job listed", () -> jobs(main).contains("T2001"));
		assertShown(MyFirebaseMessagingService.NOTIFICATION_TASIGNADO, "Trabajo T2001 asignado");

		push.handleIntent(push("trabajo", "tdesasignado", "R101", "T2001", "Trabajo T2001 retirado"));
		waitUntil("job removed", () -> !jobs(main).contains("T2001") && jobs(main).size() == 3);
		assertShown(MyFirebaseMessagingService.NOTIFICATION_TDESASIGNADO, "Trabajo T2001 retirado");
	}

	@Test
	public void pushForAnotherRecursoOrModuleIsIgnoredAndActsAfterSessionRestore() {
		loginAndDownload("tecnico1", "clave1");
		// The app is opened again while the session is stored: Login forwards to the main screen.
		XControlActivity main = next(launch(), XControlActivity.class);
		waitUntil("jobs listed", () -> jobs(main).size() == 3);
		int requests = server.log().size();

		MyFirebaseMessagingService push = Robolectric.setupService(MyFirebaseMessagingService.class);
		push.handleIntent(push("trabajo", "tdesasignado", "R102", "T1001", "otro recurso"));
		push.handleIntent(push("material", "tdesasignado", "R101", "T1001", "otro modulo"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

		push.handleIntent(push("trabajo", "tdesasignado", "R101", "T1001", "Trabajo T1001 retirado"));
		waitUntil("job removed", () -> jobs(main).size() == 2 && !jobs(main).contains("T1001"));
		assertShown(MyFirebaseMessagingService.NOTIFICATION_TDESASIGNADO, "Trabajo T1001 retirado");
		assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
		assertEquals(requests, server.log().size());
	}

	// ------------------------------------------------------------------ helpers

	private void fix(double lat, double lon, long time) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(time);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static XConfGPS period(XConfGPS c, long frecuencia) {
		return new XConfGPS(c.getServlet(), c.getVehiculo(), c.getRecurso(), c.getContratista(), frecuencia, c.getIdturno());
	}

	private static int gpsPendings() {
		int n = 0;
		for (XPending p : XPendingController.getInstance().getPendingsNotSend()) {
			if ("perfil/gps".equals(p.getServlet())) n++;
		}
		return n;
	}

	/** A new overlay service, created once the GPS service is bound; its first check comes 3 s later. */
	private View newOverlay() throws Exception {
		ServiceController<FloatingWidgetService> c = Robolectric.buildService(FloatingWidgetService.class).create();
		overlays.add(c);
		Field view = FloatingWidgetService.class.getDeclaredField("view");
		view.setAccessible(true);
		return (View) view.get(c.get());
	}

	private static Intent push(String modulo, String operacion, String recurso, String trabajo, String msj) {
		return new Intent().putExtra("modulo", modulo).putExtra("operacion", operacion).putExtra("recurso", recurso)
				.putExtra("trabajos", "[\"" + trabajo + "\"]").putExtra("msj", msj);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void assertShown(int id, String msj) {
		Notification note = shadowOf(notifications()).getNotification(id);
		assertNotNull("notification " + id, note);
		assertEquals(msj, note.extras.getString(Notification.EXTRA_TEXT));
		// From API 26 a notification is shown only on an existing channel.
		assertNotNull("no channel", note.getChannelId());
		assertNotNull(notifications().getNotificationChannel(note.getChannelId()));
	}

	private static List<String> jobs(XControlActivity main) {
		List<String> ids = new ArrayList<>();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ListaTrabajosFragment && ((ListaTrabajosFragment) f).getListView().getAdapter() != null) {
				ListAdapter a = ((ListaTrabajosFragment) f).getListView().getAdapter();
				for (int i = 0; i < a.getCount(); i++) ids.add(((TrabajoVO) a.getItem(i)).getTrabajo());
			}
		}
		return ids;
	}
}
