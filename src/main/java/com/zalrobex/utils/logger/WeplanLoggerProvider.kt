/*
 * Uses a ContentProvider as a startup hook, because Android creates declared providers when the
 * app process starts: onCreate initializes DatabaseLogger with the provider's context. The insert,
 * query, update, delete and getType methods read and write no data and return fixed values.
 */
package com.zalrobex.utils.logger

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.zalrobex.utils.logger.database.DatabaseLogger

class WeplanLoggerProvider : ContentProvider() {

    override fun onCreate(): Boolean {

        Logger.Log.info("Initializing DatabaseLogger from WeplanLoggerProvider")

        // The system attaches a context before it calls onCreate, so the non-null assertion holds
        // here.
        context!!.run {
            DatabaseLogger.init(this)
        }

        // Returning true reports that the provider loaded; it does not depend on whether
        // DatabaseLogger.init succeeded.
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        return Uri.parse("")
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return -1
    }


    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return -1
    }

    override fun getType(uri: Uri): String {
        return "weplanLoggerSdk"
    }

    private companion object
}
