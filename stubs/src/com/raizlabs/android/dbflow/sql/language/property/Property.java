// Replacement for DBFlow 4's Property, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.Where;

/**
 * A column of a table. Conditions built from it carry their values as bound arguments.
 */
public class Property<T> implements IProperty {

    private final String columnName;

    /**
     * The table is not kept: every query here reads one table, so columns are written unqualified.
     */
    public Property(Class<?> table, String columnName) {
        this.columnName = columnName;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }

    public Operator eq(T value) {
        return new Operator(getQuery(), " = ", value);
    }

    public Operator is(T value) {
        return eq(value);
    }

    public Operator like(String pattern) {
        return new Operator(getQuery(), " LIKE ", pattern);
    }

    /**
     * Matches the values the sub-select returns.
     */
    public Operator in(Where<?> subSelect) {
        return new Operator(getQuery(), " IN ", subSelect);
    }
}
