/*
 * Checks start-up from the launcher intent and how the status answer decides the connection. A
 * reachable test box moves MainActivity from the connect overlay to normal mode. A local server
 * that answers HTML keeps it in connect mode and "not connected".
 */
package vn.torvabex.smartlist.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** The app starts on the connect overlay, and the box's status reaches the screen. */
public class StartTest extends BoxTestCase {

    @Test
    public void startsOnTheOverlayThenShowsTheBoxStatus() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Only create runs here, so the overlay can be checked before start and resume begin
        // connecting.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).create();
        MainActivity activity = controller.get();
        assertTrue(app instanceof MyApplication);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layerConnect).getVisibility());

        controller.start().resume().visible();

        // DISPLAY_MODE is static, so it is polled on the class rather than on the activity.
        waitFor("connected", () -> MainActivity.DISPLAY_MODE == MainActivity.NORMAL_MODE);
        TextView status = activity.findViewById(R.id.btnConnectionStatus);
        assertEquals(activity.getString(R.string.connected), status.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layerConnect).getVisibility());
        TextView songName = activity.findViewById(R.id.txtSongName);
        // With an empty queue, the song name shows the no-song text.
        assertEquals(activity.getString(R.string.no_song_in_queue), songName.getText().toString());
    }

    @Test
    public void aStatusThatIsNotJsonIsNotConnected() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Port 0 takes any free port. The handler counts each request and answers an HTML page
        // with status 200.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            asked.incrementAndGet();
            byte[] page = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        busy.start();
        try {
            // The box address is committed before launch, so the activity polls this server
            // instead of the test box.
            preferences.edit().putString("setting_box_ip", "127.0.0.1:" + busy.getAddress().getPort()).commit();
            MainActivity activity = launchMain().get();
            // Waiting for three replies shows the app kept asking and still stayed in connect
            // mode.
            waitFor("three status replies", () -> asked.get() >= 3);
            assertEquals(MainActivity.Connect_MODE, MainActivity.DISPLAY_MODE);
            TextView status = activity.findViewById(R.id.btnConnectionStatus);
            assertEquals(activity.getString(R.string.not_connected), status.getText().toString());
        } finally {
            // The server is stopped in finally, so a failed assertion still frees its port.
            busy.stop(0);
        }
    }
}
