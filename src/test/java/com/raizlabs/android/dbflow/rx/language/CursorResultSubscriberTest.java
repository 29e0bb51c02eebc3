/*
 * Checks that CursorResultSubscriber, wrapped by Observable.unsafeCreate around an RXSQLite query,
 * honours backpressure. Ten song rows are saved before each test. Subscribers then start with no
 * demand, request rows in steps and compare the file names they received with the saved order. The
 * first test requests in fixed batches; the second requests from inside onNext, so new demand
 * arrives while rows are still being emitted.
 */
package com.raizlabs.android.dbflow.rx.language;

import static org.junit.Assert.assertEquals;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.observers.TestSubscriber;
import vn.torvabex.smartlist.v1.database.song;
import vn.torvabex.smartlist.v1.database.song_Table;

/** The rows of a query of the app's database, emitted as the subscriber requests them. */
@RunWith(RobolectricTestRunner.class)
public class CursorResultSubscriberTest {

    /**
     * File names in insertion order. The query orders by FileName ascending, and "80000" to
     * "80009" sort the same way as text, so this list is also the expected emission order.
     */
    private final List<String> all = new ArrayList<>();

    @Before
    public void insertSongs() {
        for (int i = 0; i < 10; i++) {
            song row = new song();
            row.FileName = "8000" + i;
            row.SongName = "Row " + i;
            // The shared PyCode marks these ten rows, so the query's filter leaves out any other
            // songs in the database.
            row.PyCode = "crs";
            row.save();
            all.add(row.FileName);
        }
    }

    private Observable<song> rows() {
        return Observable.unsafeCreate(new CursorResultSubscriber<>(RXSQLite.rx(SQLite.select().from(song.class)
                .where(song_Table.PyCode.eq("crs")).orderBy(song_Table.FileName, true))));
    }

    @Test
    public void emitsEachBatchAsRequestedThenTheRestAndCompletes() {
        // Initial request of zero: nothing may be emitted until requestMore is called.
        TestSubscriber<song> subscriber = TestSubscriber.create(0);
        rows().unsafeSubscribe(subscriber);
        subscriber.assertNoValues();

        subscriber.requestMore(3);
        assertEquals(all.subList(0, 3), files(subscriber));
        subscriber.requestMore(3);
        assertEquals(all.subList(0, 6), files(subscriber));
        subscriber.assertNotCompleted();

        // Long.MAX_VALUE asks for everything left, here the last four rows, after which the source
        // must complete.
        subscriber.requestMore(Long.MAX_VALUE);
        assertEquals(all, files(subscriber));
        subscriber.assertCompleted();
        subscriber.assertNoErrors();
    }

    @Test
    public void aRequestMadeWhileRowsAreEmittedContinuesAfterThem() {
        // Asks for one more row on each row, as a consumer that keeps a one-row buffer does (at
        // most twice the rows, so rows sent again end the test instead of looping).
        TestSubscriber<song> subscriber = new TestSubscriber<song>(0L) {
            @Override
            public void onNext(song row) {
                super.onNext(row);
                if (getOnNextEvents().size() < 2 * all.size()) {
                    request(1);
                }
            }
        };
        rows().unsafeSubscribe(subscriber);
        // Two rows up front plus one more per delivered row keep demand ahead of emission until
        // all ten rows are sent.
        subscriber.requestMore(2);

        assertEquals(all, files(subscriber));
        subscriber.assertCompleted();
        subscriber.assertNoErrors();
    }

    private static List<String> files(TestSubscriber<song> subscriber) {
        List<String> files = new ArrayList<>();
        for (song row : subscriber.getOnNextEvents()) {
            files.add(row.FileName);
        }
        return files;
    }
}
