package com.talrilia.android.xcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.co.talrilia.library.android.xpending.facades.PendingFacade;
import com.talrilia.android.xcontrol.classes.vo.MaterialVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.AvisosAsignadosActivity;
import com.talrilia.android.xcontrol.ui.BusquedaMaterialesActivity;
import com.talrilia.android.xcontrol.ui.CausalActivity;
import com.talrilia.android.xcontrol.ui.EncuestaActivity;
import com.talrilia.android.xcontrol.ui.MaterialDesmontadoActivity;
import com.talrilia.android.xcontrol.ui.MaterialesActivity;
import com.talrilia.android.xcontrol.ui.ObservacionPrecierreActivity;
import com.talrilia.android.xcontrol.ui.OrdenApoyoActivity;
import com.talrilia.android.xcontrol.ui.ResumenPrecierreActivity;
import com.talrilia.android.xcontrol.ui.XControlActivity;
import com.talrilia.android.xcontrol.ui.fragments.BusquedaMaterialFragment;
import com.talrilia.android.xcontrol.ui.fragments.ListaTrabajosFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

/** Jobs M8-M11 from the main screen: pre-close, reject, failed order and support order. */
public class PrecierreJobsTest extends AppTestBase {

	@Test
	public void preCloseSendsSurveyMaterialsAndObservation() {
		XControlActivity main = causeLocated("T1001");
		EncuestaActivity encuesta = open(main, "T1001", R.string.lbl_precierre, EncuestaActivity.class);
		answerPreCloseSurvey(encuesta);
		menu(encuesta, R.id.action_enviar);

		MaterialesActivity materiales = next(encuesta, MaterialesActivity.class);
		addMaterials(materiales, 1, "fus", 3);
		addMaterials(materiales, 0, "M005", 2);
		gridButton(materiales, "M001", R.drawable.edit).performClick();
		quantity("4");
		gridButton(materiales, "M005", R.drawable.delete).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		menu(materiales, R.id.action_enviar);

		MaterialDesmontadoActivity desmontados = next(materiales, MaterialDesmontadoActivity.class);
		addMaterials(desmontados, 0, "M004", 1);
		menu(desmontados, R.id.action_enviar);

		ObservacionPrecierreActivity observacion = next(desmontados, ObservacionPrecierreActivity.class);
		((EditText) observacion.findViewById(R.id.txtObservacion)).setText("Servicio restablecido");
		menu(observacion, R.id.action_enviar);

		ResumenPrecierreActivity resumen = next(observacion, ResumenPrecierreActivity.class);
		String pantalla = StartTest.screen(resumen);
		assertTrue(pantalla, pantalla.contains("Trabajo ejecutado") && pantalla.contains("M001")
				&& pantalla.contains("M004") && pantalla.contains("Servicio restablecido"));
		menu(resumen, R.id.action_enviar);
		waitUntil("pre-close queued", () -> shadowOf(resumen).peekNextStartedActivity() != null);
		XControlActivity main2 = next(resumen, XControlActivity.class);
		assertFalse(listed(main2).contains("T1001"));

		sendPendings(() -> "30".equals(server.estadoTrabajo("T1001")));
		String op = server.operacion("T1001", "trabajo/precerrar");
		Calendar hoy = Calendar.getInstance();
		assertTrue(op, op.contains("\"" + hoy.get(Calendar.YEAR) + "-" + (hoy.get(Calendar.MONTH) + 1) + "-"
				+ hoy.get(Calendar.DAY_OF_MONTH) + "\""));
		assertTrue(op, op.contains("\"I1\"") && op.contains("\"I2\"") && op.contains("12345")
				&& op.contains("\"IM\"") && op.contains("\"M001\"") && op.contains("4.0") && !op.contains("M005")
				&& op.contains("\"MD\"") && op.contains("\"M004\"") && op.contains("Servicio restablecido"));
	}

	@Test
	public void rejectSendsTheReason() {
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		select(main, "T1003");
		EncuestaActivity encuesta = open(main, "T1003", R.string.lbl_rechazar, EncuestaActivity.class);
		find(encuesta, RadioButton.class, "Falta de materiales").performClick();
		menu(encuesta, R.id.action_enviar);
		ResumenPrecierreActivity resumen = next(encuesta, ResumenPrecierreActivity.class);
		assertTrue(StartTest.screen(resumen).contains("Falta de materiales"));
		XControlActivity main2 = sendSummary(resumen);
		assertFalse(listed(main2).contains("T1003"));

		sendPendings(() -> "50".equals(server.estadoTrabajo("T1003")));
		assertTrue(server.operacion("T1003", "trabajo/rechazar").contains("\"RC2\""));
		assertEquals("T1003", new PendingFacade().getPendings(5).get(0).getCode()); // as the Pendientes tab lists it
	}

	@Test
	public void failedOrderKeepsTheOldestAvisoAsAJob() {
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		select(main, "T1002");
		action(main, "T1002", R.string.lbl_iniciar);
		waitUntil("job started", () -> "10".equals(job(main, "T1002").getEstadotrabajo()));
		EncuestaActivity encuesta = open(main, "T1002", R.string.lbl_orden_fallida, EncuestaActivity.class);
		find(encuesta, RadioButton.class, "Cliente ausente").performClick();
		menu(encuesta, R.id.action_enviar);

		AvisosAsignadosActivity avisos = next(encuesta, AvisosAsignadosActivity.class);
		waitUntil("avisos listed", () -> find(avisos.getWindow().getDecorView(), TextView.class, "Aviso: A5001") != null);
		View fila = find(avisos, TextView.class, "Aviso: A5001");
		// Tapping an aviso's row opens nothing; only its checkbox picks it.
		ListView filas = (ListView) find(avisos, ListView.class, null);
		filas.performItemClick(filas.getChildAt(0), 0, 0);
		assertNull(shadowOf(avisos).peekNextStartedActivity());
		while (fila.findViewById(R.id.chbTrabajoAsignado) == null) fila = (View) fila.getParent();
		fila.findViewById(R.id.chbTrabajoAsignado).performClick();
		menu(avisos, R.id.action_enviar);
		XControlActivity main2 = sendSummary(next(avisos, ResumenPrecierreActivity.class));
		String lista = listed(main2);
		assertTrue(lista, lista.contains("A5002") && !lista.contains("T1002"));

		sendPendings(() -> "40".equals(server.estadoTrabajo("T1002")));
		String op = server.operacion("T1002", "trabajo/fallida");
		assertTrue(op, op.contains("\"F1\"") && op.contains("\"realizado\":false")
				&& op.contains("{\"codigo\":\"A5001\",\"descripcion\":\"20\",\"valor\":\"true\"}"));
		assertEquals("10", server.estadoTrabajo("A5002"));
	}

	@Test
	public void supportOrderNeedsAReasonAndKeepsTheJob() {
		XControlActivity main = causeLocated("T1002");
		OrdenApoyoActivity apoyo = open(main, "T1002", R.string.lbl_orden_apoyo, OrdenApoyoActivity.class);
		menu(apoyo, R.id.action_enviar);
		assertEquals("Seleccione una opción", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(apoyo).peekNextStartedActivity());

		find(apoyo, RadioButton.class, "Poda de árboles").performClick();
		menu(apoyo, R.id.action_enviar);
		waitUntil("support order queued", () -> shadowOf(apoyo).peekNextStartedActivity() != null);
		XControlActivity main2 = next(apoyo, XControlActivity.class);
		waitUntil("job still listed", () -> job(main2, "T1002") != null);
		assertEquals("20", job(main2, "T1002").getEstadotrabajo());

		sendPendings(() -> server.operacion("T1002", "trabajo/apoyo") != null);
		assertTrue(server.operacion("T1002", "trabajo/apoyo").contains("\"IA\":[{\"tipo\":\"RB\",\"codigo\":\"AP\",\"opciones\":[{\"codigo\":\"40\""));
		assertEquals("20", server.estadoTrabajo("T1002"));
	}

	@Test
	public void preCloseSurveyChecksEachQuestionTypeAndItsConditions() {
		EncuestaActivity encuesta = open(causeLocated("T1001"), "T1001", R.string.lbl_precierre, EncuestaActivity.class);
		TextView titulo = encuesta.findViewById(R.id.block_title);

		// in-condition of option 02: shows P7 while chosen, hides it when another option is chosen
		find(encuesta, RadioButton.class, "Trabajo ejecutado parcialmente").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(find(encuesta.getWindow().getDecorView(), CheckBox.class, "Cambio de poste"));
		find(encuesta, RadioButton.class, "Trabajo ejecutado").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(find(encuesta.getWindow().getDecorView(), CheckBox.class, "Cambio de poste"));
		find(encuesta, RadioButton.class, "Trabajo ejecutado parcialmente").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		find(encuesta, CheckBox.class, "Cambio de poste").performClick();

		// page 0: required check boxes, then a date before today, keep the user on the page
		DatePicker fecha = (DatePicker) input(encuesta, "Fecha de la próxima revisión");
		Calendar dia = Calendar.getInstance();
		dia.add(Calendar.DAY_OF_MONTH, -1);
		fecha.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
		menu(encuesta, R.id.action_siguiente);
		assertEquals("Seleccione un tipo de cierre", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("Datos del cierre", titulo.getText().toString());
		find(encuesta, CheckBox.class, "Cambio de fusible").performClick();
		menu(encuesta, R.id.action_siguiente);
		assertEquals("Datos del cierre", titulo.getText().toString());
		dia.add(Calendar.DAY_OF_MONTH, 1);
		fecha.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
		menu(encuesta, R.id.action_siguiente);
		assertEquals("Mediciones y observaciones", titulo.getText().toString());

		// page 1: the required reading, then its length (1 to 8)
		EditText lectura = (EditText) input(encuesta, "Lectura del medidor");
		for (String mala : new String[] { "", "123456789" }) {
			lectura.setText(mala);
			menu(encuesta, R.id.action_enviar);
			assertNull(mala, shadowOf(encuesta).peekNextStartedActivity());
		}
		lectura.setText("12345678");
		menu(encuesta, R.id.action_enviar);
		next(encuesta, MaterialesActivity.class);
		assertTrue(MyGson.toJson(app.getRespuestas()).contains("\"PE1\""));
	}

	@Test
	public void materialSearchQuantityAndObservationRules() {
		EncuestaActivity encuesta = open(causeLocated("T1001"), "T1001", R.string.lbl_precierre, EncuestaActivity.class);
		answerPreCloseSurvey(encuesta);
		menu(encuesta, R.id.action_enviar);
		MaterialesActivity materiales = next(encuesta, MaterialesActivity.class);

		menu(materiales, R.id.action_add);
		IntentForResult pedido = searchScreen(materiales);
		BusquedaMaterialesActivity busqueda = Robolectric.buildActivity(BusquedaMaterialesActivity.class, pedido.intent)
				.setup().get();
		EditText consulta = busqueda.findViewById(R.id.txtConsulta);
		menu(busqueda, R.id.action_buscar);
		assertEquals("Campo vacío", String.valueOf(consulta.getError()));
		consulta.setText("zzz");
		menu(busqueda, R.id.action_buscar);
		waitUntil("nothing found", () -> "No se encontraron materiales".equals(ShadowToast.getTextOfLatestToast()));
		answerAfterLeaving(Robolectric.buildActivity(BusquedaMaterialesActivity.class, pedido.intent).setup().get(),
				BusquedaMaterialFragment.class, "mHandlerBusqueda", new ArrayList<MaterialVO>());

		search(busqueda, "fus");
		AlertDialog dialogo = quantity("");
		assertTrue(dialogo.isShowing());
		assertEquals("Ingrese una cantidad válida",
				String.valueOf(((EditText) dialogo.findViewById(R.id.txtUnidades)).getError()));
		quantity("3");
		search(busqueda, "fus");
		quantity("2");
		menu(busqueda, R.id.action_verRegistro);
		shadowOf(materiales).receiveResult(pedido.intent, shadowOf(busqueda).getResultCode(),
				shadowOf(busqueda).getResultIntent());
		frame(materiales);
		String grilla = StartTest.screen(materiales);
		assertTrue(grilla, grilla.matches("(?s).*M001\nTextView: FUSIBLE TIPO K 10A\nTextView: 5[,.]00?\n.*"));
		// A lone point typed over a listed quantity is refused on the field.
		gridButton(materiales, "M001", R.drawable.edit).performClick();
		assertEquals("Ingrese una cantidad válida",
				String.valueOf(((EditText) quantity(".").findViewById(R.id.txtUnidades)).getError()));
		quantity("5");

		menu(materiales, R.id.action_enviar);
		MaterialDesmontadoActivity desmontados = next(materiales, MaterialDesmontadoActivity.class);
		menu(desmontados, R.id.action_enviar);
		ObservacionPrecierreActivity observacion = next(desmontados, ObservacionPrecierreActivity.class);
		((EditText) observacion.findViewById(R.id.txtObservacion)).setText("  ");
		menu(observacion, R.id.action_enviar);
		assertEquals("Debe digitar la observación.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(observacion).peekNextStartedActivity());
	}

	// ------------------------------------------------------------------ flows

	/** Sends from the summary and returns the main screen it opens. */
	private static XControlActivity sendSummary(ResumenPrecierreActivity resumen) {
		menu(resumen, R.id.action_enviar);
		waitUntil("operation queued", () -> shadowOf(resumen).peekNextStartedActivity() != null);
		return next(resumen, XControlActivity.class);
	}

	/** Searches by description in the open search screen and taps the first material found. */
	private static void search(BusquedaMaterialesActivity busqueda, String consulta) {
		((EditText) busqueda.findViewById(R.id.txtConsulta)).setText(consulta);
		menu(busqueda, R.id.action_buscar);
		ListView lista = busqueda.findViewById(R.id.lsMateriales);
		waitUntil("materials found", () -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
		shadowOf(lista).performItemClick(0);
	}

	/** Main screen with the job started and its cause located (C03, no safety rules). */
	private XControlActivity causeLocated(String trabajo) {
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		select(main, trabajo);
		action(main, trabajo, R.string.lbl_iniciar);
		waitUntil("job started", () -> "10".equals(job(main, trabajo).getEstadotrabajo()));
		CausalActivity causal = open(main, trabajo, R.string.lbl_c_localizada, CausalActivity.class);
		((EditText) find(causal, EditText.class, null)).setText("2");
		waitUntil("causes listed", () -> find(causal.getWindow().getDecorView(), RadioButton.class, "Acometida desconectada") != null);
		find(causal, RadioButton.class, "Acometida desconectada").performClick();
		menu(causal, R.id.action_guardar);
		waitUntil("cause saved", () -> shadowOf(causal).peekNextStartedActivity() != null);
		XControlActivity main2 = next(causal, XControlActivity.class);
		waitUntil("job located", () -> job(main2, trabajo) != null && "20".equals(job(main2, trabajo).getEstadotrabajo()));
		return main2;
	}

	/** Runs a quick action of the job and returns the screen it opens. */
	private <A extends Activity> A open(XControlActivity main, String trabajo, int accion, Class<A> type) {
		action(main, trabajo, accion);
		waitUntil(type.getSimpleName(), () -> shadowOf(main).peekNextStartedActivity() != null);
		return next(main, type);
	}

	private void answerPreCloseSurvey(EncuestaActivity encuesta) {
		find(encuesta, RadioButton.class, "Trabajo ejecutado").performClick();
		find(encuesta, CheckBox.class, "Cambio de fusible").performClick();
		Calendar hoy = Calendar.getInstance();
		((DatePicker) input(encuesta, "Fecha de la próxima revisión"))
				.updateDate(hoy.get(Calendar.YEAR), hoy.get(Calendar.MONTH), hoy.get(Calendar.DAY_OF_MONTH));
		menu(encuesta, R.id.action_siguiente);
		((EditText) input(encuesta, "Lectura del medidor")).setText("12345");
		((EditText) input(encuesta, "Tensión medida (V)")).setText("120.5");
	}

	/** From a material grid: search (0 code, 1 description), pick the first row, give the quantity, go back. */
	private void addMaterials(FragmentActivity host, int por, String consulta, int cantidad) {
		menu(host, R.id.action_add);
		IntentForResult pedido = searchScreen(host);
		BusquedaMaterialesActivity busqueda = Robolectric.buildActivity(BusquedaMaterialesActivity.class, pedido.intent)
				.setup().get();
		((Spinner) busqueda.findViewById(R.id.cmbOpcionesBusquedaMateriales)).setSelection(por);
		frame(busqueda);
		search(busqueda, consulta);
		quantity(String.valueOf(cantidad));
		menu(busqueda, R.id.action_verRegistro);
		shadowOf(host).receiveResult(pedido.intent, shadowOf(busqueda).getResultCode(),
				shadowOf(busqueda).getResultIntent());
		frame(host);
	}

	/** The search screen that a material grid's Agregar started, for its result. */
	private static IntentForResult searchScreen(Activity host) {
		shadowOf(host).getNextStartedActivity();
		return shadowOf(host).getNextStartedActivityForResult();
	}

	/** Types the quantity into the open material dialog and confirms it. */
	private static AlertDialog quantity(String cantidad) {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialogo.findViewById(R.id.txtUnidades)).setText(cantidad);
		press(DialogInterface.BUTTON_NEUTRAL);
		return dialogo;
	}

	/** Presses a button of the latest alert dialog. */
	private static void press(int boton) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The edit or delete button of the grid row showing that material code. */
	private static View gridButton(Activity host, String codigo, int drawable) {
		TableRow fila = (TableRow) find(host, TextView.class, codigo).getParent();
		for (int i = 0; i < fila.getChildCount(); i++) {
			View v = fila.getChildAt(i);
			if (v instanceof ImageView && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable) return v;
		}
		throw new AssertionError("no button in the row of " + codigo);
	}

	/** Sends the queued operations with the app's own sender until the server shows the result. */
	private void sendPendings(java.util.function.BooleanSupplier hecho) {
		waitUntil("operations received", () -> {
			sendPendings();
			return hecho.getAsBoolean();
		});
	}

	// ------------------------------------------------------------------ main screen

	private static ListaTrabajosFragment lista(FragmentActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ListaTrabajosFragment) return (ListaTrabajosFragment) f;
		}
		throw new AssertionError("no job list");
	}

	private static TrabajoVO job(XControlActivity main, String trabajo) {
		ListView list = lista(main).getListView();
		if (list.getAdapter() == null) return null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TrabajoVO t = (TrabajoVO) list.getAdapter().getItem(i);
			if (t.getTrabajo().equals(trabajo)) return t;
		}
		return null;
	}

	private static String listed(XControlActivity main) {
		waitUntil("jobs listed", () -> lista(main).getListView().getCount() > 0);
		StringBuilder s = new StringBuilder();
		ListView list = lista(main).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s.append(((TrabajoVO) list.getAdapter().getItem(i)).getTrabajo()).append(' ');
		}
		return s.toString();
	}

	/** Several jobs: the first tap keeps the selection in the pendings and lists only that job. */
	private static void select(XControlActivity main, String trabajo) {
		tap(main, trabajo);
		waitUntil("selection listed", () -> lista(main).getListView().getAdapter().getCount() == 1
				&& main.getSupportFragmentManager().findFragmentByTag("Buscando trabajos...") == null);
	}

	private static void tap(XControlActivity main, String trabajo) {
		waitUntil("job " + trabajo + " listed", () -> job(main, trabajo) != null);
		ListView list = lista(main).getListView();
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((TrabajoVO) list.getAdapter().getItem(i)).getTrabajo().equals(trabajo)) {
				list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
	}

	/** Taps the job in the list and the quick action with that label. */
	private void action(XControlActivity main, String trabajo, int etiqueta) {
		tap(main, trabajo);
		PopupWindow w = shadowOf(app).getLatestPopupWindow();
		assertTrue("no quick actions", w != null && w.isShowing());
		ViewGroup track = (ViewGroup) w.getContentView();
		StringBuilder vistas = new StringBuilder();
		for (int i = 0; i < track.getChildCount(); i++) {
			String titulo = ((TextView) track.getChildAt(i)).getText().toString();
			if (titulo.equals(main.getString(etiqueta))) {
				track.getChildAt(i).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			vistas.append(titulo).append('|');
		}
		throw new AssertionError(main.getString(etiqueta) + " not offered: " + vistas);
	}

	// ------------------------------------------------------------------ screens

	/** Selects a menu item as the user does: the host's options menu with its fragments' items. */
	private static void menu(Activity activity, int id) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		MenuItem item = menu.findItem(id);
		assertTrue("menu item " + activity.getResources().getResourceEntryName(id) + " not offered",
				item != null && item.isVisible() && item.isEnabled());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		frame(activity);
	}

	/** Lets time pass and draws one frame, so pagers finish scrolling and report their page. */
	private static void frame(Activity activity) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View decor = activity.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The input of the survey question with that text. */
	private static View input(Activity activity, String pregunta) {
		return ((ViewGroup) find(activity, TextView.class, pregunta).getParent()).getChildAt(1);
	}

	/** First shown view of that type with that text (any text when null); fails when there is none. */
	private static View find(Activity activity, Class<? extends View> type, String text) {
		View v = find(activity.getWindow().getDecorView(), type, text);
		assertNotNull(type.getSimpleName() + " " + text, v);
		return v;
	}

	private static View find(View v, Class<? extends View> type, String text) {
		if (!v.isShown()) return null;
		if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text))) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), type, text);
				if (f != null) return f;
			}
		}
		return null;
	}
}
