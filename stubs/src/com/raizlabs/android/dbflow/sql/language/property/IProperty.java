// Replacement for DBFlow 4's IProperty, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.sql.language.property;

/**
 * A column as it is written into SQL.
 */
public interface IProperty {

    String getQuery();
}
