/*
 * Drives MainActivity, SettingActivity and ConnectionManagerActivity through clicks and confirm
 * dialogs. Each test checks both the screen and the box replacement's own state, read back as JSON
 * from status.php and bmmsvc.php with Utils.sendHttpRequest. The helpers wait on conditions, read
 * the box status and playlist, and edit the box's SQLite catalogue directly over JDBC, so the app
 * has to download it again. boxIp, box, preferences, app and waitFor come from BoxTestCase.
 */
package vn.torvabex.smartlist.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sqlite.SQLiteDataSource;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.Utils;
import vn.torvabex.smartlist.v1.adapter.SongListAdapter;
import vn.torvabex.smartlist.v1.common.Constant;
import vn.torvabex.smartlist.v1.fragment.PlaylistFragment;

/** Box status, queueing, the playlist, the remote, the scan and the database update through the app's screens against the box replacement. */
// A phone-sized screen: on Robolectric's default 470dp-high one the song list gets no height.
@Config(qualifiers = "w360dp-h800dp")
public class BoxCommandsTest extends BoxTestCase {

    @Test
    public void remoteCommandsChangeTheBoxAndTheScreenFollowsIt() throws Exception {
        MainActivity activity = launchConnected();
        // Queues song 50003 directly on the box, so Next has a song to switch to and the LCD must
        // show it.
        box("dbop.php?act=queue&i=50003");
        activity.findViewById(R.id.btnNext).performClick();
        // Next asks for confirmation first; confirm clicks the positive button and then drains the
        // main looper.
        confirm(R.id.btnPositive);
        waitFor("LCD", () -> "50003".equals(text(activity, R.id.txtFileName)));
        assertEquals("Đêm nhạc sôi động", text(activity, R.id.txtSongName));
        assertEquals("Lan Chi & Quốc Bảo", text(activity, R.id.txtSinger));
        assertEquals(activity.getString(R.string.play), text(activity, R.id.btnPlay));
        assertEquals(R.drawable.new_bar_play_selector, icon(activity, R.id.btnPlay));
        assertEquals(R.drawable.new_bar_reduce_selector, icon(activity, R.id.btnLR));

        // Waits until progress reaches at least 1, so the later replay can be seen dropping it
        // back to 0.
        waitFor("progress", () -> status().optInt("progress") >= 1);
        activity.findViewById(R.id.btnPlay).performClick();
        confirm(R.id.btnPositive);
        waitFor("paused", () -> "0".equals(status().optString("playing")));
        waitFor("pause icon", () -> activity.getString(R.string.pause).equals(text(activity, R.id.btnPlay)));
        assertEquals(R.drawable.new_bar_pause_selector, icon(activity, R.id.btnPlay));

        // Cancel in the confirm dialog sends nothing: the progress stays.
        activity.findViewById(R.id.btnReplay).performClick();
        confirm(R.id.btnNegative);
        activity.findViewById(R.id.btnLR).performClick();
        confirm(R.id.btnPositive);
        waitFor("original", () -> "1".equals(status().optString("original")));
        waitFor("L/R icon", () -> icon(activity, R.id.btnLR) == R.drawable.new_bar_original_selector);
        // Progress is still at least 1 after the cancelled replay and the L/R switch, which shows
        // that the cancel sent nothing.
        assertTrue(status().optInt("progress") >= 1);
        activity.findViewById(R.id.btnReplay).performClick();
        confirm(R.id.btnPositive);
        waitFor("replay", () -> status().optInt("progress") == 0);

        // The volume buttons act without a confirm dialog. Each press moves the box volume by 5,
        // so one press up and one press down return to the starting value.
        int volume = status().optInt("volume");
        activity.findViewById(R.id.btnVolInc).performClick();
        waitFor("volume up", () -> status().optInt("volume") == volume + 5);
        activity.findViewById(R.id.btnVolDec).performClick();
        waitFor("volume down", () -> status().optInt("volume") == volume);

        // The box goes away: the status button follows.
        int closedPort;
        // The socket closes when the try block ends, leaving a loopback port with no listener;
        // pointing HOST_IP at it makes the app's status requests fail.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        MyApplication.HOST_IP = "127.0.0.1:" + closedPort;
        waitFor("not connected", () -> activity.getString(R.string.not_connected)
                .equals(text(activity, R.id.btnConnectionStatus)));
    }

    @Test
    public void queuedSongsReachTheBoxAndThePlaylistTabMovesAndDeletesThem() throws Exception {
        // Set before launch so that MainActivity opens on the song page.
        MainActivity.selectedPageIndex = MainActivity.SONG_PAGE;
        MainActivity activity = launchConnected();
        waitForCatalogue();
        ListView songs = activity.findViewById(R.id.listSong);
        search(activity, "happy day", "60002");
        // A tap opens a dialog in which btnSong appends the song to the playlist. The next tap
        // uses btnTop, which puts 60003 first, so the queue becomes 60003 then 60002.
        songs.performItemClick(row(songs, 0), 0, 0);
        confirm(R.id.btnSong);
        waitFor("queued", () -> queue().equals(Arrays.asList("60002")));
        waitFor("marked as queued", () -> activity.songFragment.songListAdapter.getItem(0).isSelected());
        search(activity, "dance all", "60003");
        songs.performItemClick(row(songs, 0), 0, 0);
        confirm(R.id.btnTop);
        waitFor("queued on top", () -> queue().equals(Arrays.asList("60003", "60002")));

        activity.findViewById(R.id.btnPlaylist).performClick();
        PlaylistFragment playlist = activity.playlistFragment;
        // The playlist tab fetches its own copy of the box queue, and the counter shows that
        // copy's size.
        waitFor("playlist tab", () -> playlist.playlistAdapter.getCount() == 2);
        TextView counter = activity.findViewById(R.id.tvPlaylistCounter);
        assertEquals("2", counter.getText().toString());
        assertEquals(View.VISIBLE, counter.getVisibility());
        // Row 1 holds 60002 because 60003 was queued on top.
        assertEquals("60002", ((TextView) row(playlist.lvPlaylist, 1).findViewById(R.id.tvSongID)).getText().toString());

        // Up on the second row swaps the two entries on the box, and the tab then refetches. The
        // delete that follows hits row 1, now 60003, so only 60002 is left.
        row(playlist.lvPlaylist, 1).findViewById(R.id.btnUp).performClick();
        waitFor("moved up", () -> queue().equals(Arrays.asList("60002", "60003")));
        waitFor("playlist refetched", () -> "60002".equals(playlist.playlistAdapter.getItem(0).getFn()));
        row(playlist.lvPlaylist, 1).findViewById(R.id.btnDelete).performClick();
        waitFor("deleted", () -> queue().equals(Arrays.asList("60002")));
        waitFor("counter", () -> "1".equals(counter.getText().toString()));
    }

    @Test
    public void songUnknownToTheBoxOffersSyncWhichForcesTheUpdate() throws Exception {
        // Without confirmation a tap queues at once; the box no longer has the song.
        preferences.edit().putBoolean("pref_control_confirmation", false).commit();
        MainActivity activity = launchConnected();
        waitForCatalogue();
        // Removes 60005 only from the box catalogue, so the app's local copy still lists it while
        // the box cannot queue it.
        catalogue("DELETE FROM song WHERE FileName = '60005'");
        ListView songs = activity.findViewById(R.id.listSong);
        search(activity, "summer remix", "60005");
        songs.performItemClick(row(songs, 0), 0, 0);
        waitFor("song-not-found dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.song_not_found), shadowOf(dialog).getMessage().toString());
        assertTrue(queue().isEmpty());

        // Same catalogue version: only a forced update downloads it again.
        int toasts = ShadowToast.shownToastCount();
        // The negative button of the song-not-found dialog starts the sync; the toast counter
        // taken before it tells when the sync has finished.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("sync", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(activity.getString(R.string.update_db_finished), ShadowToast.getTextOfLatestToast());
        // After the forced download the local catalogue no longer has 60005, so searching for
        // summer must show no files.
        search(activity, "summer");
    }

    @Test
    public void forcedUpdateFromSettingsMakesANewSongSearchable() throws Exception {
        MainActivity activity = launchConnected();
        waitForCatalogue();
        // The single placeholder is filled with "60006" by catalogue's parameter binding.
        catalogue("INSERT INTO song (FileName, SongName, Stroke, SingerName1, SingerName2, SingerID1, SingerID2,"
                + " SongNamePinyin, PyCode, Lang, SongTypeID, freq, style, NewSong, WordNum)"
                + " VALUES (?, 'Brand New Tune', '', 'Ben Carter', '', 5, 0, 'brand new tune', 'bnt', 2, 1, 0, 0, 1, 3)",
                "60006");
        // Raising user_version gives the box a new catalogue version. The search right after must
        // find nothing, because the app still holds the old copy.
        catalogue("PRAGMA user_version = 2");
        search(activity, "brand new");

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.settingUpdate).performClick();
        // Done once the stored version reads "2" and the update flag has been cleared.
        waitFor("update", () -> "2".equals(preferences.getString(Constant.PREF_DB_VERSION, null))
                && !MyApplication.IS_DATA_UPDATING);
        search(activity, "brand new tune", "60006");
    }

    @Test
    public void scanFindsTheBoxAtTheSavedLoopbackAddress() throws Exception {
        // Gateway 127.0.0.1: port 80 normally has no box, so the saved address is tried next.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;
        shadowOf((WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // Probes port 80 on the host first. If something there answers with a body starting
        // {"ver":, the scan stops at the gateway; otherwise it finds the box at the saved address.
        String gatewayAnswer = Utils.sendTryHttpRequest("http://127.0.0.1/apptestdatabase.php");
        String expected = gatewayAnswer != null && gatewayAnswer.startsWith("{\"ver\":") ? "127.0.0.1" : boxIp;
        // Both saved keys are cleared, so HOST_IP is the only saved address the scan can fall back
        // on.
        preferences.edit().remove("setting_box_ip").remove("setting_boxlist").commit();
        MyApplication.HOST_IP = boxIp;

        ConnectionManagerActivity activity = Robolectric.buildActivity(ConnectionManagerActivity.class).setup().get();
        activity.findViewById(R.id.btnScan).performClick();
        // The activity finishes itself once it has found a box.
        waitFor("box found", activity::isFinishing);
        assertEquals(expected, preferences.getString("setting_box_ip", null));
        assertEquals(expected, MyApplication.HOST_IP);
        // The box list counter must show exactly one box.
        assertEquals("1", text(activity, R.id.tvBoxListCounter));
    }

    // ---- helpers ----

    private String box(String path) {
        // Addresses the box replacement at boxIp rather than HOST_IP, so it keeps working after a
        // test repoints HOST_IP.
        return Utils.sendHttpRequest("http://" + boxIp + "/" + path);
    }

    private JSONObject status() {
        try {
            return new JSONObject(box("status.php?act=song"));
        } catch (Exception e) {
            // Any failure to read or parse the status becomes an AssertionError, so callers,
            // including waitFor lambdas, need no checked exception.
            throw new AssertionError(e);
        }
    }

    /** File names in the box's playlist, in play order. */
    private List<String> queue() {
        try {
            JSONArray array = new JSONArray(box("bmmsvc.php?act=songlist"));
            List<String> files = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                files.add(array.getJSONObject(i).getString("fn"));
            }
            return files;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the box's database file through the SQLite JDBC driver; each value binds to the next
     * ?, counting from index 1.
     */
    private void catalogue(String sql, String... values) throws Exception {
        SQLiteDataSource source = new SQLiteDataSource();
        source.setUrl("jdbc:sqlite:" + box.getDatabaseFile().getAbsolutePath());
        try (Connection c = source.getConnection(); PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                st.setString(i + 1, values[i]);
            }
            st.execute();
        }
    }

    /** The first status starts the download of the box's catalogue. */
    private void waitForCatalogue() {
        // Ready once a catalogue version is stored and no update is still running.
        waitFor("catalogue", () -> preferences.getString(Constant.PREF_DB_VERSION, null) != null
                && !MyApplication.IS_DATA_UPDATING);
    }

    /** Types the keyword and waits until the song list shows exactly these files. */
    private static void search(MainActivity activity, String keyword, String... files) {
        activity.txtSearchSong.setText(keyword);
        SongListAdapter adapter = activity.songFragment.songListAdapter;
        // The comparison is exact and ordered, so extra or reordered rows keep it waiting; with no
        // files given, the list must be empty.
        waitFor("songs for " + keyword, () -> {
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                shown.add(adapter.getItem(i).FileName);
            }
            return shown.equals(Arrays.asList(files));
        });
    }

    private static void confirm(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the latest dialog has already been dismissed.
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        // Idles the main looper so that work posted by the click runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(ListView list, int position) {
        // Lets 100 ms of main-looper time pass so that the list lays out its rows. getChildAt is
        // relative to the first visible position, so only a visible row can be returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
        return row;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(android.app.Activity activity, int id) {
        // Index 1 of getCompoundDrawables is the top drawable, and the shadow gives the resource
        // id it was created from.
        return shadowOf(((TextView) activity.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
    }
}
