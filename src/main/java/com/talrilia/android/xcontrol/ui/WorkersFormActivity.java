/*
 * Hosts the worker registration form: a ViewPager of fragments from TabsWorkerFormPagerAdapter
 * under a single action-bar tab. The worker list comes from saved state when present, otherwise
 * from the "trabajadores" JSON extra. Fragments reach it through getMTrabajadores. Pressing back
 * serializes the list to JSON and returns it with RESULT_OK to the caller, or to the parent
 * activity when nested.
 */
package com.talrilia.android.xcontrol.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XFragmentActivity;
import com.talrilia.android.xcontrol.classes.vo.TrabajadorVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.adapter.TabsWorkerFormPagerAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class WorkersFormActivity extends XFragmentActivity implements
		ActionBar.TabListener {

	/**
	 * Bundle key for the worker list.
	 */
	private static final String MTRABAJADORES = "mTrabajadores";

	private TabsWorkerFormPagerAdapter mAdapter;
	private ActionBar actionBar;
	private ViewPager viewPager;
	private ArrayList<TrabajadorVO> mTrabajadores;
	private Controlador mControlador;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_workers);

		mControlador = Controlador.getInstance();

		// Initilization
		viewPager = (ViewPager) findViewById(R.id.pagerWorkers);
		actionBar = getActionBar();
		mAdapter = new TabsWorkerFormPagerAdapter(getSupportFragmentManager());
		actionBar.setTitle("Registro de trabajadores");
		viewPager.setAdapter(mAdapter);
		actionBar.setHomeButtonEnabled(false);

		// The "trabajadores" extra is required; without extras or with a null value, getExtras or
		// trim throws a NullPointerException.
		String trabajadoresJSON = getIntent().getExtras().getString(
				"trabajadores");

		// Saved state wins. Next, a trimmed "[]" yields a new empty list without Gson, while "[ ]"
		// still goes through Gson. The TypeToken keeps the element type that erasure would lose.
		if (savedInstanceState != null && savedInstanceState.containsKey(MTRABAJADORES)) {
			mTrabajadores = savedInstanceState.getParcelableArrayList(MTRABAJADORES);
		} else if (trabajadoresJSON.trim().equals("[]")) {
			mTrabajadores = new ArrayList<TrabajadorVO>();
		} else {
			Type type = new TypeToken<ArrayList<TrabajadorVO>>() {
			}.getType();

			mTrabajadores = MyGson.fromJson(trabajadoresJSON, type);
		}

		// Only one tab is added, with an icon and no text.
		actionBar.addTab(actionBar.newTab().setTabListener(this)
				.setIcon(getResources().getDrawable(R.drawable.workicon)));

		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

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

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelableArrayList(MTRABAJADORES, mTrabajadores);
	}

	/**
	 * Returns the live list rather than a copy, so fragment edits are what onBackPressed sends
	 * back.
	 */
	public ArrayList<TrabajadorVO> getMTrabajadores() {
		return mTrabajadores;
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Back always returns the list as RESULT_OK; the usual back handling is not called.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		i.putExtra("trabajadores", MyGson.toJson(mTrabajadores));

		// When embedded in a parent activity, the result must be set on the parent to reach the
		// caller.
		if (getParent() == null) {
			setResult(Activity.RESULT_OK, i);
		} else {
			getParent().setResult(Activity.RESULT_OK, i);
		}

		finish();
		return;
	}

}
