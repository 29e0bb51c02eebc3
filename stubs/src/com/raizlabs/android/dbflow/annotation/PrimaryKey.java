// Replacement for DBFlow 4's @PrimaryKey, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks the key field. Only documents the model here: the key is written out in the model's
 * _Table adapter.
 */
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
