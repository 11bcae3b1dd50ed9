/*
 * Runtime field annotation that XRowGridFactory reads by reflection to turn a field into a grid
 * column. It gives the header text and the position, and it controls how the cell is drawn:
 * numeric formatting flags, an image cell, and the text gravity and typeface style taken from
 * Android's Gravity and Typeface constants.
 */
package com.co.talrilia.library.android.xgrid.annotations;

import android.graphics.Typeface;
import android.view.Gravity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XColumnInfo {
    String columnName();

    boolean isNumeric() default false;

    boolean isDecimal() default false;

    boolean hasMiles() default false;

    /**
     * getColumns adds the number of enabled XRowInfo action columns to this value, so index 0
     * lands right after those columns.
     */
    int columnIndex();

    boolean isImage() default false;

    public static final int ALIGN_LEFT = Gravity.LEFT;
    public static final int ALIGN_RIGTH = Gravity.RIGHT;
    public static final int ALIGN_CENTER = Gravity.CENTER;
    int alignment() default ALIGN_LEFT;

    public static final int REGULAR = Typeface.NORMAL;
    public static final int BOLD = Typeface.BOLD;
    public static final int ITALIC = Typeface.ITALIC;
    public static final int BOLD_ITALIC = Typeface.BOLD_ITALIC;

    int style() default REGULAR;
}
