/*
 * Lists assigned work orders with a checkbox on each row, storing each row's checked state on its
 * TrabajoVO through setSel. getTrabajosSeleccionados then collects the selected items from the
 * backing list trabajos. The add, deleteTrabajo and setTrabajo methods keep that list in step with
 * the adapter's items.
 */
package com.talrilia.android.xcontrol.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;

import java.util.ArrayList;

public class TrabajoAsignadoAdapter extends ArrayAdapter<TrabajoVO> {
	private ArrayList<TrabajoVO> trabajos;
	private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();

	public TrabajoAsignadoAdapter(Context mContext) {

		this(mContext, null);

	}

	public TrabajoAsignadoAdapter(Context mContext, ArrayList<TrabajoVO> trabajos) {
		super(mContext, R.layout.adapter_trabajo_asignado);

		// A null or empty argument is replaced by a new list rather than kept.
		if (trabajos == null || trabajos.isEmpty()) {
			this.trabajos = new ArrayList<TrabajoVO>();
		} else {
			this.trabajos = trabajos;

			// The list is already held in this.trabajos; only the adapter needs the items
			for (TrabajoVO t : trabajos) {
				super.add(t);
			}
		}
	}

	public ArrayList<TrabajoVO> getTrabajos() {
		return this.trabajos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Assign the view we are converting to a local variable
		View row = convertView;

		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(R.layout.adapter_trabajo_asignado, null);

		// Get the item
		final TrabajoVO trabajo = getItem(position);

		final CheckBox chb = (CheckBox) row.findViewById(R.id.chbTrabajoAsignado);
		chb.setButtonDrawable(R.drawable.custom_checkbox_design);
		// The listener is cleared first, so that setChecked on a recycled row does not fire the
		// previous row's listener and write this state into another order.
		chb.setOnCheckedChangeListener(null);
		chb.setChecked(trabajo.isSel());

		// The new listener captures this position's trabajo, so checking the box updates only that
		// order.
		chb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				trabajo.setSel(isChecked);
			}
		});

		final TextView nametext1 = (TextView) row.findViewById(R.id.lblTitle1);
		nametext1.setText("Aviso: " + trabajo.getTrabajo());

		final TextView nametext2 = (TextView) row.findViewById(R.id.lblTitle2);
		nametext2.setText("Dirección: " + trabajo.getDireccion());

		// Return the completed view to render on screen
		return row;

	}

	public ArrayList<TrabajoVO> getTrabajosSeleccionados() {

		ArrayList<TrabajoVO> mSel = new ArrayList<TrabajoVO>();
		// Walks trabajos rather than the adapter items, keeps list order, and returns a new list,
		// which is empty when nothing is selected.
		for (TrabajoVO trabajo : this.trabajos) {

			if (trabajo.isSel())
				mSel.add(trabajo);

		}
		return mSel;
	}

	@Override
	public void add(TrabajoVO item) {
		// Adding to both lists keeps the selection search in step with the displayed rows.
		super.add(item);
		trabajos.add(item);
	}

	public void deleteTrabajo(TrabajoVO item) {
		// Removes the first equal entry from each list, then refreshes the view.
		trabajos.remove(item);
		remove(item);
		notifyDataSetChanged();
	}

	public void setTrabajo(TrabajoVO item) {
		int index = this.getPosition(item);

		// If the item is found, it replaces the equal entry in place; otherwise it is appended to
		// both lists.
		if (index >= 0) {
			int pos = trabajos.indexOf(item);

			if (pos >= 0)
				trabajos.set(pos, item);

			this.remove(item);
			insert(item, index);
			this.notifyDataSetChanged();
		} else {
			trabajos.add(item);
			super.add(item);
		}

	}

}
