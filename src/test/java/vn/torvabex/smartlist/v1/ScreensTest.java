/*
 * Drives each of the app's screens under Robolectric, with the box from BoxTestCase listening on
 * loopback. It builds every activity in the manifest and follows the fun and remote buttons to
 * their screens. It walks the QR flow from the connection manager through the capture activity's
 * camera preview, back to a box that is saved and found. It times the search tooltip on the main
 * looper's clock and checks the saved box list and what a tap on it selects. Results are read from
 * shadows (started intents, activity results, dialogs, popups) and from the preferences and static
 * MyApplication fields that the screens write.
 */
package vn.torvabex.smartlist.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.time.Duration;

/** The app's screens: each inflates, the buttons that open them, the QR code scan, the tooltip, the box manager. */
public class ScreensTest extends BoxTestCase {

    @Test
    public void everyActivityOfTheManifestShowsItsLayout() throws Exception {
        // Activities are listed from the package manager, so adding or removing one in the
        // manifest changes the expected count of nine.
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        assertEquals(9, activities.length);
        for (ActivityInfo info : activities) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.name).asSubclass(Activity.class)).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertTrue(info.name, content.getChildCount() > 0);
            assertFalse(info.name, activity.isFinishing());
        }
    }

    @Test
    public void funAndRemoteButtonsOpenTheirScreens() {
        MainActivity main = launchMain().get();
        // Each call to getNextStartedActivity pops one intent. Draining the queue leaves only what
        // the button click starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // Drops what the start itself opened.
        }
        main.findViewById(R.id.btnFun).performClick();
        Intent fun = shadowOf(main).getNextStartedActivity();
        assertEquals(FunActivity.class.getName(), fun.getComponent().getClassName());
        // The captured intent is replayed into a new FunActivity, whose title must show the fun
        // string.
        Activity funScreen = Robolectric.buildActivity(FunActivity.class, fun).setup().get();
        assertEquals(funScreen.getString(R.string.fun), title(funScreen));
        funScreen.onBackPressed();
        assertTrue(funScreen.isFinishing());

        // SettingActivity is built on its own here, not reached through the main screen.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.settingRemote).performClick();
        Intent remote = shadowOf(setting).getNextStartedActivity();
        assertEquals(AdvancedRemoteControlActivity.class.getName(), remote.getComponent().getClassName());
        Activity remoteScreen = Robolectric.buildActivity(AdvancedRemoteControlActivity.class, remote).setup().get();
        assertEquals(remoteScreen.getString(R.string.remote), title(remoteScreen));
    }

    /**
     * Expects the screen's layout to have a TextView with the id txtTitle. A screen without one
     * fails with a NullPointerException.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void qrCodeFromTheButtonThroughCaptureSavesTheBoxAndScans() throws Exception {
        // The camera permission and the camera feature are both granted, so the capture activity
        // can open a camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Neither the Wi-Fi gateway nor the saved address leads to a box, so the manager can only
        // find one through the address in the scanned code.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1 as Formatter.formatIpAddress reads it; no box on its port 80
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        preferences.edit().putString("setting_box_ip", "127.0.0.1:1").commit();
        MyApplication.HOST_IP = "127.0.0.1:1";

        ConnectionManagerActivity manager = Robolectric.buildActivity(ConnectionManagerActivity.class).setup().get();
        manager.findViewById(R.id.btnQRCode).performClick();
        // The QR button first opens an alert. Its positive button is what starts the scan.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets whatever the click queued on the main looper run before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult scan = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // The private camera field is read by reflection, so preview frames can be fed in through
        // Robolectric's ShadowCamera.
        Field cameraField = CaptureActivity.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        ShadowCamera camera = Shadow.extract(cameraField.get(capture));
        Camera.Size size = ((Camera) cameraField.get(capture)).getParameters().getPreviewSize();
        // The frame holds width times height luminance bytes, plus half as much again for colour.
        // A 640x480 preview, for example, gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        camera.invokePreviewCallback(frame); // a frame without a code: keeps scanning
        assertFalse(capture.isFinishing());
        String code = "{\"name\":\"Box A\",\"box_ip\":\"" + boxIp + "\"}";
        // The code is a square as tall as the preview, written row by row into the luminance
        // plane. Dark modules become 0; every other byte, including columns past the code's width,
        // becomes 255. The colour bytes stay 0.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.height, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (x < matrix.getWidth() && matrix.get(x, y) ? 0 : 255);
            }
        }
        camera.invokePreviewCallback(frame);
        // A readable code makes the capture finish with RESULT_OK.
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        // The capture's result intent is handed to the manager as the reply to its scan request.
        shadowOf(manager).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // The scanned box_ip is saved at once, before any connection to it has been made.
        assertEquals(boxIp, preferences.getString("setting_box_ip", null));
        // waitFor runs the looper until the manager finishes, which here happens once it has found
        // the box at the scanned address.
        waitFor("the scan to find the box", manager::isFinishing);
        assertEquals(boxIp, MyApplication.HOST_IP);
        assertEquals(boxIp, preferences.getString("setting_box_ip", null));
        // One box is counted, and the status line names the code's name field.
        assertEquals("1", ((TextView) manager.findViewById(R.id.tvBoxListCounter)).getText().toString());
        assertEquals(String.format(manager.getString(R.string.connecting_to), "Box A"),
                ((TextView) manager.findViewById(R.id.tvConnectionStatus)).getText().toString());
    }

    @Test
    public void focusingTheSearchBoxShowsTheTooltipForAWhile() {
        MainActivity main = launchMain().get();
        EditText search = main.findViewById(R.id.txtSearch);
        // Focus moves to another view first, so focusing the search box is a real change of focus.
        main.findViewById(R.id.btnSong).requestFocus();
        search.requestFocus();
        assertTrue(search.hasFocus());
        // No popup exists after 700 ms but one shows by 850 ms, so the tooltip appears after a
        // delay that falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertNull(shadowOf(app).getLatestPopupWindow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        PopupWindow tooltip = shadowOf(app).getLatestPopupWindow();
        assertNotNull(tooltip);
        assertTrue(tooltip.isShowing());
        assertEquals(main.getString(R.string.search_song_tooltip),
                ((TextView) tooltip.getContentView()).getText().toString());
        // Five seconds later the tooltip has been dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertFalse(tooltip.isShowing());
    }

    @Test
    public void boxManagerListsTheSavedBoxesAndATapPutsOneInUse() {
        // Saved boxes are stored as name:address entries, each ending with '#'; this value holds
        // two of them.
        preferences.edit().putString("setting_boxlist", "Box A:127.0.0.1#Box B:localhost#").commit();
        BoxManagerActivity manager = Robolectric.buildActivity(BoxManagerActivity.class).setup().get();
        ListView list = manager.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is bound on a fresh view and shows the second entry's name and address.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Box B", ((TextView) row.findViewById(R.id.txtBoxName)).getText().toString());
        assertEquals("localhost", ((TextView) row.findViewById(R.id.txtBoxIp)).getText().toString());

        // Tapping a box saves its address, sets HOST_IP and HOST_NAME, and closes the manager.
        shadowOf(list).performItemClick(1);
        assertTrue(manager.isFinishing());
        assertEquals("localhost", preferences.getString("setting_box_ip", null));
        assertEquals("localhost", MyApplication.HOST_IP);
        assertEquals("Box B", MyApplication.HOST_NAME);

        // A second manager, opened without a tap, closes on back.
        BoxManagerActivity again = Robolectric.buildActivity(BoxManagerActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
