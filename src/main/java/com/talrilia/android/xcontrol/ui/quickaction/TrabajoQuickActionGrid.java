package com.talrilia.android.xcontrol.ui.quickaction;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;

import greendroid.widget.QuickAction;
import greendroid.widget.QuickActionGrid;
import greendroid.widget.QuickActionWidget;

/**
 * Clase para construir las opciones de trabajo en el componente QuickActionGrid
 *
 */
public class TrabajoQuickActionGrid extends QuickActionGrid {

	/**
	 * Black multiply and add zero out RGB but keep alpha, giving black icons.
	 */
	private static final ColorFilter BLACK_CF = new LightingColorFilter(Color.BLACK, Color.BLACK);
	private final TrabajoVO trabajo;
	private final Handler handler;
	
	private static Drawable buildDrawable(Context ctx, int drawableId) {
		Drawable d = ctx.getResources().getDrawable(drawableId);
		d.setColorFilter(BLACK_CF);
		return d;
	}
	
	/**
	 * Constructor de la clase TrabajoQuickActionGrid
	 * 
	 * @param context
	 * @param trabajo : se envia en obj del mensaje de la opcion seleccionada
	 * @param handler : recibe el mensaje de la opcion seleccionada
	 */
	public TrabajoQuickActionGrid(Context context, TrabajoVO trabajo, Handler handler) {
		// The listener field is set before this body runs, so the grid registers a non-null
		// listener.
		super(context);
		
		this.trabajo = trabajo;
		this.handler = handler;
		prepareQuickActionGrid();
	}

	/**
	 * Unlike TrabajoQuickAction, state "20" always offers precierre and apoyo here. The rule index
	 * is not checked and there is no Regla item.
	 */
	private void prepareQuickActionGrid() {

		//Acciones de grilla
		String estado = trabajo.getEstadotrabajo();
		
		// estado must be non-null. Any state other than "10" or "20" shows Iniciar.
		if (estado.equals("20")) {
			//Precierre
			addQuickAction(new QuickAction(getContext(), buildDrawable(getContext(), R.drawable.gd_action_bar_edit), R.string.lbl_precierre));
			//Apoyo
			addQuickAction(new QuickAction(getContext(), buildDrawable(getContext(), R.drawable.gd_action_bar_apoyo), R.string.lbl_orden_apoyo));

		} else if (estado.equals("10")) {
			//Orden Fallida
			addQuickAction(new QuickAction(getContext(), buildDrawable(getContext(), R.drawable.gd_action_bar_failed), R.string.lbl_orden_fallida));
			//Localizada
			addQuickAction(new QuickAction(getContext(), buildDrawable(getContext(), R.drawable.gd_action_bar_locate), R.string.lbl_c_localizada));
		} else {
			//Iniciar
			addQuickAction(new QuickAction(getContext(), buildDrawable(getContext(), R.drawable.gd_action_bar_start), R.string.lbl_iniciar));
		}
		//Rechazar
		addQuickAction(new QuickAction(getContext(), buildDrawable(getContext(), R.drawable.gd_action_bar_cancel), R.string.lbl_rechazar));
		//Fotos
		addQuickAction(new QuickAction(getContext(), buildDrawable(getContext(), R.drawable.ic_action_camera), R.string.lbl_foto));
		//Informacion
		addQuickAction(new QuickAction(getContext(), buildDrawable(getContext(), R.drawable.gd_action_bar_info), R.string.lbl_informacion));
		//Configurando al listening
		setOnQuickActionClickListener(mActionListener);
	}

	/**
	 * Con este método se muestra el componente QuickActionGrid 
	 * @param v : Donde o cerca de donde se muestre el componente
	 */
	public void onShowGrid(View v) {
		show(v);
	}
	
	/**
	 * Listening cuando se presiona un item de action de grilla de opciones de trabajo
	 */
	private final OnQuickActionClickListener mActionListener = new OnQuickActionClickListener() {
		@Override
		public void onQuickActionClicked(QuickActionWidget widget, int position) {
			//comprobando que handler no sea null
			if(handler != null){
				
				// obj is always the job. arg1 stays 0 when the title matches no label.
				Message msg = handler.obtainMessage();
				msg.obj = trabajo;
				QuickAction selectedQuickActionGrid = widget.getQuickAction(position);
				
				// The message is sent only when an item exists at that position.
				if (selectedQuickActionGrid != null)
				{
					Resources r = getContext().getResources();
					// A null title becomes "null" and matches nothing.
					String titulo = String.valueOf(selectedQuickActionGrid.mTitle);
					
					// Exact title match. Codes are iniciar 20, rechazar 50, localizada 40,
					// precierre 30, apoyo 60, informacion 10, foto 70, fallida 80.
					if (titulo.equals(r.getString(R.string.lbl_iniciar)))
						msg.arg1 = 20;
					else if (titulo.equals(r.getString(R.string.lbl_rechazar)))
						msg.arg1 = 50;
	
					else if (titulo.equals(r.getString(R.string.lbl_c_localizada)))
						msg.arg1 = 40;
					else if (titulo.equals(r.getString(R.string.lbl_precierre)))
						msg.arg1 = 30;
					else if (titulo.equals(r.getString(R.string.lbl_orden_apoyo)))
						msg.arg1 = 60;
					else if (titulo.equals(r.getString(R.string.lbl_informacion)))
						msg.arg1 = 10;
					else if (titulo.equals(r.getString(R.string.lbl_foto)))
						msg.arg1 = 70;
					else if (titulo.equals(r.getString(R.string.lbl_orden_fallida)))
						msg.arg1 = 80;
					//enviando mensaje
					handler.sendMessage(msg);
				}
			}
		}
	};
}
