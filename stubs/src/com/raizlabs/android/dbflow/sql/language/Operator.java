// Replacement for DBFlow 4's Operator, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * "column operation ?" with the value bound, or "column IN (sub-select)" when the value is a query.
 */
public class Operator implements SQLOperator {

    private final String column;

    private final String operation;

    private final Object value;

    public Operator(String column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendTo(StringBuilder query, List<Object> args) {
        query.append(column).append(operation);
        if (value instanceof Where) {
            query.append('(');
            ((Where<?>) value).appendQuery(query, args);
            query.append(')');
        } else {
            query.append('?');
            args.add(value);
        }
    }
}
