/*
 * Shows ImageAdapter's images in a grid, records the tapped one as the background choice, and
 * closes. The choice is stored as a 1-based index under "image_background" in the default shared
 * preferences, where other screens can read it. The system bars are hidden again on resume, on
 * back and on configuration changes.
 */
package vn.torvabex.smartlist.v1;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import utils.Utils;

import vn.torvabex.smartlist.v1.adapter.ImageAdapter;

public class ImageGalleryActivity extends Activity {
    private SharedPreferences preferences;

  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      preferences = PreferenceManager.getDefaultSharedPreferences(this);
      setContentView(R.layout.image_galerry);
      GridView gridview = (GridView) findViewById(R.id.gridview);
      gridview.setAdapter(new ImageAdapter(this));
      gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View v, int position,
              long id) {

            final SharedPreferences.Editor edit = preferences.edit();
            // position is 0-based, so the first tile is stored as 1; commit writes synchronously
            // before finish.
            edit.putInt("image_background", position + 1);
            edit.commit();
              finish();
          }
      });
  }
  
  @Override
  protected void onResume() {
    Utils.hideSystemUI(ImageGalleryActivity.this);
    super.onResume();
  }

  @Override
  public void onBackPressed() {
    // Back only re-hides the system bars, so this screen closes only when an image is picked.
    Utils.hideSystemUI(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Utils.hideSystemUI(this);
  }
}
