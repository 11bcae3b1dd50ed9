/*
 * Runtime-retained field annotation carrying a Class, so reflective code can read the class
 * attached to a field.
 */
package com.co.talrilia.library.android.valueobject.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TypeValue {

    Class<?> classType();
}
