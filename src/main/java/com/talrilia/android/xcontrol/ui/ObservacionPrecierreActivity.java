/*
 * Shows the add-observation screen, holding two material lists: mounted and dismounted. On a fresh
 * start, both are parsed from the JSON string extras "materiales" and "materialesDesmontados";
 * after recreation, they come from the saved-instance bundle. The getters return the live lists to
 * callers. The tab callbacks do nothing, so only swiping changes the page and the tab follows it.
 */
package com.talrilia.android.xcontrol.ui;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XFragmentActivity;
import com.talrilia.android.xcontrol.classes.vo.MaterialVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.adapter.TabsObservacionPrecierrePagerAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ObservacionPrecierreActivity extends XFragmentActivity implements
		ActionBar.TabListener {

	private static final String MATERIALESTABLA = "materialesTabla";
	private static final String MATERIALESDESMONTADOSTABLA = "materialesDesmontadosTabla";

	private ViewPager viewPager;
	private ActionBar actionBar;
	private TabsObservacionPrecierrePagerAdapter mAdapter;
	private Controlador mControlador;

	/**
	 * Both lists start empty, so a "[]" extra leaves the getters returning an empty list rather
	 * than null.
	 */
	private ArrayList<MaterialVO> materialesTabla = new ArrayList<MaterialVO>();
	private ArrayList<MaterialVO> materialesDesmontadosTabla = new ArrayList<MaterialVO>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restored lists are kept; the intent strings are only parsed on a fresh start.
		if(savedInstanceState != null){
			materialesTabla = savedInstanceState.getParcelableArrayList(MATERIALESTABLA);
			materialesDesmontadosTabla = savedInstanceState.getParcelableArrayList(MATERIALESDESMONTADOSTABLA);
		}
		
		setContentView(R.layout.activity_main);
		setTitle("Agregar observación");

		mControlador = Controlador.getInstance();
		// Initilization
		viewPager = (ViewPager) findViewById(R.id.pager);
		actionBar = getActionBar();
		mAdapter = new TabsObservacionPrecierrePagerAdapter(
				getSupportFragmentManager());

		// getExtras() is called on every start, so a missing extras bundle throws here. A null
		// string is safe after recreation, because the short-circuit skips trim() when saved state
		// exists.
		String materialesJSONString = getIntent().getExtras().getString(
				"materiales");

		// The check runs after trim(), so "  [] " is skipped and the list stays empty. "[ ]"
		// reaches Gson, which also yields an empty list.
		if (savedInstanceState == null && !materialesJSONString.trim().equals("[]")) {
			Type objType = new TypeToken<ArrayList<MaterialVO>>() {
			}.getType();
			materialesTabla = (ArrayList<MaterialVO>) MyGson.fromJson(materialesJSONString, objType);
		}

		String materialesDesmontadosJSONString = getIntent().getExtras()
				.getString("materialesDesmontados");

		if (savedInstanceState == null && !materialesDesmontadosJSONString.trim().equals("[]")) {
			Type objType = new TypeToken<ArrayList<MaterialVO>>() {
			}.getType();
			materialesDesmontadosTabla = (ArrayList<MaterialVO>) MyGson.fromJson(
					materialesDesmontadosJSONString, objType);
		}

		actionBar.setTitle("Agregar observación");
		viewPager.setAdapter(mAdapter);

		actionBar.setHomeButtonEnabled(false);

		// Adds exactly one tab with this activity as its listener.
		for (int i = 0; i < 1; i++) {
			actionBar.addTab(actionBar.newTab().setTabListener(this)
					.setIcon(R.drawable.workicon));
		}

		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Moves the tab selection to match the page. onTabSelected here is empty, so nothing
			// moves the pager back.
			@Override
			public void onPageSelected(int position) {
				// on changing the page
				// make respected tab selected
				actionBar.setSelectedNavigationItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}	
	
	/**
	 * Saves both lists so recreation restores any changes made through the getters.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putParcelableArrayList(MATERIALESTABLA, materialesTabla);
		outState.putParcelableArrayList(MATERIALESDESMONTADOSTABLA, materialesDesmontadosTabla);
	}

	public ArrayList<MaterialVO> getMaterialesTabla() {
		return materialesTabla;
	}

	public ArrayList<MaterialVO> getMaterialesDesmontadosTabla() {
		return materialesDesmontadosTabla;
	}

	/**
	 * Empty, so tapping the tab does not change the pager page.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}
}
