package com.talrilia.android.xcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.co.talrilia.library.android.valueobject.download.Maestro;
import com.co.talrilia.library.android.xasynchttp.classes.XConfHttp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrilia.android.xcontrol.bl.ConfiguracionHttpBL;
import com.talrilia.android.xcontrol.bl.MaestroBL;
import com.talrilia.android.xcontrol.bl.PerfilBL;
import com.talrilia.android.xcontrol.classes.vo.CausalVO;
import com.talrilia.android.xcontrol.classes.vo.ContactoVO;
import com.talrilia.android.xcontrol.classes.vo.EncuestaA;
import com.talrilia.android.xcontrol.classes.vo.EncuestaP;
import com.talrilia.android.xcontrol.classes.vo.EncuestaR;
import com.talrilia.android.xcontrol.classes.vo.MaterialVO;
import com.talrilia.android.xcontrol.classes.vo.MotivoNoDisponibleVO;
import com.talrilia.android.xcontrol.classes.vo.ReglaVO;
import com.talrilia.android.xcontrol.classes.vo.TipoTrabajoVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajadorVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.AddWorkersActivity;
import com.talrilia.android.xcontrol.ui.ConfigHttpActivity;
import com.talrilia.android.xcontrol.ui.DescargaActivity;
import com.talrilia.android.xcontrol.ui.LoginActivity;
import com.talrilia.android.xcontrol.ui.WorkersFormActivity;
import com.talrilia.android.xcontrol.ui.XControlActivity;
import com.talrilia.android.xcontrol.ui.adapter.DescargaAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import companyserver.CompanyServer;

/** Jobs S2-S6 from the login screen: server settings, login, session restore, masters, crew. */
public class SessionJobsTest extends AppTestBase {

	/** The configuration password the login screen asks for. */
	private static final String CONFIG_PASSWORD = "Mov1l1D@d";

	@Test
	public void configuresServerFromLoginMenu() {
		LoginActivity login = launch();
		ConfigHttpActivity config = openServerSettings(login);
		type(config, R.id.txtServidor, "127.0.0.1");
		type(config, R.id.txtPuerto, String.valueOf(server.getPort()));
		type(config, R.id.txtContexto, "");

		assertEquals("Configuración guardada", saveSettings(config));
		assertTrue(server.log().contains("perfil/conexion -> 200 Conexión exitosa"));
		XConfHttp row = new ConfiguracionHttpBL().getConfiguracion();
		assertEquals("127.0.0.1", row.getServidor());
		assertEquals(server.getPort(), row.getPuerto());

		accept();
		assertTrue(config.isFinishing());
		LoginActivity again = next(config, LoginActivity.class);
		assertLogsIn(again, "tecnico2", "clave2");
	}

	@Test
	public void serverSettingsCheckPasswordFieldsAndConnection() {
		LoginActivity login = launch();
		login.onOptionsItemSelected(new RoboMenuItem(R.id.action_guardar));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText password = dialog.findViewById(R.id.txtPasswordConexion);
		password.setText("clave1");
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertEquals("Contraseña errada", String.valueOf(password.getError()));
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());

		ConfigHttpActivity config = openServerSettings(login);
		type(config, R.id.txtServidor, "");
		assertEquals("Ingrese el servidor", saveSettings(config));
		accept();
		type(config, R.id.txtServidor, "127.0.0.1");
		type(config, R.id.txtPuerto, "");
		assertEquals("Ingrese el puerto", saveSettings(config));
		accept();
		type(config, R.id.txtPuerto, "99999999999");
		assertEquals("Ingrese un puerto válido", saveSettings(config));
		accept();
		type(config, R.id.txtPuerto, String.valueOf(server.getPort()));
		server.stop();
		assertEquals("No hubo conexión", saveSettings(config));
		assertFalse(config.isFinishing());
		assertEquals("app-server.example", new ConfiguracionHttpBL().getConfiguracion().getServidor());
	}

	@Test
	public void logsInAfterThePermissionPrompt() {
		pointAppAtServer();
		String[] location = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS };
		shadowOf(app).denyPermissions(location);
		LoginActivity login = launch();
		type(login, R.id.txtUsuario, "tecnico1 "); // a stray trailing space is trimmed
		type(login, R.id.txtClave, "clave1");
		login.findViewById(R.id.btnLogin).performClick();
		shadowOf(login).getNextStartedActivity(); // the system's permission prompt

		ShadowActivity.PermissionsRequest prompt = shadowOf(login).getLastRequestedPermission();
		assertNotNull(prompt);
		shadowOf(app).grantPermissions(prompt.requestedPermissions);
		int[] granted = new int[prompt.requestedPermissions.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		login.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, granted);
		waitUntil("login answered", () -> shadowOf(login).peekNextStartedActivity() != null);

		next(login, DescargaActivity.class);
		assertTrue(login.isFinishing());
		assertEquals("tecnico1", new PerfilBL(null).getRecurso().getUsuariomovil());
		assertEquals("R101", new PerfilBL(null).getRecurso().getRecurso());
		SharedPreferences session = app.getSharedPreferences("Wap2Session", 0);
		assertTrue(session.getBoolean("IsLoggedIn", false));
		assertEquals("R101", JsonParser.parseString(session.getString("user", null)).getAsJsonObject()
				.get("recurso").getAsString());
		assertTrue(Controlador.log_status);
		assertTrue(server.enSesion("R101"));
	}

	@Test
	public void loginRejectsEmptyFieldsWrongCredentialsAndNoConnection() {
		pointAppAtServer();
		LoginActivity login = launch();
		assertEquals("Ingrese el usuario", loginAlert(login, " ", "clave1"));
		assertEquals("Ingrese la contraseña", loginAlert(login, "tecnico1", ""));
		assertEquals("Usuario o contraseña incorrectos", loginAlert(login, "tecnico1", "clave2"));
		server.stop();
		assertEquals("Problemas de conexion!", loginAlert(login, "tecnico1", "clave1"));

		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(new PerfilBL(null).getRecurso());
		assertFalse(app.getSharedPreferences("Wap2Session", 0).getBoolean("IsLoggedIn", false));
		assertFalse(Controlador.log_status);
	}

	@Test
	public void reopeningLoginRestoresTheSession() {
		next(loginAs("tecnico2", "clave2"), DescargaActivity.class);
		// As after a restart of the app: nothing in memory, the session only in the prefs.
		app.setRecurso(null);
		Controlador.log_status = false;

		XControlActivity main = next(launch(), XControlActivity.class);
		assertEquals("R102", app.getRecurso().getRecurso());
		assertTrue(Controlador.log_status);
		assertFalse(main.isFinishing());
	}

	@Test
	public void downloadsEveryMasterTheServerHolds() {
		ActivityController<DescargaActivity> screen = Robolectric.buildActivity(DescargaActivity.class,
				shadowOf(loginAs("tecnico1", "clave1")).getNextStartedActivity()).setup();
		Configuration turned = new Configuration(app.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		screen.configurationChange(turned);
		waitUntil("masters stored", () -> new MaestroBL().getMaestros(true).isEmpty());
		assertEquals(1, server.log().stream().filter(l -> l.startsWith("maestro/cantidades")).count());
		DescargaActivity descarga = screen.get();
		ListView list = descarga.findViewById(R.id.listDescarga);
		DescargaAdapter rows = (DescargaAdapter) list.getAdapter();
		waitUntil("every row at its count", () -> {
			for (Maestro m : rows.getMaestros()) {
				if (m.getCantidadD() != m.getTotalD() || m.getCantidadH() != m.getTotalH()) return false;
			}
			return true;
		});
		assertEquals(12, rows.getCount());
		for (int i = 0; i < rows.getCount(); i++) {
			Maestro m = rows.getItem(i);
			View row = rows.getView(i, null, list);
			String count = "[ " + m.getTotalD() + " / " + m.getTotalD() + " ]";
			assertEquals(m.getTipo(), count, text(row, R.id.lblProgD));
			assertEquals(m.getTipo(), count, text(row, R.id.lblProgH));
		}

		Map<String, Class<?>> tables = new LinkedHashMap<>();
		tables.put("CS", CausalVO.class);
		tables.put("CO", ContactoVO.class);
		tables.put("EA", EncuestaA.class);
		tables.put("EP", EncuestaP.class);
		tables.put("ER", EncuestaR.class);
		tables.put("MT", MaterialVO.class);
		tables.put("MD", MotivoNoDisponibleVO.class);
		tables.put("RG", ReglaVO.class);
		tables.put("TRB", TrabajadorVO.class);
		tables.put("TT", TipoTrabajoVO.class);
		JsonObject held = serverMasters();
		for (Map.Entry<String, Class<?>> t : tables.entrySet()) {
			int n = held.getAsJsonArray(t.getKey()).size();
			assertEquals(t.getKey(), n, rows.getItem(rows.getPosition(new Maestro(null, t.getKey()))).getTotalD());
			assertEquals(t.getKey(), n, localRows(t.getValue()));
		}
		assertEquals("Diana López", app.buscarTrabajador("1030303030").getNombre());
	}

	@Test
	public void registersTheCrewAfterTheFirstDownload() {
		AddWorkersActivity crew = openCrewScreen();
		addWorkers(crew, "1010101010", "1020202020");
		type(crew, R.id.editContacto, "3001234567");
		menu(crew, R.id.action_enviar);
		waitUntil("crew answered", () -> shadowOf(crew).peekNextStartedActivity() != null);

		next(crew, XControlActivity.class);
		assertTrue(crew.isFinishing());
		assertEquals(Arrays.asList("1010101010", "1020202020"), server.trabajadores("R101"));
	}

	@Test
	public void crewNeedsAWorkerAnAztAndATenDigitContact() {
		AddWorkersActivity crew = openCrewScreen();
		menu(crew, R.id.action_enviar);
		assertEquals("Debe registrar los trabajadores.", dismissLatestAlert());

		addWorkers(crew, "1020202020");
		menu(crew, R.id.action_enviar);
		assertEquals("Debe seleccionar un trabajador como AZT.", dismissLatestAlert());

		addWorkers(crew, "1010101010");
		EditText contact = crew.findViewById(R.id.editContacto);
		contact.setText("300123456");
		menu(crew, R.id.action_enviar);
		assertEquals("El número de contacto debe ser de 10 dígitos.", String.valueOf(contact.getError()));

		assertNull(shadowOf(crew).getNextStartedActivity());
		assertTrue(server.trabajadores("R101").isEmpty());
	}

	// ------------------------------------------------------------------ helpers

	/** Login menu, the configuration password, and the settings screen with its stored values loaded. */
	private static ConfigHttpActivity openServerSettings(LoginActivity login) {
		login.onOptionsItemSelected(new RoboMenuItem(R.id.action_guardar));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.txtPasswordConexion)).setText(CONFIG_PASSWORD);
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(login.isFinishing());
		ConfigHttpActivity config = next(login, ConfigHttpActivity.class);
		EditText servidor = config.findViewById(R.id.txtServidor);
		waitUntil("settings loaded", () -> servidor.length() > 0);
		return config;
	}

	/** Settings menu Guardar; the message of the alert that answers it. */
	private static String saveSettings(ConfigHttpActivity config) {
		config.onOptionsItemSelected(new RoboMenuItem(R.id.action_guardar));
		waitUntil("settings answered", () -> latestAlert() != null);
		return String.valueOf(shadowOf(latestAlert()).getMessage());
	}

	/** Types user and password, taps Ingresar and returns the alert it ends in, closed with Aceptar. */
	private static String loginAlert(LoginActivity login, String usuario, String clave) {
		type(login, R.id.txtUsuario, usuario);
		type(login, R.id.txtClave, clave);
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil("login answered", () -> latestAlert() != null);
		String message = String.valueOf(shadowOf(latestAlert()).getMessage());
		accept();
		return message;
	}

	private static void assertLogsIn(LoginActivity login, String usuario, String clave) {
		type(login, R.id.txtUsuario, usuario);
		type(login, R.id.txtClave, clave);
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil("login answered", () -> shadowOf(login).peekNextStartedActivity() != null);
		next(login, DescargaActivity.class);
	}

	/** The crew screen that the first Confirmar after the download opens. */
	private AddWorkersActivity openCrewScreen() {
		DescargaActivity descarga = loginAndDownload("tecnico1", "clave1");
		descarga.onOptionsItemSelected(new RoboMenuItem(R.id.action_confirmar));
		AddWorkersActivity crew = next(descarga, AddWorkersActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return crew;
	}

	/** Agregar: the form finds each cédula, saves it, and Ver registro hands the list back. */
	private static void addWorkers(AddWorkersActivity crew, String... cedulas) {
		menu(crew, R.id.action_add);
		Intent request = shadowOf(crew).getNextStartedActivity();
		WorkersFormActivity form = Robolectric.buildActivity(WorkersFormActivity.class, request).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		for (String cedula : cedulas) {
			type(form, R.id.txtCedula, cedula);
			form.findViewById(R.id.btnBuscar).performClick();
			menu(form, R.id.action_save);
		}
		menu(form, R.id.action_verRegistro);
		assertTrue(form.isFinishing());
		shadowOf(crew).receiveResult(request, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A menu item as the host hands it on: to the activity, then to its fragments. */
	private static void menu(FragmentActivity activity, int id) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The alert on screen (not a progress dialog), or null. */
	private static AlertDialog latestAlert() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
	}

	/** Taps Aceptar on the alert on screen. */
	private static void accept() {
		latestAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String dismissLatestAlert() {
		AlertDialog alert = latestAlert();
		String message = String.valueOf(shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	private int localRows(Class<?> table) {
		try {
			return app.executeSelectAllRecordsDB(table).get().getRows().size();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The master rows the server stand-in is seeded with. */
	private static JsonObject serverMasters() {
		return JsonParser.parseReader(new InputStreamReader(
				CompanyServer.class.getResourceAsStream("/companyserver/data.json"), StandardCharsets.UTF_8))
				.getAsJsonObject().getAsJsonObject("maestros");
	}
}
