/*
 * Lists the saved boxes, read from a preference string, and lets the user pick one. Picking a box
 * sets MyApplication.HOST_IP and HOST_NAME, saves its IP under setting_box_ip and closes the
 * screen. populateList reads the preferences and listView fields, so onCreate assigns both before
 * calling it. The system UI is hidden again on create, on back press and on each configuration
 * change.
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
import android.widget.ListView;

import java.util.ArrayList;

import utils.Utils;

import vn.torvabex.smartlist.v1.adapter.BoxListAdapter;
import vn.torvabex.smartlist.v1.data.BoxItem;

public class BoxManagerActivity extends Activity{
	/*
	 * Box manager activity
	 * Purpose: Manage all boxes
	 */
	
	protected String ssid;
	private SharedPreferences preferences;
	public boolean isOK;
	public String boxIP;
	private ListView listView;
	private BoxListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features have to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.box_manager_activity);
				
		listView = (ListView) findViewById(R.id.listView);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Without a saved IP, the current MyApplication.HOST_IP is used.
		boxIP=preferences.getString("setting_box_ip", MyApplication.HOST_IP);
		populateList();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, final View view,
							int position, long id) {
						// The tapped box becomes the box in use, and the screen closes.
						BoxItem box = (BoxItem) parent.getItemAtPosition(position);
						MyApplication.HOST_IP = box.getIp();
						MyApplication.HOST_NAME = box.getName();
						SharedPreferences.Editor edit = preferences.edit();
						edit.putString("setting_box_ip", box.getIp());
						// commit writes synchronously, so the IP is stored before finish.
						edit.commit();
						finish();
					}

				});
		
		Utils.hideSystemUI(this);
	}
	
	
	
	public void populateList()
	{
		adapter = new BoxListAdapter(this, R.layout.box_item);
		ArrayList<BoxItem> list = new ArrayList<BoxItem>();
		
		// Entries are separated by '#', each entry's fields by ':'
		String boxList = preferences.getString("setting_boxlist", null);
		if(null != boxList && boxList.length() >0){
			// String.split drops trailing empty entries, so "a:b#" gives one item.
			String[] items = boxList.split("#");
			for (int j = 0; j < items.length; j++) {
				// Each entry needs at least one ':' for info[1] to exist; "a:b" becomes
				// BoxItem("b", "a").
				String[] info= items[j].split(":");
				list.add(new BoxItem(info[1],info[0]));						
			}
		}
		
		adapter.setList(list);
		listView.setAdapter(adapter);
	}
	@Override
	public void onBackPressed() {
		// Hides the system UI again and closes this screen.
		Utils.hideSystemUI(this);
		super.onBackPressed();
	}
	
	@Override
	 public void onConfigurationChanged(Configuration newConfig) {
	     super.onConfigurationChanged(newConfig);
	     // Configuration changes can bring the system bars back, so they are hidden again.
	     Utils.hideSystemUI(this);
	 }
	
}
