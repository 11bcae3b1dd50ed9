/*
 * Shows a job, read as JSON from the "trabajo" extra, as one tab per field category, each an
 * InfoFragment inside a ViewPager with a tab indicator. buildScreen turns the job's categories
 * into fragments. The nested TextIndicatorAdapter serves them to the pager and supplies each tab
 * title, and InfoRecursoActivity uses the same adapter.
 */
package com.talrilia.android.xcontrol.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.co.talrilia.library.android.viewpagerindicator.TabPageIndicator;
import com.co.talrilia.library.android.viewpagerindicator.TitleProvider;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.talrilia.android.xcontrol.XFragmentActivity;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.fragments.InfoFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Intent que muestra información acerca de un trabajo
 */
public class InfoTrabajoActivity extends XFragmentActivity{

	private static final String MTRABAJO ="mTrabajo";
	private TrabajoVO mTrabajo;
	private TextIndicatorAdapter mAdapter;
	private FragmentManager mManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState !=null){
			mTrabajo =savedInstanceState.getParcelable(MTRABAJO);
		}
		setContentView(R.layout.simple_titles);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		mTrabajo =MyGson.fromJson(getIntent().getStringExtra("trabajo") , TrabajoVO.class);
		mManager =getSupportFragmentManager();
		mAdapter =new TextIndicatorAdapter(mManager, buildScreen());
		ViewPager pager =(ViewPager)findViewById(R.id.pager);
		pager.setAdapter(mAdapter);
		TabPageIndicator indicator =(TabPageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(MTRABAJO, mTrabajo);
	}

	/**
	 * getCampos returns a LinkedHashMap, so tabs appear in the map's insertion order. Each
	 * fragment gets the category name as its title and its rows both as JSON and as the serialized
	 * list. An empty map gives a pager with no tabs.
	 */
	private ArrayList<Fragment> buildScreen(){
		ArrayList<Fragment> res =new ArrayList<Fragment>();
		LinkedHashMap<String, ArrayList<String[]>>categorias =mTrabajo.getCampos();
		for(String cat: categorias.keySet()){
			Bundle b=new Bundle();
			b.putString("title", cat);
			b.putString("info", MyGson.toJson(categorias.get(cat)));
			b.putSerializable("content", categorias.get(cat));
			InfoFragment inf =new InfoFragment();
			inf.setArguments(b);
			res.add(inf);
		}
		return res;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:onBackPressed();break;
		}
		return true;
	}

	/**
	 * Serves a list of fragments to the pager as a FragmentPagerAdapter. The pager calls getItem
	 * only for positions it has not yet attached, so a fragment added later must go through add,
	 * which notifies the pager.
	 */
	public static class TextIndicatorAdapter extends FragmentPagerAdapter implements TitleProvider {

		ArrayList<Fragment> items =new ArrayList<Fragment>();
		
		public TextIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		public TextIndicatorAdapter(FragmentManager fm,ArrayList<Fragment> items) {
			super(fm);
			this.items =items;
		}
		
		public void add(Fragment f){
			this.items.add(f);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {

			return items.size();
		}

		@Override
		public Fragment getItem(int position) {
			return items.get(position);
		}

		@Override
		public String getTitle(int position) {
			Fragment f =items.get(position);
			return f instanceof InfoFragment ?f.getArguments().getString("title"): f.getTag();
		}

	}
}
