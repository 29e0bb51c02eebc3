/*
 * Maps the song model to the `song` SQLite table for DBFlow, keyed by the TEXT column FileName
 * rather than a generated number. It supplies the column properties, the create, insert, update
 * and delete SQL, binders that fill each statement's placeholders from the model in column order,
 * and a cursor reader that fills a model back. No override here turns on caching or
 * auto-increment, so every write and existence check goes to the database by FileName. A column
 * added to the model has to be added in the matching position to the property array, each query
 * string and every binder.
 */
package vn.torvabex.smartlist.v1.database;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class song_Table extends ModelAdapter<song> {
  public static final Property<String> FileName = new Property<String>(song.class, "FileName");

  public static final Property<String> SongName = new Property<String>(song.class, "SongName");

  public static final Property<String> Stroke = new Property<String>(song.class, "Stroke");

  public static final Property<String> SingerName1 = new Property<String>(song.class, "SingerName1");

  public static final Property<String> SingerName2 = new Property<String>(song.class, "SingerName2");

  public static final Property<Integer> SingerID1 = new Property<Integer>(song.class, "SingerID1");

  public static final Property<Integer> SingerID2 = new Property<Integer>(song.class, "SingerID2");

  public static final Property<String> SongNamePinyin = new Property<String>(song.class, "SongNamePinyin");

  public static final Property<String> PyCode = new Property<String>(song.class, "PyCode");

  public static final Property<Integer> Lang = new Property<Integer>(song.class, "Lang");

  public static final Property<Integer> SongTypeID = new Property<Integer>(song.class, "SongTypeID");

  public static final Property<Integer> freq = new Property<Integer>(song.class, "freq");

  public static final Property<Integer> style = new Property<Integer>(song.class, "style");

  public static final Property<Integer> NewSong = new Property<Integer>(song.class, "NewSong");

  public static final Property<Integer> WordNum = new Property<Integer>(song.class, "WordNum");

  /**
   * Fifteen properties in the same order as the creation query and the insert column list, with
   * FileName, the key, first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{FileName,SongName,Stroke,SingerName1,SingerName2,SingerID1,SingerID2,SongNamePinyin,PyCode,Lang,SongTypeID,freq,style,NewSong,WordNum};

  public song_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<song> getModelClass() {
    return song.class;
  }

  @Override
  public final song newInstance() {
    return new song();
  }

  @Override
  public final Property getProperty(String columnName) {
    // After quoting, bare and backtick-quoted names both match. Matching is case-sensitive, so
    // "freq" and "style" must be lower case, and "Freq" throws.
    String name = QueryBuilder.quoteIfNeeded(columnName);
    switch (name) {
      case "`FileName`": {
        return FileName;
      }
      case "`SongName`": {
        return SongName;
      }
      case "`Stroke`": {
        return Stroke;
      }
      case "`SingerName1`": {
        return SingerName1;
      }
      case "`SingerName2`": {
        return SingerName2;
      }
      case "`SingerID1`": {
        return SingerID1;
      }
      case "`SingerID2`": {
        return SingerID2;
      }
      case "`SongNamePinyin`": {
        return SongNamePinyin;
      }
      case "`PyCode`": {
        return PyCode;
      }
      case "`Lang`": {
        return Lang;
      }
      case "`SongTypeID`": {
        return SongTypeID;
      }
      case "`freq`": {
        return freq;
      }
      case "`style`": {
        return style;
      }
      case "`NewSong`": {
        return NewSong;
      }
      case "`WordNum`": {
        return WordNum;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final String getCompiledStatementQuery() {
    // All fifteen columns, FileName included, because the key is not generated and has to come
    // from the model on every insert.
    return "INSERT INTO `song`(`FileName`,`SongName`,`Stroke`,`SingerName1`,`SingerName2`,`SingerID1`,`SingerID2`,`SongNamePinyin`,`PyCode`,`Lang`,`SongTypeID`,`freq`,`style`,`NewSong`,`WordNum`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // PRIMARY KEY(FileName) makes a second insert with the same non-null FileName fail the
    // uniqueness constraint instead of adding a row. SQLite allows NULL in a non-INTEGER primary
    // key, so rows with a null FileName are not kept unique.
    return "CREATE TABLE IF NOT EXISTS `song`(`FileName` TEXT, `SongName` TEXT, `Stroke` TEXT, `SingerName1` TEXT, `SingerName2` TEXT, `SingerID1` INTEGER, `SingerID2` INTEGER, `SongNamePinyin` TEXT, `PyCode` TEXT, `Lang` INTEGER, `SongTypeID` INTEGER, `freq` INTEGER, `style` INTEGER, `NewSong` INTEGER, `WordNum` INTEGER, PRIMARY KEY(`FileName`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Deletes by FileName alone, and bindToDeleteStatement fills its single slot.
    return "DELETE FROM `song` WHERE `FileName`=?";
  }

  @Override
  public final String getTableName() {
    return "`song`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Sixteen placeholders: fifteen SET values, then FileName in the WHERE clause.
    return "UPDATE `song` SET `FileName`=?,`SongName`=?,`Stroke`=?,`SingerName1`=?,`SingerName2`=?,`SingerID1`=?,`SingerID2`=?,`SongNamePinyin`=?,`PyCode`=?,`Lang`=?,`SongTypeID`=?,`freq`=?,`style`=?,`NewSong`=?,`WordNum`=? WHERE `FileName`=?";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, song model) {
    values.put("`FileName`", model.FileName);
    values.put("`SongName`", model.SongName);
    values.put("`Stroke`", model.Stroke);
    values.put("`SingerName1`", model.SingerName1);
    values.put("`SingerName2`", model.SingerName2);
    values.put("`SingerID1`", model.SingerID1);
    values.put("`SingerID2`", model.SingerID2);
    values.put("`SongNamePinyin`", model.SongNamePinyin);
    values.put("`PyCode`", model.PyCode);
    values.put("`Lang`", model.Lang);
    values.put("`SongTypeID`", model.SongTypeID);
    values.put("`freq`", model.freq);
    values.put("`style`", model.style);
    values.put("`NewSong`", model.NewSong);
    values.put("`WordNum`", model.WordNum);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, song model,
      int start) {
    // start offsets every index. With 0, FileName is slot 1 and WordNum slot 15, matching the
    // fifteen placeholders of the insert query. Strings go through bindStringOrNull, so null
    // fields bind as SQL NULL.
    statement.bindStringOrNull(1 + start, model.FileName);
    statement.bindStringOrNull(2 + start, model.SongName);
    statement.bindStringOrNull(3 + start, model.Stroke);
    statement.bindStringOrNull(4 + start, model.SingerName1);
    statement.bindStringOrNull(5 + start, model.SingerName2);
    statement.bindLong(6 + start, model.SingerID1);
    statement.bindLong(7 + start, model.SingerID2);
    statement.bindStringOrNull(8 + start, model.SongNamePinyin);
    statement.bindStringOrNull(9 + start, model.PyCode);
    statement.bindLong(10 + start, model.Lang);
    statement.bindLong(11 + start, model.SongTypeID);
    statement.bindLong(12 + start, model.freq);
    statement.bindLong(13 + start, model.style);
    statement.bindLong(14 + start, model.NewSong);
    statement.bindLong(15 + start, model.WordNum);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, song model) {
    statement.bindStringOrNull(1, model.FileName);
    statement.bindStringOrNull(2, model.SongName);
    statement.bindStringOrNull(3, model.Stroke);
    statement.bindStringOrNull(4, model.SingerName1);
    statement.bindStringOrNull(5, model.SingerName2);
    statement.bindLong(6, model.SingerID1);
    statement.bindLong(7, model.SingerID2);
    statement.bindStringOrNull(8, model.SongNamePinyin);
    statement.bindStringOrNull(9, model.PyCode);
    statement.bindLong(10, model.Lang);
    statement.bindLong(11, model.SongTypeID);
    statement.bindLong(12, model.freq);
    statement.bindLong(13, model.style);
    statement.bindLong(14, model.NewSong);
    statement.bindLong(15, model.WordNum);
    // Slot 16 takes the same FileName as slot 1, so the WHERE matches the model's current
    // FileName. If that field is changed and the model updated, the update looks for a row under
    // the new name and leaves the old row as it was.
    statement.bindStringOrNull(16, model.FileName);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, song model) {
    statement.bindStringOrNull(1, model.FileName);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, song model) {
    // Each OrDefault read falls back to 0 for ints and null for strings when the column is NULL or
    // missing from the cursor.
    model.FileName = cursor.getStringOrDefault("FileName");
    model.SongName = cursor.getStringOrDefault("SongName");
    model.Stroke = cursor.getStringOrDefault("Stroke");
    model.SingerName1 = cursor.getStringOrDefault("SingerName1");
    model.SingerName2 = cursor.getStringOrDefault("SingerName2");
    model.SingerID1 = cursor.getIntOrDefault("SingerID1");
    model.SingerID2 = cursor.getIntOrDefault("SingerID2");
    model.SongNamePinyin = cursor.getStringOrDefault("SongNamePinyin");
    model.PyCode = cursor.getStringOrDefault("PyCode");
    model.Lang = cursor.getIntOrDefault("Lang");
    model.SongTypeID = cursor.getIntOrDefault("SongTypeID");
    model.freq = cursor.getIntOrDefault("freq");
    model.style = cursor.getIntOrDefault("style");
    model.NewSong = cursor.getIntOrDefault("NewSong");
    model.WordNum = cursor.getIntOrDefault("WordNum");
  }

  @Override
  public final boolean exists(song model, DatabaseWrapper databaseWrapper) {
    // Unlike the singer table, there is no check on the key before the query, so every call runs a
    // COUNT on the FileName clause.
    return SQLite.selectCountOf()
    .from(song.class)
    .where(getPrimaryConditionClause(model))
    .hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(song model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key clause is FileName equality alone, and exists uses it as its WHERE clause.
    clause.and(FileName.eq(model.FileName));
    return clause;
  }
}
