/*
 * Room migration from schema 12 to 13 that replaces NULLs in two workspec columns with default
 * values.
 */
package io.neun

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object WorkSpecMigration12To13 : Migration(12, 13) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "UPDATE workspec SET required_network_type = " +
                "0 WHERE required_network_type IS NULL "
        )
        // Null content URI triggers become an empty blob.
        database.execSQL(
            "UPDATE workspec SET content_uri_triggers = x'' " +
                "WHERE content_uri_triggers is NULL"
        )
    }
}
