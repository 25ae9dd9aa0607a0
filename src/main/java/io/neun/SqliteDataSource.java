/*
 * Implements DatabaseSource over an SQLiteOpenHelper, and takes each table name from the passed
 * ContentValuesFactory. Writes go through the writable database and return SQLite's row counts:
 * inserts replace on conflict, and rows are updated or deleted by id, value, age or all at once.
 * Reads use the readable database and turn rows into objects through the factory or a per-row
 * callback. Each cursor is closed in a finally block along with any error thrown.
 * buildPlaceholders and buildWhereClause write selections with ? marks, so values are bound as
 * string arguments rather than spliced into SQL.
 */
package io.neun;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class SqliteDataSource implements DatabaseSource {

  /**
   * Every operation asks the helper for a database handle per call rather than keeping one.
   */
  public final SQLiteOpenHelper helper;

  @Override
  public final void insert(ContentValuesFactory cvFactory, ContentValues cvs) {
    // CONFLICT_REPLACE makes a row that clashes with an existing key replace it instead of failing
    // the insert.
    writableDatabase().insertWithOnConflict(
            cvFactory.getTableName(),
            null,
            cvs,
            SQLiteDatabase.CONFLICT_REPLACE
    );
  }

  public SqliteDataSource(SQLiteOpenHelper helper) {
    this.helper = helper;
  }

  @Override
  public final <T> T findById(ContentValuesFactory<T> cvFactory, long id) {
    SQLiteDatabase readDb = readableDatabase();
    String where = "id=?";
    String selectionArgs[] = {String.valueOf(id)};
    // A null column array selects all columns, and the id is bound as its decimal string.
    Cursor cursor = readDb.query(cvFactory.getTableName(), null, where, selectionArgs, null, null, null);
    Closeable c = cursor;

    T extracted = null;
    Throwable error = null;
    try {
      // Only the first matching row is read, and a null cursor gives the same null result as no
      // match.
      if (cursor == null) {
        return null;
      }
      if (cursor.moveToFirst()) {
        extracted = cvFactory.fromCursor(cursor);
      }
    } catch (Throwable e) {
      // The error is kept so the finally block can pass it to CloseHelper with the cursor; it is
      // then rethrown unchanged.
      error = e;
      throw e;
    } finally {
      CloseHelper.close(c, error);
    }
    return extracted;
  }

  @Override
  public final int deleteOlderThan(ContentValuesFactory<?> cvFactory, long currentTimeInMillis) {
    // The comparison is strict: with cutoff 1000, a row at 999 is deleted but a row at exactly
    // 1000 is kept.
    int trimmedRowsCount = writableDatabase().delete(
        cvFactory.getTableName(),
        "time_in_millis<?",
        new String[] {String.valueOf(currentTimeInMillis)});
    Logger2.d("RawDatabaseDataSource", "trimmedRowsCount: " + trimmedRowsCount);
    return trimmedRowsCount;
  }

  @Override
  public final int deleteByIds(ContentValuesFactory<?> cvFactory, List<Long> ids) {
    // An empty id list returns 0 without a database call, as deleteWhere does for empty values.
    if (!ids.isEmpty()) {
      // Each id becomes its decimal string, since delete takes string arguments; for example, ids
      // [4, 7] give {"4", "7"}.
      ArrayList nnStringArray = new ArrayList(IterableUtils.collectionSizeOrDefault(ids, 10));
      Iterator<Long> iterator = ids.iterator();
      while (iterator.hasNext()) {
        nnStringArray.add(String.valueOf(((Number) iterator.next()).longValue()));
      }
      ArrayList list = new ArrayList();
      list.addAll(nnStringArray);

      String stringArgs[] = (String[]) list.toArray(new String[list.size()]);
      final SQLiteDatabase database = writableDatabase();
      // There is one placeholder per id, joined with OR, so two ids give "id=? OR id=?" and a row
      // matching any id is deleted.
      String whereClause = buildPlaceholders("id", stringArgs.length);
      int deletedRowsCount = database.delete(
              cvFactory.getTableName(),
              whereClause,
              stringArgs
      );
      Logger2.d("RawDatabaseDataSource", "deletedRowsCount: " + deletedRowsCount);
      return deletedRowsCount;
    }
    return 0;
  }

  @Override
  public final List findTaskIds(ContentValuesFactory cvFactory, List columnFields, List columnValues) {
    ArrayList<Long> arrayList = new ArrayList<Long>();
    // The TaskIdCollector receives this list and is invoked once per distinct task_id row; the
    // list is then returned.
    queryDistinct(cvFactory, "task_id", columnFields, columnValues, new TaskIdCollector(cvFactory, arrayList));
    return arrayList;
  }

  @Override
  public final long updateById(ContentValuesFactory<?> cvFactory, ContentValues cvs, long id) {
    return writableDatabase().update(
      cvFactory.getTableName(), 
      cvs, 
      "id=?", 
      new String[] {String.valueOf(id)}
    );
  }

  @Override
  public final <T> List<T> queryFiltered(ContentValuesFactory<T> cvFactory, List<String> columnFields, List<String> columnValues) {
    ArrayList<T> arrayList = new ArrayList<T>();

    String str = buildWhereClause(columnFields, columnValues);
    ArrayList list = new ArrayList();
    list.addAll(columnValues);

    String[] args = (String[]) list.toArray(new String[list.size()]);
    SQLiteDatabase readDb = readableDatabase();
    // Rows are ordered by id, and each one is converted by the factory in that order.
    Cursor cursor = readDb.query(cvFactory.getTableName(), null, str, args, null, null, "id");
    Closeable c = cursor;
    Throwable error = null;
    try {
      if (cursor == null) {
        return arrayList;
      }
      if (cursor.moveToFirst()) {
        do {
          arrayList.add(cvFactory.fromCursor(cursor));
        } while (cursor.moveToNext());
      }
    } catch (Throwable e) {
      error = e;
      throw e;
    } finally {
      CloseHelper.close(c, error);
    }
    return arrayList;
  }

  @Override
  public final int deleteWhere(ContentValuesFactory<?> cvFactory, String fieldName, List<String> values) {
    // An empty where clause would delete every row of the table.
    if (values.isEmpty()) {
      return 0;
    }
    ArrayList list = new ArrayList();
    list.addAll(values);

    // Values are bound in order to fieldName=? terms joined by OR, so a row equal to any value is
    // deleted.
    String[] stringArgs = (String[]) list.toArray(new String[list.size()]);
    int deletedRowsCount = writableDatabase().delete(
      cvFactory.getTableName(), 
      buildPlaceholders(fieldName, stringArgs.length), 
      stringArgs
    );
    Logger2.d("RawDatabaseDataSource", "deletedRowsCount: " + deletedRowsCount);
    return deletedRowsCount;
  }

  @Override
  public final List findTaskNames(ContentValuesFactory cvFactory) {
    ArrayList<String> all = new ArrayList<String>();
    TaskNameCollector collector = new TaskNameCollector(cvFactory, all);
    // Empty field and value lists give a null selection, so every distinct task_name reaches the
    // collector.
    queryDistinct(cvFactory, "task_name",
            CollectionUtils.<String>emptyList(),
            CollectionUtils.<String>emptyList(), collector);
    return all;
  }

  @Override
  public final int deleteAll(ContentValuesFactory<?> cvFactory) {
    // A null where clause deletes every row of the table, and the count is logged with the table
    // name.
    int deletedRowsCount = writableDatabase().delete(cvFactory.getTableName(), null, null);
    StringBuilder sb = StringBuilderFactory.create("Delete items from ")
            .append(cvFactory.getTableName())
            .append(" deleted rows: ");
    Logger2.d("RawDatabaseDataSource", sb.append(deletedRowsCount).toString());
    return deletedRowsCount;
  }
 
  public final String buildPlaceholders(String fieldName, int length) {
    // A single value skips the loop and yields just fieldName=?.
    if (length == 1) {
      return fieldName + "=?";
    }
    StringBuilder placeholders = new StringBuilder();
    int index = 0;
    // fieldName=? is appended length times, with " OR " between terms but not after the last; for
    // example, "id" and 3 give "id=? OR id=? OR id=?".
    if (length > 0) {
      do {
        index += 1;
        placeholders.append(fieldName + "=?");
        if (index < length) {
          placeholders.append(" OR ");
        }
      } while (index < length);
    }
    return placeholders.toString();
  }


  public final String buildWhereClause(List<String> columnFields, List<String> columnValues) {
    // When either list is empty, null is returned, and the query then applies no WHERE filter.
    if (columnFields.isEmpty() || columnValues.isEmpty()) {
      return null;
    }
    StringBuilder whereClause = new StringBuilder();
    int index = 0;
    for (String element : columnFields) {
      int nextIndex = index + 1;
      // The index can only fall below zero through int overflow of the counter, and that case goes
      // to CollectionUtils.throwIndexOverflow.
      if (index < 0) {
        CollectionUtils.throwIndexOverflow();
      }
      // Terms are joined with AND, so every field must equal its value at the same position;
      // fields [a, b] give "a = ? AND b = ?".
      whereClause.append(element + " = ?");
      if (index < columnFields.size() - 1) {
        whereClause.append(" AND ");
      }
      index = nextIndex;
    }
    return whereClause.toString();
  }

  public final List<Long> queryDistinct(ContentValuesFactory<?> cvFactory,
                              String fieldName,
                              List<String> columnFields,
                              List<String> columnValues,
                              Function1<? super Cursor, Unit> cursorExtractor) {

    List<Long> result = new ArrayList<Long>();
    List columnList = ListUtils.listOf(fieldName);
    ArrayList columnNames = new ArrayList();
    columnNames.addAll(columnList);

    String[] columns = (String[]) columnNames.toArray(new String[columnNames.size()]);
    String selection = buildWhereClause(columnFields, columnValues);
    ArrayList list = new ArrayList();
    list.addAll(columnValues);

    String[] selectionArgs = (String[])list.toArray(new String[list.size()]);
    SQLiteDatabase readDb = readableDatabase();

    // distinct is true and only fieldName is selected, so duplicate values are collapsed; rows are
    // ordered by id, with no grouping, having or limit.
    Cursor cursor = readDb.query(true, cvFactory.getTableName(), columns, selection, selectionArgs, null, null, "id", null);

    // With a null cursor the callback is never invoked.
    if (cursor != null) {
      Closeable c = cursor;
      Throwable error = null;
      try {
        if (cursor.moveToFirst()) {
          do {
            // The callback sees the cursor on each row in turn, from the first; the loop itself
            // advances it.
            cursorExtractor.invoke(cursor);
          } while (cursor.moveToNext());
        }
      } catch (Throwable e) {
          error = e;
          throw e;
      } finally {
        CloseHelper.close(c, error);
      }
    }
    return result;
  }

  public final SQLiteDatabase readableDatabase() {
    // SQLiteOpenHelper opens the database on first use and returns the open one on later calls.
    return helper.getReadableDatabase();
  }

  public final SQLiteDatabase writableDatabase() {
    return helper.getWritableDatabase();
  }

}
