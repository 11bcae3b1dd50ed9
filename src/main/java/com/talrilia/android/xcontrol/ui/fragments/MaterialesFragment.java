package com.talrilia.android.xcontrol.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.co.talrilia.library.android.valueobject.classes.PreguntaVO;
import com.co.talrilia.library.android.valueobject.classes.RespuestaVO;
import com.co.talrilia.library.android.xcoreandroid.grid.interfaces.IMyGridEvents;
import com.co.talrilia.library.android.xcoreandroid.grid.interfaces.IMyGridRow;
import com.co.talrilia.library.android.xcoreandroid.grid.view.MyGridView;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.classes.vo.CausalVO;
import com.talrilia.android.xcontrol.classes.vo.MaterialVO;
import com.talrilia.android.xcontrol.classes.vo.TipoTrabajoVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.BusquedaMaterialesActivity;
import com.talrilia.android.xcontrol.ui.CausalActivity;
import com.talrilia.android.xcontrol.ui.MaterialDesmontadoActivity;
import com.talrilia.android.xcontrol.ui.MaterialesActivity;
import com.talrilia.android.xcontrol.ui.ReglasActivity;
import com.talrilia.android.xcontrol.ui.adapter.TrabajoAdapter;
import com.talrilia.android.xcontrol.ui.components.MyFormView;
import com.talrilia.android.xcontrol.ui.components.MyView;
import com.talrilia.android.xcontrol.ui.components.Workspace;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Fragment que muestra la tabla de materiales.
 *
 */
public class MaterialesFragment extends Fragment implements IMyGridEvents
{
	/**
	 * Diálogos.
	 */
	private final int DIALOG_BUSQUEDA = 1, DIALOG_ENVIO = 2, DIALOG_SENT = 3;

	/**
	 * Parámetros del intent.
	 */
	private String mTipoEncuesta;

	/**
	 * Diálogos.
	 */
	private MyDialogFragment alertDialog;

	/**
	 * La encuesta que se va a mostrar.
	 */
	private EncuestaVO mEncuesta;

	/**
	 * La lista de fragmentos que se muestran en la encuesta.
	 */
	private LinkedHashMap<String, MyFormView> mFragments;

	/**
	 * El formulario que muestra la encuesta.
	 */
	private Workspace mWorkspace;

	/**
	 * El arreglo de vistas.
	 */
	private ArrayList<MyFormView> mForms;

	/**
	 * Las respuestas a la encuesta.
	 */
	private HashMap<String, ArrayList<RespuestaVO>> mRespuestas;

	/**
	 * El número actual de la pantalla mostrada.
	 */
	private int mTitleCurrentDayIndex = -1;

	/**
	 * Título de la encuesta.
	 */
	private TextView mTitle;

	/**
	 * Indicadores de posición.
	 */
	private View mLeftIndicator, mRightIndicator;

	/**
	 * Número de error de validación de preguntas.
	 */
	private int errorQuestion;

	/**
	 * Identifica a la vista actual.
	 */
	private int sid;

	/**
	 * Horas y material.
	 */
	private String horas, mMat;

	/**
	 * Objetos del componente push to refresh.
	 */
	private PullToRefreshLayout mPullToRefreshLayout;

	/**
	 * Objetos del componente Horizontal Grid View con scroll
	 */
	private HorizontalScrollView hsv;
	/**
	 * The grid is rebuilt over materialesTabla in onCreateView and added as the only child of hsv.
	 */
	private MyGridView grid;

	/**
	 * Id del layout que va a contener los view que manejan el header.
	 */
	private LinearLayout linearLayout;

	/**
	 * Variables para el caso 12.
	 */
	private int num_trabajos, cont;
	private boolean isSelected;
	private boolean manejaMat;

	/**
	 * Tipo de mensaje.
	 */
	private int tipoMensaje;

	/**
	 * Mensaje para el dialog.
	 */
	private String mTexto;

	/**
	 * Progress dialog.
	 */
	private ProgressDialog mProgress;

	/**
	 * Vista list para los trabajos.
	 */
	private ListView listTrabajos;
	private TrabajoAdapter mAdapter;

	/**
	 * El trabajo actual.
	 */
	private TrabajoVO mTrabajo;

	/**
	 * El tipo de trabajo que se está ejecutando.
	 */
	private TipoTrabajoVO mTipoTrabajo;

	/**
	 * El arreglo de trabajos auxiliar, para ingresar y salir a los trabajos, sin generar cambios en el original.
	 */
	private ArrayList<TrabajoVO> avisosAuxOut;

	/**
	 * El trabajo auxiliar para mostrar causales.
	 */
	private TrabajoVO trabajoAuxOut;

	/**
	 * Variables para la causal.
	 */
	private CausalVO mCausal;
	private ArrayList<CausalVO> mCausales;

	/**
	 * Intent local.
	 */
	private Intent mIntent;

	/**
	 * Manejador de fragmentos.
	 */
	private FragmentManager mManager;

	/**
	 * La instancia del controlador.
	 */
	private Controlador mControlador;

	/**
	 * Rows shown by the grid and sent as JSON under "materiales"; onCreateView replaces it with
	 * the activity's list.
	 */
	ArrayList<MaterialVO> materialesTabla = new ArrayList<MaterialVO>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Without this the fragment's menu_materiales actions would not be added to the options
		// menu.
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.activity_materiales, container, false);

		mControlador = Controlador.getInstance();
		mTrabajo = mControlador.getTrabajo();
		mTipoEncuesta = mControlador.getTipoEncuesta();

		// The host activity must be a MaterialesActivity, or this cast throws.
		materialesTabla = ((MaterialesActivity)getActivity()).getMaterialesTabla();

		hsv = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollViewMateriales);
		// Clearing first keeps a recreated view from holding an older grid next to the new one.
		hsv.removeAllViews();

		grid = new MyGridView(getActivity(), MaterialVO.class, materialesTabla, true);
		grid.setOnLongClickListener(new View.OnLongClickListener() 
		{
			@Override
			public boolean onLongClick(View v) 
			{
				// Returning true consumes the long click on the grid.
				return true;
			}
		});
		grid.crearGrid(null);
		hsv.addView(grid);

		return rootView;
	}

	/**
	 * Manejador de mensajes.
	 */
	private final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			// Dispatch is on arg1, not what; arg1 12 shows an alert, 0 and 1 apply conditions.
			switch (msg.arg1)
			{

			case 12:
				cont++;
				// Only the first 12 message after updateHeader resets cont shows the alert; later
				// ones only raise the count.
				if (cont == 1)
				{
					String message = (String) msg.obj;
					UIBuilder.getAlert(getActivity(), message, 12, Toast.LENGTH_SHORT).show();
				}
				break;

			case 0:
				// Inside case 0, arg1 is 0, so valor is always false here.
				boolean valor = msg.arg1 == 1 ? true : false;
				ArrayList<CondicionVO> condiciones = (ArrayList<CondicionVO>) msg.obj;
				String it = msg.getData().getString("item");
				String tipo = msg.getData().getString("tipo");

				// An empty or null condition list is ignored.
				if (condiciones != null && !condiciones.isEmpty())
				{
					changeForCondition(it, condiciones, tipo, valor);
				}
				break;

			case 1:
				// Inside case 1, arg1 is 1, so valor is always true here.
				valor = msg.arg1 == 1 ? true : false;
				condiciones = (ArrayList<CondicionVO>) msg.obj;
				it = msg.getData().getString("item");
				tipo = msg.getData().getString("tipo");

				if (condiciones != null && !condiciones.isEmpty())
				{
					changeForCondition(it, condiciones, tipo, valor);
				}
				break;
			}
		}
	};

	/**
	 * Actualiza el título de la vista actual.
	 *
	 * @param dayIndex Índice.
	 */
	private void updateHeader(int dayIndex)
	{
		// Skips work when the index has not changed or there are no forms, so get below never runs
		// on an empty list.
		if (mTitleCurrentDayIndex == dayIndex || mForms.size() == 0)
		{
			return;
		}
		mTitleCurrentDayIndex = dayIndex;
		MyFormView day = mForms.get(dayIndex);
		mTitle.setText(day.getTitle());

		// With 3 forms, index 0 hides the left indicator and index 2 hides the right one.
		mLeftIndicator.setVisibility(dayIndex != 0 ? View.VISIBLE : View.INVISIBLE);
		mRightIndicator.setVisibility(dayIndex < mForms.size() - 1 ? View.VISIBLE : View.INVISIBLE);

		// Lets the next 12 message show its alert again for the new screen.
		cont = 0;
	}

	/**
	 * Merges items into materialesTabla: an entry equal to an item keeps its object and only takes
	 * the new cantidad; others are appended. A null list throws.
	 */
	public void agregarItem(ArrayList<MaterialVO> items)
	{
		for(MaterialVO item : items){
			// contains and indexOf depend on MaterialVO.equals; if two items in the list are
			// equal, the last one's cantidad wins.
			if (materialesTabla.contains(item)){
				int index = materialesTabla.indexOf(item);
				materialesTabla.get(index).setCantidad(item.getCantidad());
			} else {
				materialesTabla.add(item);
			}		    			
		}
	}


	/**
	 * Crea los formularios que se mostrarán.
	 */
	private void buildScreen()
	{
		MyFormView mMyForm;
		if (mEncuesta != null)
		{
			ArrayList<ItemVO> items = mEncuesta.getItems();
			int j = 0;
			for (ItemVO item : items)
			{
				// j gives each form its position in item order, 0 for the first.
				mMyForm = new MyFormView(getActivity(), item, mHandler, j++);
				// Items with a repeated id replace the map entry, but every form is still added to
				// mForms and the workspace.
				mFragments.put(item.getId(), mMyForm);
				mForms.add(mMyForm);
				mWorkspace.addView(mMyForm);
			}
		} else
		{
			Toast.makeText(getActivity(), "No hay Precierre relacionado", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Cambia fragmentos relacionados a la condición especificada.
	 *
	 * @param item El ID del fragmento en donde se encuentra la condición que afecta a los fragmentos relacionados.
	 * @param condiciones La lista de condiciones.
	 */
	private void changeForCondition(String item, ArrayList<CondicionVO> condiciones, String tipo, boolean select)
	{
	}

	@Override
	public void deleteRowClick(MyGridView grid, IMyGridRow row)
	{
	}

	@Override
	public void editRowClick(MyGridView grid, IMyGridRow row)
	{
	}

	@Override
	public void moreInfoRowClick(MyGridView grid, IMyGridRow row)
	{
	}

	/**
	 * Devuelve los parámetros de coordenadas y tamaño para las vistas por defecto.
	 *
	 * @param is_title Indica si es el título o el contenido.
	 * @return Los parámetros por defecto para las vistas.
	 */
	private FrameLayout.LayoutParams getDefaultParams(boolean is_title)
	{
		// Margins are in pixels; a title gets 10 above and 5 below, content gets none.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		if (is_title)
		{
			params.bottomMargin = 5;
			params.topMargin = 10;
		}
		return params;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_materiales, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// This local shadows the mIntent field.
		Intent mIntent = null;
		switch (item.getItemId())
		{
		case R.id.action_enviar:
			mIntent = new Intent(getActivity(), MaterialDesmontadoActivity.class);
			mIntent.putExtra("manejamat", true);
			mIntent.putExtra("materiales",MyGson.toJson(materialesTabla));
			// Both actions launch with request code 0.
			startActivityForResult(mIntent, 0);
			break;
		case R.id.action_add:
			mIntent = new Intent(getActivity(), BusquedaMaterialesActivity.class);
			mIntent.putExtra("materiales",MyGson.toJson(materialesTabla));
			startActivityForResult(mIntent, 0);
			break;
		}
		// Every item, including unknown ids, is reported as handled.
		return true;
	}



	/**
	 * True only when the current form is visible and every one of its questions has a view that
	 * validates. Questions without a view count as failures: 3 questions with 2 passing gives
	 * false. An exception stops the loop and yields false.
	 */
	private boolean validateQuestion()
	{
		int sw = 0;
		MyFormView currentFormView = getCurrentView();
		if (currentFormView != null)
		{
			ItemVO currentItemVO = currentFormView.getItem();

			if (currentItemVO.isVisible())
			{
				ArrayList<PreguntaVO> preguntas = currentItemVO.getpreguntas();

				if (preguntas != null && !preguntas.isEmpty())
				{
					for (PreguntaVO p : preguntas)
					{
						HashMap<String, MyView> myViews = currentFormView.getMyViews();

						if (myViews != null)
						{
							MyView currentMyView = myViews.get(p.getId());

							if (currentMyView != null)
							{
								try
								{
									if (currentMyView.validateQuestion(p, p.getTipo()))
									{
										sw++;
									} else
									{
										// Records which form failed so the caller can find it.
										errorQuestion = mForms.indexOf(currentFormView);
									}
								} catch (Exception e)
								{
									sw = -1;
									break;
								}
							}
						}
					}

					return sw == preguntas.size() ? true : false;
				}
			}
		}
		return false;
	}

	/**
	 * Obtiene el fragmento actual.
	 *
	 * @return El fragmento actual
	 */
	private MyFormView getCurrentView()
	{
		// Null when no form exists; otherwise the form at the workspace's current screen, which
		// must be a valid index into mForms.
		return mForms.size() == 0 ? null : mForms.get(mWorkspace.getCurrentScreen());
	}

	/**
	 * Muestra y cancela el Alert Dialog en pantalla.
	 *
	 * @param which Opción seleccionada
	 * @param tipo Tipo del Alert Dialog
	 * @param text Texto del Alert Dialog
	 */
	private void showAlertDialog(final int which, int tipo, String text)
	{
		this.alertDialog = MyDialogFragment.newInstance(tipo, text);
		// The dialog text is also its tag; mHandlerEnvio finds the dialog to dismiss by that text.
		this.alertDialog.show(getActivity().getSupportFragmentManager(), text);
		switch (which)
		{

		case DIALOG_BUSQUEDA:

			new Thread()
			{
				@Override
				public void run()
				{
					// Runs off the UI thread; results come back through mHandler, which runs on
					// the thread that created the fragment.
					mControlador.getCausales(mHandler);
				}
			}.start();
			break;
		case DIALOG_ENVIO:

			new Thread()
			{
				@Override
				public void run()
				{
					// Requires the host activity to be a CausalActivity.
					mControlador.enviarCausa(horas, ((CausalActivity) getActivity()).getmTrabajo(), mCausal, mHandlerEnvio);
				}
			}.start();

			break;
		}
	}

	/**
	 * Manejador de mensajes para la entrega de causales.
	 */
	private final Handler mHandlerEnvio = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			// Finds the dialog only if it was shown with exactly this text as its tag.
			android.support.v4.app.Fragment prev = getFragmentManager().findFragmentByTag("Guardando operación...");
			if (prev != null)
			{
				DialogFragment df = (DialogFragment) prev;
				df.dismiss();
			}
			switch (msg.arg1)
			{
			// 200 shows a confirmation whose handler leads to ReglasActivity; 400 shows msg.obj as
			// the error text.
			case 200:
				UIBuilder.getAlert(getActivity(), "Causal guardada en pendientes", 10, 3, false, mHandlerSalir).show();
				break;
			case 400:
				Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Manejador de mensajes para salir hacia la pantalla de reglas.
	 */
	private final Handler mHandlerSalir = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// what 0 opens ReglasActivity with the current work serialized under "trabajo"; the
			// activity must be a CausalActivity.
			case 0:
				Intent intent = new Intent(getActivity(), ReglasActivity.class);
				intent.putExtra("trabajo", MyGson.toJson(((CausalActivity) getActivity()).getmTrabajo()));
				startActivity(intent);

				break;

			}
		}
	};



}
