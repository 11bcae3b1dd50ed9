/*
 * List adapter that shows each MaterialVO's description and code. It keeps mMaterial beside
 * ArrayAdapter's own list. add and delete change both lists and redraw; set either swaps an
 * existing entry in place or appends a new one to both.
 */
package com.talrilia.android.xcontrol.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talrilia.android.xcontrol.classes.vo.MaterialVO;
import com.talrilia.android.xcontrol.eca.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MaterialAdapter extends ArrayAdapter<MaterialVO>{

	private ArrayList<MaterialVO> mMaterial;
	private DecimalFormat mFormatter;
	private String mLista = "";

	public MaterialAdapter (Context context, ArrayList<MaterialVO> productos){
		super(context, R.layout.adapter_material);
		
		mFormatter = new DecimalFormat("###,###,###,###.##");
		
		// A non-empty list is kept by reference and fed in through ArrayAdapter's add, so
		// mMaterial is not appended twice; null or empty gives a fresh empty list.
		if (productos!= null && !productos.isEmpty()){
			mMaterial = productos;
			
			for (MaterialVO c: mMaterial)
				super.add(c);
		}
		else{
			mMaterial = new ArrayList<MaterialVO>();
		}
	}

	public MaterialAdapter (Context context){
		this(context, null);
		
		mFormatter = new DecimalFormat("###,###,###,###.##");
	}
	
	public void add (MaterialVO material){
		super.add(material);
		
		mMaterial.add(material);
		
		notifyDataSetChanged();
	}
	
	public void delete (MaterialVO material){
		remove(material);
		mMaterial.remove(material);
		notifyDataSetChanged();
	}
	
	public ArrayList<MaterialVO> getMateriales(){
		return mMaterial;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		View view = convertView;

		if(view == null){
			view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_material, null);
		}

		final MaterialVO material = getItem(position);

		((TextView) view.findViewById(R.id.lblNombreMaterial)).setText(material.getDescripcion());
		((TextView) view.findViewById(R.id.lblCodigoMaterial)).setText(material.getCodigo());		

		return view;
	}

	public void set(MaterialVO material) {
        // getPosition finds the first adapter entry equal to material. If mMaterial also holds it,
        // that entry is removed and the passed instance inserted at the same index, so only the
        // adapter's copy changes. If it is in the adapter but not in mMaterial, nothing happens;
        // if it is in neither, it is appended to both.
        int index = this.getPosition(material);

        if (index >= 0) {

            int index2 = mMaterial.indexOf(material);

            if (index2 >= 0) {
                remove(material);
                insert(material, index);
                notifyDataSetChanged();
            }

        } else {

            mMaterial.add(material);
            super.add(material);
        }

    }
	
	public void setmLista(String mLista) {
		this.mLista = mLista;
	}
}
