/*
 * Maps the singer model to the `singer` SQLite table for the DBFlow ORM. It supplies the column
 * properties used to build queries, the SQL for create, insert, update and delete, the binders
 * that copy model fields into those statements' placeholders, and the cursor reader that fills a
 * model back. ID is an INTEGER AUTOINCREMENT key, so there are two insert forms: one leaves ID to
 * SQLite and one writes it. Caching is on and keyed by ID: each load, save, insert and update puts
 * the model in the model cache after the database call, and each delete removes it first. The
 * binder methods must keep the same column order as the query strings they fill.
 */
package vn.torvabex.smartlist.v1.database;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleKeyCacheableListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleKeyCacheableModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.CacheableListModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class singer_Table extends ModelAdapter<singer> {
  public static final Property<Integer> ID = new Property<Integer>(singer.class, "ID");

  public static final Property<String> Name = new Property<String>(singer.class, "Name");

  public static final Property<Integer> Sex = new Property<Integer>(singer.class, "Sex");

  public static final Property<Integer> Lang = new Property<Integer>(singer.class, "Lang");

  public static final Property<String> Spell = new Property<String>(singer.class, "Spell");

  public static final Property<String> FileName = new Property<String>(singer.class, "FileName");

  public static final Property<Integer> Star = new Property<Integer>(singer.class, "Star");

  public static final Property<String> NamePinyin = new Property<String>(singer.class, "NamePinyin");

  /**
   * Same order as the column lists in the creation query and the full insert query, with ID first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID,Name,Sex,Lang,Spell,FileName,Star,NamePinyin};

  public singer_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<singer> getModelClass() {
    return singer.class;
  }

  @Override
  public final singer newInstance() {
    return new singer();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so "Name" and "`Name`" reach the same case.
    // Matching is case-sensitive, so "name" falls to the default and throws.
    String name = QueryBuilder.quoteIfNeeded(columnName);
    switch (name) {
      case "`ID`": {
        return ID;
      }
      case "`Name`": {
        return Name;
      }
      case "`Sex`": {
        return Sex;
      }
      case "`Lang`": {
        return Lang;
      }
      case "`Spell`": {
        return Spell;
      }
      case "`FileName`": {
        return FileName;
      }
      case "`Star`": {
        return Star;
      }
      case "`NamePinyin`": {
        return NamePinyin;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Names the column whose SQLite-assigned value is written back into the model through
    // updateAutoIncrement.
    return "ID";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Full insert with eight placeholders, ID included. bindToStatement fills it, so a row can be
    // written with a chosen ID instead of one assigned by SQLite.
    return "INSERT INTO `singer`(`ID`,`Name`,`Sex`,`Lang`,`Spell`,`FileName`,`Star`,`NamePinyin`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `singer`(`ID` INTEGER PRIMARY KEY AUTOINCREMENT, `Name` TEXT, `Sex` INTEGER, `Lang` INTEGER, `Spell` TEXT, `FileName` TEXT, `Star` INTEGER, `NamePinyin` TEXT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `singer` WHERE `ID`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out ID, so SQLite assigns the AUTOINCREMENT key. bindToInsertStatement with start 0
    // fills its seven placeholders, Name at 1 through NamePinyin at 7.
    return "INSERT INTO `singer`(`Name`,`Sex`,`Lang`,`Spell`,`FileName`,`Star`,`NamePinyin`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`singer`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Nine placeholders: eight SET values, then the WHERE key. That is why bindToUpdateStatement
    // binds ID twice.
    return "UPDATE `singer` SET `ID`=?,`Name`=?,`Sex`=?,`Lang`=?,`Spell`=?,`FileName`=?,`Star`=?,`NamePinyin`=? WHERE `ID`=?";
  }

  @Override
  public final void updateAutoIncrement(singer model, Number id) {
    // intValue keeps only the low 32 bits of the row id, so an id above Integer.MAX_VALUE would
    // not come back unchanged.
    model.ID = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(singer model) {
    return model.ID;
  }

  @Override
  public final ModelSaver<singer> createSingleModelSaver() {
    // Paired with the two auto-increment accessors next to it, which read and write model.ID.
    return new AutoIncrementModelSaver<singer>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final SingleModelLoader createSingleModelLoader() {
    // Loaders keyed on the single ID column, so a row read through them is matched to the model
    // cache by the value getCachingColumnValueFromCursor returns.
    return new SingleKeyCacheableModelLoader<singer>(getModelClass());
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    return new SingleKeyCacheableListModelLoader<singer>(getModelClass());
  }

  @Override
  protected CacheableListModelSaver<singer> createListModelSaver() {
    return new CacheableListModelSaver<singer>(getModelSaver());
  }

  @Override
  public final void load(singer model, DatabaseWrapper databaseWrapper) {
    super.load(model, databaseWrapper);
    // Once the row has been read into the model, the model is stored in the cache under its ID, so
    // later lookups by that key return this instance.
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final Object getCachingColumnValueFromModel(singer model) {
    return model.ID;
  }

  @Override
  public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
    // Reads the key straight from the cursor's ID column, the same value
    // getCachingColumnValueFromModel takes from a model, so a cursor row and a model with the same
    // ID share one cache entry.
    return cursor.getInt(cursor.getColumnIndex("ID"));
  }

  @Override
  public final boolean cachingEnabled() {
    return true;
  }

  @Override
  public final Object getCachingId(singer model) {
    return getCachingColumnValueFromModel(model);
  }

  @Override
  public final String[] createCachingColumns() {
    // The single caching column, backtick-quoted like every other column name in this adapter.
    return new String[]{"`ID`"};
  }

  @Override
  public final void bindToInsertValues(ContentValues values, singer model) {
    values.put("`Name`", model.Name);
    values.put("`Sex`", model.Sex);
    values.put("`Lang`", model.Lang);
    values.put("`Spell`", model.Spell);
    values.put("`FileName`", model.FileName);
    values.put("`Star`", model.Star);
    values.put("`NamePinyin`", model.NamePinyin);
  }

  @Override
  public final void bindToContentValues(ContentValues values, singer model) {
    values.put("`ID`", model.ID);
    // ID goes in first, then the seven columns shared with the insert form, giving all eight.
    bindToInsertValues(values,model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, singer model,
      int start) {
    // start shifts every index: 0 for the seven-slot insert query, 1 when bindToStatement has
    // already put ID in slot 1. Strings use bindStringOrNull, so a null field binds as SQL NULL,
    // and int fields widen to long.
    statement.bindStringOrNull(1 + start, model.Name);
    statement.bindLong(2 + start, model.Sex);
    statement.bindLong(3 + start, model.Lang);
    statement.bindStringOrNull(4 + start, model.Spell);
    statement.bindStringOrNull(5 + start, model.FileName);
    statement.bindLong(6 + start, model.Star);
    statement.bindStringOrNull(7 + start, model.NamePinyin);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, singer model) {
    statement.bindLong(1, model.ID);
    // With start 1, Name moves to slot 2 and NamePinyin to slot 8, which matches the eight-column
    // compiled query.
    bindToInsertStatement(statement,model,1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, singer model) {
    statement.bindLong(1, model.ID);
    statement.bindStringOrNull(2, model.Name);
    statement.bindLong(3, model.Sex);
    statement.bindLong(4, model.Lang);
    statement.bindStringOrNull(5, model.Spell);
    statement.bindStringOrNull(6, model.FileName);
    statement.bindLong(7, model.Star);
    statement.bindStringOrNull(8, model.NamePinyin);
    // The ninth slot is the WHERE key and takes the same model.ID as slot 1, so the row updated is
    // the one whose ID the model holds.
    statement.bindLong(9, model.ID);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, singer model) {
    statement.bindLong(1, model.ID);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, singer model) {
    // Each OrDefault read falls back to a default, 0 for ints and null for strings, when the
    // column is NULL or missing from the cursor, so a partial projection still loads.
    model.ID = cursor.getIntOrDefault("ID");
    model.Name = cursor.getStringOrDefault("Name");
    model.Sex = cursor.getIntOrDefault("Sex");
    model.Lang = cursor.getIntOrDefault("Lang");
    model.Spell = cursor.getStringOrDefault("Spell");
    model.FileName = cursor.getStringOrDefault("FileName");
    model.Star = cursor.getIntOrDefault("Star");
    model.NamePinyin = cursor.getStringOrDefault("NamePinyin");
  }

  @Override
  public final boolean exists(singer model, DatabaseWrapper databaseWrapper) {
    // An ID of 0 or below returns false without touching the database. Otherwise a COUNT query on
    // the ID clause decides.
    return model.ID > 0 && SQLite.selectCountOf()
    .from(singer.class)
    .where(getPrimaryConditionClause(model))
    .hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(singer model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(ID.eq(model.ID));
    return clause;
  }

  @Override
  public final boolean delete(singer model) {
    // The cache entry is dropped before the database delete runs, so it is gone even when the
    // delete returns false.
    getModelCache().removeModel(getCachingId(model));
    return super.delete(model);
  }

  @Override
  public final boolean delete(singer model, DatabaseWrapper wrapper) {
    getModelCache().removeModel(getCachingId(model));
    return super.delete(model,wrapper);
  }

  @Override
  public final boolean save(singer model) {
    // getCachingId is called only after super.save returns. If the save assigned a new ID through
    // updateAutoIncrement, the model is cached under that new ID.
    boolean result = super.save(model);
    getModelCache().addModel(getCachingId(model), model);
    return result;
  }

  @Override
  public final long insert(singer model) {
    // Same write-then-cache order as save. For an insert, the key is whatever ID the model holds
    // once the insert has returned.
    long result = super.insert(model);
    getModelCache().addModel(getCachingId(model), model);
    return result;
  }

  @Override
  public final boolean update(singer model) {
    // An update keeps the ID, so the model is added under the key it already had.
    boolean result = super.update(model);
    getModelCache().addModel(getCachingId(model), model);
    return result;
  }

  @Override
  public final boolean save(singer model, DatabaseWrapper wrapper) {
    boolean result = super.save(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
    return result;
  }

  @Override
  public final long insert(singer model, DatabaseWrapper wrapper) {
    long result = super.insert(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
    return result;
  }

  @Override
  public final boolean update(singer model, DatabaseWrapper wrapper) {
    // The overloads that take a wrapper follow the same write-then-cache order as the ones without
    // one.
    boolean result = super.update(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
    return result;
  }
}
