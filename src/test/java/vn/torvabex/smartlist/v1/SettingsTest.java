/*
 * Runs voice search, the settings toggles, the language and About entries, the background picker
 * and MyDialog under Robolectric. Each test acts on a screen through its views, then checks the
 * result in three places: the shared preferences, the intents the activity started, and the views
 * of this screen or another. Conditions that only become true later, such as a finished catalogue
 * update, a player state or a sweep, are polled with waitFor instead of asserted at once.
 */
package vn.torvabex.smartlist.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import vn.torvabex.smartlist.v1.common.Constant;

/** Voice search, settings, background picker and MyDialog. */
public class SettingsTest extends BoxTestCase {

    @Test
    public void voiceResultFillsTheSearchBoxAndTheSongListFollows() {
        // The microphone feature is cleared before this activity is created, so create alone is
        // enough to hide the voice button.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, false);
        MainActivity noMicrophone = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(View.GONE, noMicrophone.findViewById(R.id.btnVoice).getVisibility());

        // The feature is turned back on before the connected activity is built, so only this
        // second activity sees a microphone.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        MainActivity activity = launchConnected();
        // Searching needs the catalogue: wait until the update flag is down and a database version
        // has been stored.
        waitFor("catalogue", () -> !MyApplication.IS_DATA_UPDATING
                && preferences.getString(Constant.PREF_DB_VERSION, null) != null);
        View voice = activity.findViewById(R.id.btnVoice);
        assertEquals(View.VISIBLE, voice.getVisibility());

        voice.performClick();
        // The click starts the recognizer for a result; the captured intent is handed back with
        // the answer below.
        Intent recognizer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        // Two candidates are returned; the next assertion shows that only the first one reaches
        // the search box.
        Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("Summer Remix", "Some other")));
        shadowOf(activity).receiveResult(recognizer, MainActivity.RESULT_OK, answer);

        assertEquals("Summer Remix", ((TextView) activity.findViewById(R.id.txtSearch)).getText().toString());
        // The search for the first candidate narrows the song list to a single entry, the song
        // whose FileName is 60005.
        waitFor("the song list", () -> activity.songFragment.songListAdapter.getCount() == 1
                && "60005".equals(activity.songFragment.songListAdapter.getItem(0).FileName));
    }

    @Test
    public void togglesAreStoredAndTheScreensActOnThem() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each click flips a default. The read-back defaults below are the opposite values, so a
        // missing key fails the assertion.
        settings.findViewById(R.id.toggleNotification).performClick();
        settings.findViewById(R.id.toggleSearchMode).performClick();
        assertFalse(preferences.getBoolean("pref_control_confirmation", true));
        assertTrue(preferences.getBoolean("pref_search_mode", false));

        // No confirmation: play goes straight to the box.
        MainActivity main = launchConnected();
        main.findViewById(R.id.btnPlay).performClick();
        // With confirmation off, no dialog is shown before the play command goes out.
        assertNull(ShadowDialog.getLatestDialog());
        // Playing is confirmed through the player status, where "1" means playing.
        waitFor("playing", () -> MyApplication.playerStatusDTO != null
                && "1".equals(MyApplication.playerStatusDTO.getPlaying()));

        // Search mode: a box found by the scan is counted, the subnet is still swept, then the
        // boxes found are saved and the screen closes.
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo keeps the first octet in the lowest byte, which is why 0x0100007F reads as
        // 127.0.0.1.
        dhcp.gateway = 0x0100007F; // 127.0.0.1, where no box answers on port 80
        shadowOf((WifiManager) app.getSystemService(WifiManager.class)).setDhcpInfo(dhcp);
        ConnectionManagerActivity manager = Robolectric.buildActivity(ConnectionManagerActivity.class).setup().get();
        manager.findViewById(R.id.btnScan).performClick();
        TextView counter = manager.findViewById(R.id.tvBoxListCounter);
        // The counter reaches 1 once the scan has found the test box.
        waitFor("box found", () -> "1".equals(counter.getText().toString()));
        // The sweep of the subnet is over when the activity finishes itself.
        waitFor("the sweep", manager::isFinishing);
        // The saved box list ends with the box found, written as ":" + ip + "#".
        assertTrue(preferences.getString("setting_boxlist", "").endsWith(":" + boxIp + "#"));
    }

    @Test
    public void languageLabelsAndAbout() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        // The IP shown is the box address the test case set up.
        assertEquals(boxIp, ((TextView) settings.findViewById(R.id.tvBoxIP)).getText().toString());
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.tvVersion)).getText().toString());
        // Before any choice the strings are in Vietnamese.
        assertEquals("Cài đặt", settings.getString(R.string.setting));

        settings.findViewById(R.id.settingLanguage).performClick();
        // Item 1 of the language dialog is English: it stores "en" and the resources switch at
        // once.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("en", preferences.getString(Constant.KEY_LANGUAGE, null));
        assertEquals("Settings", settings.getString(R.string.setting));
        assertEquals("English", ((TextView) settings.findViewById(R.id.language)).getText().toString());
        // Changing the language restarts MainActivity with CLEAR_TOP.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // 19 taps, then leaving and coming back: the count starts again.
        View about = settings.findViewById(R.id.settingAbout);
        for (int i = 0; i < 19; i++) {
            about.performClick();
        }
        controller.pause().resume();
        about.performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        for (int i = 0; i < 19; i++) {
            about.performClick();
        }
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void pickedBackgroundShowsOnResume() {
        ActivityController<MainActivity> main = launchMain();
        View root = main.get().findViewById(R.id.rootLayout);
        // The root starts on the bg1 drawable before any pick.
        assertEquals(R.drawable.bg1, shadowOf(root.getBackground()).getCreatedFromResId());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.settingBackground).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        // The gallery is built from the intent the settings screen started.
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, pick).setup().get();
        GridView grid = gallery.findViewById(R.id.gridview);
        assertEquals(7, grid.getAdapter().getCount());
        // populateItems lays out the grid children, so that getChildAt(2) exists.
        shadowOf(grid).populateItems();
        // Position 2 is stored as 3, one more than the position, and shows as bg3.
        grid.performItemClick(grid.getChildAt(2), 2, grid.getAdapter().getItemId(2));
        assertEquals(3, preferences.getInt("image_background", 0));
        assertTrue(gallery.isFinishing());

        // The activity reads the stored background again on resume.
        main.pause().resume();
        assertEquals(R.drawable.bg3, shadowOf(root.getBackground()).getCreatedFromResId());
    }

    @Test
    public void myDialogShowsTheConfirmationLayout() {
        MyDialog dialog = Robolectric.buildActivity(MyDialog.class).setup().get();
        assertEquals(dialog.getString(R.string.yes),
                ((TextView) dialog.findViewById(R.id.btnPositive)).getText().toString());
        assertEquals(dialog.getString(R.string.no),
                ((TextView) dialog.findViewById(R.id.btnNegative)).getText().toString());
    }
}
