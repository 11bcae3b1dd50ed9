package com.talrilia.android.xcontrol.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Una pestaña de información. Los argumentos son "title" (título de la pestaña, leído por el
 * adaptador), "info" (los mismos datos en JSON) y "content" (ArrayList<String[]> de filas
 * {etiqueta, valor}), que se muestran en orden como una tabla de dos columnas.
 */
public class InfoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		@SuppressWarnings("unchecked")
		ArrayList<String[]> content = (ArrayList<String[]>) getArguments().getSerializable("content");
		int padding = (int) (8 * getResources().getDisplayMetrics().density);

		TableLayout table = new TableLayout(getActivity());
		// The value column wraps long text instead of pushing the row off screen.
		table.setColumnShrinkable(1, true);
		table.setPadding(padding, padding, padding, padding);
		for (String[] fila : content) {
			TableRow row = new TableRow(getActivity());

			TextView etiqueta = new TextView(getActivity());
			etiqueta.setText(fila[0]);
			etiqueta.setTypeface(Typeface.DEFAULT_BOLD);
			etiqueta.setPadding(0, padding / 2, padding, padding / 2);
			row.addView(etiqueta);

			TextView valor = new TextView(getActivity());
			valor.setText(fila[1]);
			valor.setPadding(0, padding / 2, 0, padding / 2);
			row.addView(valor);

			table.addView(row);
		}

		ScrollView scroll = new ScrollView(getActivity());
		scroll.addView(table);
		return scroll;
	}
}
