// Replacement for DBFlow 4's SingleModelLoader, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Loads the first row of a cursor into the given model, or into a new one when it is null.
 */
public class SingleModelLoader<T> {

    private final Class<T> modelClass;

    public SingleModelLoader(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    protected ModelAdapter<T> getModelAdapter() {
        return FlowManager.getModelAdapter(modelClass);
    }

    /**
     * Returns null when the cursor has no row.
     */
    public T load(FlowCursor cursor, T model) {
        if (!cursor.moveToFirst()) {
            return null;
        }
        return loadRow(cursor, model);
    }

    protected T loadRow(FlowCursor cursor, T model) {
        if (model == null) {
            model = getModelAdapter().newInstance();
        }
        getModelAdapter().loadFromCursor(cursor, model);
        return model;
    }
}
