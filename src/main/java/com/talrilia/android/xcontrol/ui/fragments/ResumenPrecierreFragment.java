/*
 * Shows a read-only summary of the answers gathered for the current work order's survey, and sends
 * them when the user picks the send action. onCreateView reads the work order, survey type and
 * survey from the shared Controlador singleton. For type "ENP" it also takes materials and the
 * observation from the hosting ResumenPrecierreActivity. createBuildScreen then fills a
 * LinearLayout with item titles and answer lines. The send action shows a dialog tagged with its
 * own text, adds material and observation answers for "ENP", and calls enviarEncuesta on a worker
 * thread; the result reaches mHandlerEnvio, which dismisses that dialog by the same tag and opens
 * XControlActivity.
 */
package com.talrilia.android.xcontrol.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.co.talrilia.library.android.pulltorefresh.PullToRefreshLayout;
import com.co.talrilia.library.android.valueobject.classes.CondicionVO;
import com.co.talrilia.library.android.valueobject.classes.EncuestaVO;
import com.co.talrilia.library.android.valueobject.classes.ItemVO;
import com.co.talrilia.library.android.valueobject.classes.OpcionVO;
import com.co.talrilia.library.android.valueobject.classes.PreguntaVO;
import com.co.talrilia.library.android.valueobject.classes.RespuestaVO;
import com.co.talrilia.library.android.xcoreandroid.grid.view.MyGridView;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.bl.TrabajoBL;
import com.talrilia.android.xcontrol.classes.vo.CausalVO;
import com.talrilia.android.xcontrol.classes.vo.MaterialVO;
import com.talrilia.android.xcontrol.classes.vo.TipoTrabajoVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.CausalActivity;
import com.talrilia.android.xcontrol.ui.ReglasActivity;
import com.talrilia.android.xcontrol.ui.ResumenPrecierreActivity;
import com.talrilia.android.xcontrol.ui.XControlActivity;
import com.talrilia.android.xcontrol.ui.adapter.TrabajoAdapter;
import com.talrilia.android.xcontrol.ui.components.MyFormView;
import com.talrilia.android.xcontrol.ui.components.MyView;
import com.talrilia.android.xcontrol.ui.components.Workspace;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * For survey type "ENP" the host must be a ResumenPrecierreActivity, because onCreateView casts
 * getActivity() to it; mHandlerSalir instead casts the host to CausalActivity.
 */
public class ResumenPrecierreFragment extends Fragment {

	private TrabajoVO mTrabajo;
	private TrabajoVO trabajoAuxOut;
	private Controlador mControlador;
	private String mTipoEncuesta;
	/**
	 * These four fields are filled only for "ENP" when the host reports that materials are
	 * handled; otherwise they stay null, and showAlertDialog checks the lists for null before
	 * reading them.
	 */
	private ArrayList<MaterialVO> mMateriales;
	private ArrayList<MaterialVO> mMaterialesDesmontados;
	private boolean manejaMat, validateQuestion, isSelected, sent;
	private String observacionPrecierre;
	/**
	 * Answers keyed by item id, taken from Controlador; createBuildScreen reads one list per
	 * survey item, and showAlertDialog adds the keys "IM", "MD" and "OP" before sending for "ENP".
	 */
	private HashMap<String, ArrayList<RespuestaVO>> mRespuestas;
	private ArrayList<TrabajoVO> avisosAuxOut;
	private Intent mIntent;
	private ProgressDialog mProgress;

	private String horas;
	private LinearLayout linearLayout;
	private MyDialogFragment alertDialog;
	/**
	 * cont counts code-12 messages so only the first shows an alert, and updateHeader resets it to
	 * 0; tipoMensaje is set to 10 on results 200 and 400; errorQuestion holds the form index of
	 * the last failed question.
	 */
	private int cont, tipoMensaje, errorQuestion;

	private final int DIALOG_BUSQUEDA = 1, DIALOG_ENVIO = 2, DIALOG_SENT = 3, DIALOG_CONFIRMAR = 4;
	private MyGridView grid;
	private ListView listTrabajos;
	private TrabajoAdapter mAdapter;
	private CausalVO mCausal;
	private ArrayList<CausalVO> mCausales;
	private TipoTrabajoVO mTipoTrabajo;
	private int sid, num_trabajos;
	private String mTexto, mMat;
	private EncuestaVO mEncuesta;

	private FragmentManager mManager;

	private LinkedHashMap<String, MyFormView> mFragments;
	private ArrayList<MyFormView> mForms;
	private PullToRefreshLayout mPullToRefreshLayout;
	// layout section
	private Workspace mWorkspace;
	private TextView mTitle;
	private View mLeftIndicator, mRightIndicator;

	/**
	 * Starts at -1 so the first updateHeader call with any real index always refreshes the header.
	 */
	private int mTitleCurrentDayIndex = -1;

	/**
	 * Dispatches on msg.arg1. Code 12 carries an alert text in obj. Codes 0 and 1 carry a list of
	 * CondicionVO in obj, plus "item" and "tipo" strings in the data bundle.
	 */
	final private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean selected;
			switch (msg.arg1) {
			case 12:
				// Example: three code-12 messages in a row raise cont to 1, 2 and 3, and only the
				// first, at cont 1, shows the alert until updateHeader sets cont back to 0.
				cont++;
				if (cont == 1) {
					String message = (String) msg.obj;
					UIBuilder.getAlert(getActivity(), message, 12, 0).show();
				}
				break;

			case 0:
				// Inside case 0 arg1 is 0, so selected is false here, while case 1 yields true.
				selected = (msg.arg1 == 1) ? true : false;

				ArrayList<CondicionVO> condiciones = (ArrayList<CondicionVO>) msg.obj;
				String itemId = msg.getData().getString("item");
				String tipo = msg.getData().getString("tipo");
				// Null or empty condition lists are ignored, so no condition change runs for them.
				if (condiciones != null && !condiciones.isEmpty()) {
					changeForCondition(itemId, condiciones, tipo, selected);
				}
				break;
			case 1:
				selected = (msg.arg1 == 1) ? true : false;

				condiciones = (ArrayList<CondicionVO>) msg.obj;
				itemId = msg.getData().getString("item");
				tipo = msg.getData().getString("tipo");
				if (condiciones != null && !condiciones.isEmpty()) {
					changeForCondition(itemId, condiciones, tipo, selected);
				}
				break;
			}
		}
	};

	// Closes the saving dialog, records the result of the submission and returns to the main screen
	final private Handler mHandlerEnvio = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is looked up by the tag that showAlertDialog passed to show(), which is
			// the dialog's text, so the menu action's text and this lookup string must stay
			// identical.
			Fragment prev = getFragmentManager().findFragmentByTag("Guardando operación...");
			if (prev != null) {
				DialogFragment df = (DialogFragment) prev;
				df.dismiss();
			}

			// Any result code, including codes other than 200 and 400, ends by returning to
			// XControlActivity; a 400 first shows its error text.
			switch (msg.arg1) {
			case 200:
				tipoMensaje = 10;
				// mTipoEncuesta must be non-null, since equals is called on it; "ENP" and "ENR"
				// only set the message text.
				if (mTipoEncuesta.equals("ENP"))
					mTexto = "Trabajo precerrado";
				else if (mTipoEncuesta.equals("ENR"))
					mTexto = "Trabajo rechazado";
				else if (mTipoEncuesta.equals("ENF") && !sent) {
					trabajoAuxOut = mControlador.getTrabajoAuxOut();
					avisosAuxOut = mControlador.getAvisosAuxOut();
					mTexto = "O. fallida almacenada";
					// The auxiliary work order from Controlador gets type and state "10" and its
					// notices attached, then is saved as a one-element list through TrabajoBL with
					// the resource's online flag.
					if (trabajoAuxOut != null) {
						trabajoAuxOut.setTipotrabajo("10");
						trabajoAuxOut.setEstadotrabajo("10");
						trabajoAuxOut.setAvisos(avisosAuxOut);
						ArrayList<TrabajoVO> arrayTrabajoAux = new ArrayList<TrabajoVO>();
						arrayTrabajoAux.add(trabajoAuxOut);
						new TrabajoBL().addTrabajos(arrayTrabajoAux, mControlador.getRecurso().isOnline());
					}
					sent = true;
				}
				break;
			case 400:
				tipoMensaje = 10;
				// For 400, msg.obj must be non-null, because its toString() gives the error text
				// that is shown.
				mTexto = msg.obj.toString();
				Toast.makeText(getActivity(), mTexto, Toast.LENGTH_LONG).show();
				break;
			}
			Intent intent = new Intent(getActivity(), XControlActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Opens XControlActivity when a message with what 0 arrives; any other what value is ignored.
	 */
	final private Handler mHandlerAtras = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(getActivity(), XControlActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * On what 0 opens ReglasActivity with the host's work order serialized to JSON by MyGson under
	 * the extra "trabajo".
	 */
	final private Handler mHandlerSalir = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(getActivity(), ReglasActivity.class);
				intent.putExtra("trabajo", MyGson.toJson(((CausalActivity) getActivity()).getmTrabajo()));
				startActivity(intent);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without this call onCreateOptionsMenu is not invoked, and the send action never appears.
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.activity_resumenprecierre, container, false);

		mControlador = Controlador.getInstance();
		mTrabajo = mControlador.getTrabajo();
		mTipoEncuesta = mControlador.getTipoEncuesta();

		// The survey type from Controlador must be non-null here, because equals is called on it.
		if (mTipoEncuesta.equals("ENP")) {
			manejaMat = ((ResumenPrecierreActivity) getActivity()).isManejaMat();
			if (manejaMat) {
				mMateriales = ((ResumenPrecierreActivity) getActivity()).getmMateriales();
				mMaterialesDesmontados = ((ResumenPrecierreActivity) getActivity()).getmMaterialesDesmontados();
				observacionPrecierre = ((ResumenPrecierreActivity) getActivity()).getObservacionPrecierre();
			}
		}

		mControlador = Controlador.getInstance();
		// A missing survey is replaced by an empty EncuestaVO, so later code has an object to
		// read.
		mEncuesta = (mControlador.getEncuesta() != null) ? mControlador.getEncuesta() : new EncuestaVO();

		linearLayout = (LinearLayout) rootView.findViewById(R.id.linlayresumenprecierre);
		// createBuildScreen reads linearLayout, mEncuesta and the materials fields, so they must
		// all be set before this call.
		createBuildScreen();
		
		UIBuilder.getCustomToast(getActivity(), "Resumen de precierre").show();

		return rootView;
	}

	/**
	 * Shows the title of the form at dayIndex. The left arrow is visible only when an earlier form
	 * exists, and the right arrow only when a later one exists: with 3 forms, index 0 hides left
	 * and shows right, and index 2 shows left and hides right. A repeated index or an empty form
	 * list changes nothing. Resetting cont lets the next code-12 alert show.
	 */
	private void updateHeader(int dayIndex) {
		if (mTitleCurrentDayIndex != dayIndex) {
			if (mForms.size() != 0) {
				mTitleCurrentDayIndex = dayIndex;
				MyFormView day = mForms.get(dayIndex);
				String title = day.getTitle();
				mTitle.setText(title);
				mLeftIndicator.setVisibility((dayIndex != 0) ? View.VISIBLE : View.INVISIBLE);
				mRightIndicator.setVisibility((dayIndex < mForms.size() - 1) ? View.VISIBLE : View.INVISIBLE);
				cont = 0;
			}
		}
	}

	/**
	 * Inserts views into linearLayout at increasing positions i, so they appear in build order.
	 * Each item gets a bold title, then one line per option of each of its answers, or a "No se
	 * seleccionó opción" line when an answer has no options. Every item id needs an entry in
	 * mRespuestas, since a missing key yields null and the loop over it throws
	 * NullPointerException.
	 */
	public void createBuildScreen() {
		ArrayList<ItemVO> items = mEncuesta.getItems();

		mRespuestas = mControlador.getRespuestas();
		int i = 0;
		for (ItemVO item : items) {
			TextView tvTituloItem = new TextView(getActivity());
			tvTituloItem.setText(Html.fromHtml("<b><font color=black>"
					+ item.getDescripcion() + "</font></b>"));
			tvTituloItem.setPadding(10, 10, 10, 0);
			tvTituloItem.setTextSize(22);
			linearLayout.addView(tvTituloItem, i++);

			for (RespuestaVO resp : mRespuestas.get(item.getId())) {
				ArrayList<OpcionVO> opciones = resp.getOpciones();
				if(opciones != null && !opciones.isEmpty()){
					for (OpcionVO opcion : opciones) {
						// The option's description is shown, falling back to its value when the
						// description is null.
						String s = (opcion.getDescripcion() == null) ? opcion.getValor() : opcion.getDescripcion();
						TextView tvRespuesta = new TextView(getActivity());
						tvRespuesta.setText(Html.fromHtml("<b><font color=black>" + resp.getDescripcion() + " : </b></font>"
								+ "<font color=black>" + s + "</font>"));
						tvRespuesta.setPadding(30, 10, 10, 0);
						tvRespuesta.setTextSize(18);
						linearLayout.addView(tvRespuesta, i++);
					}
				}else{
					TextView tvRespuesta = new TextView(getActivity());
					tvRespuesta.setText(Html.fromHtml("<b><font color=black>" + resp.getDescripcion() + " :</font></b>"
							+"<font color=black> No se seleccionó opción</font>"));
					tvRespuesta.setPadding(30, 10, 10, 0);
					tvRespuesta.setTextSize(18);
					linearLayout.addView(tvRespuesta, i++);
				}
			}
		}
		// Material sections appear only for "ENP" with materials handled; both lists must then be
		// non-null, because isEmpty() is called on them.
		if (mTipoEncuesta.equals("ENP")) {
			if (manejaMat) {
				TextView tvMateriales = new TextView(getActivity());
				tvMateriales.setText(Html.fromHtml("<b><font color=black>Materiales montados</font></b>"));
				tvMateriales.setPadding(10, 10, 10, 0);
				tvMateriales.setTextSize(22);
				linearLayout.addView(tvMateriales, i++);
				if (mMateriales.isEmpty()) {
					TextView tvMaterialesEmpty = new TextView(getActivity());
					tvMaterialesEmpty.setText(Html.fromHtml("<font color=black>No se ingresaron materiales</font>"));
					tvMaterialesEmpty.setPadding(30, 10, 10, 0);
					tvMaterialesEmpty.setTextSize(18);
					linearLayout.addView(tvMaterialesEmpty, i++);
				} else {
					
					// A non-empty list is shown in a MyGridView with editing and deleting turned
					// off, placed inside a HorizontalScrollView so the grid can scroll sideways.
					HorizontalScrollView hsv = new HorizontalScrollView(
							getActivity());
					hsv.setPadding(10, 10, 10, 0);
					linearLayout.addView(hsv, i++);
					hsv.removeAllViews();
					grid = new MyGridView(getActivity(), MaterialVO.class, mMateriales, true);
					grid.setEditable(false);
					grid.setDeletable(false);
					grid.crearGrid(null);
					hsv.addView(grid);
				}

				TextView tvMaterialesDesmontados = new TextView(getActivity());
				tvMaterialesDesmontados
						.setText(Html
								.fromHtml("<b><font color=black>Materiales desmontados</font></b>"));
				tvMaterialesDesmontados.setPadding(10, 10, 10, 0);
				tvMaterialesDesmontados.setTextSize(22);
				linearLayout.addView(tvMaterialesDesmontados, i++);
				if (mMaterialesDesmontados.isEmpty()) {
					TextView tvMaterialesDesmontadosEmpty = new TextView(getActivity());
					tvMaterialesDesmontadosEmpty
							.setText(Html
									.fromHtml("<font color=black>No se ingresaron materiales</font>"));
					tvMaterialesDesmontadosEmpty.setPadding(30, 10, 10, 0);
					tvMaterialesDesmontadosEmpty.setTextSize(18);
					linearLayout.addView(tvMaterialesDesmontadosEmpty, i++);
				} else {
					HorizontalScrollView hsv = new HorizontalScrollView(
							getActivity());
					hsv.setPadding(10, 10, 10, 0);
					linearLayout.addView(hsv, i++);
					hsv.removeAllViews();
					grid = new MyGridView(getActivity(), MaterialVO.class,
							mMaterialesDesmontados, true);
					grid.setEditable(false);
					grid.setDeletable(false);
					grid.crearGrid(null);
					hsv.addView(grid);
				}

				TextView tvObservacionItem = new TextView(getActivity());
				tvObservacionItem.setText(Html.fromHtml("<b><font color=black>Observaci&oacute;n :</b> </font>"
						+ "<font color=black>" + observacionPrecierre + "</font>"));
				tvObservacionItem.setPadding(30, 10, 10, 0);
				tvObservacionItem.setTextSize(18);
				// This is the last view added, so i is not advanced.
				linearLayout.addView(tvObservacionItem, i);
			}
		}
	}

	/**
	 * Creates one MyFormView per survey item and passes mHandler so forms can post condition and
	 * alert messages. Each form is indexed by item id in mFragments and by position in mForms,
	 * then added to mWorkspace in the same order.
	 */
	private void buildScreen() {
		if (mEncuesta != null) {
			int i = 0;
			ArrayList<ItemVO> items = mEncuesta.getItems();
			for (ItemVO item : items) {
				MyFormView form = new MyFormView(getActivity(), item, mHandler, i++);
				mFragments.put(item.getId(), form);
				mForms.add(form);
				mWorkspace.addView(form);
			}
		} else {
			Toast.makeText(getActivity(), "No hay Precierre relacionado", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Full width with wrapped height; title views also get a 10-pixel top margin and a 5-pixel
	 * bottom margin.
	 */
	private FrameLayout.LayoutParams getDefaultParams(boolean isTitle) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		if (isTitle) {
			params.bottomMargin = 5;
			params.topMargin = 10;
		}
		return params;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_resumenprecierre, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_enviar:
			showAlertDialog(1, 0, "Guardando operación...");
			break;
		default:
			break;
		}
		// Returning true marks every menu item as handled, including ids this switch does not
		// match.
		return true;
	}

	/**
	 * Checks each question of the current screen's item with its matching MyView, and is valid
	 * only when all checks pass. A question with no view is not counted, so it makes the result
	 * false. A failed check records the form's position in errorQuestion, and any exception
	 * returns false at once. Example: 4 questions with 3 passing gives 3 != 4, so the result is
	 * false. A hidden item, an empty question list or no current form also give false.
	 */
	private boolean validateQuestion() {
		boolean valid = false;
		int validCount = 0;
		MyFormView currentFormView = getCurrentView();
		if (currentFormView != null) {
			ItemVO currentItemVO = currentFormView.getItem();
			if (currentItemVO.isVisible()) {
				ArrayList<PreguntaVO> preguntas = currentItemVO.getpreguntas();
				if (preguntas != null && !preguntas.isEmpty()) {
					for (PreguntaVO p : preguntas) {
						HashMap<String, MyView> myViews = currentFormView.getMyViews();
						if (myViews != null) {
							MyView currentMyView = myViews.get(p.getId());
							if (currentMyView != null) {
								try {
									if (currentMyView.validateQuestion(p, p.getTipo())) {
										validCount++;
									} else {
										errorQuestion = mForms.indexOf(currentFormView);
									}
								} catch (Exception e) {
									return false;
								}
							}
						}
					}
					valid = (validCount == preguntas.size()) ? true : false;
				}
			}
		}
		return valid;
	}

	private MyFormView getCurrentView() {
		// Uses the workspace's current screen as an index into mForms, which relies on forms being
		// added to both in the same order, as buildScreen does.
		return (mForms.size() == 0) ? null : mForms.get(mWorkspace.getCurrentScreen());
	}

	/**
	 * Shows a MyDialogFragment tagged with its text; only which == 1 goes on to build and send the
	 * answers, and other values just show the dialog.
	 */
	private void showAlertDialog(int which, int tipo, String text) {
		alertDialog = MyDialogFragment.newInstance(tipo, text);
		alertDialog.show(getActivity().getSupportFragmentManager(), text);

		switch (which) {
		case 1:
			if (mTipoEncuesta.equals("ENP")) {

				// Mounted materials become one RespuestaVO whose options pair each material code
				// with its quantity as text, stored under "IM"; for example, two materials give
				// one answer with two options.
				if (mMateriales != null && !mMateriales.isEmpty()) {
					ArrayList<RespuestaVO> respuesta = new ArrayList<RespuestaVO>();
					RespuestaVO resp = new RespuestaVO("FA", "CH");
					MaterialVO material;
					for (int i = 0; i < mMateriales.size(); i++) {
						material = mMateriales.get(i);
						resp.addOpcion(new OpcionVO(material.getCodigo(), null, String.valueOf(material.getCantidad())));
					}
					respuesta.add(resp);
					mRespuestas.put("IM", respuesta);
				}

				// Unmounted materials are packed the same way under "MD".
				if (mMaterialesDesmontados != null && !mMaterialesDesmontados.isEmpty()) {
					ArrayList<RespuestaVO> respuesta = new ArrayList<RespuestaVO>();
					RespuestaVO resp = new RespuestaVO("FA", "CH");
					MaterialVO material;
					for (int i = 0; i < mMaterialesDesmontados.size(); i++) {
						material = mMaterialesDesmontados.get(i);
						resp.addOpcion(new OpcionVO(material.getCodigo(), null, String.valueOf(material.getCantidad())));
					}
					respuesta.add(resp);
					mRespuestas.put("MD", respuesta);
				}

				// For "ENP" the observation and the resource's shift id are always added under
				// "OP", even when no materials were entered.
				ArrayList<RespuestaVO> respuestaObs = new ArrayList<RespuestaVO>();
				RespuestaVO respObs = new RespuestaVO("FA", "CH");
				respObs.addOpcion(new OpcionVO("ObservacionPrecierre", null, observacionPrecierre));
				respObs.addOpcion(new OpcionVO("idturno", null, mControlador.getRecurso().getTurno()));
				respuestaObs.add(respObs);
				mRespuestas.put("OP", respuestaObs);
			} else
				mRespuestas = mControlador.getRespuestas();

			// The send runs on a worker thread, and mHandlerEnvio is passed so the result can be
			// posted back to the Handler that dismisses the dialog and changes screen.
			Thread envio = new Thread() {
				@Override
				public void run() {
					mControlador.enviarEncuesta(mTipoEncuesta, mTrabajo, mRespuestas, mHandlerEnvio);
				}
			};
			envio.start();
			break;
		default:
			break;
		}
	}

	private void changeForCondition(String it,	ArrayList<CondicionVO> condiciones, String tipo, boolean isSelected) {
	}
}
