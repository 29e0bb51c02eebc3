/*
 * Settings screen that wires each row of its layout to an action: opening other screens, starting
 * a database update, choosing the UI language and toggling two stored preferences. onCreate loads
 * the SharedPreferences and the language arrays into fields that the click handlers and onResume
 * use later, so onCreate must run before onResume. On API 23 and above the update row goes through
 * a storage-permission check, and the permission callback resumes the same update path. All
 * settings are kept in the default SharedPreferences, the same store that MyApplication reads the
 * language from.
 */
package vn.torvabex.smartlist.v1;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Locale;

import utils.Utils;
import utils.VKToast;

public class SettingActivity extends Activity {
	/**
	 * Set when the instance is constructed. It is the activity itself, used where the handlers
	 * need a Context.
	 */
	private Context context = this;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		this.setContentView(R.layout.setting_activity);
		Utils.hideSystemUI(this);
		LinearLayout lnSetting = (LinearLayout) this.findViewById(R.id.settingConnection);
		tvBoxIP =  (TextView) this.findViewById(R.id.tvBoxIP);
		lnSetting.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, ConnectionManagerActivity.class);
				// CLEAR_TOP reuses a connection screen already in the task and drops the screens
				// above it; finishing this screen keeps it from staying behind.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SettingActivity.this.startActivity(intent);
				SettingActivity.this.finish();
			}
		});
		
		LinearLayout lnSettingBg = (LinearLayout) this.findViewById(R.id.settingBackground);
		lnSettingBg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageGalleryActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SettingActivity.this.startActivity(intent);
				SettingActivity.this.finish();				
			}
		});

		LinearLayout lnSettingConfirm = (LinearLayout) this.findViewById(R.id.settingConfirm);
		lnSettingConfirm.setOnClickListener(new OnClickListener(){		
			@Override
			public void onClick(View v) {
			}
		});

		LinearLayout lnUpdateDB = (LinearLayout) this.findViewById(R.id.settingUpdate);
		lnUpdateDB.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Runtime permissions exist only from API 23, so older devices start the update at
				// once.
				if (Build.VERSION.SDK_INT >= 23) {
					if (ContextCompat.checkSelfPermission(SettingActivity.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						// Asks for both read and write storage under request code 1, which
						// onRequestPermissionsResult matches.
						ActivityCompat
								.requestPermissions(
										SettingActivity.this,
										new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
												"android.permission.READ_EXTERNAL_STORAGE"},
										1);
					} else {
						updateDB();
					}
				} else {
					updateDB();
				}
			}
		});

		LinearLayout lnAbout = (LinearLayout) this.findViewById(R.id.settingAbout);
		lnAbout.setOnClickListener(new OnClickListener(){		
			@Override
			public void onClick(View v) {
				// Opens the system settings after repeated taps
				if (count == 19){
					// onResume resets count to 0, and each tap adds one until it reaches 19. So
					// the 20th tap after a resume opens system settings, and so does every later
					// tap.
					Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					SettingActivity.this.startActivity(intent);
				}
				else{count++;}
			}
		});	

		LinearLayout lnRemote = (LinearLayout) this.findViewById(R.id.settingRemote);
		lnRemote.setOnClickListener(new OnClickListener(){		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, AdvancedRemoteControlActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SettingActivity.this.startActivity(intent);
				SettingActivity.this.finish();
			}
		});		
		
		LinearLayout lnLanguage = (LinearLayout) this.findViewById(R.id.settingLanguage);
		languageTV = (TextView) this.findViewById(R.id.language);
		// The two arrays pair by index: uiLangCode[i] is the code for the title uiLangTitle[i].
		uiLangTitle = context.getResources().getStringArray(R.array.ui_language);
		uiLangCode = context.getResources().getStringArray(R.array.ui_language_code);
		preferences = PreferenceManager.getDefaultSharedPreferences(this); 
		String lang = preferences.getString("PREF_LANGUAGE", "vi");
		setLanguageText(lang);
		
		lnLanguage.setOnClickListener(new OnClickListener(){		
			@Override
			public void onClick(View v) {
			    
				AlertDialog.Builder builder = new AlertDialog.Builder(
						new ContextThemeWrapper(SettingActivity.this, R.style.AlertDialogCustom));
				builder.setItems(uiLangTitle, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Stores and applies the chosen code and updates the label, then starts
						// MainActivity. If MainActivity is already in the task, CLEAR_TOP closes
						// the screens above it.
						Utils.changeLang(context, uiLangCode[which]);
						setLanguageText(uiLangCode[which]);
						//Restart MainActivity
						Intent intent = new Intent(SettingActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						SettingActivity.this.startActivity(intent);
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		
		//Set version name
		try {
			// If the package lookup fails, the version label keeps its layout text.
			PackageInfo pInfo = SettingActivity.this.getPackageManager().getPackageInfo(SettingActivity.this.getPackageName(), 0);
			TextView textView = (TextView) this.findViewById(R.id.tvVersion);
			textView.setText(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			//Nothing we can do
			e.printStackTrace();
		}
		
		//Check if show notification dialog
		boolean isChecked = preferences.getBoolean("pref_control_confirmation", true);
		toggleNotification = (ToggleButton) SettingActivity.this.findViewById(R.id.toggleNotification);
		toggleNotification.setChecked(isChecked);
		toggleNotification.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes synchronously on the UI thread. onCreate reads this key back as
				// the toggle's starting state, defaulting to true.
				Editor ed = preferences.edit();
		        ed.putBoolean("pref_control_confirmation", isChecked);
		        ed.commit();
			}
			
		 });
		
		//Check if trigger search by app mode is selected
		isChecked = preferences.getBoolean("pref_search_mode", false);
		toggleSearchMode = (ToggleButton) SettingActivity.this.findViewById(R.id.toggleSearchMode);
		toggleSearchMode.setChecked(isChecked);
		toggleSearchMode.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same pattern as the confirmation toggle, but this key defaults to false.
				Editor ed = preferences.edit();
		        ed.putBoolean("pref_search_mode", isChecked);
		        ed.commit();
			}
			
		 });		
	}
	
	@Override
	protected void onResume() {
		// Resetting the tap counter here means the About tap sequence has to be finished within a
		// single visit.
		count = 0;
		// setting_box_ip is read again on every resume, so a change made on the connection screen
		// shows on return; with no saved value the current HOST_IP is shown.
		boxIP = preferences.getString("setting_box_ip", MyApplication.HOST_IP);
		tvBoxIP.setText(boxIP);
		super.onResume();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
		// Only the first result, the write permission, decides. A denial, or an empty result from
		// a cancelled request, shows a toast instead of updating.
		if (requestCode == 1) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				updateDB();
			} else {
				VKToast.showToast(this,
						getResources().getString(R.string.readwrite_permission), true);
			}
		}
	}

	/**
	 * Utils.doUpdateDB runs on a new background thread with this activity and true, keeping the UI
	 * thread free. The system UI is hidden again straight away on the calling thread.
	 */
	private void updateDB(){
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				Utils.doUpdateDB(SettingActivity.this, true);
			}});
			thread.start();
			Utils.hideSystemUI(this);
	}
	
	/**
	 * Shows the title paired with lang; with codes {vi, en} and lang en, the title at index 1 is
	 * shown. A code not in uiLangCode leaves the label unchanged, and null shows the first title.
	 */
	private void setLanguageText(String lang) {
		if(lang != null){
			for(int i = 0; i< uiLangCode.length; i++){
				if(uiLangCode[i].equals(lang)){
					languageTV.setText(uiLangTitle[i]);
					break;
				}
			}
		}else{
			Locale lc = Locale.getDefault();
			lang = lc.getLanguage();
			languageTV.setText(uiLangTitle[0]);
		}
	}
	
    /**
     * Taps on the About row since the last resume.
     */
    private int count = 0;
	private TextView languageTV;
	private TextView tvBoxIP;
	private ToggleButton toggleNotification;
	private ToggleButton toggleSearchMode;
	private String[] uiLangTitle;
	private String[] uiLangCode;
	private SharedPreferences preferences;
	private String boxIP;
}
