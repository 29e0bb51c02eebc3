package com.raizlabs.android.dbflow.rx.language;

import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.config.FlowLog;
import com.raizlabs.android.dbflow.list.FlowCursorIterator;
import com.raizlabs.android.dbflow.sql.language.CursorResult;

import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.Producer;
import rx.Subscriber;
import rx.functions.Action1;
import rx.internal.operators.BackpressureUtils;

/**
 * Emits the rows of a query result one by one, paced by the subscriber's requests rather than all
 * at once.
 */
public class CursorResultSubscriber<T> implements Observable.OnSubscribe<T> {

    @NonNull
    private final RXModelQueriable<T> modelQueriable;

    public CursorResultSubscriber(@NonNull RXModelQueriable<T> modelQueriable) {
        this.modelQueriable = modelQueriable;
    }

    @Override
    public void call(final Subscriber<? super T> subscriber) {
        // Nothing is queried here; rows are read only after the subscriber requests them through
        // this producer.
        subscriber.setProducer(new ElementProducer(subscriber));
    }

    /**
     * This class implements an observable item's producer who emits query result.
     * <p>
     * Applies backpressure on the iterator results and according to it the {@link #requested} is incremented / decremented.
     * If the request value is Long.MAX_VALUE (infinite query) the call to request is triggered only once and uses the emitted items
     * to track the producing things.
     */
    private class ElementProducer implements Producer {

        private final Subscriber<? super T> subscriber;
        /**
         * Outstanding demand: it rises with each request and drops by what each pass served.
         */
        private final AtomicLong requested;
        /**
         * Total rows sent so far, used as the cursor offset when a new query resumes.
         */
        private final AtomicLong emitted;

        ElementProducer(Subscriber<? super T> subscriber) {
            this.subscriber = subscriber;
            this.requested = new AtomicLong();
            this.emitted = new AtomicLong();
        }

        @Override
        public void request(long count) {
            // A query starts only when demand rises from zero. Requests arriving while rows are
            // being emitted only add to requested and are served by the loop below.
            // getAndAddRequest caps the sum at Long.MAX_VALUE.
            if ((count == Long.MAX_VALUE && requested.compareAndSet(0, Long.MAX_VALUE)) || (count > 0 && BackpressureUtils.getAndAddRequest(requested, count) == 0)) {
                // Only queries in the background when the first item is requested,
                // or the _remaining_ count is zero and during results processing there is a demand for more items
                modelQueriable.queryResults().subscribe(new CursorResultAction(count));
            }
        }

        private class CursorResultAction implements Action1<CursorResult<T>> {

            private final long limit;

            private CursorResultAction(long limit) {
                this.limit = limit;
            }

            @Override
            public void call(CursorResult<T> cursorResult) {

                int offset;

                if (limit == Long.MAX_VALUE && requested.compareAndSet(0, Long.MAX_VALUE)) {
                    offset = 0;
                } else {
                    // Resuming after earlier batches, so skip the rows already emitted.
                    offset = emitted.intValue();
                }

                // The rows asked for in this pass, read from offset on.
                long destination = limit;

                while (destination > 0) {
                    // Creates the iterator within the loop because it is
                    // closed for the first time if the backpressured was lower than
                    // number of queried elements.
                    FlowCursorIterator<T> iterator = cursorResult.iterator(offset, destination);
                    try {
                        long processed = 0;

                        while (!subscriber.isUnsubscribed() && iterator.hasNext()) {

                            // Stops at destination even if the cursor holds more rows.
                            if (processed++ < destination) {
                                subscriber.onNext(iterator.next());
                            } else {
                                break;
                            }
                        }

                        emitted.addAndGet(processed);
                        offset += processed;

                        // Fewer rows than asked means the cursor ran out, so the stream is
                        // complete.
                        if (!subscriber.isUnsubscribed() && processed < destination) {
                            subscriber.onCompleted();
                            return;
                        } else {
                            // A nonzero remainder means more was requested during emission, so
                            // another pass runs with a fresh iterator. Zero ends the loop, and the
                            // next request() queries again.
                            destination = requested.addAndGet(-destination);
                        }

                    } catch (Exception e) {
                        FlowLog.logError(e);
                        subscriber.onError(e);
                    } finally {
                        // Closing in finally releases the cursor after a break, an unsubscribe or
                        // an error. A failed close is also reported through onError.
                        try {
                            iterator.close();
                        } catch (Exception e) {
                            FlowLog.logError(e);
                            subscriber.onError(e);
                        }
                    }
                }
            }
        }
    }
}
