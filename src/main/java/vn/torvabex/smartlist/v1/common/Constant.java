/*
 * Holds the app's shared constants: preference keys, server and web addresses, timing and paging
 * values, date patterns, status codes and tab positions. All members are static, so callers read
 * them straight from the class without creating an instance. The preference keys are plain
 * strings, so two places use the same stored setting only if they use the same constant.
 */
package vn.torvabex.smartlist.v1.common;

public class Constant {
	
	public static final String KEY_LANGUAGE = "PREF_LANGUAGE";

	
	/**
	 * Has the same value, 70, as MAX_LYRIC_LENGTH, but the two are separate constants, so changing
	 * one leaves the other as it is.
	 */
	public static final int LYRIC_INTRO_LENGTH = 70;
	public static final String PREF_FAVORITE_LIST_JSON = "pref_favorite_list_json";
	/**
	 * Not final, unlike the other constants, so code can reassign it at runtime, and every later
	 * reader sees the new value.
	 */
	public static String 	SERVER_URL = "http://10.10.10.11/";
	
	public static final String APP_UPDATE_URL = "http://karaoke-vendor.example/app";
	public static final String HOMEPAGE_URL = "http://karaoke-vendor.example";
	public static final int MAX_LYRIC_LENGTH = 70;
	
	public static final String SETTING_RATES= "setting_rates";
	public static final String SETTING_ABOUT= "setting_about";
	public static final String SETTING_CONTACT = "setting_contact";
	public static final String SETTING_BACKGROUND = "setting_background";
	
	public static final String PREF_BOX_IP = "setting_box_ip";
	public static final String PREF_BOX_LIST = "setting_boxlist";
	
	public static final String PREF_RECORDING_STATUS = "pref_recording_status";
	public static final String PREF_MAX_RECORDING_TIME = "pref_max_recording_time";
	public static final String PREF_CONTROL_CONFIRMATION = "pref_control_confirmation";
	public static final String PREF_SEARCH_MODE = "pref_search_mode";
	public static final String PREF_APP_VERSION = "pref_app_version";
	public static final String PREF_DB_VERSION = "pref_db_version";
	public static final String PREF_CONFIRM_PLAYLIST = "pref_confirm_playlist";
	public static final String PREF_ABOUT = "pref_about";
	public static final String PREF_FEEDBACK = "pref_feedback";
	
	public static final String KEY_RECORDING = "key_recording";
	public static final String KEY_DEVICE_NAME = "key_device_name";
	public static final String KEY_DEVICE_AUTO_DETECT = "key_device_auto_detect";

	
	
	public static final long DELAY_UPDATE = 150;
	public static final long TYPING_DELAY = 500;

	public static final int PAGE_SIZE = 100;
	/**
	 * In SimpleDateFormat, "HH" is the 24-hour field (00-23).
	 */
	public static final String DATE_TIME_PATTERN = "dd/MM/yyyy HH:mm:ss";
	public static final String SQL_DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * Connection outcome codes: 1 for success and 0 for failure.
	 */
	public static final int CONNECTION_STATUS_OK = 1;
	public static final int CONNECTION_STATUS_FAILED = 0;
	public static final int CONNECTION_TIME_OUT = 1000;

	/**
	 * Search mode is stored as a boolean: false means quick search and true means normal search.
	 */
	public static final boolean SEARCH_QUICK = false;
	public static final boolean SEARCH_NORMAL = true;
	
	public static final int RECORDING_NOTIFICATION_ID = 8083;
	/**
	 * Storage states: writeable is 0, read-only is 1 and unmounted is 2.
	 */
	public static final int EXTERNAL_STORAGE_READONLY = 1;
	public static final int EXTERNAL_STORAGE_WRITEABLE = 0;
	public static final int EXTERNAL_STORAGE_UNMOUNTED = 2;
	


	public static final String SONG_LIST_REQUESTS = "SONG_LIST_REQUESTS";
	public static final String SINGER_LIST_REQUESTS = "SINGER_LIST_REQUESTS";
	/**
	 * Action codes, 1 and 2, that tell scanning apart from the case where no box was found.
	 */
	public static final int ACTION_SCANNING = 1;
	public static final int ACTION_BOX_NOT_FOUND = 2;
	/**
	 * Tab positions: the song list is tab 0, the remote is tab 1 and the playlist is tab 2.
	 */
	public static final int REMOTE_TAB_INDEX = 1;
	public static final int PLAYLIST_TAB_INDEX = 2;
	public static final int SONGLIST_TAB_INDEX = 0;

}
