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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.talrilia.android.xcontrol.classes.vo.CausalVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.CausalActivity;
import com.talrilia.android.xcontrol.ui.InfoTrabajoActivity;
import com.talrilia.android.xcontrol.ui.ReglasActivity;
import com.talrilia.android.xcontrol.ui.XControlActivity;
import com.talrilia.android.xcontrol.ui.components.CausalRadioButton;
import com.talrilia.android.xcontrol.ui.components.ReglaRadioButton;
import com.talrilia.android.xcontrol.ui.fragments.CausaLocalizadaFragment;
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
import java.lang.reflect.Field;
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
		answerAfterLeaving(causal, CausaLocalizadaFragment.class, "mHandler", new ArrayList<CausalVO>());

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
			rule.performClick();
			if (!rule.getRegla().isTomafoto()) {
				// Rules 2 and 5 ask whether to take a photo: no for rule 2, yes for rule 5.
				answer(i == 1 ? "No" : "Si");
			}
			if (i != 1) {
				takePhotos(reglas, 1);
			}
			waitUntil("rule queued", () -> pendings("trabajo/regla") == 1);
			String orden = String.valueOf(i + 1);
			sendPendings();
			waitUntil("rule " + orden + " recorded", () -> orden.equals(server.indexRegla("T2001")));
		}
		assertEquals("rule 5 ends on the main screen", 1, started(reglas, XControlActivity.class));
		for (String foto : new String[] { "RG1", "RG3", "RG4", "RG5" }) {
			assertTrue(foto + " photo", fotoRegla(foto));
		}
		assertEquals(4, server.fotos("T2001").size());
		assertFalse("all sent", XPendingController.getInstance().isDataPendingsNotSend());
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
		assertEquals("[Iniciar=20, Rechazar=50, Fotos=70, Información=10]", options(host, trabajo("00", "", "S")));
		assertEquals("[Orden fallida=80, Causa localizada=40, Rechazar=50, Fotos=70, Información=10]",
				options(host, trabajo("10", "", "S")));
		assertEquals("[Reglas=90, Rechazar=50, Fotos=70, Información=10]", options(host, trabajo("20", "3", "S")));
		assertEquals("[Precierre=30, Orden de apoyo=60, Rechazar=50, Fotos=70, Información=10]",
				options(host, trabajo("20", "5", "S")));
		assertEquals("[Precierre=30, Orden de apoyo=60, Rechazar=50, Fotos=70, Información=10]",
				options(host, trabajo("20", "", "N")));
	}

	@Test
	public void sameRecursoKeepsItsStoredJobsOnRefresh() {
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		ListView jobs = listed(main);
		tap(jobs, 1);
		waitUntil("only the chosen job listed", () -> jobs.getAdapter().getCount() == 1);

		// A later login of the same recurso sets this flag (PerfilBL); stored jobs are then kept.
		Controlador.setmRecurso(true);
		int toasts = ShadowToast.shownToastCount();
		select(main, R.id.action_descargartrab);
		waitUntil("list searched again", () -> ShadowToast.shownToastCount() > toasts);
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
		ReglasActivity fromCause = next(cause(main, "1", "C01"), ReglasActivity.class);
		rules(fromCause);
		fromCause.onBackPressed();
		answer("Si");
		XControlActivity back = next(fromCause, XControlActivity.class);
		tap(listed(back), 0);
		choose("Reglas");
		ReglasActivity reglas = next(back, ReglasActivity.class);
		List<ReglaRadioButton> rules = rules(reglas);
		assertEnabledOnly(rules, 0);
		rules.get(0).performClick();
		assertEnabledOnly(rules, 1);
		cancelCamera(reglas);
		assertEnabledOnly(rules, 0);
		assertEquals(0, pendings("trabajo/regla"));

		save(reglas);
		assertEquals("Aún quedan reglas por finalizar.", shownAlertMessage());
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
		assertFalse(CameraActivity.class.getName().equals(lastStarted(main)));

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

	/** How many of the activities started since the last check are of that screen. */
	private static int started(Activity from, Class<? extends Activity> type) {
		int n = 0;
		for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) n++;
		}
		return n;
	}

	private static String lastStarted(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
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
			nextSecond();
			shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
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
		nextSecond();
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

	/** CameraActivity names its files by the second; a user never takes two photos in one. */
	private static void nextSecond() {
		try {
			Thread.sleep(1000 - System.currentTimeMillis() % 1000 + 10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void returnFromCamera(Activity host, CameraActivity camera) {
		assertTrue(camera.isFinishing());
		Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
		shadowOf(host).clearNextStartedActivities();
		shadowOf(host).receiveResult(started, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finished pull: the layout calls the listener the fragment registered on it. */
	private static void pull(ListaTrabajosFragment lista) {
		PullToRefreshLayout layout = views(lista.getView(), PullToRefreshLayout.class).get(0);
		try {
			Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
			listener.setAccessible(true);
			((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the app's own pending sender and waits until the server recorded that operation. */
	private void sendPendings(String trabajo, String servlet) {
		sendPendings();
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

	/** Each option the job's quick actions offer, with the code a tap on it hands on. */
	private String options(Activity host, TrabajoVO trabajo) {
		List<Message> taps = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				assertTrue(msg.obj == trabajo);
				taps.add(Message.obtain(msg));
			}
		};
		new TrabajoQuickAction(host, trabajo, handler).onShowGrid(host.getWindow().getDecorView());
		ViewGroup rows = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			rows.getChildAt(i).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		List<String> options = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			options.add(((TextView) rows.getChildAt(i)).getText() + "=" + taps.get(i).arg1);
		}
		return options.toString();
	}
}
