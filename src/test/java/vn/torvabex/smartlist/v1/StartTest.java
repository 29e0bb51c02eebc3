package vn.torvabex.smartlist.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 1 and 2: the app starts on the connect overlay, and the box's status reaches the screen. */
public class StartTest extends BoxTestCase {

    @Test
    public void startsOnTheOverlayThenShowsTheBoxStatus() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).create();
        MainActivity activity = controller.get();
        assertTrue(app instanceof MyApplication);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layerConnect).getVisibility());

        controller.start().resume().visible();

        waitFor("connected", () -> MainActivity.DISPLAY_MODE == MainActivity.NORMAL_MODE);
        TextView status = activity.findViewById(R.id.btnConnectionStatus);
        assertEquals(activity.getString(R.string.connected), status.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layerConnect).getVisibility());
        TextView songName = activity.findViewById(R.id.txtSongName);
        assertEquals(activity.getString(R.string.no_song_in_queue), songName.getText().toString());
    }
}
