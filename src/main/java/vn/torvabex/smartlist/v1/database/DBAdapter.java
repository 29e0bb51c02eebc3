/*
 * A singleton SQLiteOpenHelper that keeps one SQLiteDatabase handle, myDataBase, on the song
 * database file and offers query, insert, update, delete, transaction, script and CSV helpers on
 * it. The constructor fixes DB_PATH and calls createDataBase. If the file is missing,
 * createDataBase copies song.db from the assets. If it exists, createDataBase reopens it and lets
 * checkDataBase and the helper's version check run onUpgrade, which can swap myDataBase for the
 * connection being upgraded. The access methods use myDataBase directly, so it must be open first,
 * through construction or openDataBase. Around opens and closes the file passes through ul and l.
 */
package vn.torvabex.smartlist.v1.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;

import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

import utils.Utils;

public class DBAdapter extends SQLiteOpenHelper {
    public static final boolean DEBUG = true;

    private static final String LOG_TAG = "com.appwhoosh.vietktvremote.database.DBAdapter";

    public static final int DATABASE_VERSION = 2;

    public static final String DB_NAME = "song.db";


    /**
     * Static and rewritten by every construction; every open, copy and l/ul call in this class
     * goes through this one path.
     */
    public static String DB_PATH = "";
    /**
     * Filled once by getDBAdapterInstance and then shared by all callers.
     */
    public static DBAdapter mDBConnection;
    private final Context mContext;
    /**
     * The handle that every access method reads; onUpgrade and setMyDataBase can replace it.
     */
    private SQLiteDatabase myDataBase;

    /**
     * Scratch field that getMapList and getRecord overwrite for each column; it carries no meaning
     * between calls.
     */
    private int columnType;

    /** Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     * @param context
     */
    private DBAdapter(Context context) {

        // The helper's version 2 is compared with the file's stored user version when
        // getWritableDatabase or getReadableDatabase opens it; a lower stored version leads to
        // onUpgrade.
        super(context, DB_NAME, null, DATABASE_VERSION);

        this.mContext = context;
        // On API 28 and later the path is the helper's own database file, so the copy, the opens
        // and the helper all use one file.
        if (Build.VERSION.SDK_INT >= 28){
            DB_PATH = context.getDatabasePath(DB_NAME).getPath();
        } else {
            // Below API 28 the path is built by hand under the data directory's databases folder
            // for this package.
            DB_PATH = Environment.getDataDirectory() + "/data/" + context.getApplicationContext().getPackageName()
                    + "/databases/" + DB_NAME;
        }

        try {
            // A failed copy is only logged, so the instance is still created and stored even when
            // no usable file exists.
            createDataBase();
        }catch(IOException e){
            Logger.t("Could not create Database.").e(e.getMessage());
        }
    }


    /** getDBAdapterInstance() provides the public access to the instance of the DBAdapter
     * @param context
     * @return
     */
    public static synchronized DBAdapter getDBAdapterInstance(Context context) {
        // Only the first context passed is kept. Later calls return the same instance whatever
        // context they pass, and synchronized ensures that concurrent first calls build only one.
        if (mDBConnection == null) {
            mDBConnection = new DBAdapter(context);
        }
        return mDBConnection;
    }

    /** createDataBase()
     * Creates An empty database and copies database from assets. Or opens database without copying
     * @throws IOException
     */
    public void createDataBase() throws IOException{
        // Chooses between a first-time copy and reopening an existing file.
        boolean dbExist = checkDataBase();
        if(!dbExist) {
            // Opening through the helper creates an empty database file, and its folder, at the
            // helper's path; closing it releases that file so copyDataBase can overwrite it. In
            // this branch myDataBase is left unset, so openDataBase must run before any query.
            this.getReadableDatabase();
            this.close();
            copyDataBase();
        } else {
            ul(new File(DB_PATH));
            // NO_LOCALIZED_COLLATORS carries no read-only flag, so this handle is opened for
            // writing.
            myDataBase = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            // force update
            this.getWritableDatabase();
            l(new File(DB_PATH));
        }
    }

    /** copyDataBase() Copies your database from your local assets-folder to the Created-Empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring the byte stream.
     * */
    private void copyDataBase() throws IOException{

        // Reads the asset with the same name as the target file and streams it 256 bytes at a time
        // until read reports no more data.
        InputStream mInput = mContext.getAssets().open(DB_NAME);
        OutputStream mOutput = new FileOutputStream(DB_PATH);
        byte[] mBuffer = new byte[256];
        int mLength;
        while ((mLength = mInput.read(mBuffer)) > 0){
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    /** checkDataBase() Checks if the database already exists to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        File dbFileCheck = new File(DB_PATH);
        // A missing file is the only case that returns false and so leads to a copy.
        if(dbFileCheck.exists()) {
            ul(dbFileCheck);
            SQLiteDatabase mCheckDB = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
            int oldVersion = mCheckDB.getVersion();
            // Version 0 means the file has never been given a user version. It is stamped 1 here,
            // and the 0-to-1 upgrade runs on this handle, which runs version1.sql.
            if (oldVersion == 0) {
                mCheckDB.setVersion(1);
                onUpgrade(mCheckDB, oldVersion, 1);
            }
            // Because onUpgrade made myDataBase this same object, closing it here also closes
            // myDataBase, which is why createDataBase opens a fresh handle afterwards.
            mCheckDB.close();
            l(dbFileCheck);
            return true;
        }
        return false;
    }

    /** Open the database
     * @throws SQLException
     */
    public void openDataBase() throws SQLException{
        // ul is called on every call, even when the handle is already open.
        ul(new File(DB_PATH));
        // A new handle is opened only when there is none or the current one has been closed, so
        // repeated calls keep the existing connection.
        if (myDataBase == null || !myDataBase.isOpen()) {
            myDataBase = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
            myDataBase.getVersion();
        }
    }

    /** Close the database
     * override from SQLiteOpenHelper
     */
    @Override
    public synchronized void close() {
        // Closes this class's own handle, calls l on the file, then lets the helper close its
        // connection too.
        if (myDataBase != null){
            myDataBase.close();
            l(new File(DB_PATH));
        }
        super.close();
    }

    /**
     * Left empty because the tables come from the copied asset file rather than being created
     * here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any exception, including one from the script, is printed and swallowed, so opening the
        // database goes on even after a failed upgrade.
        try {
            if (oldVersion < newVersion) {
                // The handle opened in createDataBase is released before it is replaced.
                if (myDataBase != null) {
                    myDataBase.close();
                }
                // From here on every access method works on the connection the upgrade was called
                // with.
                myDataBase = db;
                // Only the step up from version 0 has a script; an upgrade from 1 to 2 just swaps
                // the handle.
                if (oldVersion < 1) {
                    executeSQLInAssets("version1.sql");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /** Access methods
     */
    public Cursor selectRecordsFromDB(String table, String[] columns, String selection,
                                      String[] selectionArgs, String groupBy, String having,
                                      String orderBy) {

        // Returns the open cursor, which the caller must close.
        Cursor results = myDataBase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        return results;
    }

    /** Stores the selected data in ArrayList. outer ArrayList has inner ArrayLists which depicts individual rows of data.
     * @param table
     * @param columns
     * @param selection
     * @param selectionArgs
     * @param groupBy
     * @param having
     * @param orderBy
     * @return
     */
    public ArrayList<ArrayList<String>> selectRecordsFromDBList(String table, String[] columns,
                                                                String selection, String[] selectionArgs, String groupBy, String having,
                                                                String orderBy) {

        // Each row becomes a list of its column values as strings, in column order; a query with
        // no rows gives an empty outer list.
        ArrayList<ArrayList<String>> retList = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = myDataBase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        if (cursor.moveToFirst()) {
            do {
                list = new ArrayList<String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    list.add(cursor.getString(i));
                }
                retList.add(list);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return retList;
    }


    public long insertRecordsInDB(String table, String nullColumnHack, ContentValues values) {

        long vals = myDataBase.insert(table, nullColumnHack, values);
        return vals;
    }
    public int getLastInsertedRowId() {
        // last_insert_rowid is tracked per connection, so this reflects the last insert on
        // myDataBase; with no row it returns 0.
        Cursor myCursor = myDataBase.rawQuery("SELECT last_insert_rowid()", null);
        int insertedId = 0;
        if (myCursor.moveToFirst()) {
            insertedId = myCursor.getInt(0);
        }
        myCursor.close();

        return insertedId;
    }

    public boolean updateRecordInDB(String table, ContentValues values, String whereClause, String[] whereArgs) {

        // True when at least one row changed; a where clause that matches nothing gives false.
        return myDataBase.update(table, values, whereClause, whereArgs) > 0;
    }

    public int updateRecordsInDB(String table, ContentValues values, String whereClause, String[] whereArgs) {

        // Returns the number of rows changed, possibly 0.
        int count = myDataBase.update(table, values, whereClause, whereArgs);
        return count;
    }

    public int deleteRecordInDB(String table, String whereClause, String[] whereArgs) {
        int vals = myDataBase.delete(table, whereClause, whereArgs);
        return vals;
    }

    public Cursor selectRecordsFromDB(String query, String[] selectionArgs) {

        // Returns the open cursor, which the caller must close.
        Cursor results = myDataBase.rawQuery(query, selectionArgs);
        return results;
    }

    public ArrayList<ArrayList<String>> selectRecordsFromDBList(String query, String[] selectionArgs) {

        // Same row-to-string-list shape as the table-based overload, but for raw SQL with bound
        // arguments.
        ArrayList<ArrayList<String>> retList = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = myDataBase.rawQuery(query, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                list = new ArrayList<String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    list.add(cursor.getString(i));
                }
                retList.add(list);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return retList;
    }

    public ArrayList<HashMap<String, Object>> getMapList(String sql, String[]selectionarg){
        // Each row becomes a map keyed by column name, so of two columns with the same name only
        // the later one's value is kept. For example, a row with id 5, a NULL name and a score of
        // 2.5 maps to {id=Integer 5, name=null, score=Float 2.5}. BLOB and text values are both
        // read as strings.
        ArrayList<HashMap<String, Object>> res = new ArrayList<>();
        Cursor cursor = null;
        try{
            cursor = myDataBase.rawQuery(sql, selectionarg);
            if(cursor!=null){
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, Object> map = new HashMap<>();
                        for(int i = 0;i<cursor.getColumnCount();i++){
                            String keyName = cursor.getColumnName(i);
                            if (cursor.isNull(i)) {
                                map.put(keyName, null);
                                continue;
                            }
                            columnType = cursor.getType(i);
                            switch (columnType) {
                                case Cursor.FIELD_TYPE_BLOB:
                                    map.put(keyName, cursor.getString(i));
                                    break;
                                case Cursor.FIELD_TYPE_FLOAT:
                                    map.put(keyName, cursor.getFloat(i));
                                    break;
                                case Cursor.FIELD_TYPE_INTEGER:
                                    map.put(keyName, cursor.getInt(i));
                                    break;
                                case Cursor.FIELD_TYPE_NULL:
                                    map.put(keyName, null);
                                    break;
                                case Cursor.FIELD_TYPE_STRING:
                                    map.put(keyName, cursor.getString(i));
                                    break;
                            }
                        }
                        res.add(map);
                    } while (cursor.moveToNext());
                }
            } else {
                Logger.e("==============================>>>>>>>>>>> cursor is null!!!");
            }
        } catch (Exception ex){
            Logger.t("DBGetList").e(ex.toString());
        } finally {
            if(cursor!=null){
                cursor.close();
            }
        }

        return res;
    }

    public ArrayList<HashMap<String, Object>> getMapList(String sql, String[]selectionarg, String[]datatype){
        // Column types come from datatype by position. For example, with {"int","string"} and two
        // columns, the values map to an Integer and a String. If datatype is null or its length
        // differs from the column count, such as the same array against three columns, every value
        // is read as a string, and unknown type names also fall back to a string.
        ArrayList<HashMap<String, Object>> res = new ArrayList<>();
        Cursor cursor = myDataBase.rawQuery(sql, selectionarg);
        int cnt = cursor.getColumnCount();
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, Object> map = new HashMap<>();
                for(int i = 0;i<cnt;i++){
                    if(datatype==null||datatype.length!=cnt){
                        map.put(cursor.getColumnName(i), cursor.getString(i));
                    } else {
                        if("int".equals(datatype[i])){
                            map.put(cursor.getColumnName(i), cursor.getInt(i));
                        } else if("float".equals(datatype[i])){
                            map.put(cursor.getColumnName(i), cursor.getFloat(i));
                        } else if("double".equals(datatype[i])){
                            map.put(cursor.getColumnName(i), cursor.getDouble(i));
                        } else if("long".equals(datatype[i])){
                            map.put(cursor.getColumnName(i), cursor.getLong(i));
                        } else if("short".equals(datatype[i])){
                            map.put(cursor.getColumnName(i), cursor.getShort(i));
                        } else if("string".equals(datatype[i])){
                            map.put(cursor.getColumnName(i), cursor.getString(i));
                        } else {
                            map.put(cursor.getColumnName(i), cursor.getString(i));
                        }
                    }
                }
                res.add(map);

            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return res;
    }

    public HashMap<String, Object> getRecord(String sql, String[]selectionarg){
        // Reads only the first row, with the same value mapping as getMapList. It returns null
        // when the query has no rows, so callers must check for null.
        HashMap<String, Object> map = null;
        Cursor cursor = myDataBase.rawQuery(sql, selectionarg);
        if (cursor.moveToFirst()) {
            map = new HashMap<>();
            for(int i = 0;i<cursor.getColumnCount();i++){
                String keyName = cursor.getColumnName(i);
                if (cursor.isNull(i)) {
                    map.put(keyName, null);
                    continue;
                }
                columnType = cursor.getType(i);
                switch (columnType) {
                    case Cursor.FIELD_TYPE_BLOB:
                        map.put(keyName, cursor.getString(i));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        map.put(keyName, cursor.getFloat(i));
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        map.put(keyName, cursor.getInt(i));
                        break;
                    case Cursor.FIELD_TYPE_NULL:
                        map.put(keyName, null);
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        map.put(keyName, cursor.getString(i));
                        break;
                }
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return map;
    }

    public Double queryForDouble(String sql, String[]selectionarg){
        Cursor cursor = myDataBase.rawQuery(sql, selectionarg);
        // First column of the first row; null when there are no rows.
        Double res = null;
        if (cursor.moveToFirst()) {
            res = cursor.getDouble(0);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return res;
    }


    public int queryForInt(String sql, String[]selectionarg){
        Cursor cursor = myDataBase.rawQuery(sql, selectionarg);
        // First column of the first row; 0 when there are no rows, which callers cannot tell apart
        // from a stored 0.
        int res = 0;
        if (cursor.moveToFirst()) {
            res = cursor.getInt(0);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return res;
    }


    public ArrayList<String> selectRecordFromDB(String query, String[] selectionArgs) {

        // The first row's column values as strings; an empty list when there are no rows.
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = myDataBase.rawQuery(query, selectionArgs);
        if (cursor.moveToFirst()) {
            list = new ArrayList<String>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                list.add(cursor.getString(i));
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    /** Returns the result in ArrayList
     * @param sqlQuery
     * @param selectionArgs
     * @return
     */
    public ArrayList<String> getList(String sqlQuery, String[] selectionArgs) {

        // Flattens all rows into one list and adds each row's columns from last to first. For
        // example, rows (a, b) and (c, d) give [b, a, d, c].
        ArrayList<String> list = new ArrayList<>();
        Cursor cur = selectRecordsFromDB(sqlQuery, selectionArgs);
        if (cur != null && cur.moveToFirst()) {
            do {
                for (int i = cur.getColumnNames().length - 1; i >= 0; i--) {
                    list.add(cur.getString(i));
                }
            } while (cur.moveToNext());
        }
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }

        return list;
    }

    /** Returns the result in String Array
     * @param sqlQuery
     * @param selectionArgs
     * @return
     */
    public String[] getStringArray(String sqlQuery, String[] selectionArgs) {

        // Keeps getList's order, so the array has the same reversed-per-row layout.
        ArrayList<String> list = getList(sqlQuery, selectionArgs);
        String[] retArr = new String[list.size()];
        list.toArray(retArr);

        return retArr;
    }

    public void execute(String sql) {
        myDataBase.execSQL(sql);
    }

    public void beginTransaction() {
        myDataBase.beginTransaction();
    }

    /* Performed only when the last statement executon is successful
     */
    public void commitTransaction() throws SQLException {
        // The transaction is marked successful before it ends, so its changes are kept.
        myDataBase.setTransactionSuccessful();
        myDataBase.endTransaction();
    }

    public void endTransaction() throws SQLException {
        // Ending without the success mark rolls back the changes made since beginTransaction.
        myDataBase.endTransaction();
    }

    public SQLiteDatabase getMyDataBase() {
        return myDataBase;
    }

    public void setMyDataBase(SQLiteDatabase myDataBase) {
        // Replaces the handle that every access method uses; the previous handle is not closed
        // here.
        this.myDataBase = myDataBase;
    }


    /**
     * Executes a sql script. Example of script:
     * <p/>
     * -- database version 1 incremental updated --
     * <p/>
     * -- ChatDialog table is not used anymore --
     * ALTER TABLE [ChatDialog] RENAME TO [ChatDialog_old];
     * <p/>
     * -- create new ChatDialog table
     * CREATE TABLE [ChatDialog](
     * [id] VARCHAR(50) NOT NULL,
     * [occupants_ids] VARCHAR(250),
     * [name] VARCHAR(255),
     * [created_date] DATETIME,
     * [last_message] VARCHAR(255),
     * [last_message_date_sent] BIGINT,
     * [unread_messages_count] INTEGER,
     * [photo] VARCHAR(255),
     * [on_connect_updated] boolean,
     * [type_chat] INTEGER,
     * [room_jid] VARCHAR(255),
     * CONSTRAINT [] PRIMARY KEY ([id]));
     * <p/>
     *-- Dropping ChatDialog_old
     * DROP TABLE [ChatDialog_old];
     *
     * @param fileName Name of the file which will be loaded from assets.
     */
    public void executeSQLInAssets(String fileName) {
        // The whole script runs in one transaction. If reading fails, the transaction ends without
        // the success mark, so the statements already run are rolled back.
        myDataBase.beginTransaction();
        try (InputStream is = mContext.getAssets().open(fileName)) {

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            final String commentPattern = "--";
            String line = "";
            StringBuffer statement = new StringBuffer();
            boolean endStatement = false;
            while ((line = reader.readLine()) != null) {
                if (line != null) {
                    // Lines are trimmed. Blank lines and lines starting with "--" are dropped, and
                    // the rest build up until a line ends in ";". For example, "CREATE TABLE t("
                    // and "a INT);" run as one statement. Text after the last ";" never runs.
                    line = line.trim();
                    if (line.length() > 0) {
                        if (!line.startsWith(commentPattern)) {
                            statement.append(line + "\n");
                            if (line.endsWith(";")) {
                                endStatement = true;
                            }
                        }
                    }
                }
                if (endStatement) {
                    // An SQLException from a statement is not caught here; the finally block ends
                    // the transaction unmarked before the exception leaves this method.
                    myDataBase.execSQL(statement.toString());
                    statement = new StringBuffer();
                    endStatement = false;
                }
            }
            myDataBase.setTransactionSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            myDataBase.endTransaction();
        }
    }


    /**
     * Executes a sql script from the file path
     *
     * @param filePath Path of the script file.
     */
    public void executeSQLFromFile(String filePath){
        // Same parsing and transaction rules as executeSQLInAssets, but the script is read from a
        // file path.
        myDataBase.beginTransaction();
        try (InputStream is = new FileInputStream(new File(filePath))) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            final String commentPattern = "--";
            String line = "";
            StringBuffer statement = new StringBuffer();
            boolean endStatement = false;
            while ((line = reader.readLine()) != null) {
                if (line != null) {
                    line = line.trim();
                    if (line.length() > 0) {
                        if (!line.startsWith(commentPattern)) {
                            statement.append(line + "\n");
                            if (line.endsWith(";")) {
                                endStatement = true;
                            }
                        }
                    }
                }
                if (endStatement) {
                    myDataBase.execSQL(statement.toString());
                    statement = new StringBuffer();
                    endStatement = false;
                }
            }
            myDataBase.setTransactionSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            myDataBase.endTransaction();
        }
    }
    

    public void importCSV(File file){
        // All rows are inserted in one transaction and committed together once the file has been
        // read.
        myDataBase.beginTransaction();
        try (InputStream is = new FileInputStream(file)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = "";
            while ((line = reader.readLine()) != null) {
                if (line != null && line.trim().length()>0) {
                    // Each non-blank line must give at least 15 comma-separated fields, which map
                    // in order to the song columns with their quotes stripped. String.split drops
                    // trailing empty fields, so a line ending in empty values gives fewer tokens.
                    // A short line throws ArrayIndexOutOfBoundsException, which this method does
                    // not catch, and the transaction then ends unmarked.
                    String[] tokens = line.split(",");
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("SongName", Utils.stripQuotes(tokens[0]));
                    contentValues.put("WordNum", Utils.stripQuotes(tokens[1]));
                    contentValues.put("PyCode", Utils.stripQuotes(tokens[2]));
                    contentValues.put("Stroke", Utils.stripQuotes(tokens[3]));
                    contentValues.put("SingerName1", Utils.stripQuotes(tokens[4]));
                    contentValues.put("SingerName2", Utils.stripQuotes(tokens[5]));
                    contentValues.put("FileName", Utils.stripQuotes(tokens[6]));
                    contentValues.put("Lang", Utils.stripQuotes(tokens[7]));
                    contentValues.put("Mtype", Utils.stripQuotes(tokens[8]));
                    contentValues.put("yTrack", Utils.stripQuotes(tokens[9]));
                    contentValues.put("bTrack", Utils.stripQuotes(tokens[10]));
                    contentValues.put("yVolur", Utils.stripQuotes(tokens[11]));
                    contentValues.put("bVolume", Utils.stripQuotes(tokens[12]));
                    contentValues.put("SongTypeID", Utils.stripQuotes(tokens[13]));
                    contentValues.put("NewSong", Utils.stripQuotes(tokens[14]));
                    try {
                        // Rows go into the table named by AppDatabase.NAME; a row that the
                        // database rejects is dropped while the rest of the import goes on.
                        myDataBase.insertOrThrow(AppDatabase.NAME, "", contentValues);
                    } catch (SQLException ex) {
                        // rows that cannot be inserted are skipped
                    }
                }
            }
            myDataBase.setTransactionSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            myDataBase.endTransaction();
        }
    }

    public int count(String sql, String[] selectionArgs){
        try (Cursor results = myDataBase.rawQuery(sql, selectionArgs)) {
            // Returns the number of rows the query yields, not the value of a COUNT column;
            // try-with-resources closes the cursor.
            return results.getCount();
        }
    }
    
    public static void l(File file){
        try {
            // Opens the file read-write, which also creates it if it is missing, then writes the
            // single byte 0 at offset 23. Errors are printed and ignored. This class calls it
            // after its own handles on the file are done.
            RandomAccessFile accessFile = new RandomAccessFile(file,"rw");
            accessFile.seek(23);
            accessFile.write(0);
            accessFile.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void ul(File file){
        try {
            // Writes the single byte 32 at offset 23, with the same error handling as l. This
            // class calls it before it opens the file.
            RandomAccessFile accessFile = new RandomAccessFile(file,"rw");
            accessFile.seek(23);
            accessFile.write(32);
            accessFile.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Integer getInteger(String sql, String[]selectionarg){
        Cursor cursor = myDataBase.rawQuery(sql, selectionarg);
        // Scans the first row and keeps the last non-null column as an Integer. For example,
        // (NULL, 3, NULL) gives 3 and (1, 2) gives 2; no row, or only NULLs, gives null.
        Integer res = null;
        if (cursor.moveToFirst()) {
            for(int i = 0;i<cursor.getColumnCount();i++){
                if (cursor.isNull(i)) {
                    continue;
                }
                res = cursor.getInt(i);
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return res;
    }

}
