/*
 * List adapter with one checkbox per Maestro, letting the user pick Maestros. Each box writes its
 * state into the Maestro with setSel and into itemChecked. itemChecked holds one flag per position
 * and restores the box when a row is redrawn. getMaestrosSeleccionados then collects the chosen
 * Maestros.
 */
package com.talrilia.android.xcontrol.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.co.talrilia.library.android.valueobject.download.Maestro;
import com.talrilia.android.xcontrol.eca.R;

import java.util.ArrayList;

public class MaestroAdapter extends ArrayAdapter<Maestro>{

	private ArrayList<Maestro> maestros;
	private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();
	
	public MaestroAdapter(Context context) {
		super(context, R.layout.adapter_maestro);
		maestros = new ArrayList<Maestro>();
	}
	
	/**
	 * The caller's list is kept by reference. Each item goes in through ArrayAdapter's add, not
	 * the override, so maestros is not appended twice, and itemChecked then gets one false per
	 * item.
	 */
	public MaestroAdapter(Context context, ArrayList<Maestro> maestros){
		super(context, R.layout.adapter_maestro);
		this.maestros = maestros;
		for(Maestro maestro : maestros){
			super.add(maestro);
		}
		
		for(int i=0; i< getCount();i++){
			itemChecked.add(i,false);
		}
	}
	
	public ArrayList<Maestro> getMaestrosSeleccionados(){
		ArrayList<Maestro> mSel = new ArrayList<Maestro>();
		
		for(Maestro maestro: maestros){
			if(maestro.isSel()){
				// Each selected Maestro is reset with reiniciar before it is returned, so calling
				// this again resets them again.
				maestro.reiniciar();
				mSel.add(maestro);
			}
		}
		
		return mSel;		
	}
	
	@Override
	public void add(Maestro maestro){
		super.add(maestro);
		
		// maestros and itemChecked grow together, so adapter position i has flag i.
		maestros.add(maestro);
		itemChecked.add(false);
	}
	
	public ArrayList<Maestro> getMaestros(){
		return maestros;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		View view = convertView;
		
		if(view == null){
			view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_maestro, null);
		}
		
		final Maestro maestro = getItem(position);
		
		CheckBox chb = (CheckBox)view.findViewById(R.id.chbMaestro);
		chb.setText(maestro.getNombre());
		// Set before setChecked, so the restored state is written to the maestro. setSel and
		// itemChecked follow both states.
		chb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			    maestro.setSel(isChecked);
			    itemChecked.set(position, isChecked);
			    
			}
		});
		
		chb.setChecked(itemChecked.get(position));
		
		
		return view;
	}
}
