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

import greendroid.widget.QuickAction;
import greendroid.widget.QuickActionGrid;
import greendroid.widget.QuickActionWidget;

/**
 * Clase para construir la grilla que muestra las opciones cuando se hace
 * clicl sobre los pendientes la persiana
 * 
 *
 */
public class PendienteQuickActionGrid extends QuickActionGrid {

	/**
	 * Multiplies and adds black, so icons keep alpha and lose all color.
	 */
	private static final ColorFilter BLACK_CF = new LightingColorFilter(Color.BLACK, Color.BLACK);

	private final Handler mHandler;
	private Controlador mControlador;
	private String pendiente;
	private int tipo;



	private static Drawable buildDrawable(Context ctx, int drawableId) {
		Drawable d = ctx.getResources().getDrawable(drawableId);
		d.setColorFilter(BLACK_CF);
		return d;
	}

	/**
	 * Constructor de la clase PendienteQuickActionGrid
	 * @param tipo : se envia en arg2 del mensaje
	 * @param pendiente : texto base que se envia en obj del mensaje
	 * @param context
	 * @param handler : recibe el mensaje de la opcion seleccionada
	 */
	public PendienteQuickActionGrid(int tipo, String pendiente, Context context, final Handler handler) {
		// mActionListener is initialized before this body runs, so preprareQuickActionGrid
		// registers a non-null listener.
		super(context);

		this.tipo	 = tipo;
		this.pendiente = pendiente;
		

		mHandler = handler;
		mControlador = Controlador.getInstance();
		preprareQuickActionGrid();
	}

	public PendienteQuickActionGrid(Context context) {
		// A null handler makes every selection a no-op.
		this(0,"",context, null);
	}

	public void onShowGrid(View v) {
		show(v);
	}

	private void preprareQuickActionGrid() {
		//Enviados
		addQuickAction(new QuickAction(getContext(), buildDrawable(getContext(), R.drawable.ic_action_sent), R.string.lbl_enviados));
		//No Enviados
		addQuickAction(new QuickAction(getContext(), buildDrawable(getContext(), R.drawable.ic_action_no_sent), R.string.lbl_no_enviados));
		//Nuevos
		addQuickAction(new QuickAction(getContext(), buildDrawable(getContext(), R.drawable.ic_action_new), R.string.lbl_nuevos));
		setOnQuickActionClickListener(mActionListener);
	}

	private final OnQuickActionClickListener mActionListener = new OnQuickActionClickListener() {
		@Override
		public void onQuickActionClicked(QuickActionWidget widget, int position) {
			//comprobando que handler no sea null
			if(mHandler != null){

				// arg1 defaults to 0, the "nuevos" code, when no label matches.
				Message message = mHandler.obtainMessage();
				QuickAction selectedQuickActionGrid = widget.getQuickAction(position);
				String opc = "";

				// Sent even when no item exists at position, with default fields only.
				if (selectedQuickActionGrid != null)
				{
					Resources r = getContext().getResources();
					// String.valueOf turns a null title into "null", which matches no label.
					String titulo =String.valueOf(selectedQuickActionGrid.mTitle);

					// Case-insensitive match. Codes are enviados = 1, no enviados = 2, nuevos = 0.
					// obj is pendiente followed by the suffix.
					if (titulo.equalsIgnoreCase(r.getString(R.string.lbl_enviados))) {
						message.arg1 = 1;
						opc = " enviados(as)";
					}
					else if (titulo.equalsIgnoreCase(r.getString(R.string.lbl_no_enviados))) {
						message.arg1 = 2;
						opc = " no enviados(as)";
					}
					else if (titulo.equalsIgnoreCase(r.getString(R.string.lbl_nuevos))){
						message.arg1 = 0;
						opc = " nuevos(as)";
					}
					
					message.arg2 = tipo;
					message.obj = pendiente + opc;
				}
				//enviando mensaje
				mHandler.sendMessage(message);
			}
		}
	};
}
