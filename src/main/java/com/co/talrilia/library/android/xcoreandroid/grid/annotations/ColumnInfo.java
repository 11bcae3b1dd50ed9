/*
 * Marks a field, read by reflection at runtime, as one grid column, giving its position and header
 * text. It also sets how the row factory aligns, styles, number-formats or shows the field's value
 * as an image.
 */
package com.co.talrilia.library.android.xcoreandroid.grid.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnInfo {
	
	/**
	 * These values equal the Typeface style constants NORMAL, BOLD, ITALIC and BOLD_ITALIC,
	 * because style() is passed straight to TextView.setTypeface.
	 */
	public static final int REGULAR = 0;
	public static final int BOLD = 1;
	public static final int ITALIC = 2;
	public static final int BOLD_ITALIC = 3;
	
	/**
	 * These values equal Gravity.LEFT, Gravity.RIGHT and Gravity.CENTER, because alignment() is
	 * passed straight to TextView.setGravity.
	 */
	public static final int ALIGN_LEFT = 3;
	public static final int ALIGN_RIGTH = 5;
	public static final int ALIGN_CENTER = 17;
	
	int columnIndex();
	String columnName();
	int alignment() default ALIGN_LEFT;
	int style() default REGULAR;
	boolean hasMiles() default false;
	boolean isNumeric() default false;
	boolean isDecimal() default false;
	boolean isImage() default false;
	
}
