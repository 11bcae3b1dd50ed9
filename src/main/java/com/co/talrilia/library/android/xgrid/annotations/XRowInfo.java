/*
 * Runtime class annotation. Each enabled flag adds a leading edit, delete or more-info action
 * column, in that order, when getColumns reads the row type.
 */
package com.co.talrilia.library.android.xgrid.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XRowInfo {
    boolean isEditable() default false;

    boolean isDeletable() default false;

    boolean hasMoreInfo() default false;
}
