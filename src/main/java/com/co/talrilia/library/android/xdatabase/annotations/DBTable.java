package com.co.talrilia.library.android.xdatabase.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Notacion que permite identificar una tabla de la base de datos
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DBTable
{
	// Put on classes, and kept at runtime so reflection can read the table name.
	String value();
}
