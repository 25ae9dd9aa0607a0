package com.zalrobex.utils.logger.database

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The store of log entries the SDK keeps (weplan_logger.db): WeplanLoggerProvider opens it when
 * the process starts; entries saved before that are dropped.
 */
@SuppressLint("StaticFieldLeak")
object DatabaseLogger {

    private var helper: SQLiteOpenHelper? = null

    fun init(context: Context) {
        helper = LoggerDatabaseHelper(context.applicationContext)
    }

    fun save(tag: String, message: String, detail: String) {
        helper?.writableDatabase?.insert(TABLE, null, ContentValues().apply {
            put("date", System.currentTimeMillis())
            put("tag", tag)
            put("message", message)
            put("detail", detail)
        })
    }

    private const val TABLE = "log"

    private class LoggerDatabaseHelper(context: Context) : SQLiteOpenHelper(context, "weplan_logger.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE $TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, tag TEXT, message TEXT, detail TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }
}
