package vn.torvabex.smartlist.v1;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import utils.Utils;

/**
 * Fun screen, opened by the Fun button of MainActivity's control bar. It shows its name, full
 * screen, and Back closes it.
 */
public class FunActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fun);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.hideSystemUI(this);
    }
}
