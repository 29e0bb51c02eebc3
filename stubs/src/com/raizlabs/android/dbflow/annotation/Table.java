// Replacement for DBFlow 4's @Table, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model class stored in the given @Database class. FlowManager reads it at run time to
 * find the model's database; the model's adapter is the class named model class + "_Table".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    Class<?> database();
}
