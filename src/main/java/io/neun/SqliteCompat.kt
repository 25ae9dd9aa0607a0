/*
 * Reports SQLite support as unavailable. isSupported returns false for any database, and execSql
 * throws UnsupportedOperationException without using its arguments.
 */
package io.neun

import android.annotation.SuppressLint
import androidx.sqlite.db.SupportSQLiteDatabase

object SqliteCompat {

    public fun isSupported(driver: SupportSQLiteDatabase): Boolean = false

    public fun execSql(driver: SupportSQLiteDatabase, sql: String, @SuppressLint("ArrayReturn") binaryArgsPosition: Array<Any?>) {
        throw UnsupportedOperationException()
    }
}
