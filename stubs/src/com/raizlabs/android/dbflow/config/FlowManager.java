// Replacement for DBFlow 4's FlowManager, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the Context that databases are opened through, one DatabaseDefinition per @Database
 * class and one ModelAdapter per @Table class. The adapter of model class X is the class X_Table,
 * built with the DatabaseDefinition of the database named in X's @Table.
 */
public final class FlowManager {

    private static volatile Context context;

    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();

    private static final Map<Class<?>, ModelAdapter<?>> modelAdapters = new HashMap<>();

    private FlowManager() {
    }

    /**
     * A Context other than the current one closes the open databases; each reopens through the
     * new Context on its next use.
     */
    public static synchronized void init(Context newContext) {
        Context oldContext = context;
        context = newContext;
        if (oldContext != null && oldContext != newContext) {
            for (DatabaseDefinition database : databases.values()) {
                database.close();
            }
        }
    }

    public static Context getContext() {
        Context current = context;
        if (current == null) {
            throw new IllegalStateException("FlowManager.init(Context) has not been called");
        }
        return current;
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition database = databases.get(databaseClass);
        if (database == null) {
            database = new DatabaseDefinition(databaseClass);
            databases.put(databaseClass, database);
        }
        return database;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) modelAdapters.get(modelClass);
        if (adapter == null) {
            Table table = modelClass.getAnnotation(Table.class);
            if (table == null) {
                throw new IllegalArgumentException(modelClass.getName() + " has no @Table");
            }
            DatabaseDefinition database = getDatabase(table.database());
            String adapterName = modelClass.getName() + "_Table";
            try {
                Class<?> adapterClass = Class.forName(adapterName, true, modelClass.getClassLoader());
                adapter = (ModelAdapter<T>) adapterClass.getConstructor(DatabaseDefinition.class)
                        .newInstance(database);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create the model adapter " + adapterName, e);
            }
            modelAdapters.put(modelClass, adapter);
            database.addModelAdapter(adapter);
        }
        return adapter;
    }
}
