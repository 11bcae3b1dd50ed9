/*
 * List adapter that shows download progress for each Maestro and gives each added Maestro its own
 * Handler. Callers get a Maestro's Handler with getHandler and send it messages. The handler adds
 * arg2 to one of the Maestro's two counters, chosen by arg1, and then redraws the list. getView
 * turns the counters and totals into percentage labels, count labels and a two-layer progress bar.
 */
package com.talrilia.android.xcontrol.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.co.talrilia.library.android.valueobject.download.Maestro;
import com.talrilia.android.xcontrol.eca.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class DescargaAdapter extends ArrayAdapter<Maestro> {

	private final ArrayList<Maestro> maestros = new ArrayList<Maestro>();

	// HashMap con todos los Maestros que se va a descargar
	private final HashMap<Handler, Maestro> handlers = new HashMap<Handler, Maestro>();

	/**
	 * Reverse of handlers, so getHandler can find the Handler for a given Maestro; add keeps both
	 * maps in step.
	 */
	private final HashMap<Maestro, Handler> handlersM = new HashMap<Maestro, Handler>();

	private final DecimalFormat df;

	public DescargaAdapter(Context context) {
		super(context, R.layout.descarga);

		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator('.');

		// One decimal place with '.' as the separator whatever the locale, so 45.67 shows as 45.7
		// and 100 as 100.
		df = new DecimalFormat("###.#", dfs);
	}

	@Override
	public void add(final Maestro maestro) {
		super.add(maestro);
		maestros.add(maestro);
		// A Handler built with no Looper binds to the calling thread's Looper, so add must run on
		// a thread that has one, and messages are handled on that thread.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Maestro m = handlers.get(this);
				if (m != null) {
					// arg1 20 adds arg2 to the D count and arg1 2 adds it to the H count; any
					// other arg1 changes nothing but still redraws.
					switch (msg.arg1) {
					case 20:
						m.aumentarD(msg.arg2);
						break;
					case 2:
						m.aumentarH(msg.arg2);
						break;
					}
					notifyDataSetChanged();
				}
			}
		};
		handlers.put(handler, maestro);
		handlersM.put(maestro, handler);
	}

	public Handler getHandler(Maestro maestro) {
		return (handlersM.get(maestro));
	}

	public ArrayList<Maestro> getMaestros() {
		return maestros;
	}

	public HashMap<Handler, Maestro> getHandlers() {
		return handlers;
	}

	public HashMap<Maestro, Handler> getHandlersM() {
		return handlersM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.descarga,
					null);
		}

		Maestro maestro = getItem(position);

		((TextView) view.findViewById(R.id.lblMaestro)).setText(maestro
				.getTotalD() != 0 ? maestro.getNombre() : maestro
				.getNombre() + "\nNo hay datos para descargar");
		((TextView) view.findViewById(R.id.lblPorcD)).setText(df.format(maestro.getPorcentajeD()) + " %");
		((TextView) view.findViewById(R.id.lblProgD)).setText("[ "
				+ maestro.getCantidadD() + " / "
				+ maestro.getTotalD() + " ]");

		((TextView) view.findViewById(R.id.lblPorcH)).setText(df.format(maestro.getPorcentajeH()) + " %");
		((TextView) view.findViewById(R.id.lblProgH)).setText("[ "
				+ maestro.getCantidadH() + " / "
				+ maestro.getTotalH() + " ]");

		// Max is totalH, primary progress is cantidadD and secondary is cantidadH. With totalH 50,
		// cantidadD 10 and cantidadH 30, a fifth of the bar is primary and three fifths secondary.
		ProgressBar pb = (ProgressBar) view
				.findViewById(R.id.progessMaestro);
		pb.setMax(maestro.getTotalH());
		pb.setProgress(maestro.getCantidadD());
		pb.setSecondaryProgress(maestro.getCantidadH());

		return view;
	}

}
