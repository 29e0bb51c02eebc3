// Replacement for DBFlow 4's ModelCache, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.structure.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Models kept by their caching id.
 */
public class ModelCache<T> {

    private final Map<Object, T> models = new HashMap<>();

    public synchronized void addModel(Object id, T model) {
        models.put(id, model);
    }

    public synchronized T removeModel(Object id) {
        return models.remove(id);
    }

    public synchronized T get(Object id) {
        return models.get(id);
    }

    public synchronized void clear() {
        models.clear();
    }
}
