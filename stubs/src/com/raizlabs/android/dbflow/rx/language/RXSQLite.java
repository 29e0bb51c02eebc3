// Replacement for DBFlow 4's rx RXSQLite, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.rx.language;

import com.raizlabs.android.dbflow.sql.language.Where;

/**
 * Makes an RXModelQueriable from a query, e.g. RXSQLite.rx(SQLite.select().from(song.class)).
 */
public final class RXSQLite {

    private RXSQLite() {
    }

    public static <T> RXModelQueriable<T> rx(Where<T> query) {
        return new RXModelQueriable<>(query);
    }
}
