/*
 * Kept at run time and allowed only on fields, so reflection can read value, isObject and isKey.
 * Both flags default to false when omitted.
 */
package com.co.talrilia.library.android.xdatabase.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Notacion que permite identificar una columna.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})

public @interface DBColumn
{
	String value();
	boolean isObject() default false;
	boolean isKey() default false;
}
