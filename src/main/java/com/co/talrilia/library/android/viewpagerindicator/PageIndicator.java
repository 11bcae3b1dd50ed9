/*
 * Contract for a page indicator bound to a ViewPager; extending OnPageChangeListener lets
 * implementers receive the pager's page events directly.
 */
package com.co.talrilia.library.android.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
