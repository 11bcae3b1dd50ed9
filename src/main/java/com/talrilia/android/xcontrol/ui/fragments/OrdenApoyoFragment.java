/*
 * Lists the support-order reasons from the host activity as radio buttons and sends the chosen one
 * as an answer. When send is pressed with a reason checked, showAlertDialog opens a progress
 * dialog tagged with its own text. It then builds a one-answer map from the selected reason and
 * calls Controlador.enviarEncuesta on a background thread. mHandlerEnvio receives the result,
 * closes the dialog found by that same tag and either navigates or shows an alert. Two more
 * handlers open XControlActivity or ReglasActivity when they get what == 0.
 */
package com.talrilia.android.xcontrol.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.co.talrilia.library.android.pulltorefresh.PullToRefreshLayout;
import com.co.talrilia.library.android.valueobject.classes.EncuestaVO;
import com.co.talrilia.library.android.valueobject.classes.OpcionVO;
import com.co.talrilia.library.android.valueobject.classes.RespuestaVO;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.classes.vo.CausalVO;
import com.talrilia.android.xcontrol.classes.vo.TipoTrabajoVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.CausalActivity;
import com.talrilia.android.xcontrol.ui.OrdenApoyoActivity;
import com.talrilia.android.xcontrol.ui.ReglasActivity;
import com.talrilia.android.xcontrol.ui.XControlActivity;
import com.talrilia.android.xcontrol.ui.adapter.TrabajoAdapter;
import com.talrilia.android.xcontrol.ui.components.MyFormView;
import com.talrilia.android.xcontrol.ui.components.Workspace;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class OrdenApoyoFragment extends Fragment {

	private Controlador mControlador;

	private MyDialogFragment alertDialog;
	
	private final int DIALOG_ENVIAR = 1;
	private final int DIALOG_CONFIRMAR = 2;

	private Intent mIntent;
	private LinkedHashMap<String, MyFormView> mFragments;
	private ArrayList<MyFormView> mForms;	
	/**
	 * Maps a string key to its answer list. This is what enviarEncuesta receives, filled under the
	 * key "IA" just before sending.
	 */
	private HashMap<String, ArrayList<RespuestaVO>> mRespuestas;
	private EncuestaVO mEncuesta;

	private ProgressDialog mProgress;

	private boolean isSelected;
	private String mTexto;
	private int tipoMensaje;
	private boolean manejaMat;
	private int errorQuestion;
	private boolean validateQuestion;

	private int sid;
	private String horas;
	private String mTipoEncuesta;

	private String mMat;
	
	private TrabajoVO mTrabajo;
	private TipoTrabajoVO mTipoTrabajo;
	private TextView mTitle;
	private View mLeftIndicator;
	private View mRightIndicator;
	private Workspace mWorkspace;
	
	private FragmentManager mManager;
	private RadioGroup group;
	private ArrayList<TipoTrabajoVO> motivos;
	private int indexRG;

	private final int mTitleCurrentDayIndex = -1;
	private int cont;
	private int num_trabajos;

	private PullToRefreshLayout mPullToRefreshLayout;
	private TrabajoAdapter mAdapter;
	private ArrayList<CausalVO> mCausales;
	private ListView listTrabajos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mControlador = Controlador.getInstance();
		mForms = new ArrayList<MyFormView>();
		mFragments = new LinkedHashMap<String, MyFormView>();
		mRespuestas = new HashMap<String, ArrayList<RespuestaVO>>();
		mTipoEncuesta = mControlador.getTipoEncuesta();
		View mView = inflater.inflate(R.layout.activity_orden_apoyo, container,
				false);
		setHasOptionsMenu(true);
		mRespuestas = new HashMap<String, ArrayList<RespuestaVO>>();
		// The casts require the host to be OrdenApoyoActivity, and motivos must not be null for
		// the loop below.
		mTrabajo = ((OrdenApoyoActivity) getActivity()).getmTrabajo();
		motivos = ((OrdenApoyoActivity) getActivity()).getMotivos();
		group = new RadioGroup(getActivity());
		group = (RadioGroup)mView.findViewById(R.id.radioOrdenApoyo);
		// Each button is inserted at index i, so the child at position i shows motivos.get(i).
		// showAlertDialog depends on this to map the checked button back to its reason.
		for (int i=0; i<motivos.size();i++)
        {
             RadioButton rb=new RadioButton(getActivity());
             rb.setText(motivos.get(i).getNombre());
             rb.setTextColor(Color.BLACK);
             rb.setButtonDrawable(R.drawable.custom_radiobutton_design);
             group.addView(rb, i);
        }
		return mView;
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
	         // getCheckedRadioButtonId returns -1 when no button is checked, which leads to the
	         // "Seleccione una opción" alert instead.
	         indexRG = group.getCheckedRadioButtonId();
	         if (indexRG!=-1)
	              showAlertDialog(DIALOG_ENVIAR, ProgressDialog.STYLE_SPINNER,"Enviando o. apoyo...");
	         else
	              UIBuilder.getAlert(getActivity(), "Seleccione una opción", 10, 0).show();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Returns null when there are no forms, otherwise the form at the workspace's current screen
	 * index, which must be below mForms.size().
	 */
	private MyFormView getCurrentView() {
		return mForms.size() == 0 ? null : mForms.get(mWorkspace
				.getCurrentScreen());
	}

	/**
	 * which == 1 (DIALOG_ENVIAR) sends the selected reason, and any other value only shows the
	 * progress dialog.
	 */
	private void showAlertDialog(int which, int tipo, String text) {

		alertDialog = MyDialogFragment.newInstance(tipo, text);

		alertDialog.show(getActivity().getSupportFragmentManager(), text);

		switch (which) {
        case 1:
             // The checked id is turned back into a child position. For example, if the third
             // button is checked, indexOfChild gives 2 and motivos.get(2) is sent.
             View radioButton = group.findViewById(indexRG);
             int radioId = group.indexOfChild(radioButton);
             TipoTrabajoVO tipoTrabajo = motivos.get(radioId);
             ArrayList<RespuestaVO> respuestas = new ArrayList<RespuestaVO>();
             RespuestaVO resp = new RespuestaVO("AP", "RB");
             resp.addOpcion(new OpcionVO(tipoTrabajo.getIdtipotrabajo(), null, tipoTrabajo.getIdtipotrabajo()));
             respuestas.add(resp);
             // put replaces any earlier list under "IA", so a repeated send carries only the
             // latest selection.
             mRespuestas.put("IA", respuestas);

             // The send runs off the UI thread, and enviarEncuesta reports back through
             // mHandlerEnvio.
             new Thread() {
                  public void run() {
                       mControlador.enviarEncuesta("ENY",mTrabajo, mRespuestas, mHandlerEnvio);
                  };
             }.start();
        default:
             break;
        }
	}

	/**
	 * Dismisses the sending dialog, then acts on msg.arg1. On 200 it goes to XControlActivity, and
	 * on 400 it shows the text from msg.obj. Any other code only closes the dialog.
	 */
	private final Handler mHandlerEnvio = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The tag must match the text passed to showAlertDialog, otherwise the dialog stays
			// open. A null result is skipped.
			Fragment prev = getFragmentManager().findFragmentByTag("Enviando o. apoyo...");
            if (prev != null) {
                DialogFragment df = (DialogFragment) prev;
                df.dismiss();
            }

			switch (msg.arg1) {
			case 200:
				tipoMensaje = 10;
				mTexto = "O. Apoyo guardada en pendiente";
			    Intent intent = new Intent(getActivity(), XControlActivity.class);
				startActivity(intent);
				break;

			case 400:
				tipoMensaje = 10;
				mTexto = msg.obj.toString();
				UIBuilder.getAlert(getActivity(), mTexto, tipoMensaje, 0).show();
				break;

				default:
					break;
			}
		};
	};

	/**
	 * Created with the default constructor, so messages are handled on the thread that constructed
	 * the fragment. Only what == 0 opens XControlActivity, and every other value is ignored.
	 */
	private final Handler mHandlerAtras = new Handler() {
        @Override
        public void handleMessage(Message msg) {
             switch (msg.what) {
                  case 0: 
                    Intent intent = new Intent(getActivity(), XControlActivity.class);
                    startActivity(intent);
                    break;
             }
        };
	};

	private final Handler mHandlerSalir = new Handler() {
		  @Override
	      public void handleMessage(Message msg) {
	                switch (msg.what) {
	                case 0:
	                     Intent intent = new Intent(getActivity(), ReglasActivity.class);
	                     // The cast requires the host to be CausalActivity, and its trabajo is
	                     // passed to ReglasActivity as JSON under "trabajo".
	                     intent.putExtra("trabajo", MyGson.toJson(((CausalActivity) getActivity()).getmTrabajo()));
	                     startActivity(intent);
	                     break;
	                default:
	                     break;
	                }
		  };
	};

}
