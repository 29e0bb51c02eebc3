/*
 * Declares the DBFlow database named "song" at version 2, plus the file names song.db and db.tmp
 * that FileDatabaseContext uses.
 */
package vn.torvabex.smartlist.v1.database;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = AppDatabase.NAME, version = AppDatabase.VERSION)
public class AppDatabase{

    public static final int VERSION = 2;
    public static final String NAME = "song";
    public static final String DBNAME = "song.db";
    public static final String TMPNAME = "db.tmp";

}
