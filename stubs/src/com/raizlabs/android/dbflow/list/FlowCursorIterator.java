// Replacement for DBFlow 4's FlowCursorIterator, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.list;

import com.raizlabs.android.dbflow.sql.language.CursorResult;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates at most count rows of a CursorResult from startingLocation, fewer when the rows run
 * out. close() closes the CursorResult.
 */
public class FlowCursorIterator<T> implements Iterator<T>, AutoCloseable {

    private final CursorResult<T> cursorResult;

    private final long count;

    private long position;

    private long end = -1;

    public FlowCursorIterator(CursorResult<T> cursorResult, int startingLocation, long count) {
        this.cursorResult = cursorResult;
        this.position = startingLocation;
        this.count = count;
    }

    @Override
    public boolean hasNext() {
        if (end < 0) {
            // Read on first use, so a failing query surfaces from hasNext and not the constructor.
            long available = Math.max(0, cursorResult.getCount() - position);
            end = position + Math.min(Math.max(0, count), available);
        }
        return position < end;
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return cursorResult.getItem(position++);
    }

    @Override
    public void close() {
        cursorResult.close();
    }
}
