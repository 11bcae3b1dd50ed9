/*
 * Lets the user pick a reason for going unavailable and sends it to the server. Opening the screen
 * shows a progress dialog, and preparing that dialog starts a background fetch of reasons through
 * Controlador. mHandler builds one MotivoRadioButton per reason on the UI thread, and checking a
 * button stores its reason in mCausal. The send menu action shows a second progress dialog whose
 * preparation sends mCausal in the background. On success, mHandlerEnvio clears the resource's
 * availability and shift, then shows an information alert that leads back to XControlActivity.
 */
package com.talrilia.android.xcontrol.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.co.talrilia.library.android.valueobject.utils.CommonsUtils;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XActivity;
import com.talrilia.android.xcontrol.classes.vo.MotivoNoDisponibleVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.components.MotivoRadioButton;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;

import java.util.ArrayList;

public class TurnoActivity extends XActivity {

	/**
	 * Bundle keys: onSaveInstanceState writes the reasons, the result message and the job under
	 * these keys, and onCreate reads them back.
	 */
	private static final String MCAUSALES = "mCausales";
	private static final String MSJ = "msj";
	private static final String MTRABAJO = "mTrabajo";

	private final int ACTIONBAR_SEND = 1;
	/**
	 * Dialog ids for showDialog. onCreateDialog and onPrepareDialog both switch on them, so each
	 * must stay distinct.
	 */
	private final int DIALOG_BUSQUEDA = 1;
	private final int DIALOG_ENVIO = 2;
	private final int DIALOG_SENT = 3;

	private LinearLayout mFormView;
	private ScrollView mScrollView;
	private TextView mTitle;
	private TextView mTextView;
	private RadioGroup mRadioGroup;
	private EditText mTextHoras;

	private ArrayList<MotivoNoDisponibleVO> mCausales;
	/**
	 * Reason currently checked in the radio group. It stays null until the user checks a button,
	 * and the send action refuses to start while it is null.
	 */
	private MotivoNoDisponibleVO mCausal;

	/**
	 * Server text for the DIALOG_SENT alert. mHandlerEnvio sets it before calling showDialog, so
	 * onCreateDialog builds the alert with it.
	 */
	private String msj;

	private TrabajoVO mTrabajo;

	private Controlador mControlador;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores saved values before the layout is set.
		if (savedInstanceState != null) {
			mCausales = savedInstanceState.getParcelableArrayList(MCAUSALES);
			msj = savedInstanceState.getString(MSJ);
			mTrabajo = savedInstanceState.getParcelable(MTRABAJO);
		}

		setContentView(R.layout.activity_turno);
		setTitle("Motivos no disponible");

		mControlador = Controlador.getInstance();

		// The job is always parsed from the "trabajo" extra, so it replaces any value restored
		// above.
		mTrabajo = MyGson.fromJson(getIntent().getStringExtra("trabajo"),
				TrabajoVO.class);

		mTitle = (TextView) findViewById(R.id.block_titleturno);
		mTitle.setText("SELECCIONE UN MOTIVO");

		mFormView = (LinearLayout) findViewById(R.id.linlayTurno);

		// The group is built in code and only attached to mFormView once reasons arrive, so the
		// form shows just the title until then.
		mRadioGroup = new RadioGroup(this);
		mRadioGroup.setVisibility(View.VISIBLE);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Every child of this group is a MotivoRadioButton added in mHandler, so
						// the cast holds. The stored reason is what the send thread later reads.
						MotivoRadioButton selected = (MotivoRadioButton) group
								.findViewById(checkedId);
						mCausal = selected.getCausal();
					}
				});

		// Showing this dialog makes onPrepareDialog start the fetch thread, and the result comes
		// back through mHandler.
		showDialog(DIALOG_BUSQUEDA);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelableArrayList(MCAUSALES, mCausales);
		outState.putString(MSJ, msj);
		outState.putParcelable(MTRABAJO, mTrabajo);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_BUSQUEDA:
			dialog = UIBuilder.getProgress("Obteniendo motivos...", this, DIALOG_BUSQUEDA);
			break;

		case DIALOG_ENVIO:
			dialog = UIBuilder.getProgress("Enviando motivo...", this, 1);
			break;

		case DIALOG_SENT:
			// The alert reports the user's response to mHandlerSalir, which leaves this screen.
			dialog = UIBuilder.getAlert(this, msj, CommonsUtils.MSJ_INFORMATION, DIALOG_SENT, false, mHandlerSalir);
			break;

		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_pendiente, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		case R.id.action_enviar:
			// Without a reason there is nothing to send, so an alert is shown and the event is
			// reported as not handled.
			if (mCausal == null) {
				UIBuilder.getAlert(this, "Seleccione un motivo", 12, 0).show();
				return false;
			}
			showDialog(DIALOG_ENVIO);
			break;

		default:
			break;
		}

		return true;
	}

	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {

		// onPrepareDialog runs on every showDialog, so each showing starts a new thread. The
		// network calls stay off the UI thread and report only through the handlers.
		switch (id) {
		case DIALOG_BUSQUEDA:
			Thread thread = new Thread() {

				@Override
				public void run() {
					mControlador.getMotivos(mHandler);
				}
			};
			thread.start();

			break;

		case DIALOG_ENVIO:
			thread = new Thread() {

				@Override
				public void run() {
					mControlador.enviarDisponible(mCausal, mHandlerEnvio);
				}

			};
			thread.start();
			break;
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread, where views may be changed.
	 */
	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// removeDialog discards the cached dialog, so the next showDialog rebuilds it and runs
			// onPrepareDialog again.
			removeDialog(DIALOG_BUSQUEDA);

			switch (msg.arg1) {
			// Only arg1 200 fills the list; any other code just closes the progress dialog.
			case 200:
				ArrayList<MotivoNoDisponibleVO> causales;

				causales = (ArrayList<MotivoNoDisponibleVO>) msg.obj;

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(5, 10, 0, 0);

				// add new content
				RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(
						getApplicationContext(), null);
				// Converts dp to pixels, rounding by adding 0.5 before truncation. At density 1.5,
				// 16 dp gives 24.5 and becomes 24, 6 dp gives 9, and the 48 dp padding gives 72.
				final float scale = getApplicationContext().getResources()
						.getDisplayMetrics().density;
				rprms.setMargins((int) (16 * scale + 0.5f),
						(int) (6 * scale + 0.5f), 0, (int) (6 * scale + 0.5f));

				// The empty-group check keeps a repeated result from adding duplicate buttons or
				// attaching the group to the form twice.
				if (causales != null && !causales.isEmpty()
						&& mRadioGroup.getChildCount() == 0) {
					for (MotivoNoDisponibleVO causalVO : causales) {
						MotivoRadioButton mCheckBox = new MotivoRadioButton(
								getApplicationContext(), causalVO);
						mCheckBox
								.setButtonDrawable(R.drawable.custom_radiobutton_design);
						mCheckBox.setTextColor(Color.BLACK);
						mCheckBox.setPadding((int) (48 * scale + 0.5f),
								(int) (6 * scale + 0.5f), 0,
								(int) (6 * scale + 0.5f));
						mRadioGroup.addView(mCheckBox, rprms);
					}
					// Attached after all buttons are added, so the group appears already filled.
					mFormView.addView(mRadioGroup);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Full-width layout params with wrap-content height. Titles also get a 10 top and 5 bottom
	 * margin.
	 */
	private FrameLayout.LayoutParams getDefaultParams(boolean isTitle) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		if (isTitle) {
			params.bottomMargin = 5;
			params.topMargin = 10;
		}
		return params;
	}

	/**
	 * Receives the send result on the UI thread and always closes the sending dialog first.
	 */
	private final Handler mHandlerEnvio = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_ENVIO);
			switch (msg.arg1) {
			case 200:
				msj = (String) msg.obj;

				// On success the resource is marked unavailable, and both the resource's shift and
				// the GPS config's shift id are cleared.
				mControlador.getRecurso().setDisponible(false);
				mControlador.getRecurso().setTurno(null);
				Controlador.getInstance().getGPSConfig().setIdturno(null);

				// msj is set above, so the alert is built with the server's text.
				showDialog(DIALOG_SENT);

				break;
			// A 400 shows the text as a toast; a 500 shows an alert using arg2 as its type. In
			// both cases the user stays here to retry.
			case 400:
				Toast.makeText(TurnoActivity.this, (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case 500:
				UIBuilder.getAlert(TurnoActivity.this, (String) msg.obj,
						msg.arg2, 0).show();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Only what == 0 reacts; any other value leaves the screen unchanged.
	 */
	private final Handler mHandlerSalir = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				// Opens XControlActivity and finishes this one, so going back does not return to
				// the reason list.
				Intent intent = new Intent(TurnoActivity.this,
						XControlActivity.class);
				startActivity(intent);
				finish();
				break;

			default:
				break;
			}

		};
	};

}
