/*
 * Starts MainActivity through BoxTestCase against the box replacement. It waits until the status
 * button reads connected and the song list has rows. It then renders the whole window into a 1280
 * by 800 PNG and prints the status text, the three LCD fields and the first songs and singers. The
 * single assertion only checks that the content layout is visible.
 */
package vn.torvabex.smartlist.v1;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): not a test of its own, so the normal test run leaves it out. It plays
 * the host's part only: the box on a loopback port, Wi-Fi and storage as a device gives them, the
 * launcher intent, then it shows what the app put on the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends BoxTestCase {

    @Test
    public void launch() throws Exception {
        System.out.println("Karaoke box replacement at http://" + boxIp + "/");
        MainActivity activity = launchMain().get();
        final TextView status = activity.findViewById(R.id.btnConnectionStatus);
        waitFor("the status button to say connected",
                () -> status.getText().toString().equals(activity.getString(R.string.connected)));
        waitFor("the song list", () -> !activity.songFragment.songListAdapter.isEmpty());

        // Measured and laid out at exactly the bitmap's 1280 by 800, so the drawing fills the
        // bitmap the same way on every run.
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1280, 800);
        Bitmap bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path: the PNG lands in target under the working directory of the run, and
        // FileOutputStream needs that directory to exist already.
        File png = new File("target/main-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Screen saved as " + png.getAbsolutePath());
        System.out.println("Status: " + status.getText());
        System.out.println("LCD: " + text(activity, R.id.txtSongName) + " | " + text(activity, R.id.txtSinger)
                + " | " + text(activity, R.id.txtFileName));
        // Prints at most five rows, and fewer when the adapter holds fewer.
        for (int i = 0; i < Math.min(5, activity.songFragment.songListAdapter.getCount()); i++) {
            System.out.println("Song: " + activity.songFragment.songListAdapter.getItem(i).SongName
                    + " - " + activity.songFragment.songListAdapter.getItem(i).getSongSinger());
        }
        for (int i = 0; i < Math.min(5, activity.songFragment.singerListAdapter.getCount()); i++) {
            System.out.println("Singer: " + activity.songFragment.singerListAdapter.getItem(i).Name);
        }
        // 0 is View.VISIBLE.
        assertEquals(0, activity.findViewById(R.id.layoutContent).getVisibility());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
