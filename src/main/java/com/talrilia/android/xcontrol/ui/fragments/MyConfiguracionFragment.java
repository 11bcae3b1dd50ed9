/*
 * Shows one of two screens, chosen by the constructor used: a list bound to a given adapter of
 * Maestro entries (tipo 10), or server, port and context fields behind a password check (tipo 20).
 * onCreateView inflates the view once and keeps it in myView. setConfiguracion, the three getters
 * and setMaestros then work on that view or adapter, so for tipo 20 they need onCreateView to have
 * run first. With the empty constructor tipo stays 0 and onCreateView returns null.
 */
package com.talrilia.android.xcontrol.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.co.talrilia.library.android.valueobject.download.Maestro;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.adapter.MaestroAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fragmento que muestra la información sobre los Maestros cargados y sobre la Configuración del Sistema.
 *
 */
public class MyConfiguracionFragment extends Fragment implements Serializable
{
	private static final long serialVersionUID = -7298311263648309609L;
	/**
	 * Vista principal.
	 */
	private View myView;

	/**
	 * Adaptador para la lista.
	 */
	private MaestroAdapter mAdapter;

	/**
	 * Componentes de texto.
	 */
	private EditText txt;

	/**
	 * El tipo de fragmento: configuración o maestros.
	 */
	private int tipo;
	
	/**
	 * Given at construction and returned by getTitulo; this fragment never shows it itself.
	 */
	private String titulo;

	/**
	 * Botón para validar la contraseña.
	 */
	private Button mButton;

	/**
	 * Variables para mostrar la configuración.
	 */
	private String servidor, puerto, contexto;

	/**
	 * Handler de la actividad.
	 */
	private Handler handler;
	
	/**
	 * Constructor vacío requerido por el sistema para recrear el fragmento.
	 */
	public MyConfiguracionFragment()
	{
	}

	/**
	 * Sets tipo 20, so onCreateView builds the configuration form filled with these three values.
	 */
	public MyConfiguracionFragment(String titulo, String servidor, String puerto, String contexto)
	{
		this.titulo = titulo;
		this.servidor = servidor;
		this.puerto = puerto;
		this.contexto = contexto;
		this.tipo = 20;
	}
	
	/**
	 * Sets tipo 10, so onCreateView binds this adapter to the list; setMaestros later adds to the
	 * same adapter.
	 */
	public MyConfiguracionFragment(String titulo, MaestroAdapter mAdapter)
	{
		this.titulo = titulo;
		this.mAdapter = mAdapter;
		this.tipo = 10;
	}

	public String getTitulo() {
		return titulo;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is inflated only on the first call, so the filled fields and the unlocked state
		// survive when the fragment's view is created again.
		if (myView == null)
		{
			
			if (tipo == 10)
			{
				myView = inflater.inflate(R.layout.list_simple, container, false);
				ListView lv = (ListView) myView.findViewById(R.id.listado);
				lv.setAdapter(mAdapter);
			}
			else if (tipo == 20)
			{
				myView = inflater.inflate(R.layout.activity_configuracion_http, container, false);
				txt = (EditText) myView.findViewById(R.id.txtServidor);
				txt.setText(servidor);
				txt = (EditText) myView.findViewById(R.id.txtPuerto);
				txt.setText(puerto);
				txt = (EditText) myView.findViewById(R.id.txtContexto);
				txt.setText(contexto);
				// From here on txt holds the password field, which the click listener reads; the
				// earlier assignments only served to fill the three fields.
				txt = (EditText) myView.findViewById(R.id.txtContrasena);

				mButton = (Button) myView.findViewById(R.id.btnAceptar);
				mButton.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// On a match the password block is hidden and the configuration block
						// shown; otherwise an error is set on the password field.
						if (txt.getText().toString().equals("<CONFIG_PASSWORD>"))
						{
							LinearLayout ll = (LinearLayout) myView.findViewById(R.id.llContrasena);
							ll.setVisibility(View.GONE);
							ll = (LinearLayout) myView.findViewById(R.id.llConfiguracion);
							ll.setVisibility(View.VISIBLE);
						} else
						{
							txt.setError("Contraseña errada");
						}

					}
				});
			}
		} else
		{
			// The cached view may still sit in the container of an earlier call; a view that
			// already has a parent cannot be added again.
			ViewGroup parent = (ViewGroup) myView.getParent();
			if (parent != null)
			{
				parent.removeView(myView);
			}
		}

		return myView;
	}
	
	/**
	 * Muestra la información de la configuración.
	 *
	 * @param servidor La configuración del servidor.
	 * @param puerto El puerto del servidor.
	 * @param contexto El contexto del servidor
	 */
	public void setConfiguracion(String servidor, String puerto, String contexto)
	{
		this.servidor = servidor;
		this.puerto = puerto;
		this.contexto = contexto;
		// The fields are stored for any tipo, but the views are touched only for tipo 20, and that
		// needs myView to exist.
		if (this.tipo == 20)
		{
			EditText txt = (EditText) myView.findViewById(R.id.txtServidor);
			txt.setText(servidor);
			txt = (EditText) myView.findViewById(R.id.txtPuerto);
			txt.setText(puerto);
			txt = (EditText) myView.findViewById(R.id.txtContexto);
			txt.setText(contexto);	
		}
	}

	public String getServidor()
	{
		// Returns the field's current text, so user edits win over the constructor values; null
		// when tipo is not 20.
		return this.tipo == 20 ? ((EditText)myView.findViewById(R.id.txtServidor)).getText().toString() : null;
	}
	
	public String getPuerto()
	{
		return this.tipo == 20 ? ((EditText)myView.findViewById(R.id.txtPuerto)).getText().toString() : null;
	}
	
	public String getContexto()
	{
		return this.tipo == 20 ? ((EditText)myView.findViewById(R.id.txtContexto)).getText().toString() : null;
	}
	
	public void setMaestros(ArrayList<Maestro> maestros)
	{
		// Does nothing for the configuration tipo, a missing adapter or a null list; entries are
		// appended without checking for duplicates.
		if (this.tipo == 10 && this.mAdapter != null && maestros != null)
		{
			for (Maestro maestro : maestros)
			{
				this.mAdapter.add(maestro);
			}
		}
	}
}
