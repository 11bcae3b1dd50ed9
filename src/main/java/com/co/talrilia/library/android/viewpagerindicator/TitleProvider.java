/*
 * Supplies a title string for the page at a given position.
 */
package com.co.talrilia.library.android.viewpagerindicator;

public interface TitleProvider {

    String getTitle(int position);
}
