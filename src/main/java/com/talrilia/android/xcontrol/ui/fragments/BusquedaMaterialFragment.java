/*
 * Lets the user search materials by code or by description, enter a quantity for a chosen result,
 * and add it to the material list taken from the hosting BusquedaMaterialesActivity. A search
 * shows a progress dialog, runs the Controlador query on a background thread and delivers the
 * outcome to mHandlerBusqueda, which closes that dialog by its tag and fills the list. Choosing
 * "ver registro" returns the gathered list as JSON in the activity result and finishes the
 * activity. A second flow sends a causal for the CausalActivity's work item, and on success opens
 * ReglasActivity through the alert's exit handler.
 */
package com.talrilia.android.xcontrol.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.co.talrilia.library.android.pulltorefresh.PullToRefreshLayout;
import com.co.talrilia.library.android.valueobject.classes.CondicionVO;
import com.co.talrilia.library.android.valueobject.classes.EncuestaVO;
import com.co.talrilia.library.android.valueobject.classes.RespuestaVO;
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
import com.talrilia.android.xcontrol.ui.ReglasActivity;
import com.talrilia.android.xcontrol.ui.adapter.MaterialAdapter;
import com.talrilia.android.xcontrol.ui.adapter.TrabajoAdapter;
import com.talrilia.android.xcontrol.ui.components.CustomBuilder;
import com.talrilia.android.xcontrol.ui.components.MyFormView;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class BusquedaMaterialFragment extends Fragment
{

	private int num_trabajos;
	private String mLista;
	private boolean isSelected;
	private boolean validateQuestion;
	private ArrayList<CausalVO> mCausales;
	private ArrayList<TrabajoVO> avisosAuxOut;
	private TrabajoVO trabajoAuxOut;
	private boolean manejaMat;
	private MyDialogFragment alertDialog;
		
	private TextView mTitle;
	private ArrayList<MyFormView> mForms;
	private TrabajoAdapter mAdapter;
	private LinkedHashMap<String, MyFormView> mFragments;
	private CausalVO mCausal;
	private ArrayList<MaterialVO> mMateriales;
	/**
	 * -1 matches no page, so the first updateHeader call, even for page 0, always redraws the
	 * header.
	 */
	private int mTitleCurrentDayIndex = -1;
	private View mLeftIndicator;
	private View mRightIndicator;
	private String mMat;
	private int errorQuestion;
	/**
	 * Counts type-12 messages received by mHandler so that only the first one opens an alert;
	 * updateHeader resets it when the page changes.
	 */
	private int cont;
	private FragmentManager mManager;
	private ListView listTrabajos;
	private PullToRefreshLayout mPullToRefreshLayout;
	
	//----------------------------------
	//	CONSTANTES MANEJO DE ALERTAS
	//----------------------------------
	
	private final int DIALOG_BUSQUEDA = 1;
	private final int DIALOG_ENVIO = 2;
	private final int DIALOG_SENT = 3;
	
	/**
	 * Spinner position of the search mode: 0 searches by code and 1 by description. Starting at 1
	 * makes description the default, and setSelection in onCreateView applies it.
	 */
	private int opcSelected = 1;
	private EditText txtConsulta;
	/**
	 * Query text saved when the search starts; showAlertDialog uses it to build the probe
	 * material.
	 */
	private String where;
	private final ArrayList<MaterialVO> materialesTabla = new ArrayList<MaterialVO>();
	private ListView mListMateriales;
	private MaterialVO mMaterial;
	private MaterialAdapter mMaterialesAdapter;
	
	private Intent mIntent;
	private Spinner mSpinnerMotivos;
	private ProgressDialog mProgress;
	private int sid;
	private HorizontalScrollView hsv;
	private LinearLayout linearLayout;
	private MyGridView grid;
	private String mTexto;
	private String horas;
	private EncuestaVO mEncuesta;
	private TipoTrabajoVO mTipoTrabajo;
	private String mTipoEncuesta;
	private Controlador mControlador;
	private TrabajoVO mTrabajo;
	private HashMap<String, ArrayList<RespuestaVO>> mRespuestas;
	private int tipoMensaje;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		setHasOptionsMenu(true);
		// The options menu supplies the search and return actions, so setHasOptionsMenu must be
		// called or onCreateOptionsMenu is never invoked.
		View rootView = inflater.inflate(R.layout.activity_busqueda_materiales, container, false);
		mControlador = Controlador.getInstance();
		mTrabajo = mControlador.getTrabajo();
		mTipoEncuesta = mControlador.getTipoEncuesta();
		// Confirmed quantities are added to this list, and it is the one serialized when the
		// activity result is returned.
		mMateriales = ((BusquedaMaterialesActivity)getActivity()).getmMateriales();
		final TextView valor = (TextView)rootView.findViewById(R.id.lblBusquedaClienteValorTxt);
		final String[] opciones = getResources().getStringArray(R.array.opciones_busqueda_materiales);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, opciones);
		final Spinner spinnerBusqueda = (Spinner)rootView.findViewById(R.id.cmbOpcionesBusquedaMateriales);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerBusqueda.setAdapter(adapter);
		spinnerBusqueda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// The label above the text field follows the search mode, so the user knows
				// whether to type a code or a description.
				opcSelected = spinnerBusqueda.getSelectedItemPosition();
				if (opcSelected == 0)
				{
					//Por Codigo
					valor.setText("Digite Código:");
				}
				else if (opcSelected == 1)
				{
					//Por Nombre
					valor.setText("Digite Descripción:");
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				valor.setText("Digite Código:");
			}
		});
		
		spinnerBusqueda.setSelection(opcSelected);
		mListMateriales = (ListView)rootView.findViewById(R.id.lsMateriales);
		txtConsulta = (EditText)rootView.findViewById(R.id.txtConsulta);
		txtConsulta.setTextColor(Color.BLACK);
		mListMateriales.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Uses the adapter from the latest showList; taps can only happen after a search
				// has filled the list.
				MaterialVO p = (MaterialVO) mMaterialesAdapter.getItem(position);
				getDialogMateriales(p);
			}
		});
		
		return rootView;
	}
	/**
	 * Shows a dialog with the chosen material's description, code and formatted quantity, and asks
	 * how many units to add.
	 */
	protected void getDialogMateriales(final MaterialVO p) 
	{
		CustomBuilder b = new CustomBuilder(new ContextThemeWrapper(getActivity(), R.style.PauseDialog));
		View v = ((LayoutInflater)mControlador.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_materiales, null);
		b.setView(v);
		b.setCancelable(true);
		b.setTitle("Ingreso de material");
		final EditText txtUnidades = (EditText)v.findViewById(R.id.txtUnidades);
		TextView lblMatDeNmbre = (TextView)v.findViewById(R.id.lblNombreProducto);
		TextView lblMatDeDscrpcn = (TextView)v.findViewById(R.id.lblMostrarDescr);
		TextView lblMatDeExst = (TextView)v.findViewById(R.id.lblMostrarExisten);
		lblMatDeNmbre.setText(p.getDescripcion());
		lblMatDeDscrpcn.setText(p.getCodigo());
		lblMatDeExst.setText(mControlador.formatNumber(p.getCantidad()));
		
		b.setNeutralButton("Confirmar", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				String text = txtUnidades.getText().toString();
				// Empty input keeps the dialog open with an error on the field; any other text is
				// parsed as a whole int.
				if(!TextUtils.isEmpty(text))
				{
					int cant = Integer.parseInt(text);
					MaterialVO item= new MaterialVO(cant, p.getCodigo(), p.getDescripcion());
					// The list is matched through MaterialVO's equals. If the material is already
					// listed, its quantity is summed instead of adding a duplicate: 3 already
					// listed plus 2 entered gives 5.
					if(mMateriales.contains(item))
					{
						int index = mMateriales.indexOf(item);
						double cantOld = mMateriales.get(index).getCantidad();
						mMateriales.get(index).setCantidad(cant+cantOld);
					}
					else
					{
						mMateriales.add(item);
					}
					dialog.dismiss();
					Toast.makeText(getActivity(), "Material(es) agregado(s)", Toast.LENGTH_LONG).show();
					// Clears the results after each addition, so another pick needs a new search.
					mListMateriales.setAdapter(null);
				}
				else
				{
					txtUnidades.setError("Ingrese una cantidad válida");
				}
				
			}
		});
		b.show();
		
	}
	
	/**
	 * Redraws the title and page arrows only when the page changes and forms exist. With 3 forms
	 * and index 2, the left arrow is shown and the right arrow is hidden, because 2 < 2 is false.
	 */
	private void updateHeader(int dayIndex) 
	{
        if (mTitleCurrentDayIndex != dayIndex && mForms.size() != 0) 
        {
            mTitleCurrentDayIndex = dayIndex;
            MyFormView day = mForms.get(dayIndex);
            mTitle.setText(day.getTitle());
            mLeftIndicator.setVisibility(dayIndex != 0 ? View.VISIBLE
                    : View.INVISIBLE);
            mRightIndicator.setVisibility(dayIndex < mForms.size() - 1 ? View.VISIBLE
                    : View.INVISIBLE);
            cont = 0;
        }
    }

    /**
     * Full width and wrapped height; titles also get margins of 10 above and 5 below, in pixels.
     */
    private FrameLayout.LayoutParams getDefaultParams(boolean isTitle) 
    {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        
        if (isTitle)
        {
            params.bottomMargin = 5;
            params.topMargin = 10;
        }
        return params;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
    	inflater.inflate(R.menu.menu_busquedamateriales, menu);
    	super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	 switch (item.getItemId()) 
    	 {
		case R.id.action_verRegistro:
			Intent data = new Intent();
			data.putExtra("materiales",MyGson.toJson(mMateriales));
			// Inside a parent activity, such as a tab host, the result must be set on the parent
			// for the caller to receive it.
			if (getActivity().getParent() == null) 
			{
				getActivity().setResult(Activity.RESULT_OK, data);
			} else 
			{
				getActivity().getParent().setResult(Activity.RESULT_OK, data);
			}
			getActivity().finish();
			break;
		case R.id.action_buscar:
			// A search needs non-empty text; with no text, nothing runs and the field shows an
			// error.
			if(!TextUtils.isEmpty(txtConsulta.getEditableText().toString()))
			{
				where = txtConsulta.getEditableText().toString();
				showAlertDialog(DIALOG_BUSQUEDA,0, "Buscando materiales...");
			}
			else
			{
				txtConsulta.setError("Campo vacío");
			}
			break;
		default:
			break;
		}
		return true;
	}
    private void showAlertDialog(final int which,int tipo,String text) {
		// The dialog text also serves as its fragment tag, and the result handlers find the dialog
		// again by that string. The text passed for a search must stay "Buscando materiales...".
		alertDialog = MyDialogFragment.newInstance(tipo, text);
		alertDialog.show(getActivity().getSupportFragmentManager(), text);
		switch (which) {
		case DIALOG_BUSQUEDA:
			switch (opcSelected) {
			case 0:
				// The probe material carries the query in the code slot (mode 0) or the
				// description slot (mode 1), with quantity 0.
				mMaterial= new MaterialVO(0, where, null);
				break;
			case 1:
				mMaterial= new MaterialVO(0, null, where);
				break;
			}
			
			// The query runs off the UI thread. The Controlador reports back through
			// mHandlerBusqueda, whose handleMessage runs on the looper of the thread that built
			// this fragment.
			new Thread() {
				public void run() {
					switch (opcSelected) {
					case 0:
						mControlador.getMaterialesPorCodigo(mMaterial,
								mHandlerBusqueda);
						break;
					case 1:
						mControlador.getMaterialesPorNombre(mMaterial,
								mHandlerBusqueda);
						break;

					}
				}
			}.start();
			break;
		
		case DIALOG_ENVIO:
			new Thread() 
			{
				public void run() {
					// Needs the hosting activity to be a CausalActivity; the hours and causal sent
					// are the fields horas and mCausal.
					mControlador.enviarCausa(horas,((CausalActivity)getActivity()).getmTrabajo(), mCausal,
								mHandlerEnvio);
				}
			}.start();
		}
		
	}

	private final Handler mHandlerBusqueda = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment has left its activity; it is dropped then,
			// before any view or fragment manager is used.
			if (getActivity() == null)
				return;
			Fragment prev = getFragmentManager().findFragmentByTag("Buscando materiales...");
			if(prev!= null)
			{
				DialogFragment df = (DialogFragment)prev;
				df.dismiss();
			}
			// 200 brings the found list in msg.obj and clears the query field. 12 means no match,
			// which empties the list. Other codes only close the dialog.
			switch (msg.arg1)
			{
			case 200:
				showList((ArrayList<MaterialVO>) msg.obj);
				txtConsulta.setText("");
				break;
			case 12:
				mListMateriales.setAdapter(null);
				Toast.makeText(getActivity(), "No se encontraron materiales", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Replaces the list adapter with the new results; setVisibility(0) is View.VISIBLE.
	 */
	private void showList(ArrayList<MaterialVO> obj) 
	{
		mMaterialesAdapter = new MaterialAdapter(getActivity(), obj);
		mMaterialesAdapter.setmLista(mLista);
		mListMateriales.setAdapter(mMaterialesAdapter);
		mListMateriales.setVisibility(0);
		mListMateriales.setVisibility(0);
		mListMateriales.setVisibility(0);
		mListMateriales.setVisibility(0);
		
		// A null or empty result gives the "no materials found" message. Only a non-empty result
		// hides the soft keyboard, so the list is not covered.
		if(obj!=null)
		{
			if(!obj.isEmpty())
			{
				Toast.makeText(getActivity(), "Material(es) Encontrado(s)", Toast.LENGTH_LONG).show();
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtConsulta.getWindowToken(), 0);
				
			}
			else
			{
				Toast.makeText(getActivity(), "No se encontraron materiales", Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(getActivity(), "No se encontraron materiales", Toast.LENGTH_LONG).show();
		}
		
	}
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{	
			boolean isSelected;
			Bundle bundle = null;
			String item = null;
			String tipo = null;
			ArrayList<CondicionVO> condiciones = null;
			
			// arg1 0 and 1 differ only in the selected flag they pass on: 0 gives false and 1
			// gives true. The item and type keys are read from the message bundle, and
			// changeForCondition runs only when the condition list is non-empty.
			switch (msg.arg1) 
			{
			case 0:
				isSelected = (msg.arg1==1)?true:false;
				condiciones = (ArrayList<CondicionVO>) msg.obj;
				bundle = msg.getData();
				item = bundle.getString("item");
				tipo = bundle.getString("tipo");
				if(condiciones!= null && !condiciones.isEmpty())
					changeForCondition(item, condiciones, tipo, isSelected);
				break;
			case 1:
				isSelected = (msg.arg1==1)?true:false;
				condiciones = (ArrayList<CondicionVO>) msg.obj;
				bundle = msg.getData();
				item = bundle.getString("item");
				tipo = bundle.getString("tipo");
				if(condiciones!= null &&!condiciones.isEmpty())
					changeForCondition(item, condiciones, tipo, isSelected);
				break;

			case 12:
				cont++;
				// Repeated type-12 messages on the same page give only one alert, because cont
				// stays above 1 until updateHeader resets it.
				if(cont==1)
				{
					String message = (String) msg.obj;
					UIBuilder.getAlert(getActivity(), message, 12, 0).show();
				}
				break;
			}
		}
	};
	private final Handler mHandlerEnvio = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{ 
			// Looks up the progress dialog by the tag "Guardando operación..." to close it before
			// handling the send result.
			Fragment prev = getFragmentManager().findFragmentByTag("Guardando operación...");
			if(prev!= null)
			{
				DialogFragment df = (DialogFragment)prev;
				df.dismiss();
			}
			switch (msg.arg1) 
			{
			// 400 shows the message text carried in msg.obj. 200 shows a confirmation whose exit
			// goes through mHandlerSalir.
			case 400:
				Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 200:
				UIBuilder.getAlert(getActivity(), "Causal guardada en pendientes", 10, DIALOG_SENT, false, mHandlerSalir).show();
				break;
			}
		}
	};
	private final Handler mHandlerSalir = new Handler() {
		public void handleMessage(android.os.Message msg) 
		{
			// what 0 opens ReglasActivity with the current work item serialized as JSON under
			// "trabajo".
			switch (msg.what) 
			{
			case 0:
				Intent intent = new Intent(getActivity(), ReglasActivity.class);
				intent.putExtra("trabajo",MyGson.toJson(((CausalActivity)getActivity()).getmTrabajo()));
				startActivity(intent);
				break;
			}
		}
	};
	private void changeForCondition(String item,
			ArrayList<CondicionVO> condiciones, String tipo, boolean select) {}
	
}
