package vn.torvabex.smartlist.v1;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import utils.Utils;

/**
 * Remote screen, opened by the Remote row of SettingActivity. It shows its name, full screen, and
 * Back closes it.
 */
public class AdvancedRemoteControlActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_advanced_remote_control);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.hideSystemUI(this);
    }
}
