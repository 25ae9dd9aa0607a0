/*
 * Implements the database source on top of a content provider. Each operation resolves the table's
 * URI through uriFactory, then runs its query, insert, update or delete inside withProvider.
 * withProvider acquires a provider client, frees it afterwards, and turns any exception into a
 * logged, reported null result, which the callers map to zero or an empty result. Selections are
 * built as SQL text by buildInClause and buildWhereClause, and distinct lookups go through
 * queryDistinct with a per-row callback.
 */
package io.neun

import android.annotation.SuppressLint
import android.content.ContentProviderClient
import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * Access database using a [ContentResolver].
 */
internal class ContentProviderDataSource(
        private val contentResolver: ContentResolver,
        private val uriFactory: UriFactory,
        private val settings: RequestExecutor,
        private val errorReporter: ErrorHandler
) : DatabaseSource {

  override fun insert(w: TableFactory<*>, values: ContentValues) {
    val uri = uriFactory.uriFor(w)
    contentResolver.withProvider(uri, InsertAction(uri, values))
  }

  /**
   * Only the first matching row is read, and it is kept in a local var because the lambda's own
   * return value is unused. A missing row, a missing client or a failure all yield null.
   */
  override fun <T> findById(w: TableFactory<T>, id: Long): T? {
    var result: T? = null
    val uri = uriFactory.uriFor(w)
    contentResolver.withProvider(uri) {
      it?.query(uri, null, "id=?", arrayOf(id.toString()), null)?.use { c ->
        if (c.moveToFirst()) {
          result = w.fromCursor(c)
        }
      }
    }
    return result
  }

  override fun trimOlderThan(w: TableFactory<*>, time: Long): Int {
    val uri = uriFactory.uriFor(w)
    val deleteResult =  contentResolver.withProvider(uri) {
      // Removes rows whose time_in_millis is strictly below time, bound as a selection argument.
      it?.delete(uri, "time_in_millis<?", arrayOf(time.toString())) ?: 0
    }
    debug("ContentProviderDatabaseDataSource", "Trim database, trimmed items by column name: time_in_millis from ${w.tableName}. trimmed rows: $deleteResult")
    return deleteResult ?: 0
  }

  override fun deleteByIds(w: TableFactory<*>, ids: List<Long>): Int {
    if (ids.isEmpty()) {
      return 0
    }

    val uri = uriFactory.uriFor(w)
    // The early return above is required because buildInClause reads values[0]. Ids go in
    // unquoted, so [3, 7] gives id IN (3, 7).
    val clause = buildInClause("id", ids)

    val deleteResult = contentResolver.withProvider(uri) {
      it?.delete(uri, clause, null) ?: 0
    }

    debug("ContentProviderDatabaseDataSource", "Delete items by id from ${w.tableName} deleted rows: $deleteResult")
    return deleteResult ?: 0
  }

  override fun queryIds(w: TableFactory<*>, columns: List<String>, values: List<String>): List<Long> {
    val ids = mutableListOf<Long>()
    val collectIds = CollectIds(w, ids)
    // ids is handed to the CollectIds callback, which runs once per distinct task_id row, and is
    // returned afterwards.
    queryDistinct(w, "task_id", columns, values, collectIds)
    return ids
  }

  override fun updateById(w: TableFactory<*>, values: ContentValues, id: Long): Long {
    val uri = uriFactory.uriFor(w)
    val selectionArgs = arrayOf(id.toString())

    val updateResult = contentResolver.withProvider(uri) {
      it?.update(uri, values, "id=?", selectionArgs)?.toLong() ?: 0L
    }

    return updateResult ?: 0L
  }

  override fun <T> queryColumns(w: TableFactory<T>, columns: List<String>, values: List<String>): List<T> {
    val result = mutableListOf<T>()

    val uri = uriFactory.uriFor(w)
    // A null selection, from an empty columns or values list, matches every row.
    val selection = buildWhereClause(columns, values)
    val selectionArgs = values.toTypedArray()
    contentResolver.withProvider(uri, DistinctQueryAction(uri, selection, selectionArgs, this, w, result))

    return result
  }

  override fun deleteByColumn(w: TableFactory<*>, column: String, values: List<String>): Int {
    if (values.isEmpty()) {
      return 0
    }

    val uri = uriFactory.uriFor(w)

    val clause = buildInClause(column, values)

    val deleteResult = contentResolver.withProvider(uri) {
      it?.delete(uri, clause, null) ?: 0
    }

    debug("ContentProviderDatabaseDataSource", "Delete items by column name: $column from ${w.tableName}. deleted rows: $deleteResult")
    return deleteResult ?: 0
  }

  override fun queryNames(w: TableFactory<*>): List<String> {
    val names = mutableListOf<String>()
    val collectNames = CollectNames(w, names)
    // With empty filters the selection is null, so distinct task_name values come from the whole
    // table.
    queryDistinct(w, "task_name", emptyList(), emptyList(), collectNames)
    return names
  }

  override fun deleteAll(w: TableFactory<*>): Int {
    val uri = uriFactory.uriFor(w)
    debug("ContentProviderDatabaseDataSource", "Delete all items uri: $uri")

    val deleteResult = contentResolver.withProvider(uri) {
      it?.delete(uri, null, null) ?: 0
    }
    debug("ContentProviderDatabaseDataSource", "Delete all items from ${w.tableName}. deleted rows: $deleteResult")

    return deleteResult ?: 0
  }

  /**
   * Runs [function] with a client for [uri], then closes or releases the client.
   * Returns null when anything fails.
   */
  @SuppressLint("NewApi")
  fun <T> ContentResolver.withProvider(
          uri: Uri, function: (ContentProviderClient?) -> T?
  ): T? {
    // The outer try also catches failures from acquiring the client, so every error path logs,
    // reports and returns null instead of throwing.
    return try {
      val provider = acquireContentProviderClient(uri)

      try {
        function(provider)
      } finally {
        // The finally block frees the client even when function throws. close() is a newer
        // platform call than release(), which the NewApi lint suppression covers.
        if (settings.isCloseEnabled()) {
          provider?.close()
        } else {
          provider?.release()
        }
      }
    } catch (ex: Exception) {
      error("ContentProviderDatabaseDataSource", ex)
      errorReporter.report(
              "Exception when executing transaction in ContentProviderDataBaseSource",
              ex
      )
      null
    }
  }

  /**
   * Only the first element's type decides quoting, so a list is expected to hold one kind of
   * value. For example, ["a", "b"] on column name gives name IN ('a', 'b').
   */
  fun buildInClause(column: String, values: List<Any>): String = if (values[0] is String) {
    values.joinToString(prefix = "$column IN (", postfix = ")", transform = QuoteValueFunction)
  } else {
    values.joinToString(prefix = "$column IN (", postfix = ")")
  }

  fun buildWhereClause(columns: List<String>, values: List<String>): String? {
    if (columns.isEmpty() || values.isEmpty()) {
      return null
    }

    // Terms are joined with AND unless every column has the same name, in which case OR is used.
    // So [a, b] gives a = ? AND b = ?, while [a, a] gives a = ? OR a = ?.
    val shouldAnd = columns.isEmpty() || columns.any { it != columns.last() }

    val sb = StringBuilder()
    columns.forEachIndexed { index, column ->
      sb.append("$column = ?")
      if (index < columns.size - 1) {
        sb.append(if (shouldAnd) " AND " else " OR ")
      }
    }

    return sb.toString()
  }

  fun queryDistinct(
          w: TableFactory<*>,
          columnName: String,
          columns: List<String>,
          values: List<String>,
          collect: (Cursor) -> Unit
  ): List<Long> {
    val ids = mutableListOf<Long>()

    val uri = uriFactory.uriFor(w)
    // DISTINCT is prefixed onto the projected column so each value comes back once, and rows are
    // ordered by id.
    val projection = arrayOf("DISTINCT $columnName")
    val selection = buildWhereClause(columns, values)
    val selectionArgs = values.toTypedArray()

    contentResolver.withProvider(uri) {
      it?.query(
              uri, projection, selection, selectionArgs, "id"
      )?.use { cursor ->
        if (cursor.moveToFirst()) {
          do {
            collect(cursor)
          } while (cursor.moveToNext())
        }
      }
    }

    return ids
  }

  private object QuoteValueFunction : Function1<Any, String> {
    override fun invoke(any: Any): String {
      // Quotes inside the value are doubled so they stay part of the SQL literal
      return "'${any.toString().replace("'", "''")}'"
    }
  }
}
