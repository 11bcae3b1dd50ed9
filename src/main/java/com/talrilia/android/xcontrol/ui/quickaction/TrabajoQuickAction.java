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
import com.co.talrilia.library.android.newquickaction.ActionItem;
import com.co.talrilia.library.android.newquickaction.QuickAction;

/**
 * Options shown for one job, chosen by its state and rule index. The chosen option is sent to the
 * handler with the job as obj.
 */
public class TrabajoQuickAction extends QuickAction {
	private static final ColorFilter BLACK_CF = new LightingColorFilter(Color.BLACK, Color.BLACK);
	private final Context context;
	private final TrabajoVO trabajo;

	private final Handler handler;

	private static Drawable buildDrawable(Context ctx, int drawableId) {
		Drawable d = ctx.getResources().getDrawable(drawableId);
		d.setColorFilter(BLACK_CF);
		return d;
	}

	/**
	 * Constructor de la clase TrabajoQuickAction
	 *
	 * @param context
	 * @param trabajo : se envia en obj del mensaje de la opcion seleccionada
	 * @param handler : recibe el mensaje de la opcion seleccionada
	 */
	public TrabajoQuickAction(Context context, TrabajoVO trabajo, final Handler handler) {
		super(context);

		this.context = context;
		this.trabajo = trabajo;
		this.handler = handler;
		prepareQuickActionGrid();
	}

	private void prepareQuickActionGrid() {

		// estado must be non-null. getManejaReglas must also be non-null whenever estado is "20".
		String estado = trabajo.getEstadotrabajo();
		Resources r = context.getResources();

		// indice de la regla: con 5 o sin manejo de reglas ("N") en estado 20
		// se muestra precierre, de lo contrario la regla
		String index = "";

		// A null or empty rule index counts as 0. Any other text must parse as an integer, or
		// NumberFormatException is thrown.
		if(trabajo.getIndexregla() == null)
			index = "";
		else
			index = trabajo.getIndexregla();

		int indexRegla = 0;

		if(index.equals(""))
			indexRegla = 0;
		else
			indexRegla = Integer.parseInt(trabajo.getIndexregla());

		// State "20" with rule index 5, or with rules off ("N"), offers precierre and apoyo. For
		// example, index "3" with rules on leads to the Regla branch instead.
		if (estado.equals("20") && (indexRegla == 5 || trabajo.getManejaReglas().equals("N"))) {
			//Precierre
			final ActionItem precierre = new ActionItem(r.getString(R.string.lbl_precierre), buildDrawable(context, R.drawable.gd_action_bar_edit));
			addActionItem(precierre);
			//Apoyo
			final ActionItem apoyo = new ActionItem(r.getString(R.string.lbl_orden_apoyo), buildDrawable(context, R.drawable.gd_action_bar_apoyo));
			addActionItem(apoyo);

		} else if (estado.equals("10")) {
			//Orden Fallida
			final ActionItem fallida = new ActionItem(r.getString(R.string.lbl_orden_fallida), buildDrawable(context, R.drawable.gd_action_bar_failed));
			addActionItem(fallida);
			//Localizada
			final ActionItem localizada = new ActionItem(r.getString(R.string.lbl_c_localizada), buildDrawable(context, R.drawable.gd_action_bar_locate));
			addActionItem(localizada);
		} else if(estado.equals("20") && indexRegla != 5 && !trabajo.getManejaReglas().equals("N")){
			//Regla
			final ActionItem regla_tec = new ActionItem(r.getString(R.string.lbl_regla), buildDrawable(context, R.drawable.gd_action_bar_list));
			addActionItem(regla_tec);
		}else {
			//Iniciar
			final ActionItem iniciar = new ActionItem(r.getString(R.string.lbl_iniciar), buildDrawable(context, R.drawable.gd_action_bar_start));
			addActionItem(iniciar);
		}
		//Rechazar
		final ActionItem cancelar = new ActionItem(r.getString(R.string.lbl_rechazar), buildDrawable(context, R.drawable.gd_action_bar_cancel));
		addActionItem(cancelar);
		//Fotos
		final ActionItem foto_tec = new ActionItem(r.getString(R.string.lbl_foto), buildDrawable(context, R.drawable.ic_action_camera));
		addActionItem(foto_tec);
		//Informacion
		final ActionItem info = new ActionItem(r.getString(R.string.lbl_informacion), buildDrawable(context, R.drawable.gd_action_bar_info));
		addActionItem(info);
		//Configurando al listening
		setOnActionItemClickListener(mActionListener);
	}

	/**
	 * Listening cuando se presiona un item de action de grilla de opciones de trabajo
	 */
	private final OnActionItemClickListener mActionListener = new OnActionItemClickListener() {
		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			//comprobando que handler no sea null
			if(handler != null){

				// obj always carries the job, even when no label matches and arg1 stays 0.
				Message msg = handler.obtainMessage();
				msg.obj = trabajo;

				// Only sent when source is non-null.
				if (source != null)
				{
					Resources r = context.getResources();
					String titulo = source.getActionItem(pos).getTitle();

					// Exact, case-sensitive title match. Codes are iniciar 20, rechazar 50,
					// localizada 40, precierre 30, apoyo 60, informacion 10, foto 70, fallida 80,
					// regla 90.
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
					else if (titulo.equals(r.getString(R.string.lbl_regla)))
						msg.arg1 = 90;
					//enviando mensaje
					handler.sendMessage(msg);
				}
			}
		}
	};
	/**
	 * Con este método se muestra el componente QuickAction 
	 * @param v : Donde o cerca de donde se muestre el componente
	 */
	public void onShowGrid(View v) {
		show(v);
	}
}
