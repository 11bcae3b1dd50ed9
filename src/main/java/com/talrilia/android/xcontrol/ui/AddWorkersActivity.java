/*
 * Shows worker records handed back by another activity in a grid and lets the user edit or delete
 * them. onActivityResult parses a JSON list from the "trabajadores" extra, builds the XGridView
 * and merges the items into trabajadoresTabla. That list is the state every later edit and delete
 * works on, and it is carried across recreation in the saved-state bundle. Edits pass through
 * getDialogTrabajadores, which validates before changing the list, and deletes pass through
 * deleteRowClick; both then redraw the grid from the whole list. grid and hsv are assigned only in
 * onActivityResult, so the grid callbacks assume it has already run.
 */
package com.talrilia.android.xcontrol.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.co.talrilia.library.android.xgrid.interfaces.IXGridEvents;
import com.co.talrilia.library.android.xgrid.view.XGridView;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XFragmentActivity;
import com.talrilia.android.xcontrol.classes.vo.TrabajadorVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.adapter.TabsAddWorkersPagerAdapter;
import com.talrilia.android.xcontrol.ui.components.CustomBuilder;
import com.talrilia.android.xcontrol.ui.util.UIBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class AddWorkersActivity extends XFragmentActivity implements IXGridEvents<TrabajadorVO>, TabListener {

	private ActionBar actionBar;
	private TabsAddWorkersPagerAdapter mAdapter;
	private ViewPager viewPager;
	private Controlador mControlador;
	/**
	 * Id for the managed progress dialog built in onCreateDialog; it is a different mechanism from
	 * DIALOG_AZT, which only selects the message in buildValidationDialog.
	 */
	private final int PROGRESS_DIALOG = 0;
	private ProgressDialog mProgress;
	private static final int DIALOG_AZT = 0;
	
	private XGridView<TrabajadorVO> grid;
	private static final String EDITINGWORKERID = "editingWorkerId";
	private static final String TRABAJADORESTABLA = "trabajadoresTabla";
	private HorizontalScrollView hsv;
	/**
	 * Cedula of the worker whose edit dialog was last opened, so the AZT check can skip that
	 * worker; it stays set after the dialog closes and is saved with the instance state.
	 */
	private String editingWorkerId = null;
	
	// Arraylist with the information of workers inserted
	private ArrayList<TrabajadorVO> trabajadoresTabla = new ArrayList<TrabajadorVO>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restores the list and the editing id written by onSaveInstanceState, so workers already
		// gathered survive a rotation.
		if (savedInstanceState != null) {
			trabajadoresTabla = savedInstanceState.getParcelableArrayList(TRABAJADORESTABLA);
			editingWorkerId = savedInstanceState.getString(EDITINGWORKERID);
		}
		
		// A launcher MAIN intent arriving at an activity that is not the task root means the
		// existing task was brought forward; finishing here returns the user to it, and the return
		// skips all layout setup.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& intentAction != null
					&& intentAction.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		setContentView(R.layout.activity_add_workers);
		setTitle("Registro de trabajadores");
		
		mControlador = Controlador.getInstance();

		viewPager = (ViewPager) findViewById(R.id.pagerWorkers);
		
		actionBar = getActionBar();
				
		mAdapter = new TabsAddWorkersPagerAdapter(getSupportFragmentManager());

		actionBar.setTitle("Registro de trabajadores");
		
		// Only one tab is added below, so onPageSelected keeps the action bar selection in step
		// with that single page.
		viewPager.setAdapter(mAdapter);
		actionBar.setHomeButtonEnabled(false);

		// Below code adds the tab on the action bar.
		Tab tab = actionBar.newTab().setTabListener(this).setIcon(getResources().getDrawable(R.drawable.workicon));
		
		actionBar.addTab(tab);
		
		/**
		 * on swiping the viewpager make respective tab selected
		 * **/
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// on changing the page
				// make respected tab selected
				actionBar.setSelectedNavigationItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// putParcelableArrayList needs TrabajadorVO to be Parcelable; the same key is read back in
		// onCreate.
		outState.putParcelableArrayList(TRABAJADORESTABLA, trabajadoresTabla);
		outState.putString(EDITINGWORKERID, editingWorkerId);
	}
	
	@Override
	public FragmentManager getSupportFragmentManager() { 
	    return super.getSupportFragmentManager(); 
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent, for example after the launched activity is cancelled, leaves the screen
		// unchanged; requestCode and resultCode are not checked.
		if(data != null) {
			try {
				// The anonymous TypeToken subclass keeps the generic element type so Gson can
				// build TrabajadorVO objects and not plain maps.
				Type type = new TypeToken<ArrayList<TrabajadorVO>>(){}.getType();
				// A null extras bundle, or JSON that yields a null list, ends in a
				// NullPointerException by items.isEmpty() at the latest, which the catch below
				// turns into a toast.
				ArrayList<TrabajadorVO> items = (ArrayList<TrabajadorVO>) MyGson.fromJson((String) data.getExtras().get("trabajadores"), type);
				// The grid shows only this batch, while trabajadoresTabla also keeps entries from
				// earlier results; the edit and delete paths redraw from trabajadoresTabla.
				grid = new XGridView<TrabajadorVO>(getApplicationContext(), TrabajadorVO.class, items, true);
				grid.setEditable(false);
				grid.setGridEvents(this);
				grid.createGrid();
				hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewWorkers);
				// A HorizontalScrollView accepts only one child, so the old grid must be removed
				// before addView or it throws IllegalStateException.
				hsv.removeAllViews(); 
			    hsv.addView(grid);
			    
			    if (!items.isEmpty()){
			    	agregarItem(items);
			    }
			} catch (NullPointerException e) {
				e.printStackTrace();
				Toast.makeText(this, "No hay trabajadores para mostrar", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// Adds items to the trabajadoresTabla ArrayList if they don't already exist
	public void agregarItem(ArrayList<TrabajadorVO> items){
		// Duplicates are judged by TrabajadorVO.equals through contains, a linear scan per item;
		// for example a table [A, B] merged with [B, C] becomes [A, B, C].
		for(TrabajadorVO item : items){
			if (!trabajadoresTabla.contains(item)){
				trabajadoresTabla.add(item);
			}
		}
	}

	// Gets the workers inserted
	public ArrayList<TrabajadorVO> getTrabajadoresTabla(){
		// Returns the field itself, so changes a caller makes to the list change this activity's
		// state directly.
		return trabajadoresTabla;
	}
	
	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}
	
	// Builds dialog that displays the edit option to workers 
	public void getDialogTrabajadores(final TrabajadorVO t){
		final CustomBuilder builder = new CustomBuilder(new ContextThemeWrapper(this, R.style.PauseDialog));
		
		LayoutInflater inflater = (LayoutInflater) mControlador.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_trabajadores, null);
		
		builder.setView(view);
		builder.setCancelable(true);
		
		builder.setTitle("Edición de trabajador");
		
		final EditText txtCedula = (EditText) view.findViewById(R.id.txtCedulaDialog);
		final EditText txtNombre = (EditText) view.findViewById(R.id.txtNombreTrabajadorDialog);
		final CheckBox chkAzt = (CheckBox) view.findViewById(R.id.chkAztDialog);
		
		// Recorded before the dialog shows so the Confirmar listener can tell the worker being
		// edited apart from the others.
		editingWorkerId = t.getCedula();
		
		txtCedula.setText(t.getCedula());
		txtNombre.setText(t.getNombre());
		chkAzt.setChecked(t.getAzt());
		
		builder.setNeutralButton("Confirmar", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				String cedula = txtCedula.getText().toString();
				String nombre = txtNombre.getText().toString();
				boolean azt = chkAzt.isChecked();
				
				// sw collects the outcome of every check without returning early, so all failing
				// fields show their errors at once.
				boolean sw = true;
				if(cedula.trim().isEmpty()){
					sw = false;
					txtCedula.setError("Debe ingresar una cédula");
				}
				
				if(nombre.trim().isEmpty()){
					sw = false;
					txtNombre.setError("Debe ingresar el nombre");
				}	
				
				// Another worker that already carries the AZT flag blocks the save. For example,
				// if worker cedula "1" is AZT and the user edits cedula "2" with the box checked,
				// "1" differs from "2" and the save fails. Editing "1" itself passes. The loop
				// does not break, so each conflicting worker opens its own alert.
				if(azt){
					for(TrabajadorVO t : trabajadoresTabla){
						if(t.getAzt() && !t.getCedula().equals(editingWorkerId)){
							sw = false;
							chkAzt.setError("Ya ha marcado un trabajador como AZT de la brigada");
							buildValidationDialog(DIALOG_AZT);
						}
					}
				}
				
				if(sw){
					// The matching list element is changed in place, so the grid and any other
					// holder of that object see the new values.
					int index = trabajadoresTabla.indexOf(t);
					trabajadoresTabla.get(index).setCedula(cedula);
					trabajadoresTabla.get(index).setNombre(nombre);
					trabajadoresTabla.get(index).setAzt(azt);
	
					dialog.dismiss();
					
					// The grid is given the whole list and rebuilt, then put back into the scroll
					// view, the same redraw sequence the delete path uses.
					grid.setData(trabajadoresTabla);
					grid.createGrid();
					hsv.removeAllViews(); 
				    hsv.addView(grid);
					
					Toast.makeText(getApplicationContext(), "Trabajador editado", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		builder.show();
	}
	
	// Removes a worker from the table if it is present
	private void eliminarItem(TrabajadorVO item) {
		// indexOf returns -1 when the worker is absent, which makes the call a no-op; otherwise
		// only the first element equal to item is removed.
		int index = trabajadoresTabla.indexOf(item);
		
		if(index >= 0) trabajadoresTabla.remove(index);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
		case PROGRESS_DIALOG:
			mProgress = UIBuilder.getProgress("Guardando trabajadores...", this, PROGRESS_DIALOG);
			dialog = mProgress;
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case PROGRESS_DIALOG:
			// onPrepareDialog runs on every show, so the cached progress dialog starts again from
			// 0 each time.
			mProgress.setProgress(0);
			break;
		}
	}

	@Override
	public void editRowClick(XGridView<TrabajadorVO> grid, final TrabajadorVO row) {
			getDialogTrabajadores(row);
	}

	@Override
	public void deleteRowClick(final XGridView<TrabajadorVO> grid, final TrabajadorVO row) {
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setText("Eliminar trabajador");
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(22);
        title.setTextColor(Color.WHITE);
        myAlertDialog.setCustomTitle(title);
        
        myAlertDialog.setMessage("¿Está seguro que desea eliminar este trabajador?");

        myAlertDialog.setPositiveButton("Eliminar", new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            	// Removes the worker from the list, then redraws the grid from trabajadoresTabla
            	// in the same way as the edit path.
            	eliminarItem(row);
            	
            	grid.setData(trabajadoresTabla);
				grid.createGrid();
				hsv.removeAllViews(); 
			    hsv.addView(grid);
            }
        });

        myAlertDialog.setNegativeButton("Cancelar", new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
          }
        });

        AlertDialog alert = myAlertDialog.show();
        // The message TextView exists only after show() builds the dialog, which is why it is
        // centred at this point and not on the builder.
        TextView messageText = (TextView)alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
	}

	@Override
	public void moreInfoRowClick(XGridView<TrabajadorVO> grid, TrabajadorVO row) {
	}

	@Override
	public void simpleRowClick(XGridView<TrabajadorVO> grid, View content,
			TrabajadorVO row) {
	}
	
	/**
	 * which chooses the message. An unmatched value still shows a dialog with just the custom
	 * title, and the AZT case is not cancelable, so only OK closes it.
	 */
	public void buildValidationDialog(int which){
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setText("WAP 2.0.");
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(22);
        title.setTextColor(Color.WHITE);
        myAlertDialog.setCustomTitle(title);

        switch (which) {
		case DIALOG_AZT:
			myAlertDialog.setMessage("Ya ha marcado un trabajador como AZT de la brigada.")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.setCancelable(false);
			break;

		default:
			break;
		}
        
        AlertDialog alert = myAlertDialog.show();
        TextView messageText = (TextView)alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
	}
}
