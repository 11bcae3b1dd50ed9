package com.co.talrilia.library.android.xcoreandroid.grid.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TableLayout;

import com.co.talrilia.library.android.xcoreandroid.grid.classes.MyGridColumn;
import com.co.talrilia.library.android.xcoreandroid.grid.classes.MyRowGridFactory;
import com.co.talrilia.library.android.xcoreandroid.grid.interfaces.IMyGridEvents;
import com.co.talrilia.library.android.xcoreandroid.grid.interfaces.IMyGridRow;

import java.util.Collection;

/**
 * A TableLayout grid fed either by typed rows (class_ plus data) or by raw arrays (rawClumns plus
 * rawRows). The setters only change fields; nothing is drawn until crearGrid rebuilds every child
 * view from them.
 */
public class MyGridView extends TableLayout {
    /**
     * Fuente de datos crudos para el grid
     */
    private Object[][] rawRows;

    /**
     * Fuente de datos crudos para la cabecera del grid
     */
    private Object[] rawClumns;

    /**
     * Fuente objetos para el grid
     */
    private Collection<? extends IMyGridRow> data;

    /**
     * Especificar si se alterna filas en el grid
     */
    private boolean rowAlternate;

    /**
     * Especificar si se tiene control para editar un registro
     */
    private boolean editable = true;

    /**
     * Especificar si se tiene control para borrar un registro
     */
    private boolean deletable = true;

    /**
     * Especificar si tiene control para mostrar más información sobre un registro
     */
    private boolean hasMoreInfo = true;

    /**
     * Evento para lanzar las respuestas de las preticiones del grid
     */
    private IMyGridEvents gridEvents;

    /**
     * Muestra las líneas horizontales del grid
     */
    private boolean showHLine;

    /**
     * Muestra las líneas verticales del grid
     */
    private boolean showVLine;

    /**
     * Espesor de las líneas del borde horizontal
     */
    private int borderHorizontal;

    /**
     * Espesor de las líneas del borde vertical
     */
    private int borderVertical;

    /**
     * Espesor de las líneas de la grilla horizontal
     */
    private int gridHorizontal;

    /**
     * Espesor de las líneas de la grilla vertical
     */
    private int gridVertical;

    /**
     * Color de fondo a aplicar a la cabecera
     */
    private int headerColor;

    /**
     * Coleccion de las columnas provenientes de partir de un objeto
     */
    private SparseArray<MyGridColumn> columns;

    /**
     * Clase basado en las columnas del grid
     */
    private Class<?> class_;

    /**
     * Constructor por defecto
     *
     * @param context Contexto donde se ejecuta el nuevo Grid
     */
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Crea un grid automático partiendo de un objeto
     *
     * @param context Contexto donde se ejecuta el nuevo Grid
     * @param class_  Clase base del grid
     */
    public MyGridView(Context context, Class<?> class_) {
        // No rows and no alternating colours. The columns are still derived from class_.
        this(context, class_, (Collection<? extends IMyGridRow>) null, false);
    }

    /**
     * Crea un grid automático partiendo de un objeto
     *
     * @param context Contexto donde se ejecuta el nuevo Grid
     * @param class_  Clase base del grid
     * @param data    Colección objetos
     */
    public MyGridView(Context context, Class<?> class_, Collection<? extends IMyGridRow> data) {
        this(context, class_, data, true);
    }

    /**
     * Crea un grid basado en una colección de objetos
     *
     * @param context      Contexto donde se ejecuta el nuevo Grid
     * @param class_       Clase base del grid
     * @param data         Colección de objetos
     * @param rowAlternate Especifica si se alterna el color de las filas (Tonalidades de gris)
     */
    public MyGridView(Context context, Class<?> class_, Collection<? extends IMyGridRow> data, boolean rowAlternate) {
        // Default thicknesses are 2 for the outer border and 1 for the inner grid lines. The
        // setters can override them before crearGrid.
        this(context);
        this.class_ = class_;
        this.data = data;
        this.rowAlternate = rowAlternate;

        borderHorizontal = 2;
        borderVertical = 2;
        gridHorizontal = 1;
        gridVertical = 1;

        // Columns are derived from class_ once, here. Changing the class later goes through
        // setClass_, which derives them again.
        this.buildColumns();
    }

    /**
     * Crea un grid partiendo desde una colección de arreglos de datos
     *
     * @param context Contexto donde se ejecuta el nuevo Grid
     * @param columns Contenido de las columnas a agregar
     */
    public MyGridView(Context context, Object[] columns) {
        this(context, columns, (Object[][]) null, false);
    }

    /**
     * Crea un grid partiendo desde una colección de arreglos de datos
     *
     * @param context Contexto donde se ejecuta el nuevo Grid
     * @param columns Contenido de las columnas a agregar
     * @param data    Contenido de las filas.
     */
    public MyGridView(Context context, Object[] columns, Object[][] data) {
        this(context, columns, data, true);
    }

    /**
     * Crea un grid partiendo desde una colección de arreglos de datos
     *
     * @param context      Contexto donde se ejecuta el nuevo Grid
     * @param columns      Contenido de las columnas a agregar
     * @param data         Contenido de las filas.
     * @param rowAlternate Especifica si se alterna el color de las filas
     */
    public MyGridView(Context context, Object[] columns, Object[][] data, boolean rowAlternate) {
        // This raw-array grid leaves columns null, so crearGrid falls back to rawClumns for the
        // header.
        this(context);
        rawClumns = columns;
        rawRows = data;
        this.rowAlternate = rowAlternate;

        borderHorizontal = 2;
        borderVertical = 2;
        gridHorizontal = 1;
        gridVertical = 1;

        // No se puede editar ni borrar.
        hasMoreInfo = false;
        deletable = false;
        editable = false;
    }

    /**
     * Obtiene verdadero si la fila puede editarse
     *
     * @return
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Especificar si se tiene control para editar un registro
     *
     * @param editable
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Obtiene verdadero si la fila puede borrarse
     *
     * @return
     */
    public boolean isDeletable() {
        return deletable;
    }

    /**
     * Especificar si se tiene control para borrar un registro
     *
     * @param deletable
     */
    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    /**
     * Obtiene verdadero si la fila puede mostrar más información
     *
     * @return
     */
    public boolean hasMoreInfo() {
        return hasMoreInfo;
    }

    /**
     * Indica si se muestra el botón + para mostrar más información.
     *
     * @param hasMoreInfo
     */
    public void setHasMoreInfo(boolean hasMoreInfo) {
        this.hasMoreInfo = hasMoreInfo;
    }

    /**
     * Obtiene o establece si se muestran las líneas horizontales
     *
     * @return
     */
    public boolean isShowHLine() {
        return showHLine;
    }

    public void setShowHLine(boolean showLine) {
        this.showHLine = showLine;
    }

    /**
     * Obtiene o establece si se muestran las líneas verticales
     *
     * @return
     */
    public boolean isShowVLine() {
        return showVLine;
    }

    public void setShowVLine(boolean showLine) {
        this.showVLine = showLine;
    }

    /**
     * Establece si se muestran las grillas
     */
    public void showGridLines(boolean showLine) {
        // Sets both directions at once and overwrites any earlier setShowHLine or setShowVLine
        // value.
        this.showVLine = showLine;
        this.showHLine = showLine;
    }

    /**
     * Obtiene o establece si se alterna el color de las lineas
     *
     * @return
     */
    public boolean isRowAlternate() {
        return rowAlternate;
    }

    public void setRowAlternate(boolean rowAlternate) {
        this.rowAlternate = rowAlternate;
    }

    /**
     * Obtiene o establece Borde horizontal
     *
     * @return
     */
    public int getBorderHorizontal() {
        return borderHorizontal;
    }

    /**
     * Obtiene o establece el color del fondo de la cabecera
     *
     * @return
     */
    public int getHeaderColor() {
        return headerColor;
    }

    public void setHeaderColor(int headerColor) {
        this.headerColor = headerColor;
    }

    public void setBorderHorizontal(int borderHorizontal) {
        this.borderHorizontal = borderHorizontal;
    }

    /**
     * Obtiene o establece Borde Vertical
     *
     * @return
     */
    public int getBorderVertical() {
        return borderVertical;
    }

    public void setBorderVertical(int borderVertical) {
        this.borderVertical = borderVertical;
    }

    /**
     * Obtiene o establece Grilla horizontal (Entre filas)
     *
     * @return
     */
    public int getGridHorizontal() {
        return gridHorizontal;
    }

    public void setGridHorizontal(int gridHorizontal) {
        this.gridHorizontal = gridHorizontal;
    }

    /**
     * Obtiene o establece Grilla vertical (Entre columnas)
     *
     * @return
     */
    public int getGridVertical() {
        return gridVertical;
    }

    public void setGridVertical(int gridVertical) {
        this.gridVertical = gridVertical;
    }

    public SparseArray<MyGridColumn> getColumns() {
        return this.columns;
    }

    /**
     * Replaces the class-derived columns. A later setClass_ call discards these again.
     */
    public void setColumns(SparseArray<MyGridColumn> columns) {
        this.columns = columns;
    }

    /**
     * While data is non-null, crearGrid draws it and ignores rawRows entirely.
     */
    public void setData(Collection<? extends IMyGridRow> data) {
        this.data = data;
    }

    public IMyGridEvents getGridEvents() {
        return this.gridEvents;
    }

    public void setGridEvents(IMyGridEvents gridEvents) {
        this.gridEvents = gridEvents;
    }

    public Class<?> getClass_() {
        return this.class_;
    }

    /**
     * Columns are rebuilt immediately, so columns supplied earlier through setColumns are lost.
     */
    public void setClass_(Class<?> class_) {
        this.class_ = class_;
        buildColumns();
    }

    /**
     * Establece el contenido crudo para las columnas del grid
     *
     * @param rawClumns Contenido crudo de las columnas del grid
     */
    public void setRawClumns(Object[] rawClumns) {
        this.rawClumns = rawClumns;
    }

    /**
     * Establece el contenido crudo para las filas del grid
     *
     * @param rawRows Contenido crudo para la fuente de datos del grid
     */
    public void setRawRows(Object[][] rawRows) {
        this.rawRows = rawRows;
    }

    /**
     * Crear la colleccion de columnas para el grid sugeridas por medio del objeto
     */
    private void buildColumns() {
        columns = MyRowGridFactory.getColumns(class_);
    }

    /**
     * Crea el grid a partir de los datos existentes
     */
    public void crearGrid(Handler onClickHandler) {
        // Rebuilds the whole grid. The order is top border, header, header line, rows, bottom
        // border. Call it again after changing any setting.
        Context ctx = getContext();

        // Clears the previous build so repeated calls do not stack rows.
        this.removeAllViews();

        // Borde superior
        this.addView(MyRowGridFactory.getHLine(ctx, borderHorizontal));


        // Class-derived columns win over rawClumns. If both are null, no header row is added.
        if (this.columns != null) {
            // Cabecera
            this.addView(MyRowGridFactory.getHeaderRow(ctx, this.columns, showVLine, gridVertical, headerColor));
        } else if (rawClumns != null) {
            this.addView(MyRowGridFactory.getHeaderRow(ctx, rawClumns, showVLine, gridVertical, headerColor));
        }

        // Lineas; La cabecera solo presenta la línea inferior
        if (!showHLine) {
            this.addView(MyRowGridFactory.getHLine(ctx, gridHorizontal));
        }

        // Las tonalidades empiezan desde blanco
        boolean alternate = true;

        // Filas
        if (data != null) {
            // Each typed row gets the column map, this grid and the handler, so its buttons can
            // report back through gridEvents.
            for (IMyGridRow detalle : data) {
                if (showHLine) {
                    this.addView(MyRowGridFactory.getHLine(ctx, gridHorizontal));
                }

                // The assignment flips the shade before each row. With rowAlternate on, the rows
                // get false, true, false, true and so on. With it off, every row gets false.
                this.addView(MyRowGridFactory.getRow(ctx,
                        detalle,
                        columns,
                        alternate = (!alternate) && rowAlternate,
                        this,
                        editable,
                        deletable,
                        hasMoreInfo,
                        showVLine,
                        borderVertical,
                        gridVertical,
                        onClickHandler));
            }
        } else if (rawRows != null) {
            // Raw rows use the shorter getRow overload, which is not given the edit, delete or
            // more-info flags.
            for (int i = 0, l = rawRows.length; i < l; i++) {
                if (showHLine) {
                    this.addView(MyRowGridFactory.getHLine(ctx, gridHorizontal));
                }

                this.addView(MyRowGridFactory.getRow(ctx,
                        rawRows[i],
                        alternate = (!alternate) && rowAlternate, showVLine, borderVertical, gridVertical));
            }
        }

        // Borde inferior
        this.addView(MyRowGridFactory.getHLine(ctx, borderHorizontal));
    }

    public Collection<? extends IMyGridRow> getData() {
        return this.data;
    }

    public Object[][] getRawData() {
        return this.rawRows;
    }
}
