/*
 * Renders one PreguntaVO as a label plus an input chosen by its type code: a RadioGroup of
 * MyRadioButton for RB, MyCheckBox rows for CH, a DatePicker for FC, and an EditText otherwise,
 * numeric for NM and decimal for DC. Checking an option posts its in-conditions straight to the
 * shared Handler and its post-conditions from a new thread, so the owner can react. getRespuesta
 * validates the current input and builds a RespuestaVO, reporting failures to the same Handler
 * with arg1 12 before throwing. Only the widget for the type is created; the others stay null.
 */
package com.talrilia.android.xcontrol.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.co.talrilia.library.android.valueobject.classes.CondicionVO;
import com.co.talrilia.library.android.valueobject.classes.OpcionVO;
import com.co.talrilia.library.android.valueobject.classes.PreguntaVO;
import com.co.talrilia.library.android.valueobject.classes.RespuestaVO;
import com.talrilia.android.xcontrol.eca.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Only the four-argument constructor exists, so the view cannot be inflated from XML; the lint
 * warning about that is suppressed.
 */
@SuppressLint("ViewConstructor")
public class MyView extends LinearLayout implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener{

	private RadioGroup rg;
	private DatePicker dp;
	private EditText txt;
    private ArrayList<MyCheckBox> chbs;
	/**
	 * Count of checked boxes from the last counting pass in getRespuesta or validateQuestion.
	 */
	private int cantChecked = 0;
    private final Handler handler;
	private final PreguntaVO pregunta;
	/**
	 * Id of the owning item, copied into post-condition messages under the key item.
	 */
	private final String item;

	public MyView(Context context, String item, PreguntaVO pregunta, Handler handler) {
		super(context);
		this.setOrientation(VERTICAL);
		this.item = item;
		this.handler = handler;
		this.pregunta = pregunta;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Shared by the group, date picker and text field; these margins are raw pixels, unlike
		// the density-scaled ones below.
		params.setMargins(10, 20, 10, 20);
	
		TextView lbl = new TextView(context);
		lbl.setTextAppearance(context, R.style.TextHeader2);
		lbl.setText(pregunta.getPregunta());
		lbl.setPadding(5, 3, 0, 8);
        lbl.setTextColor(Color.BLACK);
		addView(lbl);
		String tipo = pregunta.getTipo();
		if (tipo.equalsIgnoreCase("RB")) {
			rg = new RadioGroup(context);
			RadioGroup.LayoutParams rparams = new RadioGroup.LayoutParams(
					context, null);
			// Converts dp to pixels with rounding: at density 2.0, 16 dp gives (int) 32.5 = 32 px.
			final float scale = context.getResources().getDisplayMetrics().density;
			rparams.setMargins((int) (16.0f * scale + 0.5f),
					(int) (6.0f * scale + 0.5f), 0, (int) (6.0f * scale + 0.5f));
			ArrayList<OpcionVO> opciones = pregunta.getOpciones();
			// With null or no options the group is still added, but empty.
			if (opciones != null && !opciones.isEmpty())
				for (OpcionVO op : opciones) {
					MyRadioButton rb = new MyRadioButton(context, op);
					rb.setText(op.getDescripcion());
                    rb.setTextColor(Color.BLACK);
                    rb.setButtonDrawable(R.drawable.custom_radiobutton_design);
					rb.setPadding((int) (48.0f * scale + 0.5f),
							(int) (6.0f * scale + 0.5f), 0,
							(int) (6.0f * scale + 0.5f));
                    // The group, not each button, reports changes, which arrive in
                    // onCheckedChanged(RadioGroup, int).
                    rg.setOnCheckedChangeListener(this);
					// All buttons share one params instance: a 16 dp left margin and 6 dp above
					// and below.
					rg.addView(rb, rparams);
				}
			rg.setLayoutParams(params);
			rg.setPadding(5, 2, 0, 2);
			addView(rg);
		} else if (tipo.equalsIgnoreCase("CH")) {
            chbs = new ArrayList<MyCheckBox>();
            LayoutParams llCbParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            final float scale = context.getResources().getDisplayMetrics().density;
            llCbParams.setMargins((int) (16.0f * scale + 0.5f), (int) (6.0f * scale + 0.5f), 0,
                    (int) (6.0f * scale + 0.5f));
            ArrayList<OpcionVO> opciones = pregunta.getOpciones();
            if (opciones != null && !opciones.isEmpty())
                for (OpcionVO op : opciones) {
                    MyCheckBox ch = new MyCheckBox(context, op);
                    ch.setText(op.getDescripcion());
                    ch.setTextColor(Color.BLACK);
                    // Each box reports to this view on its own, through the CompoundButton
                    // listener.
                    ch.setOnCheckedChangeListener(this);
                    ch.setButtonDrawable(R.drawable.custom_checkbox_design);
                    ch.setPadding((int) (48.0f * scale + 0.5f), (int) (6.0f * scale + 0.5f), 0,
                            (int) (6.0f * scale + 0.5f));
                    // Boxes go straight into this layout, not a group, and are also kept in chbs
                    // for reading answers.
                    addView(ch, llCbParams);
                    chbs.add(ch);
                }
		} else if (tipo.equalsIgnoreCase("FC")) {
			dp = new DatePicker(context);
			dp.setLayoutParams(params);
			addView(dp);
		} else {
			txt = new EditText(context);
			txt.setTextColor(Color.BLACK);
			// Any type other than RB, CH and FC gets a text field; only NM and DC change its input
			// type, the rest take free text.
			if (tipo.equalsIgnoreCase("NM")) {
				txt.setInputType(InputType.TYPE_CLASS_NUMBER);
			} else if (tipo.equalsIgnoreCase("DC")) {
				txt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
			txt.setLayoutParams(params);
			addView(txt);
		}
	}

	public PreguntaVO getPregunta() {
		return pregunta;
	}

	@Override
	public void onCheckedChanged(RadioGroup rg, int checkedId) {
		MyRadioButton r = (MyRadioButton)rg.findViewById(checkedId);
		OpcionVO op = r.getOpcion();
		OpcionVO opAux = op;
		changeForCondition(op, (r.isChecked()) ? 1 : 0);
		for(int i = 0; i < rg.getChildCount(); i++){
			MyRadioButton radio = (MyRadioButton) rg.getChildAt(i);
			if(radio != null){
				op = radio.getOpcion();
				if(opAux != op){
					changeForCondition(op, 0);
				}
			}
		}
	}

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if(compoundButton instanceof MyCheckBox){
            OpcionVO op = ((MyCheckBox)compoundButton).getOpcion();
            changeForCondition(op, (isChecked)?1:0);
        }
    }

	/**
	 * isChecked travels as arg1, 1 or 0. In-conditions are queued on the caller's thread;
	 * post-conditions are queued from a fresh thread, so their place relative to messages from
	 * later calls is not fixed.
	 */
	private void changeForCondition(OpcionVO op, int isChecked){
		// Without a handler nothing is sent and conditions have no effect.
		if(handler != null){
			//Execute the in condition
			final ArrayList<CondicionVO> iConds = op.getInCondiciones();
			if(iConds != null){
				final Message msg = handler.obtainMessage();
                msg.arg1 = isChecked;
                msg.obj = iConds;
                // The receiver tells the kinds apart by the tipo key in the data bundle; only
                // pconds messages also carry the item id.
                msg.getData().putString("tipo", "iconds");
				handler.sendMessage(msg);
			}
			//Execute the post conditions on a new thread
			final ArrayList<CondicionVO> pConds = op.getPostCondiciones();
			if(pConds != null){
				Thread t = new Thread(){
					@Override
					public void run() {
						Message msg2 = handler.obtainMessage();
                        msg2.arg1 = isChecked;
                        msg2.obj = pConds;
                        msg2.getData().putString("tipo", "pconds");
                        msg2.getData().putString("item", item);
						handler.sendMessage(msg2);
					}
				};
				t.start();
			}
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// 0 is View.VISIBLE, so INVISIBLE and GONE both mark the question not visible, which makes
		// validateQuestion reject a text answer.
		pregunta.setVisible((visibility == 0) ? true : false);
		super.setVisibility(visibility);
	}

	/**
	 * Builds the answer for the current input, or sends an error message and throws a plain
	 * Exception when validation fails. Each chosen option is copied into a new OpcionVO with its
	 * code in the first and third slots; date and text answers use the question id and a null
	 * description.
	 */
	public RespuestaVO getRespuesta() throws Exception{
		String tipo = pregunta.getTipo();
		RespuestaVO respuesta = new RespuestaVO(pregunta.getId(), pregunta
				.getPregunta(), tipo);
		if (tipo.equalsIgnoreCase("RB")) {
			// With nothing selected the checked id is -1 and the lookup yields null.
			MyRadioButton r = (MyRadioButton)rg.findViewById(rg.getCheckedRadioButtonId());
			if (pregunta.isObligatorio()) {
				if (r == null) {
					sendErrorQuestionMessage("Seleccione una opción");
					throw new Exception("Error validando pregunta");
				} else {
					OpcionVO op = r.getOpcion();
					respuesta.addOpcion(new OpcionVO(op.getCodigo(), op
							.getDescripcion(), op.getCodigo()));
				}
			} else {
				if(r != null){
					OpcionVO op = r.getOpcion();
					respuesta.addOpcion(new OpcionVO(op.getCodigo(), op
							.getDescripcion(), op.getCodigo()));
				}
			}
		} else if (tipo.equalsIgnoreCase("CH")) {
			if (pregunta.isObligatorio()) {
				// Reset so the zero check counts only this pass.
				cantChecked = 0;
				for (MyCheckBox chb : chbs) {
					if (chb.isChecked()) {
						cantChecked++;
						OpcionVO op = chb.getOpcion();
						respuesta.addOpcion(new OpcionVO(op.getCodigo(), op
								.getDescripcion(), op.getCodigo()));
					}
				}
				if (cantChecked == 0) {
					sendErrorQuestionMessage("Seleccione al menos una opción");
					throw new Exception("Error validando pregunta");
				}
			} else {
				// An optional CH question with nothing checked yields an answer with no options.
				for (MyCheckBox chb : chbs) {
					if (chb.isChecked()) {
						cantChecked++;
						OpcionVO op = chb.getOpcion();
						respuesta.addOpcion(new OpcionVO(op.getCodigo(), op
								.getDescripcion(), op.getCodigo()));
					}
				}
			}
		} else if (tipo.equalsIgnoreCase("FC")) {
			// validateQuestion sends its own message on failure, before this one is sent.
			if (!validateQuestion(pregunta, tipo)) {
				sendErrorQuestionMessage("Seleccione una fecha válida");
				throw new Exception("Error validando pregunta");
			} else {
				// The picker's month is zero-based; nothing is padded, so April 5 gives year + "-4-5".
				String fecha = dp.getYear() + "-" + (dp.getMonth() + 1) + "-"
						+ dp.getDayOfMonth();
				respuesta.addOpcion(new OpcionVO(pregunta.getId(), null, fecha));
			}
		} else {
			
			// Text answers are checked for visibility, emptiness and length bounds in
			// validateQuestion.
			if (!validateQuestion(pregunta, tipo)) {
				sendErrorQuestionMessage("Ingrese un dato válido");
				throw new Exception("Error validando pregunta");
			} else {
				// The text is stored as typed, without trimming or number parsing.
				respuesta.addOpcion(new OpcionVO(pregunta.getId(), null, txt
						.getText().toString()));
			}
		}
		return respuesta;
	}

	/**
	 * Judges the passed question against this view's own widgets, so tipo must match the type the
	 * view was built with. Each rejection sends an error message to the handler.
	 */
	public boolean validateQuestion(PreguntaVO pregunta,
			String tipo) {
		boolean valid = false;
		if (tipo.equalsIgnoreCase("RB")) {
			MyRadioButton r = (MyRadioButton)rg.findViewById(rg.getCheckedRadioButtonId());
			if (pregunta.isObligatorio()) {
				if (r != null) {
					valid = true;
				} else {
					sendErrorQuestionMessage("Seleccione un tipo de cierre");
				}
			} else {
				valid = true;
			}
		} else if (tipo.equalsIgnoreCase("CH")) {
			if (pregunta.isObligatorio()) {
				this.cantChecked = 0;
				for (MyCheckBox chb : chbs) {
					if (chb.isChecked()) {
						this.cantChecked++;
					}
				}
				if (cantChecked == 0) {
					sendErrorQuestionMessage("Seleccione un tipo de cierre");
				} else {
					valid = true;
				}
			} else {
				valid = true;
			}
		} else if (tipo.equalsIgnoreCase("FC")) {
			// Both dates are rebuilt from year, month and day so the time of day drops out and
			// only calendar days are compared: today passes, yesterday fails.
			Calendar currentC = Calendar.getInstance();
			Date current = new Date(currentC.get(Calendar.YEAR) - 1900,
					currentC.get(Calendar.MONTH),
					currentC.get(Calendar.DAY_OF_MONTH));
			Date selected = new Date(dp.getYear() - 1900, dp.getMonth(),
					dp.getDayOfMonth());
			if (selected.after(current)) {
				valid = true;
			} else if (selected.equals(current)) {
				valid = true;
			} else {
				valid = false;
				sendErrorQuestionMessage("Seleccione una fecha válida");
			}
		} else {
			// A hidden text question is rejected.
			if (pregunta.isVisible()) {
				String respText = txt.getText().toString();
				double maximo = pregunta.getMaximo();
				double minimo = pregunta.getMinimo();
				int respLenght = respText.length();
				if (pregunta.isObligatorio() && TextUtils.isEmpty(respText)) {
					valid = false;
					sendErrorQuestionMessage("Ingrese un dato válido");
				} else {
					// Bounds of 0 and 0 mean no limit; otherwise the character count must lie
					// within them inclusive. Example: min 3, max 10 accepts abc but not ab, and an
					// empty optional answer fails whenever minimo is above 0.
					if (minimo == 0 && maximo == 0) {
						valid = true;
					} else {
						if (respLenght >= minimo && respLenght <= maximo) {
							valid = true;
						} else {
							valid = false;
							sendErrorQuestionMessage("Ingrese un dato válido");
						}
					}
				}
			} else {
				valid = false;
				sendErrorQuestionMessage("Ingrese un dato válido");
			}
		}
		return valid;
	}
	/**
	 * Errors share the handler with condition messages and are marked by arg1 12, with the text in
	 * obj.
	 */
	private void sendErrorQuestionMessage(String message){
		final Message msg = handler.obtainMessage();
		msg.arg1 = 12;
		msg.obj = message;
		handler.sendMessage(msg);
	}
}
