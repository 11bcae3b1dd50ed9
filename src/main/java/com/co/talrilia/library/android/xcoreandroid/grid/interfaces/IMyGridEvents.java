package com.co.talrilia.library.android.xcoreandroid.grid.interfaces;

import com.co.talrilia.library.android.xcoreandroid.grid.view.MyGridView;

/**
 * Listener for the row action buttons of a MyGridView. Each callback gets the grid that raised it
 * and the row object behind the pressed row, so one listener can serve several grids.
 */
public interface IMyGridEvents {
    /**
     * Evento cuando el usuario presiona un boton para borrar un registro
     *
     * @param grid      Grid al cual se está haciendo referencia
     * @param rowObject Objeto realiacionado con el contenido de la fila
     */
    void deleteRowClick(MyGridView grid, IMyGridRow rowObject);

    /**
     * Evento cuando el usuario presiona un boton para editar un registro
     *
     * @param grid      Grid al cual se esta haciendo referencia
     * @param rowObject Objeto relacionado con el contenido de la fila
     */
    void editRowClick(MyGridView grid, IMyGridRow rowObject);

    /**
     * Evento cuando el usuario presiona un boton para mostrar mas informacion sobre un registro
     *
     * @param grid      Grid al cual se esta hacer referencia
     * @param rowObject Objeto relacionado con el contenido de la fila
     */
    void moreInfoRowClick(MyGridView grid, IMyGridRow rowObject);
}
