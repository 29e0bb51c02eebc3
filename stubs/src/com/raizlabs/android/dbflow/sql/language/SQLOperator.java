// Replacement for DBFlow 4's SQLOperator, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * A condition: appends its SQL to the query and its values, in order, to args.
 */
public interface SQLOperator {

    void appendTo(StringBuilder query, List<Object> args);
}
