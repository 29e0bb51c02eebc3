// Replacement for DBFlow 4's SingleKeyCacheableListModelLoader, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Like ListModelLoader, but a row whose key is in the model cache fills the cached instance
 * (refreshed from the row) and a new model is added to the cache.
 */
public class SingleKeyCacheableListModelLoader<T> extends ListModelLoader<T> {

    public SingleKeyCacheableListModelLoader(Class<T> modelClass) {
        super(modelClass);
    }

    @Override
    public T loadRow(FlowCursor cursor) {
        ModelAdapter<T> adapter = getModelAdapter();
        ModelCache<T> cache = adapter.getModelCache();
        Object id = adapter.getCachingColumnValueFromCursor(cursor);
        T model = cache.get(id);
        if (model == null) {
            model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            cache.addModel(id, model);
        } else {
            adapter.loadFromCursor(cursor, model);
        }
        return model;
    }
}
