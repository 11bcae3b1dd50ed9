package com.talrilia.android.xcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import com.co.talrilia.library.android.valueobject.download.Maestro;
import com.co.talrilia.library.android.xasynchttp.classes.XConfHttp;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.co.talrilia.library.android.xpending.fragments.PendingFragment;
import com.co.talrilia.library.android.xpending.service.XPendingService;
import com.talrilia.android.xcontrol.bl.ConfiguracionHttpBL;
import com.talrilia.android.xcontrol.bl.MaestroBL;
import com.talrilia.android.xcontrol.classes.vo.ReglaVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.DescargaActivity;
import com.talrilia.android.xcontrol.ui.InfoRecursoActivity;
import com.talrilia.android.xcontrol.ui.LoginActivity;
import com.talrilia.android.xcontrol.ui.TurnoActivity;
import com.talrilia.android.xcontrol.ui.XControlActivity;
import com.talrilia.android.xcontrol.ui.fragments.ConfiguracionFragment;
import com.talrilia.android.xcontrol.ui.fragments.ListaTrabajosFragment;
import com.talrilia.android.xcontrol.ui.fragments.ReglasFragment;
import com.talrilia.android.xcontrol.ui.fragments.UtilidadesFragment;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs M12-M18: the tabs of the main screen after login, as a technician uses them. */
public class MainTabsJobsTest extends AppTestBase {

	@Test
	public void pendingTabShowsSendsAndDeletesTheQueuedOperations() {
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		app.iniciarTrabajo(null, app.buscarTrabajo("T1001"));
		tab(main, 1, PendingFragment.class);
		View grid = main.findViewById(com.co.talrilia.library.android.xpending.R.id.hsvInfoPendings);

		menu(main, com.co.talrilia.library.android.xpending.R.id.action_reload);
		waitUntil("summary reloaded", () -> row(grid, "Arribos").equals(list("Arribos", "0", "0", "1")));
		details(main, grid, "Arribos", "Nuevos");
		View detalle = main.findViewById(com.co.talrilia.library.android.xpending.R.id.hsvInfoDetails);
		assertEquals(list("T1001", "10"), row(detalle, "T1001").subList(0, 2));

		menu(main, com.co.talrilia.library.android.xpending.R.id.action_send);
		waitUntil("sent", () -> row(grid, "Arribos").equals(list("Arribos", "1", "0", "0")));
		assertEquals("Pendientes procesados", ShadowToast.getTextOfLatestToast());
		assertEquals("10", server.estadoTrabajo("T1001"));
		details(main, grid, "Arribos", "Enviados");
		assertEquals("Trabajo T1001 iniciado", row(detalle, "T1001").get(2));

		menu(main, com.co.talrilia.library.android.xpending.R.id.action_delete);
		DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("pending_confirm_dialog");
		((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("deleted", () -> row(grid, "Arribos").equals(list("Arribos", "0", "0", "0")));
		assertEquals("Pendientes eliminados", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pendingServiceSendsQueuedOperationsOnItsTimer() {
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		app.setDescargadoTrabajo(app.buscarTrabajo("T1002"), null);
		// The service sends what is queued as soon as it is (re)started, then every minute.
		XPendingService svc = Robolectric.buildService(XPendingService.class).create().get();
		try {
			waitUntil("sent by the service", () -> server.operaciones("T1002").contains("trabajo/descargado"));
			tab(main, 1, PendingFragment.class);
			View grid = main.findViewById(com.co.talrilia.library.android.xpending.R.id.hsvInfoPendings);
			menu(main, com.co.talrilia.library.android.xpending.R.id.action_reload);
			waitUntil("row sent", () -> row(grid, "Descargados").equals(list("Descargados", "1", "0", "0")));
		} finally {
			svc.stopService(new Intent(app, XPendingService.class));
		}
	}

	@Test
	public void sendWithoutConnectionLeavesRowNewAndRefusedSendLeavesItInError() throws Exception {
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		// A job the server does not know refuses the operation.
		app.iniciarTrabajo(null, new Gson().fromJson("{\"trabajo\":\"T1999\",\"tipotrabajo\":\"10\"}", TrabajoVO.class));
		tab(main, 1, PendingFragment.class);
		View grid = main.findViewById(com.co.talrilia.library.android.xpending.R.id.hsvInfoPendings);

		int puertoCerrado;
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			puertoCerrado = s.getLocalPort();
		}
		new ConfiguracionHttpBL().addConfiguracion(new XConfHttp("http", "127.0.0.1", puertoCerrado, ""));
		menu(main, com.co.talrilia.library.android.xpending.R.id.action_send);
		waitUntil("send failed", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("No se logró conectar"));
		waitUntil("summary", () -> row(grid, "Arribos").equals(list("Arribos", "0", "0", "1")));

		pointAppAtServer();
		menu(main, com.co.talrilia.library.android.xpending.R.id.action_send);
		waitUntil("refused", () -> row(grid, "Arribos").equals(list("Arribos", "0", "1", "0")));
		assertTrue(server.log().contains("trabajo/iniciar -> 400 El trabajo T1999 no existe"));
		details(main, grid, "Arribos", "No enviados");
		View detalle = main.findViewById(com.co.talrilia.library.android.xpending.R.id.hsvInfoDetails);
		assertEquals("El trabajo T1999 no existe", row(detalle, "T1999").get(2));
	}

	@Test
	public void rulesTabListsTheFiveRules() {
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		tab(main, 2, ReglasFragment.class);
		String screen = StartTest.screen(main);
		for (String regla : new String[] {"1. Corte efectivo de todas las fuentes de tensión",
				"2. Bloqueo de los equipos de corte", "3. Verificación de ausencia de tensión",
				"4. Puesta a tierra y en cortocircuito", "5. Señalización de la zona de trabajo"}) {
			assertTrue(screen, screen.contains(regla));
		}
		answerAfterLeaving(main, ReglasFragment.class, "mHandler", new ArrayList<ReglaVO>());
	}

	@Test
	public void configTabDeletesAndDownloadsAgainTheChosenMasters() {
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		ConfiguracionFragment config = tab(main, 3, ConfiguracionFragment.class);

		menu(main, R.id.action_eliminar);
		assertEquals("Seleccione los maestros a eliminar", alertMessage());

		check(config, "Contactos");
		check(config, "Contactos"); // unticked again: stays so when its row is drawn again
		check(config, "Motivos no disponible");
		check(config, "Reglas");
		menu(main, R.id.action_eliminar);
		waitUntil("deleted", () -> new MaestroBL().getMaestros(true).size() == 2
				&& "Maestro eliminado".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(list("MD", "RG"), tipos(new MaestroBL().getMaestros(true)));

		check(config, "Contactos");
		menu(main, R.id.action_descargar);
		int antes = server.log().size();
		next(main, DescargaActivity.class);
		waitUntil("downloaded again", () -> new MaestroBL().getMaestros(true).isEmpty()
				&& server.log().size() >= antes + 4);
		List<String> pedidos = server.log().subList(antes, server.log().size());
		assertEquals("maestro/cantidades -> 200 3 maestros consultados", pedidos.get(0));
		assertTrue(pedidos.toString(), pedidos.contains("maestro/descargar -> 200 Maestro CO página 0: 3 registros"));
	}

	@Test
	public void configTabSavesServerSettingsBehindThePassword() {
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		ConfiguracionFragment config = tab(main, 3, ConfiguracionFragment.class);
		View root = config.getView();
		((ViewPager) root.findViewById(R.id.pagerSchedule)).setCurrentItem(1);
		EditText contrasena = root.findViewById(R.id.txtContrasena);

		contrasena.setText("clave1");
		root.findViewById(R.id.btnAceptar).performClick();
		assertEquals("Contraseña errada", String.valueOf(contrasena.getError()));
		contrasena.setText("CONFIG_PASSWORD");
		root.findViewById(R.id.btnAceptar).performClick();
		assertEquals(View.VISIBLE, root.findViewById(R.id.llConfiguracion).getVisibility());
		assertEquals("127.0.0.1", ((EditText) root.findViewById(R.id.txtServidor)).getText().toString());

		menu(main, R.id.action_enviar);
		assertEquals("Ingrese el contexto", alertMessage());
		((EditText) root.findViewById(R.id.txtContexto)).setText("wap2ws");
		menu(main, R.id.action_enviar);
		waitUntil("saved", () -> "wap2ws".equals(new ConfiguracionHttpBL().getConfiguracion(null).getContexto()));
		assertTrue(server.log().contains("perfil/conexion -> 200 Conexión exitosa"));
	}

	@Test
	public void unavailableWithAReasonThenAvailableAgain() {
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		tap(tab(main, 4, UtilidadesFragment.class), 1);
		TurnoActivity turno = next(main, TurnoActivity.class);
		waitUntil("reasons", () -> find(decor(turno), "Tanqueo del vehículo") != null);

		shadowOf(turno).clickMenuItem(R.id.action_enviar);
		assertEquals("Seleccione un motivo", alertMessage());
		assertFalse(server.log().toString().contains("perfil/disponible"));

		find(decor(turno), "Tanqueo del vehículo").performClick();
		shadowOf(turno).clickMenuItem(R.id.action_enviar);
		waitUntil("unavailable", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Recurso no disponible: Tanqueo del vehículo".equals(alertMessage()));
		assertFalse(server.disponible("R101"));
		assertFalse(app.getRecurso().isDisponible());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		XControlActivity main2 = next(turno, XControlActivity.class);

		UtilidadesFragment utilidades = tab(main2, 4, UtilidadesFragment.class);
		tap(utilidades, 1);
		waitUntil("available", () -> find(utilidades.getView(), "No disponible") != null);
		assertTrue(server.disponible("R101"));
		assertTrue(app.getRecurso().isDisponible());
		assertEquals(server.turno("R101"), app.getRecurso().getTurno());
		assertEquals(server.turno("R101"), app.getGPSConfig().getIdturno());

		tab(main2, 0, ListaTrabajosFragment.class);
		menu(main2, R.id.action_nodisponible);
		assertEquals(TurnoActivity.class.getName(), shadowOf(main2).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingTheShiftSendsPendingsClosesItAndLogsOut() {
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		app.setDescargadoTrabajo(app.buscarTrabajo("T1002"), null);
		tap(tab(main, 4, UtilidadesFragment.class), 2);
		answer("¿Está seguro de terminar el turno?", AlertDialog.BUTTON_POSITIVE);

		waitUntil("back to login", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertTrue(server.operaciones("T1002").contains("trabajo/descargado"));
		assertNull(server.turno("R101"));
		assertFalse(server.enSesion("R101"));
		assertEquals(1, count(server.log(), "perfil/salirturno"));
		assertEquals(1, count(server.log(), "perfil/logout"));
	}

	@Test
	public void jobsInProgressOrNoConnectionKeepTheShift() throws Exception {
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		app.setDescargadoTrabajo(app.buscarTrabajo("T1002"), null);
		int puertoCerrado;
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			puertoCerrado = s.getLocalPort();
		}
		new ConfiguracionHttpBL().addConfiguracion(new XConfHttp("http", "127.0.0.1", puertoCerrado, ""));
		UtilidadesFragment utilidades = tab(main, 4, UtilidadesFragment.class);
		tap(utilidades, 2);
		answer("¿Está seguro de terminar el turno?", AlertDialog.BUTTON_POSITIVE);
		waitUntil("exit failed", () -> alerts("Problemas de conexion!") > 0);
		long hasta = System.currentTimeMillis() + 2000;
		waitUntil("any later answer", () -> System.currentTimeMillis() > hasta);
		assertEquals("the shift is closed once", 1, alerts("Problemas de conexion!"));
		assertTrue(app.getSharedPreferences("Wap2Session", 0).getBoolean("IsLoggedIn", false));
		assertNull(shadowOf(main).peekNextStartedActivity());
		assertTrue(XPendingController.getInstance().isDataPendingsNotSend());

		pointAppAtServer();
		app.iniciarTrabajo(null, app.buscarTrabajo("T1001"));
		tap(utilidades, 2);
		assertEquals("OTs en gestión, no puede salir de turno", alertMessage());
		assertEquals(0, count(server.log(), "perfil/salirturno"));
		assertNotNull(server.turno("R101"));
	}

	@Test
	public void callsAContactAfterThePermissionIsGranted() {
		shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		tap(tab(main, 4, UtilidadesFragment.class), 3);
		waitUntil("contacts", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog contactos = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Supervisor de zona [3000000901]", shadowOf(contactos).getItems()[1].toString());
		shadowOf(contactos).clickOnItem(1);
		answer("¿Desea llamar al contacto \"Supervisor de zona [3000000901]\"?", AlertDialog.BUTTON_POSITIVE);

		ShadowActivity.PermissionsRequest pedido = shadowOf(main).getLastRequestedPermission();
		assertEquals(Manifest.permission.CALL_PHONE, pedido.requestedPermissions[0]);
		assertNotEquals(Intent.ACTION_CALL, shadowOf(main).getNextStartedActivity().getAction());
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		main.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED});

		Intent llamada = shadowOf(main).getNextStartedActivity();
		assertNotNull("call started", llamada);
		assertEquals(Intent.ACTION_CALL, llamada.getAction());
		assertEquals("tel:3000000901", llamada.getDataString());
	}

	@Test
	public void resourceInformationShowsTheRecursoAndTheLastGpsDate() {
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		UtilidadesFragment utilidades = tab(main, 4, UtilidadesFragment.class);
		tap(utilidades, 4);
		InfoRecursoActivity info = next(main, InfoRecursoActivity.class);
		assertEquals(list("Recurso", "R101"), row(decor(info), "R101"));
		assertEquals(list("Fecha GPS", "No disponible"), row(decor(info), "Fecha GPS"));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(6.17);
		fix.setLongitude(-75.59);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		tap(utilidades, 4);
		info = next(main, InfoRecursoActivity.class);
		assertTrue(row(decor(info), "Fecha GPS").get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	/**
	 * A worker thread still running, or started by a queued message, when the base resets the
	 * app's singletons would rebuild DBController without a context for the next test: the
	 * pending timers are stopped first and the app's threads let end.
	 */
	// ------------------------------------------------------------------ helpers

	/** Selects a tab as the user does and returns its fragment. */
	private static <F extends Fragment> F tab(XControlActivity main, int index, Class<F> type) {
		main.getActionBar().setSelectedNavigationItem(index);
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return type.cast(f);
		}
		throw new AssertionError("no tab " + type.getSimpleName());
	}

	private static void menu(XControlActivity main, int item) {
		shadowOf(main).clickMenuItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps an option of the utilities list (position 0 is its title). */
	private static void tap(UtilidadesFragment utilidades, int position) {
		ListView lista = utilidades.getListView();
		lista.performItemClick(null, position, lista.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ticks or unticks a master in the list of the configuration tab. */
	private static void check(ConfiguracionFragment config, String nombre) {
		ListView lista = config.getView().findViewById(R.id.listado);
		View casilla = null;
		for (int i = 0; i < lista.getAdapter().getCount(); i++) { // draws every row, as a scroll does
			View hallada = find(lista.getAdapter().getView(i, null, lista), nombre);
			if (hallada != null) casilla = hallada;
		}
		if (casilla == null) throw new AssertionError("no master " + nombre);
		casilla.performClick();
	}

	private static List<String> tipos(List<Maestro> maestros) {
		List<String> tipos = new ArrayList<>();
		for (Maestro m : maestros) tipos.add(m.getTipo());
		java.util.Collections.sort(tipos);
		return tipos;
	}

	/** Answers the question dialog showing the given text. */
	private static void answer(String pregunta, int boton) {
		assertEquals(pregunta, alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String alertMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** How many alerts with that message were shown. */
	private static int alerts(String mensaje) {
		int n = 0;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && mensaje.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) n++;
		}
		return n;
	}

	private static int count(List<String> log, String servlet) {
		int n = 0;
		for (String linea : log) if (linea.startsWith(servlet + " ")) n++;
		return n;
	}

	private static View decor(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** Taps a row of the pending summary and picks a state in its quick action. */
	private void details(XControlActivity main, View grid, String type, String state) {
		ViewGroup detalle = main.findViewById(com.co.talrilia.library.android.xpending.R.id.hsvInfoDetails);
		View anterior = detalle.getChildCount() > 0 ? detalle.getChildAt(0) : null;
		tableRow(find(grid, type)).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		find(popup.getContentView(), state).performClick();
		waitUntil(state + " of " + type, () -> detalle.getChildCount() > 0 && detalle.getChildAt(0) != anterior);
	}

	/** The texts of the grid row that holds the given text; empty if none. */
	private static List<String> row(View root, String text) {
		View cell = tableRow(find(root, text));
		List<String> texts = new ArrayList<>();
		if (cell != null) texts(cell, texts);
		return texts;
	}

	private static View tableRow(View cell) {
		while (cell != null && !(cell instanceof TableRow)) cell = (View) cell.getParent();
		return cell;
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static void texts(View view, List<String> out) {
		if (view instanceof TextView) out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
		}
	}

	private static List<String> list(String... items) {
		return java.util.Arrays.asList(items);
	}
}
