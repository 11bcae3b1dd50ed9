/*
 * Screen for recording dismantled materials: the caller sends a JSON list in the "materiales"
 * intent extra, which fills materialesTabla, while materialesDesmontadosTabla is built from lists
 * returned by other activities. Returned lists are merged by equals into
 * materialesDesmontadosTabla, which is then shown in a MyGridView inside a horizontal scroll view.
 * Each grid row can have its quantity edited or can be deleted, and after either change the grid
 * is rebuilt from the list. Both lists are kept across recreation through the saved-instance
 * bundle. The grid and hsv fields are only set when a result arrives, so the edit and delete
 * callbacks rely on onActivityResult having run first.
 */
package com.talrilia.android.xcontrol.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.co.talrilia.library.android.xcoreandroid.grid.interfaces.IMyGridEvents;
import com.co.talrilia.library.android.xcoreandroid.grid.interfaces.IMyGridRow;
import com.co.talrilia.library.android.xcoreandroid.grid.view.MyGridView;
import com.co.talrilia.library.android.xcoreandroid.gson.MyGson;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.XFragmentActivity;
import com.talrilia.android.xcontrol.classes.vo.MaterialVO;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.adapter.TabsMaterialDesmontadoPagerAdapter;
import com.talrilia.android.xcontrol.ui.components.CustomBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class MaterialDesmontadoActivity extends XFragmentActivity implements ActionBar.TabListener, IMyGridEvents {

    private ActionBar actionBar;
    private Controlador mControlador;
    private ViewPager viewPager;
    private TabsMaterialDesmontadoPagerAdapter mAdapter;
    /**
     * Created in onActivityResult and fed again with the list by the edit and delete handlers;
     * null until the first result arrives.
     */
    private MyGridView grid;
    /**
     * Looked up in onActivityResult; each redraw empties it and re-adds the grid so only one grid
     * is ever inside it.
     */
    private HorizontalScrollView hsv;
    /**
     * Bundle key for the dismantled list; it and the next key are shared by onCreate and
     * onSaveInstanceState.
     */
    private static final String MATERIALESDESMONTADOSTABLA = "materialesDesmontadosTabla";
    private static final String MATERIALESTABLA = "materialesTabla";
    /**
     * Materials marked as dismantled: merged from activity results, changed through grid rows, and
     * the data source for every grid redraw.
     */
    private ArrayList<MaterialVO> materialesDesmontadosTabla = new ArrayList<>();
    /**
     * Materials passed in by the caller; in this code it is only read back through
     * getMaterialesTabla.
     */
    private ArrayList<MaterialVO> materialesTabla = new ArrayList<>();

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation both lists are restored from the bundle written in onSaveInstanceState,
        // replacing the empty initial lists.
        if(savedInstanceState != null){
            this.materialesDesmontadosTabla = savedInstanceState.getParcelableArrayList(MATERIALESDESMONTADOSTABLA);
            this.materialesTabla = savedInstanceState.getParcelableArrayList(MATERIALESTABLA);
        }
        setContentView(R.layout.activity_main);
        this.setTitle("Materiales desmontados");
        mControlador = Controlador.getInstance();

        // Initilization
        viewPager = (ViewPager) findViewById(R.id.pager);
        actionBar = getActionBar();
        mAdapter = new TabsMaterialDesmontadoPagerAdapter(getSupportFragmentManager());
        actionBar.setTitle("Registro de materiales desmontados");
        viewPager.setAdapter(mAdapter);
        actionBar.setHomeButtonEnabled(false);

        String materialesJSON = getIntent().getExtras().getString("materiales");

        // Runs on every onCreate, so a non-empty intent list replaces a restored materialesTabla;
        // a payload that is exactly "[]" after trimming leaves the list as it was, empty or
        // restored.
        if(!materialesJSON.trim().equals("[]")) {
            Type type = new TypeToken<ArrayList<MaterialVO>>(){}.getType();
            this.materialesTabla = MyGson.fromJson(materialesJSON, type);
        }

        // Adding Tabs
        Drawable wrench = getResources().getDrawable(R.drawable.workicon);
        // A single icon-only tab; the tab listener methods below are empty, so selecting it does
        // nothing beyond the action bar's own handling.
        actionBar.addTab(actionBar.newTab()
                .setTabListener(this)
                .setIcon(wrench));

        /**
         * on swiping the viewpager make respective tab selected
         * */

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Keeps the action bar's selected tab in step with the pager page after a swipe.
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
        // Both lists are stored as parcelable lists, matching the keys read back in onCreate.
        outState.putParcelableArrayList(MATERIALESDESMONTADOSTABLA, materialesDesmontadosTabla);
        outState.putParcelableArrayList(MATERIALESTABLA, materialesTabla);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the returned intent is checked; the request and result codes are not read, so any
        // returning activity with a "materiales" JSON extra feeds this list.
        if(data != null) {
            try {
                Type type = new TypeToken<ArrayList<MaterialVO>>(){}.getType();
                ArrayList<MaterialVO> items = MyGson.fromJson(
                        (String) data.getExtras().get("materiales"), type);
                // An empty result skips the merge, but the grid is still rebuilt from the current
                // list.
                if (!items.isEmpty()) {
                    agregarItem(items);
                }
                // This grid is built from the merged materialesDesmontadosTabla, as are the redraws
                // after later edits and deletes.
                this.grid = new MyGridView(this.getApplicationContext(), MaterialVO.class, materialesDesmontadosTabla, true);
                grid.setGridEvents(this);
                grid.crearGrid(null);

                // removeAllViews runs before addView so the old grid is replaced rather than
                // stacked next to the new one.
                hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewMaterialesDesmontados);
                hsv.removeAllViews();
                hsv.addView(grid);

            } catch (NullPointerException e) {
                // A NullPointerException anywhere in the parse, merge or redraw ends up here, and
                // the user sees a toast instead of a crash.
                e.printStackTrace();
                Toast.makeText(this, "No hay materiales para mostrar", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Matches by MaterialVO.equals: on a match the stored object is kept and only its cantidad is
     * overwritten; otherwise the item is appended. Example: list [A(2)] merged with [A(5), B(1)]
     * gives [A(5), B(1)]. If the same item appears twice in items, the later quantity wins.
     */
    public void agregarItem(ArrayList<MaterialVO> items) {
        for(MaterialVO item : items) {
            if(this.materialesDesmontadosTabla.contains(item)) {
                int index = this.materialesDesmontadosTabla.indexOf(item);
                this.materialesDesmontadosTabla.get(index).setCantidad(item.getCantidad());
            } else {
                this.materialesDesmontadosTabla.add(item);
            }
        }
    }

    /**
     * Returns the live list, so callers see and can change the activity's own data.
     */
    public ArrayList<MaterialVO> getMaterialesDesmontadosTabla() {
        return materialesDesmontadosTabla;
    }

    public ArrayList<MaterialVO> getMaterialesTabla() {
        return this.materialesTabla;
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void editRowClick(MyGridView grid, IMyGridRow row) {
        // The cast relies on the grid having been built with MaterialVO rows in onActivityResult.
        final MaterialVO m = (MaterialVO) row;
        getDialogMateriales(m);
    }

    private void getDialogMateriales(final MaterialVO m) {
        // The theme wrapper styles the dialog, and the inflater is taken from the shared
        // controller rather than from this activity.
        CustomBuilder builder = new CustomBuilder(new ContextThemeWrapper(this, R.style.PauseDialog));
        LayoutInflater inflater = (LayoutInflater) (mControlador)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_materiales, null);
        builder.setView(view);
        builder.setCancelable(true);
        builder.setTitle("Ingreso de material");
        final EditText txtUnidades = (EditText) view.findViewById(R.id.txtUnidades);
        final TextView lblNombreProd = (TextView) view.findViewById(R.id.lblNombreProducto);
        final TextView lblMostrarDescrp = (TextView) view.findViewById(R.id.lblMostrarDescr);
        final TextView lblMostrarExist = (TextView) view.findViewById(R.id.lblMostrarExisten);

        lblNombreProd.setText(m.getDescripcion());
        lblMostrarDescrp.setText(m.getCodigo());
        lblMostrarExist.setText(m.getDescripcion());
        // The field is prefilled with the current quantity, so confirming without typing keeps the
        // value.
        txtUnidades.setText(String.valueOf(m.getCantidad()));
        builder.setNeutralButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = txtUnidades.getText().toString();
                // Empty or non-numeric text sets an error on the field and changes nothing; valid
                // text is parsed as a double, for example "3.5" gives 3.5.
                if(!TextUtils.isEmpty(text)) {
                    double cant;
                    try {
                        cant = Double.parseDouble(text);
                    } catch (NumberFormatException e) {
                        txtUnidades.setError("Ingrese una cantidad válida");
                        return;
                    }

                    // Looks up the list's own entry by equals, so the stored object is updated
                    // even if m is only an equal copy.
                    int index = materialesDesmontadosTabla.indexOf(m);

                    MaterialVO mv = materialesDesmontadosTabla.get(index);
                    mv.setCantidad(cant);

                    dialog.dismiss();
                    // The same redraw sequence as in onActivityResult: new data, rebuild, then
                    // swap the view inside the scroll container.
                    grid.setData(materialesDesmontadosTabla);
                    grid.crearGrid(null);
                    hsv.removeAllViews();
                    hsv.addView(grid);
                    Toast.makeText(MaterialDesmontadoActivity.this.getApplicationContext(), "Material editado", Toast.LENGTH_LONG).show();
                } else {
                    txtUnidades.setError("Ingrese una cantidad válida");
                }
            }
        });

        builder.show();
    }

    @Override
    public void deleteRowClick(final MyGridView grid, final IMyGridRow row) {
        //Creating dialog box
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setText("Eliminar material");
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(22);
        title.setTextColor(Color.WHITE);
        myAlertDialog.setCustomTitle(title);
        myAlertDialog.setMessage("¿Está seguro que desea eliminar éste material?");

        // The row is only removed when the user confirms; Cancelar closes the dialog with no
        // change.
        myAlertDialog.setPositiveButton("Eliminar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                eliminarItem((MaterialVO) row);
                grid.setData(materialesDesmontadosTabla);
                grid.crearGrid(null);
                hsv.removeAllViews();
                hsv.addView(grid);
            }});
        myAlertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }});
        AlertDialog dialog = myAlertDialog.show();
        // The message view is looked up after show(), because the dialog's views are only created
        // once it is shown.
        TextView messageView = (TextView)dialog.findViewById(android.R.id.message);
        messageView.setGravity(Gravity.CENTER);
    }

    /**
     * Removes the first element equal to item; when none matches, indexOf returns -1 and the list
     * is left unchanged.
     */
    public void eliminarItem(MaterialVO item) {
        int index = this.materialesDesmontadosTabla.indexOf(item);
        if(index >= 0) {
            this.materialesDesmontadosTabla.remove(index);
        }
    }

    @Override
    public void moreInfoRowClick(MyGridView grid, IMyGridRow row) {

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only through finish() in the
        // Volver button, and Cancelar keeps it open.
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setText("WAP 2.0.");
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(22);
        title.setTextColor(Color.WHITE);
        myAlertDialog.setCustomTitle(title);
        myAlertDialog.setMessage("¿Esta seguro que desea volver?");

        myAlertDialog.setPositiveButton("Volver", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                MaterialDesmontadoActivity.this.finish();
            }});
        myAlertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }});
        AlertDialog dialog = myAlertDialog.show();
        TextView messageView = (TextView)dialog.findViewById(android.R.id.message);
        messageView.setGravity(Gravity.CENTER);
    }
}
