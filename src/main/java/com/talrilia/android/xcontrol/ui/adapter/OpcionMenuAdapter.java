/*
 * List adapter for menu options; each row shows an image resource, a title and a description.
 * mOpcionesMenu is kept beside ArrayAdapter's own list. addCliente and deleteCliente change both
 * lists and redraw; setCliente swaps a known option in place or appends a new one.
 */
package com.talrilia.android.xcontrol.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.android.xcontrol.classes.vo.OpcionMenu;
import com.talrilia.android.xcontrol.eca.R;

import java.util.ArrayList;

public class OpcionMenuAdapter extends ArrayAdapter<OpcionMenu>{

	private ArrayList<OpcionMenu> mOpcionesMenu;
	
	public OpcionMenuAdapter(Context context){
		this(context,null);
	}
	
	public OpcionMenuAdapter (Context context, ArrayList<OpcionMenu> opcionesMenu){
		super(context, R.layout.adapter_menuopciones);
		
		// A non-empty list is kept by reference. Each option goes in through ArrayAdapter's add,
		// which this class does not override, so mOpcionesMenu is not appended again; null or
		// empty gives a fresh list.
		if (opcionesMenu != null && !opcionesMenu.isEmpty()){
			mOpcionesMenu = opcionesMenu;
			
			for (OpcionMenu c : mOpcionesMenu)
				add(c);
		}
		else{
			mOpcionesMenu = new ArrayList<OpcionMenu>();
		}
		
	}
	
	public ArrayList<OpcionMenu> getOpcionesMenu(){
		return mOpcionesMenu;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		View view = convertView;
		
		if(view == null){
			view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_menuopciones, null);
		}
		
		OpcionMenu opcionMenu = getItem(position);
		
		ImageView imageView = (ImageView)view.findViewById(R.id.lblImagenOpcionMenu);
		// getImg is used as a drawable resource id.
		imageView.setImageResource(opcionMenu.getImg());
		
		((TextView)view.findViewById(R.id.lblTituloOpcionMenu)).setText(opcionMenu.getTitulo());
		((TextView)view.findViewById(R.id.lblDescripcionOpcionMenu)).setText(opcionMenu.getDescripcion());
		
		return view;
		
	}
	
	public void addCliente(OpcionMenu opcionMenu) {
        super.add(opcionMenu);

        mOpcionesMenu.add(opcionMenu);

        notifyDataSetChanged();
    }
	
	public void deleteCliente(OpcionMenu opcionMenu) {
        super.remove(opcionMenu);
        mOpcionesMenu.remove(opcionMenu);

        notifyDataSetChanged();
    }
	
	public void setCliente(OpcionMenu opcionMenu) {
        // If the option is in both lists, it is removed from the adapter and reinserted at the
        // same index, so the passed instance takes that spot and mOpcionesMenu is left as is. If
        // it is found only in the adapter, nothing changes; if it is in neither, it goes to the
        // end of both.
        int index = this.getPosition(opcionMenu);

        if (index >= 0) {

            int index2 = mOpcionesMenu.indexOf(opcionMenu);

            if (index2 >= 0) {
                remove(opcionMenu);
                insert(opcionMenu, index);
                notifyDataSetChanged();
            }


        } else {
            mOpcionesMenu.add(opcionMenu);
            super.add(opcionMenu);
        }
    }
}
