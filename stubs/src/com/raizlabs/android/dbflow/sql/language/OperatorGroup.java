// Replacement for DBFlow 4's OperatorGroup, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions joined left to right by AND / OR, written in parentheses. A null member is not
 * added and an empty group member is left out when written, so neither adds a condition.
 */
public class OperatorGroup implements SQLOperator {

    private final List<String> separators = new ArrayList<>();

    private final List<SQLOperator> members = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public OperatorGroup and(SQLOperator operator) {
        return add(" AND ", operator);
    }

    public OperatorGroup or(SQLOperator operator) {
        return add(" OR ", operator);
    }

    private OperatorGroup add(String separator, SQLOperator operator) {
        if (operator != null) {
            separators.add(separator);
            members.add(operator);
        }
        return this;
    }

    public boolean isEmpty() {
        for (SQLOperator member : members) {
            if (!isEmpty(member)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isEmpty(SQLOperator member) {
        return member instanceof OperatorGroup && ((OperatorGroup) member).isEmpty();
    }

    @Override
    public void appendTo(StringBuilder query, List<Object> args) {
        query.append('(');
        boolean first = true;
        for (int i = 0; i < members.size(); i++) {
            SQLOperator member = members.get(i);
            if (isEmpty(member)) {
                continue;
            }
            if (!first) {
                query.append(separators.get(i));
            }
            member.appendTo(query, args);
            first = false;
        }
        query.append(')');
    }
}
