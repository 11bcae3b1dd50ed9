/*
 * Lists work orders (TrabajoVO) in rows that show a status icon and six labelled fields. A second
 * list, trabajos, is kept in step with the adapter's own items through add, deleteTrabajo and
 * setTrabajo, and getTrabajos exposes it. getView picks the icon from the order state, the rule
 * index and the rules flag. It reads Tipo, Referencia and Municipio from nested entries of the
 * getCampos map, falling back to "N/A" when an entry is missing or blank.
 */
package com.talrilia.android.xcontrol.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.android.xcontrol.classes.vo.TrabajoVO;
import com.talrilia.android.xcontrol.eca.R;

import java.util.ArrayList;

public class TrabajoAdapter extends ArrayAdapter<TrabajoVO> {

	private Context context;
	private ArrayList<TrabajoVO> trabajos;

	public TrabajoAdapter(Context mContext) {
		this(mContext, null);
	}

	public TrabajoAdapter(Context mContext, ArrayList<TrabajoVO> trabajos) {
		super(mContext, R.layout.adapter_trabajo);

		// A null or empty argument is replaced by a new list, so a caller's empty list is not
		// shared with the adapter.
		if (trabajos == null || trabajos.isEmpty()) {
			this.trabajos = new ArrayList<TrabajoVO>();
		} else {
			this.trabajos = trabajos;

			// The list is already held in this.trabajos; only the adapter needs the items
			for (final TrabajoVO t : trabajos) {
				super.add(t);
			}
		}
	}

	public ArrayList<TrabajoVO> getTrabajos() {
		return trabajos;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		// Assign the view we are converting to a local variable
		View row = convertView;

		// A recycled row is reused as is; a new one is inflated only when none is offered.
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(
					R.layout.adapter_trabajo, null);

		// Get the item
		final TrabajoVO item = getItem(position);

		// Rows alternate by position: odd rows, such as position 3, get dark gray; even rows are
		// transparent.
		if (position % 2 != 0) {
			row.setBackgroundColor(Color.DKGRAY);
		} else {
			row.setBackgroundColor(Color.TRANSPARENT);
		}

		String tmpIndex = "";
		if (item.getIndexregla() == null) {
			tmpIndex = "";
		} else {
			tmpIndex = item.getIndexregla();
		}

		// A null or empty indexregla counts as rule 0; any other value must parse as an integer or
		// parseInt throws.
		int regla = 0;
		if (tmpIndex.equals("")) {
			regla = 0;
		} else {
			regla = Integer.parseInt(item.getIndexregla());
		}
		// State "20" with rule 5, or with manejaReglas "N", gets ot4. For example, estado "20" and
		// indexregla "5" give ot4. getEstadotrabajo must be non-null, since equalsIgnoreCase is
		// called on it.
		if (item.getEstadotrabajo().equalsIgnoreCase("20")
				&& ((regla == 5) || item.getManejaReglas().equals("N"))) {
			((ImageView) row.findViewById(R.id.lblImagenTrabajo))
					.setImageResource(R.drawable.ot4);
		} else {
			// Any other state "20" row gets ot3.
			if (item.getEstadotrabajo().equalsIgnoreCase("20")
					&& (regla >= 0 || regla < 5)) {
				((ImageView) row.findViewById(R.id.lblImagenTrabajo))
						.setImageResource(R.drawable.ot3);
			} else {
				// State "10" gets ot2. State "00" gets ot1 when visible and ot0 otherwise, and
				// every other state gets ot0.
				if (item.getEstadotrabajo().equalsIgnoreCase("10")) {
					((ImageView) row.findViewById(R.id.lblImagenTrabajo))
							.setImageResource(R.drawable.ot2);
				} else {
					if (item.getEstadotrabajo().equalsIgnoreCase("00")) {
						if (item.isVisible()) {
							((ImageView) row.findViewById(R.id.lblImagenTrabajo))
									.setImageResource(R.drawable.ot1);
						} else {
							((ImageView) row.findViewById(R.id.lblImagenTrabajo))
									.setImageResource(R.drawable.ot0);
						}
					} else {
						((ImageView) row.findViewById(R.id.lblImagenTrabajo))
								.setImageResource(R.drawable.ot0);
					}
				}
			}
		}

		/*
		 * Display: Trabajo, Direccion, Tipo Trabajo, Tipo, Referencia,
		 * Municipio
		 */
		final TextView nametext1 = (TextView) row.findViewById(R.id.lblTitle1);
		// String concatenation renders a null field as the text "null".
		nametext1.setText(Html.fromHtml("<font color=black><b>Trabajo: </b> "
				+ item.getTrabajo() + "</font>"));

		final TextView nametext2 = (TextView) row.findViewById(R.id.lblTitle2);
		nametext2.setText(Html.fromHtml("<font color=black><b>Dirección: </b> "
				+ item.getDireccion() + "</font>"));

		final TextView nametext3 = (TextView) row.findViewById(R.id.lblTitle3);
		nametext3.setText(Html
				.fromHtml("<font color=black><b>Tipo de trabajo: </b> "
						+ item.getTipotrabajo() + "</font>"));

		String sTipoICEMSA = "";

		try {
			// The map entry is read as a list of String arrays, and the second slot of element 1
			// is taken. A missing key, a short list or a wrong type throws, and the catch leaves
			// the empty default.
			sTipoICEMSA = ((String[]) ((ArrayList) item.getCampos().get("INFO.UBICACION"))
					.get(1))[1];
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null or blank values are shown as "N/A".
		if (sTipoICEMSA == null || sTipoICEMSA.trim().equals(""))
			sTipoICEMSA = "N/A";

		final TextView nametext4 = (TextView) row.findViewById(R.id.lblTitle4);
		nametext4.setText(Html.fromHtml("<font color=black><b>Tipo: </b> "
				+ sTipoICEMSA + "</font>"));

		String sReferencia = "";

		try {
			// Referencia comes from element 4 of the "INFO.TRABAJO" list, using the same lookup
			// and fallback as above.
			sReferencia = ((String[]) ((ArrayList) item.getCampos().get("INFO.TRABAJO"))
					.get(4))[1];
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (sReferencia == null || sReferencia.trim().equals(""))
			sReferencia = "N/A";

		final TextView nametext5 = (TextView) row.findViewById(R.id.lblTitle5);
		nametext5.setText(Html.fromHtml("<font color=black><b>Referencia: </b> "
				+ sReferencia + "</font>"));

		String sMunicipio = "";

		try {
			// Municipio comes from element 3 of the same "INFO.TRABAJO" list.
			sMunicipio = ((String[]) ((ArrayList) item.getCampos().get("INFO.TRABAJO"))
					.get(3))[1];
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (sMunicipio == null || sMunicipio.trim().equals(""))
			sMunicipio = "N/A";

		final TextView nametext6 = (TextView) row.findViewById(R.id.lblTitle6);
		nametext6.setText(Html.fromHtml("<font color=black><b>Municipio: </b> "
				+ sMunicipio + "</font>"));

		// Return the completed view to render on screen
		return row;

	}

	@Override
	public void add(TrabajoVO item) {
		// Adding to both lists keeps trabajos in step with the displayed items.
		super.add(item);
		trabajos.add(item);
	}

	public void deleteTrabajo(TrabajoVO item) {
		// Both removals use equals and drop only the first matching entry.
		trabajos.remove(item);
		remove(item);
		notifyDataSetChanged();
	}

	public void deleteTrabajos() {
		// Only the backing list is replaced; the adapter's displayed items and its listeners are
		// left unchanged.
		trabajos = new ArrayList<TrabajoVO>();
	}

	public void setTrabajo(TrabajoVO item) {
		// getPosition matches by equals, so the item can be a new instance equal to a listed one.
		int index = getPosition(item);

		if (index >= 0) {
			int pos = trabajos.indexOf(item);

			if (pos >= 0)
				trabajos.set(pos, item);

			// Removing and reinserting at the old index swaps in the new instance while keeping
			// row order. For example, a match at index 2 is reinserted at 2.
			remove(item);
			insert(item, index);
			notifyDataSetChanged();
		} else {
			// No match found: the item is appended to both lists.
			trabajos.add(item);
			super.add(item);
		}

	}

}
