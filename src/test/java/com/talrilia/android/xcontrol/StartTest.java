package com.talrilia.android.xcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

/** The start: the manifest's launcher opens the login screen in the application Controlador. */
public class StartTest extends AppTestBase {

	@Test
	public void launcherOpensLoginScreen() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

		LoginActivity login = launch();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(screen(login));

		assertNotNull((EditText) login.findViewById(R.id.txtUsuario));
		assertNotNull((EditText) login.findViewById(R.id.txtClave));
		assertNotNull((Button) login.findViewById(R.id.btnLogin));
		RoboMenu menu = new RoboMenu(login);
		login.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.action_guardar));
		assertEquals(app, login.getApplication());
	}

	/** The title and the texts and hints of the views, as a user sees them. */
	static String screen(Activity activity) {
		StringBuilder out = new StringBuilder("== " + activity.getTitle() + " ==\n");
		walk(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void walk(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String hint = text.getHint() == null ? "" : " (" + text.getHint() + ")";
			if (text.getText().length() > 0 || hint.length() > 0) {
				out.append(view.getClass().getSimpleName()).append(": ").append(text.getText()).append(hint).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) walk(((ViewGroup) view).getChildAt(i), out);
		}
	}
}
