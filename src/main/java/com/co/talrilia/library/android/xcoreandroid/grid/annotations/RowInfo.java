/*
 * Marks a row class so that getColumns adds action columns, in the order edit, delete, more-info,
 * ahead of its annotated field columns.
 */
package com.co.talrilia.library.android.xcoreandroid.grid.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RowInfo {
	
	boolean isEditable() default false;
	boolean isDeletable() default false;
	boolean hasMoreInfo() default false;
	
}
