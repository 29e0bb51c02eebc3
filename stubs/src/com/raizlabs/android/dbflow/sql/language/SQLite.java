// Replacement for DBFlow 4's SQLite, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Starts a SELECT.
 */
public final class SQLite {

    private SQLite() {
    }

    /**
     * No properties selects every column.
     */
    public static Select select(IProperty... properties) {
        return new Select(false, properties);
    }

    public static Select selectCountOf() {
        return new Select(true, new IProperty[0]);
    }
}
