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

import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.eca.R;
import com.co.talrilia.library.android.newquickaction.ActionItem;
import com.co.talrilia.library.android.newquickaction.QuickAction;

/**
 * Clase para construir la grilla que muestra las opciones cuando se hace
 * clicl sobre los pendientes la persiana
 * 
 *
 */
public class PendienteQuickAction extends QuickAction {

	/**
	 * LightingColorFilter computes color * mul + add. With both black, RGB becomes 0 and alpha is
	 * kept, so icons draw as black silhouettes.
	 */
	private static final ColorFilter BLACK_CF = new LightingColorFilter(Color.BLACK, Color.BLACK);
	private final Context context;
	private final Handler handler;
	private Controlador mControlador;
	private String pendiente;
	private int tipo;



	private static Drawable buildDrawable(Context ctx, int drawableId) {
		Drawable d = ctx.getResources().getDrawable(drawableId);
		d.setColorFilter(BLACK_CF);
		return d;
	}

	/**
	 * Constructor de la clase PendienteQuickAction
	 * @param tipo : se envia en arg2 del mensaje
	 * @param pendiente : texto base que se envia en obj del mensaje
	 * @param context
	 * @param handler : recibe el mensaje de la opcion seleccionada
	 */
	public PendienteQuickAction(int tipo, String pendiente, Context context, final Handler handler) {
		super(context);

		this.context = context;
		this.tipo	 = tipo;
		this.pendiente = pendiente;
		this.handler = handler;
		mControlador = Controlador.getInstance();
		preprareQuickActionGrid();
	}

	public PendienteQuickAction(Context context) {
		// With a null handler, selections are ignored.
		this(0,"", context, null);
	}

	public void onShowGrid(View v) {
		show(v);
	}

	private void preprareQuickActionGrid() {

		Resources r = context.getResources();

		//Enviados
		final ActionItem enviados = new ActionItem(r.getString(R.string.lbl_enviados), buildDrawable(context, R.drawable.ic_action_sent));
		addActionItem(enviados);	
		//No Enviados
		final ActionItem no_enviados = new ActionItem(r.getString(R.string.lbl_no_enviados), buildDrawable(context, R.drawable.ic_action_no_sent));
		addActionItem(no_enviados);
		//Nuevos
		final ActionItem nuevos = new ActionItem(r.getString(R.string.lbl_nuevos), buildDrawable(context, R.drawable.ic_action_new));
		addActionItem(nuevos);
		//Configurando al listening
		setOnActionItemClickListener(mActionListener);
	}

	/**
	 * Listening cuando se presiona un item de action de grilla de opciones de pendientes
	 */
	private final OnActionItemClickListener mActionListener = new OnActionItemClickListener() {
		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			//comprobando que handler no sea null
			if(handler != null){

				// obtainMessage gives arg1 = 0. A title that matches none of the labels therefore
				// reports 0, the same code as "nuevos", with an empty suffix.
				Message message = handler.obtainMessage();
				String opc = "";

				// With a null source the message is still sent, carrying only defaults.
				if (source != null)
				{
					Resources res = context.getResources();
					String titulo = source.getActionItem(pos).getTitle();

					// Titles are compared case-insensitively. Codes are enviados = 1, no enviados
					// = 2, nuevos = 0.
					if (titulo.equalsIgnoreCase(res.getString(R.string.lbl_enviados))) {
						message.arg1 = 1;
						opc = " enviados(as)";
					}
					else if (titulo.equalsIgnoreCase(res.getString(R.string.lbl_no_enviados))){
						message.arg1 = 2;
						opc = " no enviados(as)";
					}
					else if (titulo.equalsIgnoreCase(res.getString(R.string.lbl_nuevos))){
						message.arg1 = 0;
						opc = " nuevos(as)";
					}

					message.arg2 = tipo;
					// For example, pendiente "Tareas" plus enviados gives "Tareas enviados(as)".
					message.obj = pendiente + opc;
				}
				//enviando mensaje
				handler.sendMessage(message);
			}
		}
	};
}
