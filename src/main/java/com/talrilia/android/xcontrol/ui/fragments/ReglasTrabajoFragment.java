/*
 * Shows a job's rules as a column of radio buttons inside a one-page ViewPager and lets the user
 * complete them strictly in order. onCreateView reads the job's stored rule index into ordenRegla,
 * opens a "Buscando..." dialog and fetches the rules on a background thread. mHandler receives
 * them and builds one button per rule, enabling only the next one. Checking that button advances
 * the sequence: it unlocks the following button, locks the checked one, increments ordenRegla and
 * saves it through Controlador as the job's "indexregla". mHandlerPos, registered with
 * Controlador, undoes one step, and the save menu item leaves only once ordenRegla reaches 5.
 */
package com.talrilia.android.xcontrol.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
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
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.classes.vo.CausalVO;
import com.talrilia.android.xcontrol.classes.vo.ReglaVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.ReglasActivity;
import com.talrilia.android.xcontrol.ui.XControlActivity;
import com.talrilia.android.xcontrol.ui.adapter.TrabajoAdapter;
import com.talrilia.android.xcontrol.ui.components.ReglaRadioButton;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;

import java.util.ArrayList;

/**
 * Must be hosted by ReglasActivity, since the job, checkCamara and the rule upload all cast
 * getActivity() to that class.
 */
public class ReglasTrabajoFragment extends Fragment{
	
	private TextView mTitle;
	private ViewPager mPager;
	private ReglasTrabajoAdapter mPagerAdapter;
	
	private String horas;
	private int num_trabajos;
	
	private RadioGroup mRadioGroup;
	
	private TextView mTextView;
	private EditText mTextHoras;
	
	private MyDialogFragment alertDialog;
	private boolean isSelected;
	
	private TrabajoAdapter mAdapter;
	private ListView listTrabajos;
	
	private ScrollView mScrollView;
	private LinearLayout mFormView;
	
	/**
	 * Button from the most recent non-empty check; each advance or rollback locks or unlocks
	 * buttons relative to it.
	 */
	private ReglaRadioButton selected;
	
	private final int DIALOG_BUSQUEDA = 1;
	private final int DIALOG_ENVIO = 2;
	private final int DIALOG_SENT = 3;
	private final int DIALOG_ALERT = 4;
	
	private ArrayList<CausalVO> mCausales;
	private ReglaVO mRegla;
	/**
	 * Index of the button unlocked by the last advance, i.e. the checked button's index plus one;
	 * mHandlerPos steps back from this value.
	 */
	private int pos;
	
	//Foto
	private final int REQUEST_CODE = 20;
	private final int CAMERA_ACTIVITY_REQUEST_CODE = 666;
	
	private String mRutaImagen;
	private Uri uri;
	
	private PullToRefreshLayout mPullToRefreshLayout;
	
	private Controlador mControlador;
	private TrabajoVO mTrabajo;
	/**
	 * Number of rules already completed. The only enabled button is the one whose orden equals
	 * ordenRegla+1, and the value is saved as the job's indexregla string after every change.
	 */
	private int ordenRegla;
	
	/**
	 * Receives the answer to the photo question. An arg1 of 1 runs the same permission-gated
	 * advance as the listener's photo branch. Any other value opens the saving dialog, whose
	 * thread uploads the rule with mRutaImagen, and then advances without checking permissions.
	 */
	private final Handler mHandlerQuestion = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ReglasTrabajoFragment.this.getActivity().removeDialog(DIALOG_ALERT);
			if(msg.arg1 == 1){
				ReglasTrabajoFragment.this.getActivity().removeDialog(DIALOG_ALERT);
				((ReglasActivity) getActivity()).checkCamara();
				int permissionCamera = getContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA);
				int permissionAlm = getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		        int permissionAlmR = getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

		        if(permissionCamera == PackageManager.PERMISSION_GRANTED && permissionAlm == PackageManager.PERMISSION_GRANTED && permissionAlmR == PackageManager.PERMISSION_GRANTED){
		        	// Example: if the checked button is child 2, pos becomes 3, so child 3 is
		        	// enabled and turned red when the group has more than 3 children.
		        	pos = mRadioGroup.indexOfChild(selected)+1;
					if (pos<mRadioGroup.getChildCount()){
						mRadioGroup.getChildAt(pos).setEnabled(true);
						((ReglaRadioButton)mRadioGroup.getChildAt(pos)).setTextColor(Color.RED);
					}

					selected.setEnabled(false);
					selected.setTextColor(Color.BLACK);
					// clearCheck fires the listener with -1, which it ignores, so the same group
					// can be checked again for the next rule.
					mRadioGroup.clearCheck();
					ordenRegla = ordenRegla+1;
					mTrabajo.setIndexregla(""+ordenRegla);

					// Saves the new index so a reopened fragment resumes at the same rule.
					mControlador.modificarEstadoTrabajo(null, mTrabajo, "indexregla", ""+ordenRegla);
		        }
		        else{
			        mRadioGroup.clearCheck();
		        }
			}else{
				ReglasTrabajoFragment.this.getActivity().removeDialog(DIALOG_ALERT);
				showAlertDialog(DIALOG_ENVIO, 0, "Guardando operación...");

				pos = mRadioGroup.indexOfChild(selected)+1;
				if (pos<mRadioGroup.getChildCount()){
					mRadioGroup.getChildAt(pos).setEnabled(true);
					((ReglaRadioButton)mRadioGroup.getChildAt(pos)).setTextColor(Color.RED);
				}

				selected.setEnabled(false);
				selected.setTextColor(Color.BLACK);
				mRadioGroup.clearCheck();
				ordenRegla = ordenRegla+1;
				mTrabajo.setIndexregla(""+ordenRegla);

				mControlador.modificarEstadoTrabajo(null, mTrabajo, "indexregla", ""+ordenRegla);
			}
		}
	};
	
	/**
	 * Rolls back one advance: the button at pos-1 is enabled again, the one after it is locked,
	 * and ordenRegla is decremented and saved.
	 */
	private final Handler mHandlerPos = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Example: after checking child 2, pos is 3; here it becomes 2, so child 2 is
			// re-enabled and child 3 is locked again.
			pos = pos - 1;
			if (pos<mRadioGroup.getChildCount()){
				selected.setEnabled(false);
				mRadioGroup.getChildAt(pos).setEnabled(true);
				((ReglaRadioButton)mRadioGroup.getChildAt(pos)).setTextColor(Color.RED);

				// The button at pos+1 is reset only when pos+1 is not 5.
				if(pos+1 != 5){
					mRadioGroup.getChildAt(pos+1).setEnabled(false);
					((ReglaRadioButton)mRadioGroup.getChildAt(pos+1)).setTextColor(Color.BLACK);
				}

				mRadioGroup.clearCheck();
				ordenRegla = ordenRegla - 1;
				mTrabajo.setIndexregla(""+ordenRegla);

				mControlador.modificarEstadoTrabajo(null, mTrabajo, "indexregla", ""+ordenRegla);
			}
		}
	};
	//Manejador que recibe las reglas
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The lookup tag must equal the text passed to showAlertDialog, because that text is
			// used as the dialog's fragment tag.
			Fragment prev = getFragmentManager().findFragmentByTag("Buscando...");
			if (prev != null) {
		        DialogFragment df = (DialogFragment) prev;
		        df.dismiss();
		    }
			switch (msg.arg1) {
			case 200:
				@SuppressWarnings("unchecked")
				ArrayList<ReglaVO> reglas = (ArrayList<ReglaVO>) msg.obj;
				
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				mParams.setMargins(5, 2, 0, 2);
				
				mTextView = new TextView(getActivity());
				mTextView.setText("Tiempo estimado (Hr):");
				
				mTextHoras = new EditText(getActivity());
				mTextHoras.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				
				RadioGroup.LayoutParams rgParams = new RadioGroup.LayoutParams(getActivity(), null);
				
				final float scale = getActivity().getResources().getDisplayMetrics().density;
				// Converts dp to pixels and rounds. Example: at density 2.0, 16dp gives 16*2+0.5 =
				// 32.5, which truncates to 32 px.
				rgParams.setMargins(((int) (16 * scale + 0.5f)), ((int) (6 * scale + 0.5f)), 0, ((int) (6 * scale + 0.5f)));
				
				if ((reglas != null) && !reglas.isEmpty()) {
					for (ReglaVO reglaVO : reglas) {
						ReglaRadioButton radio = new ReglaRadioButton(getActivity(), reglaVO);
						radio.setTextColor(Color.RED);
						radio.setButtonDrawable(R.drawable.custom_radiobutton_design);

						// A rule whose orden is not ordenRegla+1 is created disabled and black.
						// With ordenRegla 0, only the rule with orden 1 starts enabled and red.
						if(ordenRegla+1 != reglaVO.getOrden()){
							radio.setEnabled(false);
							radio.setTextColor(Color.BLACK);
						}

						radio.setPadding((int) (48 * scale + 0.5f), (int) (6 * scale + 0.5f), 0, (int) (6 * scale + 0.5f));
						mRadioGroup.addView(radio, rgParams);
					}
					// The group is attached to the form only when at least one rule arrived. A
					// null or empty list leaves the page blank.
					mFormView.addView(mRadioGroup);
				}
				break;
	
			default:
				break;
			}

		}
	};
	//Manejador del resultado del envío de la regla.
	private final Handler mHandlerEnvio = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the saving dialog opened by showAlertDialog(DIALOG_ENVIO, ...), looked up by
			// the same text tag.
			Fragment prev = getFragmentManager().findFragmentByTag("Guardando operación...");
			if (prev != null) {
		        DialogFragment df = (DialogFragment) prev;
		        df.dismiss();
		    }
			switch (msg.arg1) {
			// A 400 result shows the String carried in msg.obj. Every other code passes silently,
			// since the buttons were already advanced before the upload finished.
			case 400:
				Toast.makeText(getActivity(), (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
	
			default:
				break;
			}
		}
	};
	private final Handler mHandlerFinalizar = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(getActivity(), XControlActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Registers mHandlerPos with the shared Controlador instance, so Controlador can ask this
		// fragment to undo a step.
		mControlador = Controlador.getInstance();
		mControlador.setHandlerReglas(mHandlerPos);
		
		View rootView = inflater.inflate(R.layout.fragment_schedule, container, false);

		rootView.findViewById(R.id.indicator_left).setVisibility(View.GONE);
		rootView.findViewById(R.id.indicator_right).setVisibility(View.GONE);
		mTitle = (TextView)rootView.findViewById(R.id.block_title);
		mPager = (ViewPager)rootView.findViewById(R.id.pagerSchedule);
		mPagerAdapter = new ReglasTrabajoAdapter();

		setHasOptionsMenu(true);
		mTitle.setText("SELECCIONE UNA REGLA");
		
		mScrollView = (ScrollView) inflater.inflate(R.layout.fragment_dynamic_form, null);
        mScrollView.setFillViewport(true);
        mScrollView.setLayoutParams(getDefaultParams(false));
        
        mFormView = (LinearLayout) mScrollView.findViewById(R.id.dynamic_form);
        
        mRutaImagen = "";

		mTrabajo = ((ReglasActivity)getActivity()).getmTrabajo();

		String index = (mTrabajo.getIndexregla() == null ? "" : mTrabajo.getIndexregla());

		// A null or empty indexregla means no rule is done yet. Any other value must parse as an
		// integer, or parseInt throws.
		ordenRegla = (index.equals("") ? 0 : Integer.parseInt(mTrabajo.getIndexregla()));

		mRadioGroup = new RadioGroup(getActivity());
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@SuppressLint("NewApi")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId){
				// Ignores the -1 that clearCheck produces.
				if(checkedId != -1){
					selected = (ReglaRadioButton)group.findViewById(checkedId);
					mRadioGroup = group;
					mRegla = selected.getRegla();
					mControlador.setmRegla(mRegla);

					// A rule whose isTomafoto is false asks the question and clears the check, so
					// the advance happens later in mHandlerQuestion. A rule whose isTomafoto is
					// true advances here directly.
					if(!mRegla.isTomafoto()){
						UIBuilder.getAlert(getActivity(), "¿Desea tomar foto?", 11, DIALOG_ALERT, false, mHandlerQuestion).show();
						mRadioGroup.clearCheck();
					}else{
						((ReglasActivity) getActivity()).checkCamara();
						int permissionCamera = getContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA);
						int permissionAlm = getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
						int permissionAlmR = getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

						// The camera and both storage permissions must all be granted already. If
						// any is missing, the check is simply cleared and the user has to select
						// the rule again.
						if(permissionCamera == PackageManager.PERMISSION_GRANTED && permissionAlm == PackageManager.PERMISSION_GRANTED && permissionAlmR == PackageManager.PERMISSION_GRANTED){
							pos = group.indexOfChild(selected)+1;
							if (pos<group.getChildCount()){
								group.getChildAt(pos).setEnabled(true);
								((ReglaRadioButton)group.getChildAt(pos)).setTextColor(Color.RED);
							}

							selected.setEnabled(false);
							selected.setTextColor(Color.BLACK);
							mRadioGroup.clearCheck();
							ordenRegla = ordenRegla + 1;
							mTrabajo.setIndexregla("" + ordenRegla);

							mControlador.modificarEstadoTrabajo(null, mTrabajo, "indexregla", "" + ordenRegla);
						}else{
							mRadioGroup.clearCheck();
						}
					}
				}
			}
		});
		
		mPagerAdapter.addView(mScrollView);
		mPager.setAdapter(mPagerAdapter);
		// Opens the search dialog and starts the background fetch; the dialog closes in mHandler.
		showAlertDialog(DIALOG_BUSQUEDA, 0, "Buscando...");
		return rootView;
	}

	/**
	 * Width matches the parent and height wraps the content. The 10 px top and 5 px bottom margins
	 * apply only when isTitle is true.
	 */
	private FrameLayout.LayoutParams getDefaultParams(boolean isTitle) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		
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
		switch (item.getItemId()) {
		case R.id.action_guardar:
			// Leaving is allowed only after exactly 5 rules are completed; any other count shows
			// the pending-rules alert.
			if(ordenRegla==5){
				Intent intent = new Intent(getActivity(), XControlActivity.class);
				startActivity(intent);
			}else{
				UIBuilder.getAlert(getActivity(), "Aún quedan reglas por finalizar.", 10, 0).show();
			}
			break;

		default:
			break;
		}
		// Returns true for every item, including ones not handled here.
		return true;
	}
	
	/**
	 * Pager adapter over a fixed list of pages added through addView before setAdapter;
	 * onCreateView adds the single scroll form.
	 */
	private class ReglasTrabajoAdapter extends PagerAdapter {
	    ArrayList<View> views = new ArrayList<View>();
	    public ReglasTrabajoAdapter() {}

	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        // Each page is the stored view itself, which is why isViewFromObject can compare by
	        // identity.
	        View v = views.get(position);
	        container.addView(v);
	        return v;
	    }

	    @Override
	    public int getCount() {
	        return views.size();
	    }

	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	        return view == object;
	    }
	    
	    public void addView (View v) {
	    	views.add(v);
	    }
	}

	private void showAlertDialog(int which, int tipo, final String text) {
		alertDialog = MyDialogFragment.newInstance(tipo, text);
		// The dialog text doubles as its fragment tag, which the result handlers use to find and
		// dismiss it.
		alertDialog.show(getActivity().getSupportFragmentManager(), text);

		switch (which) {
		case DIALOG_BUSQUEDA:
			new Thread() {
				@Override
				public void run() {
					// Runs off the UI thread; the rules come back through mHandler, whose Handler
					// was created on the UI thread.
					mControlador.getReglas(mHandler);
				}
			}.start();
			break;

		case DIALOG_ENVIO:
			new Thread() {
				@Override
				public void run() {
					// Reached when the user declines the photo, so the rule goes without one.
					mControlador.enviarRegla(((ReglasActivity)getActivity()).getmTrabajo(), mRegla, mRutaImagen, mHandlerEnvio);
				}
			}.start();
			break;

		default:
			break;
		}
	}
}
