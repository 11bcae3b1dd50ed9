package com.talrilia.android.xcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.co.talrilia.library.android.pulltorefresh.PullToRefreshLayout;
import com.co.talrilia.library.android.xcamerawap.activities.CameraActivity;
import com.co.talrilia.library.android.xpending.classes.XPending;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.CausalActivity;
import com.talrilia.android.xcontrol.ui.InfoTrabajoActivity;
import com.talrilia.android.xcontrol.ui.ReglasActivity;
import com.talrilia.android.xcontrol.ui.XControlActivity;
import com.talrilia.android.xcontrol.ui.components.CausalRadioButton;
import com.talrilia.android.xcontrol.ui.components.ReglaRadioButton;
import com.talrilia.android.xcontrol.ui.fragments.ListaTrabajosFragment;
import com.talrilia.android.xcontrol.ui.quickaction.TrabajoQuickAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Jobs M1-M7: the work orders of tab 0 and their quick actions, run from the main screen as a
 * technician does, with the pendings sent by the app's own queue to the server stand-in.
 */
public class TrabajoJobsTest extends AppTestBase {

	// ------------------------------------------------------------------ jobs

	@Test
	public void m1_listsWorkOrdersAndRefreshesByMenuAndPull() {
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		ListView jobs = listed(main);
		assertEquals(3, jobs.getAdapter().getCount());
		assertEquals("T1001", job(jobs, 0).getTrabajo());
		assertEquals(R.drawable.ot0, icon(jobs, 0));
		assertEquals(1, descargas());

		ListaTrabajosFragment lista = lista(main);
		select(main, R.id.action_descargartrab);
		waitUntil("menu download", () -> descargas() == 2 && jobs.getAdapter().getCount() == 3);

		pull(lista);
		waitUntil("pull download", () -> descargas() == 3 && jobs.getAdapter().getCount() == 3);
	}

	@Test
	public void m2_informationShowsOneTabPerGroup() {
		XControlActivity main = openMainScreen("tecnico2", "clave2");
		tap(listed(main), 0);
		choose("Información");
		InfoTrabajoActivity info = next(main, InfoTrabajoActivity.class);
		ViewPager pager = info.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		String screen = StartTest.screen(info);
		assertTrue(screen, screen.contains("Avenida 80 # 30-50"));
	}

	@Test
	public void m3_startJobQueuesArrival() {
		XControlActivity main = openMainScreen("tecnico2", "clave2");
		ListView jobs = start(main);
		assertEquals(R.drawable.ot2, icon(jobs, 0));
		assertEquals("10", job(jobs, 0).getEstadotrabajo());

		sendPendings("T2001", "trabajo/iniciar");
		assertEquals("10", server.estadoTrabajo("T2001"));
	}

	@Test
	public void m4_tapPicksOneOfSeveralJobs() {
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		ListView jobs = listed(main);
		tap(jobs, 1);
		waitUntil("selection saved", () -> ShadowToast.showedToast("Selección guardada en pendientes"));
		waitUntil("only the chosen job listed", () -> jobs.getAdapter().getCount() == 1);
		assertEquals("T1002", job(jobs, 0).getTrabajo());
		assertEquals(R.drawable.ot1, icon(jobs, 0));

		sendPendings("T1002", "trabajo/descargado");
		tap(jobs, 0);
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void m5_locatedCauseGoesToRules() {
		XControlActivity main = openMainScreen("tecnico2", "clave2");
		start(main);
		CausalActivity causal = cause(main, "1.5", "C01");
		next(causal, ReglasActivity.class);

		sendPendings("T2001", "trabajo/causalocalizada");
		assertEquals("20", server.estadoTrabajo("T2001"));
		String op = server.operacion("T2001", "trabajo/causalocalizada");
		assertTrue(op, op.contains("C01") && op.contains("1.5"));
	}

	@Test
	public void m6_safetyRulesInOrderWithPhotos() {
		XControlActivity main = openMainScreen("tecnico2", "clave2");
		start(main);
		ReglasActivity reglas = next(cause(main, "2", "C02"), ReglasActivity.class);
		List<ReglaRadioButton> rules = rules(reglas);

		for (int i = 0; i < 5; i++) {
			ReglaRadioButton rule = rules.get(i);
			assertTrue(rule.getRegla().getIdregla(), rule.isEnabled());
			int queued = pendings("trabajo/regla");
			rule.performClick();
			if (rule.getRegla().isTomafoto()) {
				takePhotos(reglas, 1);
			} else {
				answer("No");
			}
			waitUntil("rule queued", () -> pendings("trabajo/regla") == queued + 1);
		}
		save(reglas);
		assertEquals(XControlActivity.class.getName(), lastStarted(reglas));

		sendPendings("T2001", "trabajo/regla");
		waitUntil("rule 5 recorded", () -> "5".equals(server.indexRegla("T2001")));
		String ops = String.join(",", server.operaciones("T2001"));
		assertTrue(ops, ops.indexOf("fileupload/foto") > 0);
		for (String foto : new String[] { "RG1", "RG3", "RG4" }) {
			assertTrue(foto + " photo", fotoRegla(foto));
		}
	}

	@Test
	public void m7_photosOfAJobQueueOneUploadEach() {
		XControlActivity main = openMainScreen("tecnico2", "clave2");
		tap(listed(main), 0);
		choose("Fotos");
		takePhotos(main, 2);
		waitUntil("photos queued", () -> ShadowToast.showedToast("Fotos guardadas en pendientes"));
		assertEquals(2, pendings("fileupload/foto"));

		sendPendings("T2001", "fileupload/foto");
		waitUntil("both photos stored", () -> server.fotos("T2001").size() == 2);
	}

	// ------------------------------------------------------------------ rules the jobs rest on

	@Test
	public void quickActionsFollowTheJobState() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("[Iniciar, Rechazar, Fotos, Información]", titles(host, trabajo("00", "", "S")).toString());
		assertEquals("[Orden fallida, Causa localizada, Rechazar, Fotos, Información]",
				titles(host, trabajo("10", "", "S")).toString());
		assertEquals("[Reglas, Rechazar, Fotos, Información]", titles(host, trabajo("20", "3", "S")).toString());
		assertEquals("[Precierre, Orden de apoyo, Rechazar, Fotos, Información]",
				titles(host, trabajo("20", "5", "S")).toString());
		assertEquals("[Precierre, Orden de apoyo, Rechazar, Fotos, Información]",
				titles(host, trabajo("20", "", "N")).toString());
	}

	@Test
	public void sameRecursoKeepsItsStoredJobsOnRefresh() {
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		ListView jobs = listed(main);
		tap(jobs, 1);
		waitUntil("only the chosen job listed", () -> jobs.getAdapter().getCount() == 1);

		// A later login of the same recurso sets this flag (PerfilBL); stored jobs are then kept.
		Controlador.setmRecurso(true);
		select(main, R.id.action_descargartrab);
		waitUntil("list searched again", () -> ShadowToast.shownToastCount() >= 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, descargas());
		assertEquals(1, jobs.getAdapter().getCount());
		assertEquals("T1002", job(jobs, 0).getTrabajo());
	}

	@Test
	public void locatedCauseNeedsHoursAndCause() {
		XControlActivity main = openMainScreen("tecnico2", "clave2");
		start(main);
		tap(listed(main), 0);
		choose("Causa localizada");
		CausalActivity causal = next(main, CausalActivity.class);
		waitUntil("causes listed", () -> causes(causal).size() == 5);

		save(causal);
		assertEquals("Ingrese un valor de tiempo", hours(causal).getError().toString());
		hours(causal).setText("3");
		save(causal);
		assertEquals("Seleccione una causa", shownAlertMessage());
		assertEquals(0, pendings("trabajo/causalocalizada"));

		causeOf(causal, "C03").performClick();
		save(causal);
		waitUntil("cause saved", () -> shadowOf(causal).peekNextStartedActivity() != null);
		assertEquals(XControlActivity.class.getName(), lastStarted(causal));
		assertEquals(1, pendings("trabajo/causalocalizada"));
	}

	@Test
	public void rulesGoInOrderAndACancelledPhotoStepsBack() {
		XControlActivity main = openMainScreen("tecnico2", "clave2");
		tap(listed(main), 0);
		choose("Fotos");
		cancelCamera(main);
		assertEquals(0, pendings("fileupload/foto"));

		start(main);
		ReglasActivity reglas = next(cause(main, "1", "C01"), ReglasActivity.class);
		List<ReglaRadioButton> rules = rules(reglas);
		assertEnabledOnly(rules, 0);
		rules.get(0).performClick();
		assertEnabledOnly(rules, 1);
		cancelCamera(reglas);
		assertEnabledOnly(rules, 0);
		assertEquals(0, pendings("trabajo/regla"));
	}

	@Test
	public void cameraOpensOnceThePermissionIsGranted() {
		XControlActivity main = openMainScreen("tecnico2", "clave2");
		shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
		tap(listed(main), 0);
		shadowOf(main).clearNextStartedActivities();
		choose("Fotos");
		ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
		assertNotNull(asked);
		assertTrue(shadowOf(main).getNextStartedActivity() == null);

		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		int[] granted = new int[asked.requestedPermissions.length];
		main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
		assertEquals(CameraActivity.class.getName(), lastStarted(main));
	}

	// ------------------------------------------------------------------ helpers

	private static ListaTrabajosFragment lista(XControlActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ListaTrabajosFragment) return (ListaTrabajosFragment) f;
		}
		throw new AssertionError("tab 0 not shown");
	}

	private static ListView listed(XControlActivity main) {
		ListView jobs = lista(main).getListView();
		waitUntil("jobs listed", () -> jobs.getAdapter() != null && jobs.getAdapter().getCount() > 0);
		return jobs;
	}

	private static TrabajoVO job(ListView jobs, int position) {
		return (TrabajoVO) jobs.getAdapter().getItem(position);
	}

	private static int icon(ListView jobs, int position) {
		View row = jobs.getAdapter().getView(position, null, jobs);
		return shadowOf(((ImageView) row.findViewById(R.id.lblImagenTrabajo)).getDrawable()).getCreatedFromResId();
	}

	private static void tap(ListView jobs, int position) {
		jobs.measure(0, 0);
		jobs.layout(0, 0, 480, 800);
		jobs.performItemClick(jobs.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the quick action with that title in the popup the tap opened. */
	private void choose(String title) {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup != null && popup.isShowing());
		ViewGroup rows = (ViewGroup) popup.getContentView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (((TextView) rows.getChildAt(i)).getText().toString().equals(title)) {
				rows.getChildAt(i).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no quick action " + title);
	}

	/** Iniciar on the only job; returns the list once the arrival is queued. */
	private ListView start(XControlActivity main) {
		ListView jobs = listed(main);
		tap(jobs, 0);
		choose("Iniciar");
		waitUntil("arrival queued", () -> ShadowToast.showedToast("Arribo guardado en pendientes"));
		waitUntil("list searched", () -> jobs.getAdapter().getCount() == 1 && "10".equals(job(jobs, 0).getEstadotrabajo()));
		return jobs;
	}

	/** Causa localizada on the started job with these hours and cause, saved. */
	private CausalActivity cause(XControlActivity main, String horas, String codigo) {
		tap(listed(main), 0);
		choose("Causa localizada");
		CausalActivity causal = next(main, CausalActivity.class);
		waitUntil("causes listed", () -> causes(causal).size() == 5);
		hours(causal).setText(horas);
		causeOf(causal, codigo).performClick();
		save(causal);
		waitUntil("cause saved", () -> shadowOf(causal).peekNextStartedActivity() != null);
		return causal;
	}

	/** Picks a menu item the screen (or one of its fragments) shows in its options menu. */
	private static void select(Activity activity, int id) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		MenuItem item = menu.findItem(id);
		assertNotNull("menu item shown", item);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void save(Activity activity) {
		select(activity, R.id.action_guardar);
	}

	private static EditText hours(CausalActivity causal) {
		return views(causal.getWindow().getDecorView(), EditText.class).get(0);
	}

	private static List<CausalRadioButton> causes(CausalActivity causal) {
		return views(causal.getWindow().getDecorView(), CausalRadioButton.class);
	}

	private static CausalRadioButton causeOf(CausalActivity causal, String codigo) {
		for (CausalRadioButton c : causes(causal)) {
			if (c.getCausal().getCodigo().equals(codigo)) return c;
		}
		throw new AssertionError("no cause " + codigo);
	}

	private static List<ReglaRadioButton> rules(ReglasActivity reglas) {
		waitUntil("rules listed", () -> views(reglas.getWindow().getDecorView(), ReglaRadioButton.class).size() == 5);
		return views(reglas.getWindow().getDecorView(), ReglaRadioButton.class);
	}

	private static void assertEnabledOnly(List<ReglaRadioButton> rules, int index) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < rules.size(); i++) {
			assertEquals("rule " + (i + 1), i == index, rules.get(i).isEnabled());
		}
	}

	private static <V extends View> List<V> views(View root, Class<V> type) {
		List<V> found = new ArrayList<>();
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** Presses a button of the question dialog shown last. */
	private static void answer(String button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
			if (dialog.getButton(which) != null && button.equals(dialog.getButton(which).getText().toString())) {
				dialog.getButton(which).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no button " + button);
	}

	private static String shownAlertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String lastStarted(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * The device camera as Robolectric stands in for it: the host's CameraActivity opens
	 * ACTION_IMAGE_CAPTURE, each capture writes a small image to EXTRA_OUTPUT; the result goes back
	 * to the host.
	 */
	private void takePhotos(Activity host, int count) {
		CameraActivity camera = openCamera(host);
		for (int i = 0; i < count; i++) {
			Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
			Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try {
				BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
				image.setRGB(i, i, 0xFF0000);
				ImageIO.write(image, "jpg", new File(output.getPath()));
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
			shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		}
		if (!camera.isFinishing()) {
			camera.onOptionsItemSelected(new RoboMenuItem(R.id.action_send_images));
		}
		returnFromCamera(host, camera);
	}

	/** The user backs out of the device camera without taking a photo. */
	private void cancelCamera(Activity host) {
		CameraActivity camera = openCamera(host);
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		shadowOf(camera).receiveResult(capture, Activity.RESULT_CANCELED, null);
		returnFromCamera(host, camera);
	}

	private CameraActivity openCamera(Activity host) {
		ComponentName device = new ComponentName("test.camera", "test.camera.Capture");
		IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(device);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(device, filter);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		Intent intent = shadowOf(host).peekNextStartedActivityForResult().intent;
		assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
	}

	private static void returnFromCamera(Activity host, CameraActivity camera) {
		assertTrue(camera.isFinishing());
		Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
		shadowOf(host).clearNextStartedActivities();
		shadowOf(host).receiveResult(started, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags the list down as a finger does, which starts the fragment's pull-to-refresh. */
	private static void pull(ListaTrabajosFragment lista) {
		PullToRefreshLayout layout = views(lista.getView(), PullToRefreshLayout.class).get(0);
		layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 480, 800);
		long t = android.os.SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 660; y += 100) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 660, 0));
		System.out.println("refreshing " + layout.isRefreshing() + " enabled " + layout.isEnabled() + " shown " + layout.isShown() + " h " + layout.getHeight() + " children " + layout.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		System.out.println("refreshing " + layout.isRefreshing());
	}

	/** Runs the app's own pending sender and waits until the server recorded that operation. */
	private void sendPendings(String trabajo, String servlet) {
		Thread sender = new Thread(() -> {
			try {
				XPendingController.getInstance().sendPendingsManual(null, true);
			} catch (Exception e) {
				System.out.println("send: " + e.getMessage());
			}
		});
		sender.start();
		waitUntil("pendings sent", () -> !sender.isAlive());
		waitUntil(servlet + " recorded for " + trabajo, () -> server.operaciones(trabajo).contains(servlet));
	}

	/** Unsent pendings queued for that servlet. */
	private static int pendings(String servlet) {
		int n = 0;
		ArrayList<XPending> all = XPendingController.getInstance().getPendingsNotSend();
		if (all != null) {
			for (XPending p : all) {
				if (servlet.equals(p.getServlet())) n++;
			}
		}
		return n;
	}

	private int descargas() {
		int n = 0;
		for (String line : server.log()) {
			if (line.startsWith("trabajo/descargar")) n++;
		}
		return n;
	}

	/** Whether the server received a photo for that rule. */
	private boolean fotoRegla(String regla) {
		for (String line : server.log()) {
			if (line.startsWith("fileupload/foto") && line.endsWith("regla " + regla)) return true;
		}
		return false;
	}

	private static TrabajoVO trabajo(String estado, String indexregla, String manejaReglas) {
		TrabajoVO t = new TrabajoVO();
		t.setEstadotrabajo(estado);
		t.setIndexregla(indexregla);
		t.setManejaReglas(manejaReglas);
		return t;
	}

	private List<String> titles(Activity host, TrabajoVO trabajo) {
		new TrabajoQuickAction(host, trabajo, null).onShowGrid(host.getWindow().getDecorView());
		ViewGroup rows = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			titles.add(((TextView) rows.getChildAt(i)).getText().toString());
		}
		return titles;
	}
}
