// Replacement for DBFlow 4's AsyncQuery, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.sql.queriable;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs a query's queryList() on a background thread, one query at a time, then posts the
 * callbacks to the main thread: the list callback and success, or error.
 */
public class AsyncQuery<T> {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "AsyncQuery");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Where<T> query;

    private QueryTransaction.QueryResultListCallback<T> queryResultListCallback;

    private Transaction.Error error;

    private Transaction.Success success;

    public AsyncQuery(Where<T> query) {
        this.query = query;
    }

    public AsyncQuery<T> queryListResultCallback(QueryTransaction.QueryResultListCallback<T> callback) {
        this.queryResultListCallback = callback;
        return this;
    }

    public AsyncQuery<T> error(Transaction.Error error) {
        this.error = error;
        return this;
    }

    public AsyncQuery<T> success(Transaction.Success success) {
        this.success = success;
        return this;
    }

    public void execute() {
        final QueryTransaction transaction = new QueryTransaction();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final QueryTransaction.QueryResultListCallback<T> listCallback = queryResultListCallback;
        final Transaction.Error errorCallback = error;
        final Transaction.Success successCallback = success;
        // Every AsyncQuery shares this one static daemon thread, whereas DBFlow sends the query
        // through its database's transaction queue.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<T> result;
                try {
                    result = query.queryList();
                } catch (final Throwable throwable) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorCallback != null) {
                                errorCallback.onError(transaction, throwable);
                            }
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listCallback != null) {
                            listCallback.onListQueryResult(transaction, result);
                        }
                        if (successCallback != null) {
                            successCallback.onSuccess(transaction);
                        }
                    }
                });
            }
        });
    }
}
