package vn.torvabex.smartlist.v1;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import box.KaraokeBox;

/**
 * Base of the tests that run the app against the karaoke box replacement: the box listens on a
 * loopback port, `setting_box_ip` points at it, Wi-Fi is reported connected and storage may be used.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BoxTestCase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected KaraokeBox box;
    protected Application app;
    protected SharedPreferences preferences;
    protected String boxIp;

    @Before
    public void startBox() throws Exception {
        app = RuntimeEnvironment.getApplication();
        box = KaraokeBox.start("127.0.0.1", 0, folder.newFolder("box"));
        boxIp = "127.0.0.1:" + box.getPort();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        preferences.edit().putString("setting_box_ip", boxIp).commit();
        MyApplication.HOST_IP = boxIp;
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopBox() {
        // The timers and the status are static in the app: none may reach into the next test.
        if (MainActivity.masterStatusTimer != null) {
            MainActivity.masterStatusTimer.cancel();
        }
        if (MainActivity.playlistTimer != null) {
            MainActivity.playlistTimer.cancel();
        }
        MainActivity.masterStatusTimer = null;
        MainActivity.playlistTimer = null;
        MyApplication.playerStatusDTO = null;
        MyApplication.IS_DATA_UPDATING = false;
        box.stop();
    }

    /** Starts MainActivity from the launcher intent, as a device does. */
    protected ActivityController<MainActivity> launchMain() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** Starts MainActivity and waits until it has shown the first connected status. */
    protected MainActivity launchConnected() {
        final MainActivity activity = launchMain().get();
        waitFor("connected", () -> MainActivity.DISPLAY_MODE != MainActivity.Connect_MODE);
        return activity;
    }

    /** Runs the main looper, with short sleeps for the app's background threads, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
