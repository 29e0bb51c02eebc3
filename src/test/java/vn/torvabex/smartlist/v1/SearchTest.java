/*
 * Checks the main screen's song and singer search against the catalogue the box serves, after the
 * app has fetched it into its local database. Each test launches MainActivity connected and waits
 * for the database update to end. It then types into the search field, picks a language or
 * category, taps rows or scrolls, and polls adapters until they hold the expected file or singer
 * names. Views are measured and laid out by hand, so list children exist before they are clicked.
 * MainActivity's static DISPLAY_MODE and selectedPageIndex carry the screen's mode and page
 * between steps.
 */
package vn.torvabex.smartlist.v1;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import vn.torvabex.smartlist.v1.common.Constant;
import vn.torvabex.smartlist.v1.database.song;
import vn.torvabex.smartlist.v1.database.song_Table;

/** Song search, singer search, a singer's songs and back, over the box's catalogue. */
public class SearchTest extends BoxTestCase {

    @Test
    public void keywordLanguageAndCategoryFilterMostPlayedFirst() {
        MainActivity activity = connectedWithCatalogue();
        ArrayAdapter<song> songs = activity.songFragment.songListAdapter;
        // One column each: the name, the pinyin name, the file name, the PyCode.
        search(activity, "Sôi động");
        expect("name", () -> files(songs), asList("50003"));
        search(activity, "chieu nang");
        expect("pinyin", () -> files(songs), asList("50007"));
        search(activity, "6000");
        expect("file name", () -> files(songs), asList("60001", "60002", "60003", "60004", "60005"));
        search(activity, "cmsne");
        expect("PyCode", () -> files(songs), asList("50002"));

        // "remix" matches one song of each language. That gives the language filter something to
        // remove in each direction.
        search(activity, "remix");
        expect("remix", () -> files(songs), asList("50006", "60005"));
        // Position 2 keeps only the English remix and position 1 only the Vietnamese one, so the
        // language filter applies together with the keyword.
        selectLanguage(activity, 2);
        expect("English", () -> files(songs), asList("60005"));
        selectLanguage(activity, 1);
        expect("Vietnamese", () -> files(songs), asList("50006"));
        // Clearing the keyword with Vietnamese still selected lists all seven Vietnamese songs, so
        // the language choice survives a keyword change.
        search(activity, "");
        expect("Vietnamese", () -> files(songs), asList("50001", "50002", "50003", "50004", "50005", "50006", "50007"));
        // Category positions 1 and 2 narrow the Vietnamese list further.
        selectCategory(activity, 1);
        expect("new Vietnamese", () -> files(songs), asList("50003", "50006"));
        selectCategory(activity, 2);
        expect("love Vietnamese", () -> files(songs), asList("50001"));
    }

    @Test
    public void moreSongsLoadAHundredAtATimeOnScroll() throws Exception {
        // The 250 rows go straight into the box's SQLite file before the app launches, so the
        // catalogue the app fetches includes them.
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + box.getDatabaseFile());
             PreparedStatement insert = db.prepareStatement("INSERT INTO song (FileName, SongName, SingerName1,"
                     + " SingerID1, SingerID2, SongNamePinyin, PyCode, Lang, SongTypeID, freq, NewSong)"
                     + " VALUES (?, ?, 'Ben Carter', 5, 0, ?, 'pg', 2, 3, ?, 0)")) {
            for (int i = 0; i < 250; i++) {
                insert.setString(1, String.valueOf(70000 + i));
                insert.setString(2, "Paging " + i);
                insert.setString(3, "paging " + i);
                // freq equals the index, so most played first orders them from 70249 down to
                // 70000.
                insert.setInt(4, i);
                insert.addBatch();
            }
            insert.executeBatch();
        }
        MainActivity activity = connectedWithCatalogue();
        ArrayAdapter<song> songs = activity.songFragment.songListAdapter;
        search(activity, "paging");
        // A page is 100 rows and each scroll to the last row loads the next page, so the counts
        // are 100, then 200, then the short final 50 for 250.
        waitFor("the first page", () -> songs.getCount() == 100);
        AbsListView list = activity.findViewById(R.id.listSong);
        scrollToEnd(list);
        waitFor("the second page", () -> songs.getCount() == 200);
        scrollToEnd(list);
        waitFor("the last page", () -> songs.getCount() == 250);
        List<String> expected = new ArrayList<>();
        for (int i = 249; i >= 0; i--) {
            expected.add(String.valueOf(70000 + i));
        }
        assertEquals(expected, files(songs));
        // The short last page ends the paging: the end of the list asks for nothing more.
        scrollToEnd(list);
        // The deadline is fixed before waiting, so waitFor spins the looper for half a second on
        // time alone. Any further load would have a chance to show in that time.
        long until = System.currentTimeMillis() + 500;
        waitFor("a query's time", () -> System.currentTimeMillis() > until);
        assertEquals(250, songs.getCount());
    }

    @Test
    public void queueingASongStoresItsPlayCount() {
        // With this preference off, the tap on a row is all it takes to queue the song.
        preferences.edit().putBoolean("pref_control_confirmation", false).commit();
        MainActivity activity = connectedWithCatalogue();
        ArrayAdapter<song> songs = activity.songFragment.songListAdapter;
        // Spaces: all songs, but another text than the last search, so it is searched again.
        search(activity, " ");
        expect("all songs", () -> firstTwo(files(songs)), asList("50001", "60001"));
        expect("all singers", () -> singers(activity), asList("Minh Anh", "Ann Tyler", "Quốc Bảo", "Ben Carter", "Lan Chi"));

        AbsListView list = activity.findViewById(R.id.listSong);
        layOut(list);
        // Row 1 is 60001, second in the all-songs order. Tapping it queues it, and the app's local
        // play count for it must reach 12.
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitFor("the play count", () -> playCount("60001") == 12);

        // Most played first: the song ties at 12 and wins on PyCode, its singer ties at 5 and wins on Name.
        search(activity, "  ");
        expect("played song first", () -> firstTwo(files(songs)), asList("60001", "50001"));
        expect("its singer first", () -> firstTwo(singers(activity)), asList("Ann Tyler", "Minh Anh"));
    }

    @Test
    public void aSingerFromTheGridListsTheirSongsAndBackRestoresTheKeyword() {
        MainActivity activity = connectedWithCatalogue();
        // "an" matches three singers and three songs. The singer at grid position 1 is the one
        // whose three songs are expected next.
        search(activity, "an");
        expect("singers with an", () -> singers(activity), asList("Minh Anh", "Ann Tyler", "Lan Chi"));
        expect("songs with an", () -> files(activity.songFragment.songListAdapter),
                asList("50001", "60003", "50007"));

        AbsListView grid = activity.findViewById(R.id.gridViewSinger);
        layOut(grid);
        // Clicking grid position 1 switches to SINGER_SELECTED_MODE, hides the song list, shows
        // that singer's songs and empties the search field.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitFor("the singer screen", () -> MainActivity.DISPLAY_MODE == MainActivity.SINGER_SELECTED_MODE);
        expect("Ann Tyler's songs", () -> files(activity.singerFragment.songListAdapter), asList("60001", "60003", "60005"));
        assertFalse(activity.singerFragment.isHidden());
        assertTrue(activity.songFragment.isHidden());
        assertEquals("", activity.txtSearchSong.getText().toString());

        // Back returns to NORMAL_MODE and restores both the keyword and the earlier song results.
        activity.singerFragment.getView().findViewById(R.id.btnBackToSingerList).performClick();
        waitFor("the song list", () -> MainActivity.DISPLAY_MODE == MainActivity.NORMAL_MODE);
        assertEquals("an", activity.txtSearchSong.getText().toString());
        assertFalse(activity.songFragment.isHidden());
        assertTrue(activity.singerFragment.isHidden());
        assertEquals(asList("50001", "60003", "50007"), files(activity.songFragment.songListAdapter));
    }

    @Test
    public void aSongsSingerNameOpensTheSingerOrSaysNotAvailable() throws Exception {
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + box.getDatabaseFile())) {
            // The inserted song's SingerID1 has no singer in the catalogue. Tapping its singer
            // name therefore shows the not-available toast and leaves the mode at NORMAL_MODE.
            db.createStatement().executeUpdate("INSERT INTO song (FileName, SongName, SingerName1, SingerID1,"
                    + " SingerID2, SongNamePinyin, PyCode, Lang, SongTypeID, freq, NewSong)"
                    + " VALUES ('70001', 'Lonely Voice', 'Nobody', 99, 0, 'lonely voice', 'lv', 2, 3, 0, 0)");
        }
        MainActivity activity = connectedWithCatalogue();
        ArrayAdapter<song> songs = activity.songFragment.songListAdapter;
        search(activity, "Lonely");
        expect("lonely", () -> files(songs), asList("70001"));
        tapSingerName(activity, 0);
        expect("the toast", ShadowToast::getTextOfLatestToast, activity.getString(R.string.singer_not_available));
        assertEquals(MainActivity.NORMAL_MODE, MainActivity.DISPLAY_MODE);

        // This song's singer exists, so tapping the name opens that singer's screen, and back must
        // restore "Happy".
        search(activity, "Happy");
        expect("happy", () -> files(songs), asList("60002"));
        tapSingerName(activity, 0);
        waitFor("the singer screen", () -> MainActivity.DISPLAY_MODE == MainActivity.SINGER_SELECTED_MODE);
        expect("Ben Carter's songs", () -> files(activity.singerFragment.songListAdapter), asList("60002", "60003", "60004"));
        activity.singerFragment.getView().findViewById(R.id.btnBackToSingerList).performClick();
        waitFor("the song list", () -> MainActivity.DISPLAY_MODE == MainActivity.NORMAL_MODE);
        assertEquals("Happy", activity.txtSearchSong.getText().toString());
    }

    private MainActivity connectedWithCatalogue() {
        // Resetting the static page index keeps a page chosen in an earlier test from carrying
        // over into this launch.
        MainActivity.selectedPageIndex = 0;
        MainActivity activity = launchConnected();
        // Both a saved DB version and IS_DATA_UPDATING being false are required. Either alone
        // could hold while the first download is still running or before it has started.
        waitFor("the database update", () -> preferences.getString(Constant.PREF_DB_VERSION, null) != null
                && !MyApplication.IS_DATA_UPDATING);
        return activity;
    }

    private static void search(MainActivity activity, String keyword) {
        // Setting the text is the whole search step: the app reacts to the text change, and
        // callers poll for results.
        activity.txtSearchSong.setText(keyword);
    }

    private static void selectLanguage(MainActivity activity, int position) {
        Spinner spinner = activity.findViewById(R.id.spLanguage);
        spinner.setSelection(position);
        // The spinner's selection listener is not fired by setSelection alone, only on a later
        // layout pass, hence layOut afterwards.
        layOut(spinner);
    }

    private static void selectCategory(MainActivity activity, int position) {
        RecyclerView bar = activity.findViewById(R.id.categoryView);
        // The bar is laid out first so its view holders exist. A position with no bound holder
        // would return null.
        layOut(bar);
        bar.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void tapSingerName(MainActivity activity, int row) {
        AbsListView list = activity.findViewById(R.id.listSong);
        layOut(list);
        // The click goes to the singer text inside the row, not to the row, so the row's own item
        // click does not run.
        list.getChildAt(row).findViewById(R.id.tvSingerName).performClick();
    }

    private static void scrollToEnd(AbsListView list) {
        // Selecting the last row and laying out brings it on screen, which is what leads the list
        // to load the next page.
        list.setSelection(list.getCount() - 1);
        layOut(list);
    }

    /** A layout pass as a frame gives it, at the view's size (a phone's before the first frame). */
    private static void layOut(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        // A view with no size yet gets 480 by 800.
        int width = view.getWidth() > 0 ? view.getWidth() : 480;
        int height = view.getHeight() > 0 ? view.getHeight() : 800;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Layout keeps the view's current top-left corner and changes only its size.
        view.layout(view.getLeft(), view.getTop(), view.getLeft() + width, view.getTop() + height);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> void expect(String what, Supplier<T> actual, T expected) {
        try {
            // On timeout, assertEquals runs once more to fail with both values. If they match by
            // then, the original timeout is rethrown anyway.
            waitFor(what, () -> expected.equals(actual.get()));
        } catch (AssertionError timeout) {
            assertEquals(what, expected, actual.get());
            throw timeout;
        }
    }

    private static List<String> files(ArrayAdapter<song> adapter) {
        List<String> files = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            files.add(adapter.getItem(i).FileName);
        }
        return files;
    }

    private static List<String> firstTwo(List<String> list) {
        // Returns at most the first two entries, or fewer if the list is shorter, as a view of the
        // same list.
        return list.subList(0, Math.min(2, list.size()));
    }

    private static List<String> singers(MainActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.songFragment.singerListAdapter.getCount(); i++) {
            names.add(activity.songFragment.singerListAdapter.getItem(i).Name);
        }
        return names;
    }

    private static int playCount(String fileName) {
        // Reads the first local row with that FileName. If no such row exists, get(0) throws
        // IndexOutOfBoundsException rather than returning zero.
        return SQLite.select().from(song.class).where(song_Table.FileName.eq(fileName)).queryList().get(0).freq;
    }
}
