/*
 * Shows a single-page screen where the user picks a cause from a list loaded in the background,
 * types an estimated number of hours and saves both. onCreateView builds the page and opens a
 * "Buscando..." dialog whose worker thread asks the Controlador for the causes; mHandler closes
 * that dialog and fills a radio group, and checking a radio stores its CausalVO in mCausal. The
 * save menu item checks the hours and mCausal, then opens a "Guardando operación..." dialog whose
 * thread sends the data; mHandlerEnvio closes it and either opens the next screen or shows the
 * error text. The host activity is cast to CausalActivity to read the current job, so it must be
 * that type.
 */
package com.talrilia.android.xcontrol.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.co.talrilia.library.android.pulltorefresh.PullToRefreshLayout;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.classes.vo.CausalVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.CausalActivity;
import com.talrilia.android.xcontrol.ui.ReglasActivity;
import com.talrilia.android.xcontrol.ui.XControlActivity;
import com.talrilia.android.xcontrol.ui.adapter.TrabajoAdapter;
import com.talrilia.android.xcontrol.ui.components.CausalRadioButton;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;

import java.util.ArrayList;

public class CausaLocalizadaFragment extends Fragment {

    private ScrollView mScrollView;
    private LinearLayout mFormView;

    private ArrayList<CausalVO> mCausales;
    private CausalVO mCausal;
    private TextView mTextView,mTitle;
    private EditText mTextHoras;
    private String horas;

    private boolean isSelected;
    private ListView listTrabajos;
    private TrabajoVO mTrabajo;
    private TrabajoAdapter mAdapter;
    private CasuaLocalizadaAdapter mPagerAdapter;
    private ViewPager mPager;
    private PullToRefreshLayout mPullToRefreshLayout;
    private Controlador mControlador;

    private RadioGroup mRadioGroup;

    private MyDialogFragment alertDialog;
    /**
     * Passed to showAlertDialog to choose which background request starts along with the dialog;
     * any other value shows the dialog only.
     */
    private final int DIALOG_BUSQUEDA=1, DIALOG_ENVIO=2, DIALOG_SENT=3;
    private int num_trabajos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One shared Controlador makes both requests and replies through this fragment's handlers.
        mControlador = Controlador.getInstance();
        View rootView = inflater.inflate(R.layout.fragment_schedule, container, false);
        // The pager holds one page, so its left and right indicators are hidden.
        rootView.findViewById(R.id.indicator_left).setVisibility(View.GONE);
        rootView.findViewById(R.id.indicator_right).setVisibility(View.GONE);
        mTitle = (TextView) rootView.findViewById(R.id.block_title);
        mPager = (ViewPager) rootView.findViewById(R.id.pagerSchedule);
        mPagerAdapter = new CasuaLocalizadaAdapter();
        setHasOptionsMenu(true);

        mTitle.setText("SELECCIONE UNA CAUSA");

        // Inflated with no parent, so the layout params are set by hand two lines below.
        mScrollView = (ScrollView) inflater.inflate(R.layout.fragment_dynamic_form, null);
        mScrollView.setFillViewport(true);

        mScrollView.setLayoutParams(getDefaultParams(false));

        mFormView = ((LinearLayout) mScrollView.findViewById(R.id.dynamic_form));

        mRadioGroup = new RadioGroup(getActivity());

        // Every radio added later is a CausalRadioButton, so the checked id resolves to one and
        // yields its cause; mCausal stays null until the user picks one, which the save check
        // relies on.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                CausalRadioButton selected = (CausalRadioButton) group.findViewById(checkedId);
                mCausal = selected.getCausal();
            }
        });
        LinearLayout LL = new LinearLayout(getActivity());
        LL.setOrientation(LinearLayout.VERTICAL);

        mTextView=new TextView(getActivity());
        mTextView.setText("Tiempo estimado (Hr):");
        mTextView.setTextColor(Color.BLACK);

        mTextHoras= new EditText(getActivity());
        mTextHoras.setTextColor(Color.BLACK);
        mTextHoras.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        LL.addView(mTextView);
        LL.addView(mTextHoras);
        LL.addView(mScrollView);
        // This layout is the adapter's only page, so getCount returns 1.
        mPagerAdapter.addView(LL);
        mPager.setAdapter(mPagerAdapter);
        // The text is also the dialog's fragment tag, which mHandler looks up to dismiss it.
        showAlertDialog(DIALOG_BUSQUEDA,0,"Buscando...");

        return rootView;
    }

    /**
     * Called here with false only, so the margins below are never applied on this screen.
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
        inflater.inflate(R.menu.menu_guardar, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false when validation fails on save and true otherwise, including for any other
        // menu item.
        boolean val = false;
        switch (item.getItemId()) {
        case R.id.action_guardar:

        	// Kept in a field because the worker thread started by showAlertDialog reads it.
        	horas = mTextHoras.getText().toString();
			if (TextUtils.isEmpty(horas)) {
				mTextHoras.setError("Ingrese un valor de tiempo");
			}else if (mCausal==null) {
				UIBuilder.getAlert(getActivity(), "Seleccione una causa", 12, 0).show();
			}else{
        	showAlertDialog(DIALOG_ENVIO,0,"Guardando operación...");
        	val = true;
			}
            break;
        default:
            val = true;
            break;
        }
        return val;
    }
    /**
     * text serves as both the dialog message and its tag; the handlers dismiss the dialog by that
     * exact string, so changing one requires changing the matching findFragmentByTag call.
     */
    private void showAlertDialog(int which, int tipo,String text) {
        alertDialog = MyDialogFragment.newInstance(tipo,text);
        alertDialog.show(getActivity().getSupportFragmentManager(), text);
        switch (which) {
        case DIALOG_BUSQUEDA:
            // The request runs off the UI thread; its result comes back as a Message to mHandler,
            // which alone touches the views.
            new Thread(){
                public void run() {
                    mControlador.getCausales(mHandler);
                }

            }.start();
            break;

        case DIALOG_ENVIO:
        	new Thread(){
                public void run() {
                	// getActivity is read on the worker thread here, when the request starts.
                	mControlador.enviarCausa(horas,((CausalActivity) getActivity()).getmTrabajo(), mCausal, mHandlerEnvio);
                }

            }.start();
            break;

        default:
            break;
        }

    }

    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // A reply that arrives after the fragment is detached is dropped without closing the
            // dialog.
            if (getActivity() == null)
                return;

            Fragment prev = getFragmentManager().findFragmentByTag("Buscando...");
            if (prev != null) {
                DialogFragment df = (DialogFragment) prev;
                df.dismiss();
            }

            // Only arg1 200 fills the list; any other code just closes the dialog.
            switch (msg.arg1) {
            case 200:
                ArrayList<CausalVO> causales = (ArrayList<CausalVO>) msg.obj;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 10, 0, 0);
                RadioGroup.LayoutParams rgParams = new RadioGroup.LayoutParams(getActivity(), null);

                // dp to px
                float scale = getActivity().getResources().getDisplayMetrics().density;
                rgParams.setMargins((int) (16*scale+0.5f), (int) (6*scale+0.5f), 0, (int) (6*scale+0.5f));

                // With a null or empty list the radio group is never added, and the form stays
                // blank.
                if (causales != null && !causales.isEmpty()) {
                    for (CausalVO causalVO : causales) {
                        CausalRadioButton radio = new CausalRadioButton(getActivity(), causalVO);
                        radio.setButtonDrawable(R.drawable.custom_radiobutton_design);
                        radio.setTextColor(Color.BLACK);
                        radio.setPadding((int) (48*scale+0.5f), (int) (6*scale+0.5f), 0, (int) (6*scale+0.5f));
                        // The same rgParams object is shared by every radio, so all get identical
                        // margins.
                        mRadioGroup.addView(radio, rgParams);
                    }

                    mFormView.addView(mRadioGroup);
                }

                break;
            }
        }
    };

    private final Handler mHandlerEnvio = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the dialog opened by the save step, matched by its text.
            Fragment prev = getFragmentManager().findFragmentByTag("Guardando operación...");
            if (prev != null) {
                DialogFragment df = (DialogFragment) prev;
                df.dismiss();
            }
            switch (msg.arg1) {
            case 200:
            	Intent intent;
            	// mCausal is set here, since saving needs a cause; the flag "S" sends the user to
            	// the rules screen, any other value to the main control screen.
            	if (mCausal.getManejareglas().equals("S")) {
            	 intent = new Intent(getActivity(), ReglasActivity.class);
				}else{
					intent = new Intent(getActivity(), XControlActivity.class);
				}
                // The current job goes along as JSON under the "trabajo" extra.
                intent.putExtra("trabajo",MyGson.toJson(((CausalActivity)getActivity()).getmTrabajo()));
                startActivity(intent);
            	break;
            case 400:
            	// For code 400 the message object is expected to be the error text shown to the
            	// user.
            	Toast.makeText(getActivity(), (String)msg.obj, Toast.LENGTH_LONG).show();
            	break;
            }
        }

    };
    /**
     * Unlike the other handlers, this one switches on msg.what; for 0 it opens the rules screen
     * with the same "trabajo" JSON extra.
     */
    private final Handler mHandlerSalir = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            	Intent intent;
            	intent = new Intent(getActivity(), ReglasActivity.class);
                intent.putExtra("trabajo",MyGson.toJson(((CausalActivity)getActivity()).getmTrabajo()));
                startActivity(intent);
            }
        }

    };

    /**
     * Holds a fixed list of pages added before setAdapter; instantiateItem attaches the stored
     * view and returns the view itself as the page key, which isViewFromObject matches by
     * identity.
     */
    private class CasuaLocalizadaAdapter extends PagerAdapter {
        ArrayList<View> views = new ArrayList<View>();

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            container.addView(v);
            return v;
        }

        public void addView(View v) {
            views.add(v);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
