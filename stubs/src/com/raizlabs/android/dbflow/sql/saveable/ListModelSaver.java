// Replacement for DBFlow 4's ListModelSaver, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.sql.saveable;

/**
 * Holds the single-model saver used for lists of models.
 */
public class ListModelSaver<T> {

    private final ModelSaver<T> modelSaver;

    public ListModelSaver(ModelSaver<T> modelSaver) {
        this.modelSaver = modelSaver;
    }

    public ModelSaver<T> getModelSaver() {
        return modelSaver;
    }
}
