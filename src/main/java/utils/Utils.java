package utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.orhanobut.logger.Logger;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

import vn.torvabex.smartlist.v1.MyApplication;
import vn.torvabex.smartlist.v1.R;
import vn.torvabex.smartlist.v1.common.Constant;
import vn.torvabex.smartlist.v1.database.AppDatabase;
import vn.torvabex.smartlist.v1.database.FileDatabaseContext;

/**
 * Helpers shared by the screens: system UI, device features, HTTP requests to the box, value
 * conversions, the application folder, the UI language and the song database update.
 */
public class Utils {

    /**
     * Timeouts of sendHttpRequest, in milliseconds.
     */
    private static final int HTTP_CONNECT_TIMEOUT = 3000;
    private static final int HTTP_READ_TIMEOUT = 5000;

    /**
     * Timeouts of the download of the song database, in milliseconds.
     */
    private static final int DOWNLOAD_TIMEOUT = 30000;

    /**
     * Hides the status and navigation bars; they come back for a moment after a swipe from the
     * edge and then hide again by themselves.
     */
    public static void hideSystemUI(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Hides the soft keyboard from the view that has the focus, or from the window when none has.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isMicroAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    public static boolean isCameraAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * Creates a beanClass object and copies each member of json into the field of the same name,
     * through its setter (set + the name with its first letter upper case) when the class has one.
     * Members without such a field are skipped; JSON null gives null. String fields receive the
     * member as text, so a number 5 becomes "5".
     */
    public static Object jsonToBean(JSONObject json, Class<?> beanClass) {
        Object bean;
        try {
            bean = beanClass.newInstance();
        } catch (Exception e) {
            Logger.e(e.toString());
            return null;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            Field field;
            try {
                field = beanClass.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                continue;
            }
            Object value = json.isNull(name) ? null : json.opt(name);
            try {
                value = convert(value, field.getType());
                String setterName = "set" + name.substring(0, 1).toUpperCase(Locale.US) + name.substring(1);
                try {
                    Method setter = beanClass.getMethod(setterName, field.getType());
                    setter.invoke(bean, value);
                } catch (NoSuchMethodException e) {
                    field.setAccessible(true);
                    field.set(bean, value);
                }
            } catch (Exception e) {
                // A member whose value does not fit its field is left out.
                Logger.e(name + ": " + e.toString());
            }
        }
        return bean;
    }

    /**
     * Turns a JSON value into the type of the field it goes to.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("null for a primitive field");
            }
            return null;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : toBoolean(value.toString());
        }
        return value;
    }

    /**
     * GET request; returns the body read as UTF-8. A failure gives a text starting with "Error":
     * "Error " and the HTTP status for an answer other than 2xx, "Error: " and the cause when the
     * box cannot be reached.
     */
    public static String sendHttpRequest(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
            connection.setReadTimeout(HTTP_READ_TIMEOUT);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return "Error " + code;
            }
            return readUTF8(connection.getInputStream());
        } catch (Exception e) {
            return "Error: " + e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Short GET probe, as the scan sends one to each address: the body as UTF-8, or null when the
     * address does not answer within Constant.CONNECTION_TIME_OUT or answers other than 2xx.
     */
    public static String sendTryHttpRequest(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(Constant.CONNECTION_TIME_OUT);
            connection.setReadTimeout(Constant.CONNECTION_TIME_OUT);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            return readUTF8(connection.getInputStream());
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readUTF8(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * True for "1" and "true" (any case); anything else, null included, is false.
     */
    public static boolean toBoolean(String value) {
        if (value == null) {
            return false;
        }
        String text = value.trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    /**
     * The object's text; null gives "".
     */
    public static String toString(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * The whole number written in value; 0 when it is null or not a number.
     */
    public static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The four parts of a dotted address, so "192.168.1.20" gives {"192", "168", "1", "20"}. A
     * port after the address is left out: "127.0.0.1:8080" gives {"127", "0", "0", "1"}.
     */
    public static String[] splitIP(String ip) {
        int colon = ip.indexOf(':');
        if (colon >= 0) {
            ip = ip.substring(0, colon);
        }
        return ip.split("\\.");
    }

    /**
     * A search keyword made ready for a LIKE condition of a DBFlow query: null gives "". Quotes are
     * kept as typed, since DBFlow passes the value to SQLite as a bound argument; doubling them
     * would search for two quotes, and the keyword, which is also put back into the search box,
     * would gain more quotes at each search.
     */
    public static String escapeSQL(String value) {
        return value == null ? "" : value;
    }

    /**
     * A field of a CSV line without the spaces and the double quotes around it: " \"abc\" " gives
     * "abc". A field without quotes is only trimmed.
     */
    public static String stripQuotes(String value) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            text = text.substring(1, text.length() - 1);
        }
        return text;
    }

    /**
     * The app's folder on the external storage, created when missing.
     */
    public static String getApplicationFolder() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + MyApplication.APP_DIR);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getPath();
    }

    /**
     * Stores the language code under PREF_LANGUAGE, where MyApplication.applyLocale reads it at
     * start, and applies it now to the resources of the context and of the application.
     */
    public static void changeLang(Context context, String lang) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(Constant.KEY_LANGUAGE, lang);
        edit.commit();

        Locale locale = new Locale(lang);
        Resources[] allResources = {context.getResources(), context.getApplicationContext().getResources()};
        for (Resources res : allResources) {
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
    }

    /**
     * Updates the song database from the box; blocks, so callers run it on their own thread.
     * Only one update runs at a time. Unless force is set, nothing happens when the box's
     * catalogue version (apptestdatabase.php) equals the one last downloaded. Otherwise the box's
     * song.db is downloaded to the application folder as db.tmp, its version stored, and DBFlow
     * opened again on it, so that searches read the new catalogue at once. A toast tells whether
     * the update finished or failed.
     */
    public static void doUpdateDB(final Activity activity, boolean force) {
        if (MyApplication.IS_DATA_UPDATING) {
            return;
        }
        MyApplication.IS_DATA_UPDATING = true;
        boolean updated = false;
        try {
            String result = sendHttpRequest(MyApplication.getServerRoot() + "apptestdatabase.php");
            if (result == null || result.startsWith("Error")) {
                throw new Exception("version request failed: " + result);
            }
            String version = new JSONObject(result).getString("ver");
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            if (!force && version.equals(preferences.getString(Constant.PREF_DB_VERSION, null))) {
                return;
            }

            File dbFile = new File(getApplicationFolder() + "/" + AppDatabase.TMPNAME);
            // Written beside it first and then renamed over it, so a database open on the old
            // file keeps reading a whole file.
            File partFile = new File(dbFile.getPath() + ".part");
            download(MyApplication.getServerRoot() + AppDatabase.DBNAME, partFile);
            if (!partFile.renameTo(dbFile)) {
                throw new Exception("cannot replace " + dbFile);
            }

            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(Constant.PREF_DB_VERSION, version);
            edit.commit();

            FlowManager.init(new FileDatabaseContext(activity.getApplicationContext()));
            updated = true;
        } catch (Exception e) {
            Logger.e("doUpdateDB: " + e.toString());
        } finally {
            MyApplication.IS_DATA_UPDATING = false;
        }

        final int message = updated ? R.string.update_db_finished : R.string.update_db_failed;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VKToast.showToast(activity, activity.getResources().getString(message), false);
            }
        });
    }

    private static void download(String url, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
            connection.setReadTimeout(DOWNLOAD_TIMEOUT);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("download answered " + code);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
