// Replacement for DBFlow 4's DatabaseDefinition, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * One @Database: the file name + ".db", opened on first use through the Context given to
 * FlowManager.init (so a Context that redirects database paths decides the file). The table of
 * each model adapter is created from its getCreationQuery() when missing.
 */
public class DatabaseDefinition {

    private final String databaseName;

    private final List<ModelAdapter<?>> modelAdapters = new ArrayList<>();

    private DatabaseWrapper database;

    public DatabaseDefinition(Class<?> databaseClass) {
        Database annotation = databaseClass.getAnnotation(Database.class);
        if (annotation == null) {
            throw new IllegalArgumentException(databaseClass.getName() + " has no @Database");
        }
        databaseName = annotation.name();
    }

    public String getDatabaseFileName() {
        return databaseName + ".db";
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (database == null) {
            SQLiteDatabase sqLiteDatabase = FlowManager.getContext()
                    .openOrCreateDatabase(getDatabaseFileName(), Context.MODE_PRIVATE, null);
            database = new DatabaseWrapper(sqLiteDatabase);
            for (ModelAdapter<?> adapter : modelAdapters) {
                createTableIfMissing(adapter);
            }
        }
        return database;
    }

    synchronized void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.add(adapter);
        if (database != null) {
            createTableIfMissing(adapter);
        }
    }

    /**
     * Closes the open file and empties the model caches, whose rows came from that file.
     */
    synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
        for (ModelAdapter<?> adapter : modelAdapters) {
            if (adapter.cachingEnabled()) {
                adapter.getModelCache().clear();
            }
        }
    }

    private void createTableIfMissing(ModelAdapter<?> adapter) {
        String tableName = adapter.getTableName().replace("`", "");
        FlowCursor cursor = database.rawQuery(
                "SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new Object[]{tableName});
        try {
            if (!cursor.moveToFirst()) {
                database.execSQL(adapter.getCreationQuery());
            }
        } finally {
            cursor.close();
        }
    }
}
