/*
 * Shows a grid of the materialesDesmontados list held by the host MaterialDesmontadoActivity and
 * offers two menu actions. On view creation both material lists are read from the host activity.
 * Sending passes both lists, serialized with MyGson, to ObservacionPrecierreActivity, while adding
 * passes only the desmontados list to BusquedaMaterialesActivity. The grid row callbacks do
 * nothing.
 */
package com.talrilia.android.xcontrol.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.co.talrilia.library.android.xcoreandroid.grid.interfaces.IMyGridEvents;
import com.co.talrilia.library.android.xcoreandroid.grid.interfaces.IMyGridRow;
import com.co.talrilia.library.android.xcoreandroid.grid.view.MyGridView;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.classes.vo.MaterialVO;
import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.BusquedaMaterialesActivity;
import com.talrilia.android.xcontrol.ui.MaterialDesmontadoActivity;
import com.talrilia.android.xcontrol.ui.ObservacionPrecierreActivity;

import java.util.ArrayList;

public class MaterialDesmontadoFragment extends Fragment implements IMyGridEvents {

	// Declaracion de elementos para la logica de la clase
	private Controlador mControlador;
	private TrabajoVO mTrabajo;

	// Definicion del grid y la tabla
	private MyGridView grid;
	private HorizontalScrollView hsv;
	/**
	 * Both fields start as empty lists and are replaced in onCreateView by what the host
	 * activity's getters return.
	 */
	private ArrayList<MaterialVO> materialesDesmontadosTabla = new ArrayList<MaterialVO>();
	private ArrayList<MaterialVO> materialesTabla = new ArrayList<MaterialVO>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.activity_materiales_desmontados, container, false);

		// Se obtiene el trabajo actual
		mControlador = Controlador.getInstance();
		mTrabajo = mControlador.getTrabajo();

		// Se obtiene la lista de materiales desmontados
		materialesDesmontadosTabla = ((MaterialDesmontadoActivity) getActivity())
				.getMaterialesDesmontadosTabla();
		// Se obtiene la lista de materiales
		materialesTabla = ((MaterialDesmontadoActivity) getActivity()).getMaterialesTabla();
		
		// Se crea el grid para los materiales
		hsv = (HorizontalScrollView) rootView
				.findViewById(R.id.horizontalScrollViewMaterialesDesmontados);
		// Clears any child from the layout so the grid becomes the scroll view's only child, as
		// HorizontalScrollView allows just one.
		hsv.removeAllViews();
		grid = new MyGridView(getActivity(), MaterialVO.class,
				materialesDesmontadosTabla, true);
		// Returning true consumes every long press on the grid.
		grid.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// The grid is built before it is attached to the scroll view.
		grid.crearGrid(null);
		hsv.addView(grid);

		return rootView;
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_materiales, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Intent mIntent;

		switch (item.getItemId()) {
		case R.id.action_enviar:
			mIntent = new Intent(getActivity(), ObservacionPrecierreActivity.class);
			// manejamat is sent as true along with both JSON lists.
			mIntent.putExtra("manejamat", true);
			mIntent.putExtra("materiales",
					MyGson.toJson(materialesTabla));
			mIntent.putExtra("materialesDesmontados",
					MyGson.toJson(materialesDesmontadosTabla));
			// Both launches use request code 0.
			startActivityForResult(mIntent, 0);

			break;
		case R.id.action_add:
			mIntent = new Intent(getActivity(), BusquedaMaterialesActivity.class);
			mIntent.putExtra("materiales",
					MyGson.toJson(materialesDesmontadosTabla));
			startActivityForResult(mIntent, 0);
			break;

		}

		return true;
	}

	/**
	 * The row edit, delete and more-info callbacks from IMyGridEvents are deliberately empty.
	 */
	@Override
	public void editRowClick(MyGridView grid, IMyGridRow row) {
		// No Aplica
	}

	@Override
	public void deleteRowClick(MyGridView grid, IMyGridRow row) {
		// No Aplica
	}

	@Override
	public void moreInfoRowClick(MyGridView grid, IMyGridRow row) {
		// No Aplica
	}

}
