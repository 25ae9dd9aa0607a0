/*
 * Backs the SDK's hand-written DAOs with plain SQLite calls. openHelper builds the
 * SupportSQLiteOpenHelper from Room's DatabaseConfiguration. execute, query and queryOne first
 * pass their SQL through bind, which turns each named argument into ? placeholders with values in
 * order. query maps each cursor row through read: a single-column scalar, or for any other class,
 * an entity built by Gson from the column names. insertOrReplace goes the other way, turning an
 * entity into ContentValues through Gson.
 */
package io.vallelin.persistence.db

import android.content.ContentValues
import android.database.Cursor
import androidx.room.DatabaseConfiguration
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.lang.reflect.Field

/**
 * What the SDK's *_Impl classes share in place of Room's generated code: the open helper that
 * creates the tables, queries with Room's named arguments (":name", lists expanded), and rows
 * read into and written from entities whose field names are the column names.
 */
internal object RoomSql {

    private val gson = Gson()

    fun openHelper(
        config: DatabaseConfiguration,
        version: Int,
        identityHash: String,
        createStatements: List<String>,
        tables: List<String>,
        onOpen: (SupportSQLiteDatabase) -> Unit
    ): SupportSQLiteOpenHelper {
        // onValidateSchema always passes and onCreate does nothing, so nothing here compares the
        // created tables with the entity classes.
        val delegate = object : RoomOpenHelper.Delegate(version) {
            override fun createAllTables(db: SupportSQLiteDatabase) = createStatements.forEach { db.execSQL(it) }
            override fun dropAllTables(db: SupportSQLiteDatabase) = tables.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
            override fun onCreate(db: SupportSQLiteDatabase) {}
            override fun onOpen(db: SupportSQLiteDatabase) = onOpen.invoke(db)
            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }
        // The same string serves as both the identity hash and the legacy hash.
        val callback = RoomOpenHelper(config, delegate, identityHash, identityHash)
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    private fun bind(sql: String, args: Map<String, Any?>): Pair<String, Array<Any?>> {
        val values = mutableListOf<Any?>()
        // Example: "id in (:ids) and a = :a" with ids = [3, 5] and a = true becomes "id in (?,?)
        // and a = ?" with values [3, 5, 1]. A name missing from args binds null, and a repeated
        // name binds twice. An empty collection leaves "in ()". Any :word in the SQL counts as a
        // name, even inside a quoted literal.
        val expanded = Regex(":(\\w+)").replace(sql) { match ->
            when (val value = args[match.groupValues[1]]) {
                is Collection<*> -> value.joinToString(",") { values.add(it); "?" }
                is Boolean -> { values.add(if (value) 1 else 0); "?" }
                else -> { values.add(value); "?" }
            }
        }
        return expanded to values.toTypedArray()
    }

    /**
     * Returns executeUpdateDelete's count of changed rows; use closes the compiled statement even
     * when binding or execution throws.
     */
    fun execute(db: RoomDatabase, sql: String, args: Map<String, Any?> = emptyMap()): Int {
        val (expanded, values) = bind(sql, args)
        return db.openHelper.writableDatabase.compileStatement(expanded).use { statement ->
            SimpleSQLiteQuery.bind(statement, values)
            statement.executeUpdateDelete()
        }
    }

    fun <T> query(db: RoomDatabase, sql: String, args: Map<String, Any?>, type: Class<T>): List<T> =
        db.query(bind(sql, args).let { SimpleSQLiteQuery(it.first, it.second) }).use { cursor ->
            val rows = mutableListOf<T>()
            // Every row is read into memory before the cursor is closed, so the SQL's own limit is
            // the only bound on size.
            while (cursor.moveToNext()) rows.add(read(cursor, type))
            rows
        }

    /**
     * Null when no row matches. DAOs that call it on count(*) apply !!, because count(*) always
     * yields one non-null row.
     */
    fun <T> queryOne(db: RoomDatabase, sql: String, args: Map<String, Any?>, type: Class<T>): T? =
        query(db, sql, args, type).firstOrNull()

    @Suppress("UNCHECKED_CAST")
    private fun <T> read(cursor: Cursor, type: Class<T>): T {
        // Scalar types read only column 0, so a scalar query must put the wanted value first; SQL
        // NULL gives null.
        val scalar: Any? = when (type) {
            java.lang.Integer::class.java, Integer.TYPE -> if (cursor.isNull(0)) null else cursor.getInt(0)
            java.lang.Long::class.java, java.lang.Long.TYPE -> if (cursor.isNull(0)) null else cursor.getLong(0)
            java.lang.Float::class.java, java.lang.Float.TYPE -> if (cursor.isNull(0)) null else cursor.getFloat(0)
            java.lang.Double::class.java, java.lang.Double.TYPE -> if (cursor.isNull(0)) null else cursor.getDouble(0)
            java.lang.String::class.java -> cursor.getString(0)
            else -> return readEntity(cursor, type)
        }
        return scalar as T
    }

    /**
     * Walks up the superclass chain so inherited fields match too; returns null when no field has
     * the column's name.
     */
    private fun field(type: Class<*>, name: String): Field? {
        var current: Class<*>? = type
        while (current != null) {
            current.declaredFields.firstOrNull { it.name == name }?.let { return it }
            current = current.superclass
        }
        return null
    }

    /**
     * Gson fills the entity from a JsonObject keyed by column name, so columns match fields by
     * name; Gson ignores columns with no matching field.
     */
    private fun <T> readEntity(cursor: Cursor, type: Class<T>): T {
        val json = JsonObject()
        for (i in 0 until cursor.columnCount) {
            val name = cursor.getColumnName(i)
            val fieldType = field(type, name)?.type
            json.add(name, when {
                cursor.isNull(i) -> JsonNull.INSTANCE
                // SQLite has no boolean type, so the field's declared type decides: any non-zero
                // integer reads as true, for example 1 becomes true.
                fieldType == java.lang.Boolean.TYPE || fieldType == java.lang.Boolean::class.java -> JsonPrimitive(cursor.getInt(i) != 0)
                // Integers go in as Long and floats as Double; Gson then narrows them to the
                // field's declared type.
                cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER -> JsonPrimitive(cursor.getLong(i))
                cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT -> JsonPrimitive(cursor.getDouble(i))
                else -> JsonPrimitive(cursor.getString(i))
            })
        }
        return gson.fromJson(json, type)
    }

    /** Inserts or replaces the entity's row; an id of 0 lets SQLite pick one. */
    fun insertOrReplace(db: RoomDatabase, table: String, entity: Any): Long {
        val values = ContentValues()
        // Gson decides which properties become columns. Default Gson skips null properties, so
        // those columns are left out of values and take the table's default.
        gson.toJsonTree(entity).asJsonObject.entrySet().forEach { (key, value) ->
            when {
                // Only an id of exactly 0 is dropped so the table assigns one; any other id is
                // written and may replace the existing row with that id.
                key == "id" && value.isJsonPrimitive && value.asLong == 0L -> Unit
                value.isJsonNull -> values.putNull(key)
                // ContentValues binds a Boolean as 1 or 0.
                value.isJsonPrimitive && value.asJsonPrimitive.isBoolean -> values.put(key, value.asBoolean)
                // Numbers go in as text; SQLite's column affinity turns numeric text back into
                // numbers in INTEGER and REAL columns.
                value.isJsonPrimitive -> values.put(key, value.asString)
                else -> values.put(key, value.toString())
            }
        }
        // With CONFLICT_REPLACE, a row clashing on the primary key or a unique column is deleted
        // and the new row inserted; the new row id is returned.
        return db.openHelper.writableDatabase.insert(table, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE, values)
    }
}
