// Replacement for DBFlow 4's SingleKeyCacheableModelLoader, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Like SingleModelLoader, but without a given model the cached instance of the row's key is
 * filled, and the loaded model is kept in the model cache.
 */
public class SingleKeyCacheableModelLoader<T> extends SingleModelLoader<T> {

    public SingleKeyCacheableModelLoader(Class<T> modelClass) {
        super(modelClass);
    }

    @Override
    protected T loadRow(FlowCursor cursor, T model) {
        ModelAdapter<T> adapter = getModelAdapter();
        Object id = adapter.getCachingColumnValueFromCursor(cursor);
        if (model == null) {
            model = adapter.getModelCache().get(id);
        }
        model = super.loadRow(cursor, model);
        adapter.getModelCache().addModel(id, model);
        return model;
    }
}
