// Replacement for DBFlow 4's CacheableListModelSaver, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.sql.saveable;

/**
 * The list saver of a table with a model cache (the cache itself is kept by the adapter's writes).
 */
public class CacheableListModelSaver<T> extends ListModelSaver<T> {

    public CacheableListModelSaver(ModelSaver<T> modelSaver) {
        super(modelSaver);
    }
}
