/*
 * Drives app calls through the same paths a caller would take, using the loopback karaoke box and
 * Robolectric setup from BoxTestCase. One test takes DBAdapter from copying the bundled asset
 * through a CSV import and a query. One queues a song over HTTP and polls the box's status until
 * that song is playing. The others cover connection-state observers, row binding and recycling in
 * two list adapters, the editor-action listener's keyboard handling and the custom toast.
 * DBAdapter's static connection is cleared before and after use, so later tests start without this
 * test's handle.
 */
package vn.torvabex.smartlist.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import utils.Utils;
import utils.VKToast;
import vn.torvabex.smartlist.v1.adapter.FavoriteListAdapter;
import vn.torvabex.smartlist.v1.adapter.SettingListAdapter;
import vn.torvabex.smartlist.v1.common.Constant;
import vn.torvabex.smartlist.v1.common.DoneOnEditorActionListener;
import vn.torvabex.smartlist.v1.data.Setting;
import vn.torvabex.smartlist.v1.data.Song;
import vn.torvabex.smartlist.v1.database.DBAdapter;
import vn.torvabex.smartlist.v1.network.CommonService;

/** The public calls no screen uses yet, each through a caller's path. */
public class PublicCallsTest extends BoxTestCase {

    @Test
    public void dbAdapterCopiesTheBundledDatabaseAndImportsCsv() throws Exception {
        // Clearing the static connection before getDBAdapterInstance means this test does not pick
        // up an adapter left over from an earlier test.
        DBAdapter.mDBConnection = null;
        DBAdapter db = DBAdapter.getDBAdapterInstance(app);
        try (InputStream bundled = app.getAssets().open(DBAdapter.DB_NAME)) {
            // The file at DB_PATH has the same length as the bundled asset, which shows the
            // adapter copied it when it was created.
            assertEquals(bundled.readAllBytes().length, new File(DBAdapter.DB_PATH).length());
        }
        db.openDataBase();
        // The bundled song table starts empty, so every row read later comes from the CSV.
        assertEquals(0, db.count("SELECT * FROM song", null));
        // The copy and the helper's own handle are one file.
        assertEquals(DBAdapter.DB_PATH, db.getReadableDatabase().getPath());

        // The second line repeats the first's FileName: that row is skipped, the rest is kept.
        File csv = folder.newFile("songs.csv");
        // The expected rows show how the columns map: the first is SongName, the fifth
        // SingerName1, the seventh FileName and the eighth Lang. Quotes are dropped and the
        // trailing space of "Night Song " is trimmed.
        Files.write(csv.toPath(), Arrays.asList(
                "\"Ngày mai\",2,\"nm\",\"\",\"Minh Anh\",\"\",\"70001\",1,0,0,0,0,0,1,1",
                "Other,1,o,,X,,70001,1,0,0,0,0,0,1,0",
                "Night Song ,2,ns,,Ben Carter,Ann Tyler,70002,2,0,0,0,0,0,7,0"), StandardCharsets.UTF_8);
        db.importCSV(csv);
        // A script that is not there changes nothing and leaves no transaction open.
        db.executeSQLFromFile(new File(folder.getRoot(), "missing.sql").getPath());
        // Each row comes back as a list of strings in SELECT order, so the numeric Lang is read as
        // "1" or "2".
        ArrayList<ArrayList<String>> rows = db.selectRecordsFromDBList(
                "SELECT SongName, SingerName1, FileName, Lang FROM song ORDER BY FileName", null);
        // Only two rows remain, because "Other" repeats FileName 70001. The first line with that
        // name is the one kept.
        assertEquals(Arrays.asList(Arrays.asList("Ngày mai", "Minh Anh", "70001", "1"),
                Arrays.asList("Night Song", "Ben Carter", "70002", "2")), rows);
        // Closing the adapter and clearing the static connection leaves no open handle for a later
        // test.
        db.close();
        DBAdapter.mDBConnection = null;

        // Database timestamps keep the afternoon.
        SimpleDateFormat sql = new SimpleDateFormat(Constant.SQL_DATE_TIME_PATTERN, Locale.US);
        // Parsing and reformatting must give back the input unchanged. A 12-hour hour field
        // without a marker would print 15 as 03.
        assertEquals("2026-12-17 15:30:00.000", sql.format(sql.parse("2026-12-17 15:30:00.000")));
    }

    @Test
    public void commonServiceQueuesAndSkipsOnTheBox() throws Exception {
        // The queue is read back from the box's songlist over HTTP. It must hold exactly one
        // entry, whose fn is the file name passed in.
        CommonService.AddSongToPlayList(app, "60001");
        // getServerRoot is used as the base, so this request goes to the same box the app's own
        // call used.
        JSONArray queue = new JSONArray(Utils.sendHttpRequest(MyApplication.getServerRoot() + "bmmsvc.php?act=songlist"));
        assertEquals(1, queue.length());
        assertEquals("60001", queue.getJSONObject(0).getString("fn"));

        // The skip is checked by polling status.php until its songid names the queued file, so
        // that song must be the one the box moves to.
        CommonService.nextSong();
        waitFor("next song", () -> {
            try {
                String status = Utils.sendHttpRequest(MyApplication.getServerRoot() + "status.php?act=song");
                return "60001".equals(new JSONObject(status).getString("songid"));
            } catch (JSONException e) {
                return false;
            }
        });
    }

    @Test
    public void observersAreToldOfAChangeAndNotOfARepeat() {
        // Starting from state 0 makes the change to 1 a real change, whatever an earlier test
        // left. Attaching only after this reset keeps the reset itself from being counted.
        MyApplication.setConnectionState(0);
        AtomicInteger told = new AtomicInteger();
        MyApplication.attach(told::incrementAndGet);
        MyApplication.setConnectionState(1);
        // Setting 1 a second time must not notify, so the count stays at 1. It reaches 2 only with
        // the real change back to 0.
        MyApplication.setConnectionState(1);
        assertEquals(1, told.get());
        MyApplication.setConnectionState(0);
        assertEquals(2, told.get());
    }

    @Test
    public void adaptersBindTheirRows() {
        // The adapters only need an activity as context, so create() is enough and the activity is
        // never started or resumed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        FrameLayout parent = new FrameLayout(activity);
        Song queued = new Song();
        queued.nm = "Only You Tonight";
        queued.singerName1 = "Ann Tyler";
        queued.singerName2 = "Ben Carter";
        // The selected flag is what the red song-name colour of the first row is checked against.
        queued.setSelected(true);
        Song other = new Song();
        other.nm = "Little Star Song";
        other.singerName1 = "Ben Carter";
        FavoriteListAdapter favorites = new FavoriteListAdapter(activity, new ArrayList<>(Arrays.asList(queued, other)));
        View row = favorites.getView(0, null, parent);
        TextView name = row.findViewById(R.id.tvSongName);
        TextView singer = row.findViewById(R.id.tvSingerName);
        assertEquals("Only You Tonight", name.getText().toString());
        // Two singer names are joined with a slash. The second song sets only its first singer.
        assertEquals("Ann Tyler/Ben Carter", singer.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.red), name.getCurrentTextColor());
        // A recycled row loses the red of the queued song.
        assertEquals(row, favorites.getView(1, row, parent));
        assertEquals("Little Star Song", name.getText().toString());
        // Once the row is rebound to the unselected song, its singer text is back to the primary
        // text colour.
        assertEquals(activity.getResources().getColor(R.color.myTextPrimaryColor), singer.getCurrentTextColor());

        SettingListAdapter settings = new SettingListAdapter(activity, new ArrayList<>(Arrays.asList(
                new Setting("bg2_thumb", "Background", "Forest"), new Setting("bg5_thumb", "Theme", "Night"))));
        View settingRow = settings.getView(0, null, parent);
        // The first row is recycled for the second setting, so title, status and icon must all
        // show the second entry.
        assertEquals(settingRow, settings.getView(1, settingRow, parent));
        assertEquals("Theme", ((TextView) settingRow.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Night", ((TextView) settingRow.findViewById(R.id.tvStatus)).getText().toString());
        ImageView icon = settingRow.findViewById(R.id.ivImage);
        // The icon's source resource matches the Setting's first argument, so "bg5_thumb" yields
        // R.drawable.bg5_thumb.
        assertEquals(R.drawable.bg5_thumb, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void doneHidesTheKeyboardOtherActionsPassThrough() {
        // MyDialog serves here only as a started activity that can host an EditText and an input
        // method.
        MyDialog activity = Robolectric.buildActivity(MyDialog.class).setup().get();
        EditText text = new EditText(activity);
        activity.setContentView(text);
        text.requestFocus();
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        // The keyboard is shown first, so the listener's effect can be seen as the keyboard
        // turning invisible.
        keyboard.showSoftInput(text, 0);
        DoneOnEditorActionListener listener = new DoneOnEditorActionListener(activity);

        // Any action other than DONE returns false, which leaves the event to the default
        // handling, and the keyboard stays up.
        assertFalse(listener.onEditorAction(text, EditorInfo.IME_ACTION_SEARCH, null));
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // DONE is consumed by returning true, and the keyboard is hidden.
        assertTrue(listener.onEditorAction(text, EditorInfo.IME_ACTION_DONE, null));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void vkToastShowsItsText() {
        MyDialog activity = Robolectric.buildActivity(MyDialog.class).setup().get();
        // The third argument, true, makes a long toast, as the duration check confirms.
        VKToast.showToast(activity, "Đã cập nhật", true);
        assertEquals("Đã cập nhật", ShadowToast.getTextOfLatestToast());
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        // The toast carries its own view, and that view contains one with the platform's message
        // id.
        assertNotNull(toast.getView().findViewById(android.R.id.message));
    }
}
