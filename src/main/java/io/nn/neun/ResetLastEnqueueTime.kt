/*
 * Migration step that sets last_enqueue_time to -1 in every WorkSpec row where it is 0.
 */
package io.nn.neun

import androidx.sqlite.db.SupportSQLiteDatabase

class ResetLastEnqueueTime : SqlMigration {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Rows holding any other value, including ones already negative, are left as they are.
        database.execSQL("UPDATE WorkSpec SET `last_enqueue_time` = -1" + " WHERE `last_enqueue_time` = 0")
    }
}
