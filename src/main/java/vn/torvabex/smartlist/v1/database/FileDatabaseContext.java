/*
 * Wraps a context so that database lookups point either to the file db.tmp in the application
 * folder or to the app's internal song.db. The temporary file is chosen only when it exists and
 * either the API level is below 23 or the external-storage write permission is granted; otherwise
 * the internal file is used. Both open overrides open whatever getDatabasePath returns and ignore
 * the mode, factory and error handler. getApplicationContext returns this wrapper itself, so code
 * asking for the application context keeps the redirection.
 */
package vn.torvabex.smartlist.v1.database;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;

import utils.Utils;

public class FileDatabaseContext extends ContextWrapper {

    public FileDatabaseContext(Context base)
    {
        super(base) ;
    }

    @Override
    public File getDatabasePath(String name)
    {
        final String TAG = "zhh_file" ;
        Log.i(TAG, "name---" + name) ;

        // The name argument is only logged, so every database name resolves to one of these two
        // files.
        String tmpPath = Utils.getApplicationFolder() + "/" + AppDatabase.TMPNAME;
        String dbPath = Environment.getDataDirectory() + "/data/" + getPackageName()
                + "/databases/" + AppDatabase.DBNAME;
        // Below API 23 there is no runtime permission check, so an existing temporary file is
        // always used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            File dbFile = new File(tmpPath);
            if(dbFile.exists()){
                return dbFile;
            }
            return new File(dbPath) ;
        } else if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            File dbFile = new File(tmpPath);
            if(dbFile.exists()){
                return dbFile;
            }
            return new File(dbPath) ;
        } else {
            return new File(dbPath) ;
        }
    }


    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory)
    {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null) ;
    }
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
    {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null) ;
    }

    @Override
    public Context getApplicationContext() {
        // Returning the wrapper, rather than the base's application context, keeps getDatabasePath
        // overridden for callers that unwrap to the application context.
        return this;
    }
}
