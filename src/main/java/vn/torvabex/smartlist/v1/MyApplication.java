/*
 * Sets up process-wide state when the app starts and holds static values that other screens share.
 * onCreate applies the saved UI language, starts crash reporting, registers the log adapters and
 * chooses how the DBFlow database is initialised. A static connection state with an observer list
 * lets classes publish changes. Every attached observer is called synchronously, and only when the
 * value really differs. Host address, Wi-Fi flags and the last player status sit in public static
 * fields that any class can read or overwrite.
 */
package vn.torvabex.smartlist.v1;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.util.Log;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.LogStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.raizlabs.android.dbflow.config.FlowLog;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import utils.Utils;

import vn.torvabex.smartlist.v1.database.FileDatabaseContext;

public class MyApplication extends MultiDexApplication {

		public static boolean isConfirmationRequired = true;

	/**
	 * Starts at 0 until setConnectionState is first called.
	 */
	private static int connectionState;

	public static String HOST_IP = "10.10.10.11";
	public static String WIFI_NAME;
	public static String HOST_NAME = "TORVABEX"; // Default host name


	public static int getConnectionState() {
		return connectionState;
	}

	/**
	 * Setting the same value again does nothing, so observers hear only real transitions: 0 to 2
	 * notifies, 2 to 2 does not.
	 */
	public static void setConnectionState(int connectionState) {
		if (MyApplication.connectionState != connectionState) {
			MyApplication.connectionState = connectionState;
			notifyAllObservers();
		}
	}

	/**
	 * Appends with no duplicate check, so an observer attached twice gets two callbacks for each
	 * change.
	 */
	public static void attach(ConnectionObserver observer) {
		observers.add(observer);
	}

	public static String getServerRoot() {
		return "http://" + HOST_IP + "/";
	}

	private static List<ConnectionObserver> observers = new ArrayList<ConnectionObserver>();

	/**
	 * Callbacks run on the caller's thread, in the order the observers were attached.
	 */
	public static void notifyAllObservers() {
		for (ConnectionObserver observer : observers) {
			observer.onConnectionStateChanged();
		}
	}

	private static Locale sLocale;

	@Override
	public void onCreate() {
		super.onCreate();
		// Override current locale
		applyLocale();

		// The final false is the debug flag of the Bugly initialiser.
		CrashReport.initCrashReport(getApplicationContext(), BUGLY_APPID,
				false);
		initLogger();
		initDB();
	}

	 /**
	  * Reads PREF_LANGUAGE, with "vi" when nothing is stored, and pushes it into the app's
	  * Resources configuration so strings loaded afterwards use that language.
	  */
	 public void applyLocale() {
		    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this); 
		    String lang = preferences.getString("PREF_LANGUAGE", "vi");
		    Logger.t("Locale").i("lang=" + lang);
		    if (lang == null) {
		      lang = Locale.getDefault().getLanguage();
		    }
		    Locale locale = new Locale(lang);
		    Resources res = this.getResources();
		    DisplayMetrics dm = res.getDisplayMetrics();
		    Configuration conf = res.getConfiguration();
		    conf.locale = locale;
		    res.updateConfiguration(conf, dm);
		  }

	public final static String APP_DIR = "TorvaBex";

	/**
	 * Four adapters are registered, and Logger hands each message to every adapter whose
	 * isLoggable allows it. Both disk adapters therefore write their own copy of each message.
	 */
	public void initLogger() {
		PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
				.showThreadInfo(true) // Whether to show thread info or not
				.methodCount(0) // How many method lines to show
				.methodOffset(7) // Skips some method invokes in stack trace
				.logStrategy(new LogCatStrategy())
				.tag("TorvaBex") // Global tag for every log
				.build();

		Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));

		// Adapter that never logs anything
		Logger.addLogAdapter(new AndroidLogAdapter() {
			@Override
			public boolean isLoggable(int priority, String className) {
				return false;
			}
		});

		Logger.addLogAdapter(new DiskLogAdapter());

		CsvFormatStrategy csvStrategy = CsvFormatStrategy.newBuilder()
				.tag("custom").build();
		Logger.addLogAdapter(new DiskLogAdapter(csvStrategy));
	}
	
	/**
	 * FileDatabaseContext is chosen only when both song.db in the app's private databases folder
	 * and db.tmp in the application folder exist. If either is missing, DBFlow is initialised with
	 * this Application. This must run before any DBFlow query.
	 */
	public void initDB()
	  {
    String songDbPath = Environment.getDataDirectory() + "/data/" + getPackageName() +"/databases/song.db";
	    String copyDbPath = Utils.getApplicationFolder() + "/db.tmp";
		File songDB = new File(songDbPath);
		File copyDB = new File(copyDbPath);
	      if((songDB.exists()) && (copyDB.exists())){
	    	 FlowManager.init(new FileDatabaseContext(getApplicationContext()));
	      }else{
	    	  FlowManager.init(this);
	      }
		// Verbose is the lowest level, so all DBFlow log output passes.
		FlowLog.setMinimumLoggingLevel(FlowLog.Level.V);		
	  }
	
	   /**
	    * Writes Logger output straight to logcat, putting a one-digit prefix on each tag.
	    */
	   public class LogCatStrategy implements LogStrategy {

      @Override
      public void log(int priority, String tag, String message) {
        Log.println(priority, randomKey() + tag, message);
      }

      private int last;

      // Prefixes the tag with a digit differing from the previous one
      private String randomKey() {
        int random = (int) (10 * Math.random());
        // A repeated digit is bumped to the next one, with 9 wrapping to 0; because last starts at
        // 0, a first draw of 0 becomes 1.
        if (random == last) {
          random = (random + 1) % 10;
        }
        last = random;
        return String.valueOf(random);
      }
    }

		/**
		 * The last known player status, shared statically between screens; it is null until
		 * something assigns it.
		 */
		public static SongStatusDTO playerStatusDTO;
		public static String BUGLY_APPID = "YOUR_BUGLY_APP_ID";

	    public static boolean WIFI_CONNECTED = false;
	    public static boolean IS_DATA_UPDATING = false;

			public static boolean SHOULD_CHECK_DB_UPDATE = false;
	}
