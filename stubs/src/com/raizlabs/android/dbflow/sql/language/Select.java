// Replacement for DBFlow 4's Select, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * The column part of a SELECT: COUNT(*), the given columns, or * when none are given.
 */
public class Select {

    private final boolean count;

    private final IProperty[] properties;

    Select(boolean count, IProperty[] properties) {
        this.count = count;
        this.properties = properties;
    }

    public <T> Where<T> from(Class<T> table) {
        return new Where<>(this, table);
    }

    boolean isCount() {
        return count;
    }

    void appendColumns(StringBuilder query) {
        if (count) {
            query.append("COUNT(*)");
        } else if (properties.length == 0) {
            query.append('*');
        } else {
            for (int i = 0; i < properties.length; i++) {
                if (i > 0) {
                    query.append(", ");
                }
                query.append(properties[i].getQuery());
            }
        }
    }
}
