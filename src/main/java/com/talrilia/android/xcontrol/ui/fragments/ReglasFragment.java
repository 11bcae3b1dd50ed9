/*
 * Builds a one-page pager whose only page is a scrollable form that lists rules fetched in the
 * background. onCreateView inflates the layout, prepares the scroll view and a shared radio group,
 * registers the page and then opens a "Buscando..." dialog. The DIALOG_BUSQUEDA branch starts a
 * thread that asks the controller for the rules and passes mHandler for the reply. The handler
 * closes that dialog by its tag and, on status 200 with a non-empty list, appends a title, a note,
 * one numbered radio button per rule and a closing note to mFormView.
 */
package com.talrilia.android.xcontrol.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.co.talrilia.library.android.pulltorefresh.PullToRefreshLayout;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.classes.vo.CausalVO;
import com.talrilia.android.xcontrol.classes.vo.ReglaVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.adapter.TrabajoAdapter;
import com.talrilia.android.xcontrol.ui.components.ReglaRadioButton;

import java.util.ArrayList;

public class ReglasFragment extends Fragment {

	private ReglasAdapter mPagerAdapter;
	private ViewPager mPager;
	private PullToRefreshLayout mPullToRefreshLayout;
	private TextView mTitle;
	private Controlador mControlador;
	private ScrollView mScrollView;
	private LinearLayout mFormView;
	private String mRutaImagen;
	private int ordenRegla;
	private RadioGroup mRadioGroup;
	private MyDialogFragment alertDialog;
	private Uri uri;

	//Dialogs
	private final int DIALOG_BUSQUEDA = 1;
	private final int DIALOG_ENVIO = 2;
	private final int DIALOG_SENT = 3;
	private final int DIALOG_ALERT = 4;

	private TrabajoAdapter mAdapter;
	private ListView listTrabajos;
	private TrabajoVO mTrabajo;
	private ReglaVO mRegla;
	private ReglaRadioButton selected;
	private boolean isSelected;

	private TextView mTextView;
	private EditText mTextHoras;
	private String horas;
	private int num_trabajos;
	private int pos;
	private int tipo_msg;
	private String msj;

	private ArrayList<CausalVO> mCausales;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mControlador = Controlador.getInstance();
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_schedule, container, false);
		// The pager only ever gets the single form page, so the side indicators are hidden.
		rootView.findViewById(R.id.indicator_left).setVisibility(View.GONE);
		rootView.findViewById(R.id.indicator_right).setVisibility(View.GONE);
		mTitle = (TextView) rootView.findViewById(R.id.block_title);

		//Initialize components!
		mPager = (ViewPager) rootView.findViewById(R.id.pagerSchedule);
		mPagerAdapter = new ReglasAdapter();

		setHasOptionsMenu(true);
		mTitle.setText("REGLAS DE ORO");
		// The view is inflated without a parent, so it gets no layout params from a container; the
		// next lines set them explicitly.
		mScrollView = (ScrollView)inflater.inflate(R.layout.fragment_dynamic_form, null);
		mScrollView.setFillViewport(true);
		mScrollView.setLayoutParams(getDefaultParams(false));
		mFormView = (LinearLayout) mScrollView.findViewById(R.id.dynamic_form);
		mRutaImagen = "";
		ordenRegla = 1;
		// The group is created empty here, and the handler fills it with one button per rule
		// before attaching it to the form.
		mRadioGroup = new RadioGroup(getActivity());
		// The page is added before setAdapter, so getCount already returns 1 when the pager first
		// queries the adapter.
		mPagerAdapter.addView(mScrollView);
		mPager.setAdapter(mPagerAdapter);


		// The dialog text doubles as its fragment tag, and the handler finds the dialog to dismiss
		// by that same "Buscando..." string, so the two must match.
		showAlertDialog(DIALOG_BUSQUEDA, 0, "Buscando...");

		return rootView;
	}


	/**
	 * Width is MATCH_PARENT and height WRAP_CONTENT; with isEditText true, 10 px top and 5 px
	 * bottom margins are added.
	 */
	private FrameLayout.LayoutParams getDefaultParams(boolean isEditText){
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (isEditText) {
			params.bottomMargin = 5;
			params.topMargin = 10;
		}
		return params;
	}

	/**
	 * tipo and text go to the dialog, and which picks the follow-up action; only DIALOG_BUSQUEDA
	 * starts work, other values just show the dialog.
	 */
	private void showAlertDialog(int which, int tipo, String text) {
		alertDialog = MyDialogFragment.newInstance(tipo, text);
		alertDialog.show(getActivity().getSupportFragmentManager(), text);
		switch (which) {
			case DIALOG_BUSQUEDA:
				// The controller call runs off the UI thread, and its result comes back as a
				// Message posted to mHandler.
				new Thread() {
					@Override
					public void run() {
						mControlador.getReglas(mHandler);
					}
				}.start();
				break;
		}
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A detached fragment has no activity to build views with, so the reply is dropped.
			if (getActivity() == null)
				return;
			// Close the search dialog before handling the response
			Fragment prev = getFragmentManager().findFragmentByTag("Buscando...");
			if(prev != null)
			{
				DialogFragment df = (DialogFragment) prev;
				df.dismiss();
			}
			// arg1 carries the response status; any value other than 200 only closes the dialog.
			switch (msg.arg1) {
				case 200:
					// obj is cast without a check, so the controller must send an ArrayList of
					// ReglaVO with status 200.
					ArrayList<ReglaVO> listReglas = (ArrayList<ReglaVO>) msg.obj;

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(5, 10, 0, 0);

					mTextView = new TextView(getActivity());
					mTextView.setText("Tiempo estimado (Hr):");

					mTextHoras = new EditText(getActivity());
					mTextHoras.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

					if(listReglas != null && !listReglas.isEmpty()) {
						TextView titulo = new TextView(getActivity());
						titulo.setText("!!!IMPORTANTE!!!");
						titulo.setTextAppearance(getActivity(), R.style.TitleRules);
						titulo.setGravity(Gravity.CENTER);

						TextView recomendacion = new TextView(getActivity());
						recomendacion.setText("Recuerde aplicar las 5 reglas de oro: ");
						recomendacion.setTextAppearance(getActivity(), R.style.TitleRec);
						recomendacion.setGravity(Gravity.CENTER);


						// Numbering starts at 1, so three rules become "1. ", "2. " and "3. " in
						// front of the text each button already shows.
						int i = 1;

						for (ReglaVO reglaVO : listReglas) {
							ReglaRadioButton radio = new ReglaRadioButton(getActivity(), reglaVO);
							radio.setTextColor(Color.BLACK);
							// An empty StateListDrawable replaces the radio circle, so each button
							// shows only its text.
							radio.setButtonDrawable(new StateListDrawable());
							radio.setText(i + ". " + radio.getText());
							mRadioGroup.addView(radio);
							i ++;
						}

						TextView recomendacion2 = new TextView(getActivity());
						recomendacion2.setText("...........Su familia lo espera...........");
						recomendacion2.setTextAppearance(getActivity(), R.style.TitleRec);
						recomendacion2.setGravity(Gravity.CENTER);

						// The order of these calls sets the top-to-bottom order of the form.
						mFormView.addView(titulo);
						mFormView.addView(recomendacion);
						mFormView.addView(mRadioGroup);
						mFormView.addView(recomendacion2);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Serves a fixed list of pre-built views; instantiateItem attaches the stored view and returns
	 * it as its key, and isViewFromObject matches key and view by identity.
	 */
	private class ReglasAdapter extends PagerAdapter {

		private ArrayList<View> views = new ArrayList<View>();

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = views.get(position);
			container.addView(v);
			return v;
		}

		/**
		 * Views must be added before the adapter is set, because nothing here calls
		 * notifyDataSetChanged.
		 */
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
