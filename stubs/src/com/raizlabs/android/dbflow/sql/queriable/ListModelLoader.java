// Replacement for DBFlow 4's ListModelLoader, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns every row of a cursor into a new model.
 */
public class ListModelLoader<T> {

    private final Class<T> modelClass;

    public ListModelLoader(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    protected ModelAdapter<T> getModelAdapter() {
        return FlowManager.getModelAdapter(modelClass);
    }

    public List<T> load(FlowCursor cursor) {
        List<T> models = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                models.add(loadRow(cursor));
            } while (cursor.moveToNext());
        }
        return models;
    }

    /**
     * The model of the cursor's current row.
     */
    public T loadRow(FlowCursor cursor) {
        T model = getModelAdapter().newInstance();
        getModelAdapter().loadFromCursor(cursor, model);
        return model;
    }
}
