// Replacement for DBFlow 4's From/Where queries, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT ... FROM the model's table, with optional WHERE (conditions joined by AND), ORDER BY,
 * LIMIT and OFFSET. Every value, LIMIT and OFFSET included, is a bound argument.
 */
public class Where<T> {

    private final Select select;

    private final Class<T> table;

    private final OperatorGroup conditions = OperatorGroup.clause();

    private final List<String> orderBy = new ArrayList<>();

    private Integer limit;

    private Integer offset;

    Where(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    public Where<T> where(SQLOperator... operators) {
        for (SQLOperator operator : operators) {
            conditions.and(operator);
        }
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    public Where<T> offset(int count) {
        offset = count;
        return this;
    }

    void appendQuery(StringBuilder query, List<Object> args) {
        query.append("SELECT ");
        select.appendColumns(query);
        query.append(" FROM ").append(getModelAdapter().getTableName());
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            conditions.appendTo(query, args);
        }
        for (int i = 0; i < orderBy.size(); i++) {
            query.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
        }
        if (limit != null || offset != null) {
            // SQLite takes OFFSET only after a LIMIT; -1 means no limit.
            query.append(" LIMIT ?");
            args.add(limit != null ? limit : -1);
        }
        if (offset != null) {
            query.append(" OFFSET ?");
            args.add(offset);
        }
    }

    public FlowCursor query(DatabaseWrapper databaseWrapper) {
        StringBuilder query = new StringBuilder();
        List<Object> args = new ArrayList<>();
        appendQuery(query, args);
        // Values, LIMIT and OFFSET go to rawQuery as a separate argument array here, whereas
        // DBFlow writes them into the SQL text itself and runs it without arguments.
        return databaseWrapper.rawQuery(query.toString(), args.toArray());
    }

    public List<T> queryList() {
        FlowCursor cursor = query(getDatabase());
        try {
            return getModelAdapter().getListModelLoader().load(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * True when the query returns a row; for a count, when the count is above zero.
     */
    public boolean hasData(DatabaseWrapper databaseWrapper) {
        FlowCursor cursor = query(databaseWrapper);
        try {
            return cursor.moveToFirst() && (!select.isCount() || cursor.getLong(0) > 0);
        } finally {
            cursor.close();
        }
    }

    public CursorResult<T> queryResults() {
        return new CursorResult<>(this);
    }

    public AsyncQuery<T> async() {
        return new AsyncQuery<>(this);
    }

    ModelAdapter<T> getModelAdapter() {
        return FlowManager.getModelAdapter(table);
    }

    DatabaseWrapper getDatabase() {
        return getModelAdapter().getDatabaseDefinition().getWritableDatabase();
    }
}
