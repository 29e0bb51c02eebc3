// Replacement for DBFlow 4's QueryTransaction, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.structure.database.transaction;

import java.util.List;

/**
 * A background query run (see AsyncQuery).
 */
public class QueryTransaction extends Transaction {

    public interface QueryResultListCallback<T> {

        void onListQueryResult(QueryTransaction transaction, List<T> tResult);
    }
}
