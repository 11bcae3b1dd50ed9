/*
 * Shows a survey's items as pages in a ViewPager and gathers the answers to hand on to the next
 * screen. buildScreen creates one MyFormView per item and stores it in both mForms (page order)
 * and mFragments (by item id); the pager, header and menu all read these lists. Moving pages calls
 * updateHeader, which refreshes the title and arrows and invalidates the options menu so
 * onPrepareOptionsMenu can switch its actions. Sending first validates the current page, then
 * collects answers from every form into mRespuestas and starts the next activity, chosen by survey
 * type. MyFormView posts messages to mHandler to show or hide questions named by conditions.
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.classes.vo.CausalVO;
import com.talrilia.android.xcontrol.classes.vo.TipoTrabajoVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.AvisosAsignadosActivity;
import com.talrilia.android.xcontrol.ui.CausalActivity;
import com.talrilia.android.xcontrol.ui.EncuestaActivity;
import com.talrilia.android.xcontrol.ui.MaterialesActivity;
import com.talrilia.android.xcontrol.ui.ReglasActivity;
import com.talrilia.android.xcontrol.ui.ResumenPrecierreActivity;
import com.talrilia.android.xcontrol.ui.adapter.TrabajoAdapter;
import com.talrilia.android.xcontrol.ui.components.MyFormView;
import com.talrilia.android.xcontrol.ui.components.MyView;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Fragment que muestra el formulario de Precierre, una página por cada item de la encuesta.
 */
public class PrecierreFragment extends Fragment {

	/**
	 * Codes passed to showAlertDialog; only DIALOG_BUSQUEDA and DIALOG_ENVIO start a background
	 * task, while DIALOG_SENT is handed to the alert shown once a send succeeds.
	 */
	private final int DIALOG_BUSQUEDA = 1;
    private final int DIALOG_ENVIO = 2;
    private final int DIALOG_SENT = 3;

	// Variables de instancia
	// -----------
    private int mTitleCurrentDayIndex = -1;
	private LinearLayout layout;
	private ProgressDialog mProgress;
	private TextView mTitle;
	private PullToRefreshLayout mPullToRefreshLayout;
	private View mLeftIndicator;
	private View mRightIndicator;
	private ViewPager mPager;
	private PrecierreAdapter mPagerAdapter;
	/**
	 * Pages in pager order; mFragments holds the same MyFormView objects keyed by item id, so an
	 * index here matches a pager position.
	 */
	private ArrayList<MyFormView> mForms;
	private MyDialogFragment alertDialog;
	private LinkedHashMap<String, MyFormView> mFragments;
	private ArrayList<CausalVO> mCausales;
	private ListView listTrabajos;
	private TrabajoAdapter mAdapter;
	private Controlador mControlador;
	private EncuestaVO mEncuesta;
	private CausalVO mCausal;
	private TrabajoVO mTrabajo;
	private int sid;
	private int num_trabajos;
	/**
	 * Counts messages of type 12 since the last page change or send, so only the first one
	 * produces an alert.
	 */
	private int cont;
	private String mTexto;
    private int tipoMensaje;
    private String horas;
    private FragmentManager mManager;
    private HashMap<String, ArrayList<RespuestaVO>> mRespuestas;
    private String mTipoEncuesta;
    private boolean validateQuestion;
    private int errorQuestion;
    private Intent mIntent;
    private String mMat;
    private TipoTrabajoVO mTipoTrabajo;
    private Menu menuG;
    private MenuInflater inflaterG;
    private boolean sw, manejaMat;

    // Metodos de la clase
    // ----------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
        mControlador = Controlador.getInstance();
        mForms = new ArrayList<MyFormView>();
        mFragments = new LinkedHashMap<String, MyFormView>();
        mRespuestas = new HashMap<String, ArrayList<RespuestaVO>>();
        // The host must be an EncuestaActivity; mTrabajo is needed just below to look up its work
        // type.
        mTrabajo = ((EncuestaActivity) getActivity()).getmTrabajo();
        mEncuesta = ((EncuestaActivity) getActivity()).getmEncuesta();
        mTipoEncuesta = mControlador.getTipoEncuesta();

		View rootView = inflater.inflate(R.layout.fragment_schedule,
			container, false);

        mTipoTrabajo = mControlador.getTipoTrabajo(mTrabajo.getTipotrabajo());
        // Without this the fragment gets no onCreateOptionsMenu or onPrepareOptionsMenu callbacks.
        setHasOptionsMenu(true);
        if(mTipoTrabajo != null){
            mMat = mTipoTrabajo.getManejamat();
        }

        // True only when the work type's manejamat flag is "S" in any case, for example "s"; a
        // missing work type leaves mMat null and gives false.
        manejaMat = (mMat == null || !mMat.equalsIgnoreCase("S")) ? false : true;
        validateQuestion = true;
		mLeftIndicator = rootView.findViewById(R.id.indicator_left);
		mRightIndicator = rootView.findViewById(R.id.indicator_right);
		mTitle = (TextView) rootView.findViewById(R.id.block_title);
		mPager = (ViewPager) rootView.findViewById(R.id.pagerSchedule);
		mPagerAdapter = new PrecierreAdapter();
        layout = (LinearLayout) rootView.findViewById(R.id.encuesta_layout);

		mLeftIndicator.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mPager.setCurrentItem(0);
			}
		});

		mRightIndicator.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

                // Only the current page is checked; on success the pager always jumps to page 1
                // rather than to the next page.
                if (!validateQuestion()) {
                    if(mPager.getCurrentItem() == mTitleCurrentDayIndex) {
                        // errorQuestion holds the index of the page whose question last failed
                        // validation.
                        mPager.setCurrentItem(errorQuestion);
                    }
                }else {
                    mPager.setCurrentItem(1);
                }
			}
		});

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Called on every scroll frame; updateHeader does nothing unless the current item
				// differs from the last page drawn.
				updateHeader(mPager.getCurrentItem());
			}

			public void onPageSelected(int arg0) {
			}
		});
		// Forms must be added before setAdapter, because the adapter is never notified of later
		// additions.
		buildScreen();

		// If no forms were built, updateHeader returns early and the header keeps its layout
		// defaults.
		updateHeader(0);

		mPager.setAdapter(mPagerAdapter);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Actualiza el título y los indicadores de navegación para la página indicada
	 * 
	 * @param page
	 **/
	private void updateHeader(int page) {
		// Redraws only on a real page change; for example, with 3 forms, page 0 hides the left
		// arrow and page 2 hides the right one.
		if (mTitleCurrentDayIndex != page) {
			if (mForms.size() == 0) {
				return;
			} else {

				mTitleCurrentDayIndex = page;
				MyFormView f = mForms.get(page);
				mTitle.setText(f.getTitle());
				mLeftIndicator
					.setVisibility(page == 0 ? View.INVISIBLE : View.VISIBLE);
				mRightIndicator.setVisibility(page < (mForms.size() - 1) ? View.VISIBLE : View.INVISIBLE);

                cont = 0;
                // Triggers onPrepareOptionsMenu so the send and next actions follow the new page.
                getActivity().invalidateOptionsMenu();
			}
		}

	}

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Only ENP surveys switch their actions by page: page 1 enables send, page 0 hides send
        // and shows next, and any other page leaves the menu as it is.
        if(mTipoEncuesta.equalsIgnoreCase("ENP")) {
            if (mTitleCurrentDayIndex == 1) {
                // menuG is set in onCreateOptionsMenu, so until then there is nothing to change.
                if (menuG != null) {
                    MenuItem item = menuG.findItem(R.id.action_enviar);
                    item.setEnabled(true);
                    sw = false;
                }
            } else if (mTitleCurrentDayIndex == 0) {
                if (menuG != null) {
                    MenuItem item = menuG.findItem(R.id.action_enviar);
                    MenuItem item2 = menuG.findItem(R.id.action_siguiente);
                    item.setEnabled(false);
                    item.setVisible(false);
                    item2.setVisible(true);
                }
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Construye la pantalla del fragment con los campos respectivos
     * 
     */
	private void buildScreen() {
		if (mEncuesta != null) {
			ArrayList<ItemVO> items = mEncuesta.getItems();
			int i = 0;
			for (ItemVO item : items) {
				// Every form shares mHandler and receives its zero-based position, which matches
				// its page index.
				MyFormView f = new MyFormView(getActivity(), item,
					mHandler, i++);
				mFragments.put(item.getId(), f);
				mForms.add(f);
				mPagerAdapter.addView(f);

			}

		} else {
			// With no survey no pages are added, so the pager stays empty and getCurrentView
			// returns null.
			Toast.makeText(getActivity(), "No hay Precierre relacionado", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Width fills the parent and height wraps the content; title rows get a 10-pixel top margin
	 * and a 5-pixel bottom margin.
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu and inflater are kept so onPrepareOptionsMenu can change items after the page
        // changes.
        menuG = menu;
        inflaterG = inflater;

        // Inflate the menu; this adds items to the action bar if it is present.
        if(mTipoEncuesta.equalsIgnoreCase("ENP")) {
            inflater.inflate(R.menu.menu_pendiente, menu);
            // In ENP surveys send starts disabled until page 1 is reached.
            menuG.findItem(R.id.action_enviar).setEnabled(false);
        }else {
            inflater.inflate(R.menu.menu_resumenprecierre, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
            case R.id.action_enviar:
                // The counter and the flag are reset for each press; mRespuestas is not cleared,
                // so entries from earlier presses stay unless the same item id is written again.
                cont = 0;
                validateQuestion = true;
                if (mEncuesta == null) {
                    break;
                }
                ArrayList<ItemVO> categorias = mEncuesta.getItems();

                // Walks every item, not just the visible page, so answers from all pages are
                // collected.
                for(ItemVO itemVO: categorias) {
                    String idItem = itemVO.getId();
                    MyFormView inf = mFragments.get(idItem);

                    if (inf != null) {
                        ArrayList<RespuestaVO> respuestasI = new ArrayList<RespuestaVO>();
                        ArrayList<PreguntaVO> preguntas = itemVO.getpreguntas();


                        if (preguntas != null && !preguntas.isEmpty()) {
                            for (PreguntaVO pregunta : preguntas) {
                                HashMap<String, MyView> myViews = inf.getMyViews();

                                if (myViews == null) {
                                    continue;
                                }

                                MyView mView = myViews.get(pregunta.getId());
                                if (mView == null) {
                                    continue;
                                }

                                // A getRespuesta failure marks the whole send invalid and stops
                                // reading this item, but later items are still read.
                                try {
                                    respuestasI.add(mView.getRespuesta());
                                }catch (Exception ex) {
                                    validateQuestion = false;
                                    break;
                                }
                            }
                            // Items that yield no answers are left out of the map.
                            if (!respuestasI.isEmpty()) {
                                mRespuestas.put(idItem, respuestasI);
                            }
                        }
                    }
                }

                // Nothing is passed on or started unless all reads succeeded and at least one
                // answer exists.
                if (validateQuestion && !mRespuestas.isEmpty()) {
                    mControlador.setRespuestas(mRespuestas);
                    if(mTipoEncuesta.equalsIgnoreCase("ENP") || mTipoEncuesta.equalsIgnoreCase("ENR")) {
                        // Only ENP surveys whose work type handles materials go to the materials
                        // screen; the flag is also passed on as an extra.
                        if(manejaMat && mTipoEncuesta.equalsIgnoreCase("ENP")) {
                            mIntent = new Intent(getActivity(), MaterialesActivity.class);
                        }else {
                            mIntent = new Intent(getActivity(), ResumenPrecierreActivity.class);
                        }
                        mIntent.putExtra("manejamat", manejaMat);
                    }else if(mTipoEncuesta.equalsIgnoreCase("ENF")){
                        // ENF surveys go to the assigned-notices screen when the work has notices,
                        // otherwise to the summary.
                        if(mTrabajo.getAvisos() != null && !mTrabajo.getAvisos().isEmpty()) {
                            mIntent = new Intent(getActivity(), AvisosAsignadosActivity.class);
                        }else {
                            mIntent = new Intent(getActivity(), ResumenPrecierreActivity.class);
                        }
                    }
                    startActivity(mIntent);
                }

                break;

            case R.id.action_siguiente:

                // Next only moves on when every question on the current page passes; the selection
                // is handled either way.
                if (!validateQuestion()) return true;
                mPager.setCurrentItem(1);
                break;
        }

		// Every menu item counts as handled, including ones this switch does not match.
		return true;
	}

    /**
     * True only when the current page's item is visible, has questions, and every question
     * validates; a hidden item, an empty question list, an empty pager or any exception gives
     * false.
     */
    private boolean validateQuestion() {
        // This local counter shadows the sw field; it counts the questions that passed.
        int sw = 0;

        MyFormView currentFormView = getCurrentView();

        if (currentFormView != null) {
            ItemVO currentItemVO = currentFormView.getItem();

            if(currentItemVO.isVisible()) {
                ArrayList<PreguntaVO> preguntas = currentItemVO.getpreguntas();

                if (preguntas != null && !preguntas.isEmpty()) {
                    for(PreguntaVO p:preguntas) {
                        HashMap<String, MyView> myViews = currentFormView.getMyViews();
                        if (myViews != null) {
                            MyView currentMyView = myViews.get(p.getId());

                            // A question with no view is not counted, so it makes the page fail;
                            // for example, 2 of 3 questions passing gives 2 != 3 and false.
                            if (currentMyView != null) {
                                try {
                                    if(currentMyView.validateQuestion(p, p.getTipo())) {
                                        sw++;
                                    }else {
                                        // Records the failing page's index for the right-arrow
                                        // handler.
                                        errorQuestion = mForms.indexOf(currentFormView);
                                    }
                                }catch (Exception ex) {
                                    return false;
                                }
                            }
                        }
                    }

                    return sw == preguntas.size();
                }else {
                    return false;
                }

            }

        }

        return false;
    }

    private MyFormView getCurrentView() {
		// Uses the pager's current item as an index into mForms, which holds because both lists
		// are filled in the same order.
		return mForms.size() == 0 ? null : mForms.get(mPager.getCurrentItem());
	}

	private void showAlertDialog(int which, final int tipo, final String text) {
		alertDialog = MyDialogFragment.newInstance(tipo, text);
		// The dialog is shown under its own text as tag, which is how mHandlerEnvio finds it again
		// to dismiss it.
		alertDialog.show(getActivity().getSupportFragmentManager(), text);

		switch (which) {
			case DIALOG_BUSQUEDA:
				// The controller call runs off the main thread and reports back through mHandler.
				new Thread() {
					public void run() {
						mControlador.getCausales(mHandler);
					}
				}.start();
			break;
            case DIALOG_ENVIO:

                new Thread() {
                    public void run() {
                        // Casts the host to CausalActivity for the work object; the result arrives
                        // on mHandlerEnvio.
                        mControlador.enviarCausa(horas, ((CausalActivity) getActivity()).getmTrabajo(), mCausal, mHandlerEnvio);
                    }
                }.start();
                break;
		}
	}

	/**
	 * Each condition names a question by idItem and idPregunta: the chosen option shows it and an
	 * option left unchosen hides it. MyView keeps the question's visible flag in step.
	 */
	private void changeForCondition(String it,
		ArrayList<CondicionVO> condiciones, String tipo, boolean active) {
		// Conditions whose item or question is not found are skipped; the rest have their question
		// view set visible when active is true and gone otherwise.
		for (CondicionVO condicion : condiciones) {
			MyFormView form = mFragments.get(condicion.getIdItem());
			MyView view = (form == null) ? null : form.getMyViews().get(condicion.getIdPregunta());
			if (view != null) {
				view.setVisibility(active ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Created on the thread that builds the fragment, so messages from forms and background work
	 * are handled there and can touch views.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
				case 12:
					cont++;
					// With cont reset on page change, for example three type-12 messages on one
					// page show a single alert.
					if (cont == 1) {
						String message = (String) msg.obj;
						UIBuilder
							.getAlert(getActivity(), message, 12, 0)
							.show();
					}
				break;
                case 0: // Condiciones para los items que tienen respuestas
                    // arg1 is 0 in this branch, so active is false and the named questions are
                    // hidden.
                    final boolean isPositiveItem = msg.arg1 == 1;
                    ArrayList<CondicionVO> condiciones = (ArrayList<CondicionVO>) msg.obj;
                    final String idItemCondition = msg.getData().getString("item");
                    final String tipoItem = msg.getData().getString("tipo");
                    if (condiciones != null && !condiciones.isEmpty()) {
                        changeForCondition(idItemCondition, condiciones, tipoItem, isPositiveItem);
                    }
                    break;
                case 1: // Condiciones para los items que tienen respuestas
                    // arg1 is 1 in this branch, so active is true and the named questions are
                    // shown.
                    final boolean isPositive = msg.arg1 == 1;
                    ArrayList<CondicionVO> condES = (ArrayList<CondicionVO>) msg.obj;
                    final String idItem = msg.getData().getString("item");
                    final String tipo = msg.getData().getString("tipo");
                    if (condES != null && !condES.isEmpty()) {
                        changeForCondition(idItem, condES, tipo, isPositive);
                    }
                    break;
			}
		}
	};

    private final Handler mHandlerEnvio = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Looks up the progress dialog by the tag it was shown with, so the tag must match
            // that text exactly.
            Fragment prev = getFragmentManager().findFragmentByTag(
                    "Guardando operaci\u00f3n...");
            if (prev != null) {
                DialogFragment df = (DialogFragment) prev;
                df.dismiss();
            }
            switch (msg.arg1) {


                // On success the alert is given mHandlerSalir, which acts on the user's reply.
                case 200:
                    UIBuilder.getAlert(getActivity(), "Causal guardada en pendientes", 10, DIALOG_SENT, false, mHandlerSalir).show();
                    break;

                case 400:
                    // On failure msg.obj carries the error text to show.
                    Toast.makeText(getActivity(), (String)msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    private final Handler mHandlerSalir = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // what 0 opens the rules screen with the work serialized to JSON; other values do
            // nothing.
            switch (msg.what) {
                case 0:

                    Intent intent= new Intent(getActivity(), ReglasActivity.class);
                    intent.putExtra("trabajo", MyGson.toJson(((CausalActivity)getActivity()).getmTrabajo()));
                    startActivity(intent);

                    break;


            }
        }
    };

	/**
	 * Holds all page views for the life of the fragment, so a page removed from the pager keeps
	 * its answers when it comes back.
	 */
	private class PrecierreAdapter extends PagerAdapter {
		private ArrayList<View> views = new ArrayList<View>();

		public void addView(View v) {
			views.add(v);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Reattaches the prebuilt view instead of creating one; it is also the key returned to
			// the pager.
			View v = views.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.support.v4.view.PagerAdapter#getCount()
		 */
		@Override
		public int getCount() {
			return views.size();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View,
		 * java.lang.Object)
		 */
		@Override
		public boolean isViewFromObject(View v, Object key) {
			// Keys are the views themselves, so an identity check is enough.
			return v == key;
		}
	}
}
