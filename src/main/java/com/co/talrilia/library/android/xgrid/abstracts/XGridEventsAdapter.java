/*
 * Implements every grid row event with an empty body, so a subclass overrides only the clicks it
 * cares about and the other clicks do nothing.
 */
package com.co.talrilia.library.android.xgrid.abstracts;

import android.view.View;

import com.co.talrilia.library.android.xgrid.interfaces.IXGridEvents;
import com.co.talrilia.library.android.xgrid.view.XGridView;

public class XGridEventsAdapter<T> implements IXGridEvents<T> {

    public void editRowClick(XGridView<T> grid, T row) {
    }

    public void deleteRowClick(XGridView<T> grid,T row) {
    }

    public void simpleRowClick(XGridView<T> grid,View view,T row) {
    }

    public void moreInfoRowClick(XGridView<T> grid,T row) {
    }
}
