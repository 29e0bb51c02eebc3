// Replacement for DBFlow 4's QueryBuilder, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.sql;

/**
 * Name quoting for SQL.
 */
public final class QueryBuilder {

    private QueryBuilder() {
    }

    /**
     * Wraps a name in backticks unless it already is, so "Name" and "`Name`" both give "`Name`".
     */
    public static String quoteIfNeeded(String name) {
        if (name == null || (name.length() > 1 && name.startsWith("`") && name.endsWith("`"))) {
            return name;
        }
        return "`" + name + "`";
    }
}
