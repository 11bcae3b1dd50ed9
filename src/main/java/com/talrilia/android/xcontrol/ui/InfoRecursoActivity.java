/*
 * Displays the fields of one resource, read as JSON from the "recurso" extra, as a single titled
 * tab in a ViewPager with a tab indicator. buildScreen packs the resource into the arguments of
 * one InfoFragment. The pager reuses InfoTrabajoActivity's TextIndicatorAdapter, which takes the
 * tab title from the "title" argument.
 */
package com.talrilia.android.xcontrol.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.co.talrilia.library.android.viewpagerindicator.TabPageIndicator;
import com.co.talrilia.library.android.xcoreandroid.entities.RecursoVO;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XFragmentActivity;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.fragments.InfoFragment;

import java.util.ArrayList;

/**
 * Intent que muestra información interna del recurso.
 */
public class InfoRecursoActivity extends XFragmentActivity{

	private static final String MRECURSO ="mRecurso";
	private RecursoVO mRecurso;
	private InfoTrabajoActivity.TextIndicatorAdapter mAdapter;
	private FragmentManager mManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState !=null){
			mRecurso =savedInstanceState.getParcelable(MRECURSO);
		}
		setContentView(R.layout.simple_titles);
		mRecurso =MyGson.fromJson(getIntent().getExtras().getString("recurso"), RecursoVO.class);
		mManager =getSupportFragmentManager();
		mAdapter =new InfoTrabajoActivity.TextIndicatorAdapter(mManager, buildScreen());
		getActionBar().setDisplayHomeAsUpEnabled(true);
		ViewPager pager =(ViewPager)findViewById(R.id.pager);
		pager.setAdapter(mAdapter);
		TabPageIndicator indicator =(TabPageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(MRECURSO, mRecurso);
	}

	/**
	 * The bundle carries the tab title, the whole resource as JSON under "info" and the label and
	 * value rows under "content". For resource R7 the tab reads "Recurso R7".
	 */
	private ArrayList<Fragment> buildScreen(){
		ArrayList<Fragment> resp =new ArrayList<Fragment>();
		Bundle b =new Bundle();
		b.putString("title", "Recurso "+mRecurso.getRecurso());
		b.putString("info", MyGson.toJson(mRecurso));
		b.putSerializable("content", recursoToArraList());
		InfoFragment f =new InfoFragment();
		f.setArguments(b);
		resp.add(f);
		return resp;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:onBackPressed();break;
		}
		return true;
	}

	/**
	 * Builds eight label and value pairs in display order. The two booleans become "Si" or "No".
	 * The GPS date comes from the shared Controlador and falls back to "No disponible" when it is
	 * null.
	 */
	private ArrayList<String[]> recursoToArraList(){
		ArrayList<String[]> resp =new ArrayList<String[]>();
		resp.add(new String[]{"Recurso",mRecurso.getRecurso()});
		resp.add(new String[]{"Contratista",mRecurso.getContratista()});
		resp.add(new String[]{"Nombre recurso",mRecurso.getNombre()});
		resp.add(new String[]{"Vehículo",mRecurso.getVehiculo()});
		resp.add(new String[]{"Fecha",mRecurso.getFecha()});
		resp.add(new String[]{"Disponible",mRecurso.isDisponible()?"Si":"No"});
		resp.add(new String[]{"Online",mRecurso.isOnline()?"Si":"No"});
		String fecha =Controlador.getInstance().getGPSData().getFec();
		if(fecha==null)
			fecha ="No disponible";
		resp.add(new String[]{"Fecha GPS",fecha});
		return resp;
	}

}
