// Replacement for DBFlow 4's rx RXModelQueriable, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.rx.language;

import com.raizlabs.android.dbflow.sql.language.CursorResult;
import com.raizlabs.android.dbflow.sql.language.Where;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * A query as rx Observables. Made by RXSQLite.rx(query).
 */
public class RXModelQueriable<T> {

    private final Where<T> query;

    RXModelQueriable(Where<T> query) {
        this.query = query;
    }

    /**
     * Emits one CursorResult per subscription, on the subscribing thread; the query runs when the
     * result is first read.
     */
    public Observable<CursorResult<T>> queryResults() {
        return Observable.fromCallable(new Callable<CursorResult<T>>() {
            @Override
            public CursorResult<T> call() {
                return query.queryResults();
            }
        });
    }
}
