package com.talrilia.android.xcontrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import com.talrilia.android.xcontrol.bl.MaestroBL;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.DescargaActivity;
import com.talrilia.android.xcontrol.ui.XControlActivity;
import com.talrilia.android.xcontrol.ui.fragments.ListaTrabajosFragment;

import com.co.talrilia.library.android.xasynchttp.classes.XConfHttp;
import com.co.talrilia.library.android.xdatabase.controller.DBController;
import com.co.talrilia.library.android.xdatabase.helper.DBStructure;
import com.co.talrilia.library.android.xdatabase.interactions.DBRequestFactory;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.co.talrilia.library.android.xpending.service.XPendingService;
import com.talrilia.android.xcontrol.bl.ConfiguracionHttpBL;
import com.talrilia.android.xcontrol.service.floating.FloatingWidgetService;
import com.talrilia.android.xcontrol.service.gps.XGPSService;
import com.talrilia.android.xcontrol.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import companyserver.CompanyServer;

/**
 * Runs the app as its host does: the application is the manifest's Controlador, the company
 * server stand-in listens on a free loopback port, permissions are granted as a user would, and
 * the app's own services are bound for real.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected CompanyServer server;
	protected Controlador app;
	private final List<ServiceController<? extends Service>> services = new ArrayList<>();

	@Before
	public void startHost() throws Exception {
		server = CompanyServer.start(0, Files.createTempDirectory("fotos"));
		app = (Controlador) RuntimeEnvironment.getApplication();
		// A worker thread of the previous test may have rebuilt these after its reset.
		reset(DBController.class, "context", app);
		reset(XPendingController.class, "controller", null);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
				Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowSettings.setCanDrawOverlays(true);
		LocationManager lm = (LocationManager) app.getSystemService(LOCATION);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		bind(XGPSService.class);
		bind(FloatingWidgetService.class);
		bind(XPendingService.class);
	}

	private static final String LOCATION = android.content.Context.LOCATION_SERVICE;

	private <S extends Service> void bind(Class<S> serviceClass) {
		ServiceController<S> controller = Robolectric.buildService(serviceClass).create();
		services.add(controller);
		Intent intent = new Intent(app, serviceClass);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, serviceClass), controller.get().onBind(intent));
	}

	@SuppressWarnings("unchecked")
	protected <S extends Service> S service(Class<S> serviceClass) {
		for (ServiceController<? extends Service> c : services) {
			if (serviceClass.isInstance(c.get())) return (S) c.get();
		}
		return null;
	}

	@After
	public void stopHost() throws Exception {
		// XPendingService cancels its timers here, before the app's threads are awaited.
		service(XPendingService.class).stopService(new Intent(app, XPendingService.class));
		// The app's worker threads finish before its statics are reset for the next test.
		waitUntil("app threads ended", () -> {
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				if (t.getKey() == Thread.currentThread()) continue;
				for (StackTraceElement e : t.getValue()) {
					if (e.getClassName().startsWith("com.co.talrilia") || e.getClassName().startsWith("com.talrilia")) return false;
				}
			}
			return shadowOf(Looper.getMainLooper()).isIdle();
		});
		for (ServiceController<? extends Service> c : services) {
			try {
				c.destroy();
			} catch (RuntimeException ignored) {
			}
		}
		server.stop();
		// The app keeps these singletons in statics; the next test gets a new application.
		reset(DBController.class, "dbController", null);
		reset(DBController.class, "context", null);
		reset(DBStructure.class, "dbStructure", null);
		reset(DBRequestFactory.class, "factory", null);
		reset(XPendingController.class, "controller", null);
		reset(Controlador.class, "mControlador", null);
		Controlador.log_status = false;
		Controlador.mRecursoBoolean = false;
		ListaTrabajosFragment.handler = null;
	}

	private static void reset(Class<?> type, String field, Object value) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Points the app at the stand-in server, as its settings screen saves it. */
	protected void pointAppAtServer() {
		assertTrue(new ConfiguracionHttpBL().addConfiguracion(
				new XConfHttp("http", "127.0.0.1", server.getPort(), "")));
	}

	/** Runs the app's own pending sender off the main thread, as its screens do, until it ends. */
	protected static void sendPendings() {
		Thread sender = new Thread(() -> {
			try {
				XPendingController.getInstance().sendPendingsManual(null, true);
			} catch (Exception e) {
				// an automatic send is running; the caller checks the result and may send again
			}
		});
		sender.start();
		waitUntil("pendings sent", () -> !sender.isAlive());
	}

	/** Runs the main looper until the condition holds; worker threads run meanwhile. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		throw new AssertionError("Timed out waiting for: " + what);
	}

	/** The activity that the given one started last, built and resumed. */
	protected static <A extends Activity> A next(Activity from, Class<A> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + type.getSimpleName() + " but got " + intent,
				intent != null && intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs in through the login screen as a user does; returns the login screen once it has moved on. */
	protected LoginActivity loginAs(String usuario, String clave) {
		pointAppAtServer();
		LoginActivity login = launch();
		((EditText) login.findViewById(R.id.txtUsuario)).setText(usuario);
		((EditText) login.findViewById(R.id.txtClave)).setText(clave);
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil("login answered", () -> shadowOf(login).peekNextStartedActivity() != null
				|| (ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing()));
		return login;
	}

	/** Logs in, downloads every master as the screen after login does, and waits for the rows to be stored. */
	protected DescargaActivity loginAndDownload(String usuario, String clave) {
		DescargaActivity descarga = next(loginAs(usuario, clave), DescargaActivity.class);
		waitUntil("masters stored", () -> new MaestroBL().getMaestros(true).isEmpty());
		return descarga;
	}

	/** Logs in with the crew already chosen and opens the main screen with its five tabs. */
	protected XControlActivity openMainScreen(String usuario, String clave) {
		DescargaActivity descarga = loginAndDownload(usuario, clave);
		app.setWorkersSelected(true);
		RoboMenuItem confirmar = new RoboMenuItem(R.id.action_confirmar);
		descarga.onOptionsItemSelected(confirmar);
		XControlActivity main = next(descarga, XControlActivity.class);
		FragmentManager fm = main.getSupportFragmentManager();
		waitUntil("jobs listed", () -> server.log().stream().anyMatch(l -> l.startsWith("trabajo/descargar"))
				&& fm.findFragmentByTag("Descargando trabajos...") == null && fm.findFragmentByTag("Buscando trabajos...") == null);
		return main;
	}

	/** The user leaves the host's fragment of that type; then its background work posts 200 to the handler. */
	protected static void answerAfterLeaving(FragmentActivity host, Class<? extends Fragment> type, String handler, Object result) {
		for (Fragment f : host.getSupportFragmentManager().getFragments()) {
			if (!type.isInstance(f)) continue;
			f.getFragmentManager().beginTransaction().remove(f).commitNow();
			Handler h = ReflectionHelpers.getField(f, handler);
			h.obtainMessage(0, 200, 10, result).sendToTarget();
			shadowOf(Looper.getMainLooper()).idle();
			return;
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The launcher activity that the manifest names, started as the host starts it. */
	protected LoginActivity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return (LoginActivity) Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}
}
