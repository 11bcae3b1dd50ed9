package com.talrilia.android.xcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.BusquedaMaterialesActivity;
import com.talrilia.android.xcontrol.ui.CausalActivity;
import com.talrilia.android.xcontrol.ui.EncuestaActivity;
import com.talrilia.android.xcontrol.ui.MaterialDesmontadoActivity;
import com.talrilia.android.xcontrol.ui.MaterialesActivity;
import com.talrilia.android.xcontrol.ui.ObservacionPrecierreActivity;
import com.talrilia.android.xcontrol.ui.ResumenPrecierreActivity;
import com.talrilia.android.xcontrol.ui.XControlActivity;
import com.talrilia.android.xcontrol.ui.fragments.ListaTrabajosFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Jobs M8-M11 from the main screen: pre-close, reject, failed order and support order. */
public class PrecierreJobsTest extends AppTestBase {

	@Test
	public void preCloseSendsSurveyMaterialsAndObservation() {
		XControlActivity main = causeLocated("T1001");
		EncuestaActivity encuesta = open(main, R.string.lbl_precierre, EncuestaActivity.class);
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
		assertTrue(op, op.contains("\"I1\"") && op.contains("\"I2\"") && op.contains("12345")
				&& op.contains("\"IM\"") && op.contains("\"M001\"") && op.contains("4.0") && !op.contains("M005")
				&& op.contains("\"MD\"") && op.contains("\"M004\"") && op.contains("Servicio restablecido"));
	}

	// ------------------------------------------------------------------ flows

	/** Main screen with the job started and its cause located (C03, no safety rules). */
	private XControlActivity causeLocated(String trabajo) {
		XControlActivity main = openMainScreen("tecnico1", "clave1");
		tap(main, trabajo); // several jobs: the first tap keeps the selection in the pendings
		action(main, trabajo, R.string.lbl_iniciar);
		waitUntil("job started", () -> "10".equals(job(main, trabajo).getEstadotrabajo()));
		CausalActivity causal = open(main, R.string.lbl_c_localizada, CausalActivity.class);
		((EditText) find(causal, EditText.class, null)).setText("2");
		find(causal, RadioButton.class, "Acometida desconectada").performClick();
		menu(causal, R.id.action_guardar);
		waitUntil("cause saved", () -> shadowOf(causal).peekNextStartedActivity() != null);
		XControlActivity main2 = next(causal, XControlActivity.class);
		waitUntil("job located", () -> job(main2, trabajo) != null && "20".equals(job(main2, trabajo).getEstadotrabajo()));
		lastJob = trabajo;
		return main2;
	}

	private String lastJob;

	/** Runs the quick action of the last job and returns the screen it opens. */
	private <A extends Activity> A open(XControlActivity main, int accion, Class<A> type) {
		action(main, lastJob != null ? lastJob : job(main, 0).getTrabajo(), accion);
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
		IntentForResult pedido = shadowOf(host).getNextStartedActivityForResult();
		BusquedaMaterialesActivity busqueda = Robolectric.buildActivity(BusquedaMaterialesActivity.class, pedido.intent)
				.setup().get();
		((Spinner) busqueda.findViewById(R.id.cmbOpcionesBusquedaMateriales)).setSelection(por);
		((EditText) busqueda.findViewById(R.id.txtConsulta)).setText(consulta);
		menu(busqueda, R.id.action_buscar);
		ListView lista = busqueda.findViewById(R.id.lsMateriales);
		waitUntil("materials found", () -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
		shadowOf(lista).performItemClick(0);
		quantity(String.valueOf(cantidad));
		menu(busqueda, R.id.action_verRegistro);
		shadowOf(host).receiveResult(pedido.intent, shadowOf(busqueda).getResultCode(),
				shadowOf(busqueda).getResultIntent());
		frame(host);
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
			Thread envio = new Thread(() -> {
				try {
					XPendingController.getInstance().sendPendingsManual(null, true);
				} catch (Exception ignored) {
					// an automatic send is running; try again
				}
			});
			envio.start();
			try {
				envio.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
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

	private static TrabajoVO job(XControlActivity main, Object trabajo) {
		ListView list = lista(main).getListView();
		if (list.getAdapter() == null) return null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TrabajoVO t = (TrabajoVO) list.getAdapter().getItem(i);
			if (trabajo.equals(i) || t.getTrabajo().equals(trabajo)) return t;
		}
		return null;
	}

	private static String listed(XControlActivity main) {
		waitUntil("jobs listed", () -> lista(main).getListView().getAdapter() != null);
		StringBuilder s = new StringBuilder();
		ListView list = lista(main).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s.append(((TrabajoVO) list.getAdapter().getItem(i)).getTrabajo()).append(' ');
		}
		return s.toString();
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

	/** First shown view of that type with that text (any text when null). */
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
