// Replacement for DBFlow 4's CursorResult, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.list.FlowCursorIterator;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * The rows of a query read by position from one cursor. The query runs on first use; after
 * close() the next use runs it again.
 */
public class CursorResult<T> {

    private final Where<T> query;

    private FlowCursor cursor;

    CursorResult(Where<T> query) {
        this.query = query;
    }

    /**
     * Iterates at most count rows from position startingLocation.
     */
    public FlowCursorIterator<T> iterator(int startingLocation, long count) {
        return new FlowCursorIterator<>(this, startingLocation, count);
    }

    public synchronized long getCount() {
        return getCursor().getCount();
    }

    public synchronized T getItem(long position) {
        FlowCursor flowCursor = getCursor();
        if (!flowCursor.moveToPosition((int) position)) {
            throw new IndexOutOfBoundsException("No row at " + position);
        }
        return query.getModelAdapter().getListModelLoader().loadRow(flowCursor);
    }

    public synchronized void close() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    private FlowCursor getCursor() {
        if (cursor == null) {
            cursor = query.query(query.getDatabase());
        }
        return cursor;
    }
}
