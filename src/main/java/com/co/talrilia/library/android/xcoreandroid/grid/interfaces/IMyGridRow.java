package com.co.talrilia.library.android.xcoreandroid.grid.interfaces;

/**
 * Esta clase sirve para definir aquellas entidades las cuales se quieren mostrar mediante un grid
 */
public interface IMyGridRow {
}
