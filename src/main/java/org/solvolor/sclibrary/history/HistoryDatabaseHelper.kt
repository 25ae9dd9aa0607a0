/*
 * Applies user actions to the stored speed test records and pulls the signed-in user's tests from
 * the account server into the same table. Local actions call the DAO on the caller's thread. The
 * server pull runs in a GlobalScope coroutine on the IO dispatcher and builds each record with
 * recordOf. It is throttled by lastSyncTime, which lives in the companion object and so is shared
 * by every instance.
 */
package org.solvolor.sclibrary.history

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import io.neun.ApiBase
import io.neun.CsvExporter
import io.neun.DebugLog
import io.neun.HttpClient2
import io.neun.LocationRecord
import io.neun.StringIds
import io.neun.TokenStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.solvolor.sclibrary.R
import org.solvolor.sclibrary.database.SpeedTestDatabaseProvider
import java.util.Date
import java.util.Locale

/**
 * Changes to the stored history: single tests, the whole list, its export, and the signed-in
 * user's tests fetched from the account API.
 */
class HistoryDatabaseHelper {

    /**
     * When the provider returns no database, nothing is deleted and no error is raised.
     */
    fun deleteTest(context: Context, record: LocationRecord) {
        SpeedTestDatabaseProvider.getDatabase(context)?.speedTestDao()?.delete(record)
    }

    /** Stores the record, replacing a stored one with the same id. */
    fun storeTestLocally(context: Context, record: LocationRecord?) {
        record ?: return
        SpeedTestDatabaseProvider.getDatabase(context)?.speedTestDao()?.insert(record)
    }

    /** Asks before deleting every stored test. */
    fun showDeleteDialog(activity: Activity) {
        // Cancel only closes the dialog; confirming calls Room's clearAllTables, which empties
        // every table of that database, not only the tests.
        AlertDialog.Builder(activity)
            .setTitle(R.string.history_delete_title)
            .setMessage(R.string.history_delete_message)
            .setNegativeButton(StringIds.deleteCancelLabel, null)
            .setPositiveButton(StringIds.DELETE) { _, _ ->
                SpeedTestDatabaseProvider.getDatabase(activity)?.clearAllTables()
            }
            .show()
    }

    fun exportHistory(activity: Activity) {
        CsvExporter().exportCsv(activity)
    }

    /**
     * At most once per SYNC_INTERVAL, and only when signed in: fetches the user's tests from the
     * account API in the background and stores those not stored yet (matched by databaseId).
     */
    fun refreshHistoryIfDue(context: Context?) {
        context ?: return
        if (!TokenStore().isLoggedIn(context)) return
        val now = System.currentTimeMillis()
        // SYNC_INTERVAL is 900,000 ms: after a sync at 1,000,000 a call at 1,500,000 stops here,
        // and one at 1,900,000 goes on.
        if (now - lastSyncTime < SYNC_INTERVAL) return
        // Set before the request, so a failed fetch also waits out the whole interval.
        lastSyncTime = now
        // Only the application context goes into the coroutine, which can outlive the calling
        // screen.
        val appContext = context.applicationContext
        GlobalScope.launch(Dispatchers.IO) {
            val request = JSONObject().put("access_token", TokenStore().getAccessToken(appContext))
            val url = String.format(Locale.ENGLISH, "%s/user/tests", ApiBase.url(appContext, "https://api.service.example"))
            val response = try {
                HttpClient2().postJson(url, 10000, request)
            } catch (e: java.io.IOException) {
                null
            }
            // An IOException leaves response null, and null != 200 holds, so network errors and
            // non-200 answers both end here without a message.
            if (response?.statusCode() != 200) return@launch
            val dao = SpeedTestDatabaseProvider.getDatabase(appContext)?.speedTestDao() ?: return@launch
            val userId = TokenStore().getUserId(appContext)
            // Server ids of at most 1000 of the user's records; records without a databaseId add
            // nothing.
            val stored = dao.getByUser(userId, 1000).mapNotNull { it.databaseId }.toSet()
            try {
                // A malformed body or a test without an integer id throws JSONException: tests
                // inserted before it stay, and the log line is skipped.
                val tests = JSONArray(response.body())
                for (i in 0 until tests.length()) {
                    val test = tests.getJSONObject(i)
                    if (test.getInt("id") in stored) continue
                    dao.insert(recordOf(test, userId))
                }
            } catch (e: org.json.JSONException) {
                return@launch
            }
            DebugLog.log("history synced")
        }
    }

    private fun recordOf(test: JSONObject, userId: Int): LocationRecord {
        val record = LocationRecord()
        record.databaseId = test.getInt("id")
        record.userId = userId
        // optLong and optString fall back when a key is missing: the date to now, and strings to
        // "", which ifEmpty turns into null; absent numbers keep the record's defaults.
        record.date = Date(test.optLong("testDate", System.currentTimeMillis()))
        record.testType = test.optString("testType").ifEmpty { null }
        record.connectionType = test.optString("connectionType").ifEmpty { null }
        record.ssid = test.optString("ssid").ifEmpty { null }
        record.carrier = test.optString("carrier").ifEmpty { null }
        record.provider = test.optString("provider").ifEmpty { null }
        if (test.has("ping")) record.ping = test.getDouble("ping").toFloat()
        if (test.has("download")) record.download = test.getDouble("download").toFloat()
        if (test.has("upload")) record.upload = test.getDouble("upload").toFloat()
        return record
    }

    companion object {
        private const val SYNC_INTERVAL = 15 * 60 * 1000L

        /** When the user's tests were last fetched; 0 makes the next refresh due. */
        @Volatile
        private var lastSyncTime = 0L

        @JvmStatic
        fun resetLastSyncTime(time: Long) {
            lastSyncTime = time
        }
    }
}
