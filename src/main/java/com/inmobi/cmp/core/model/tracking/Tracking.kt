/*
 * Keeps UI events in memory and posts them with typed logs to the back end. pushEvent appends
 * under this object's lock. Each send* method builds its own JSON body and hands it to send. send
 * copies the events under the same lock, posts on the IO dispatcher, and after an answer removes
 * only that copy. A failed or unsent post keeps the events for a later log.
 */
package com.inmobi.cmp.core.model.tracking

import com.inmobi.cmp.data.storage.SharedStorage
import com.inmobi.cmp.data.storage.SharedStorageKeys
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Collects the user's events and posts them, with each log, to "<base url>log" (the base url is
 * the stored SharedStorageKeys.BASE_URL). A log sent leaves the event list empty; without a base
 * url nothing is sent.
 */
class Tracking(private val storage: SharedStorage) {

    private val events = mutableListOf<TrackingData>()

    @Synchronized
    fun pushEvent(event: String, details: String) {
        // The session id is read when the event is pushed, not when it is sent; the text joins
        // both parts, e.g. pushEvent("acceptAll", "gbc") stores "acceptAll:gbc".
        events.add(UserEvent(System.currentTimeMillis(), "$event:$details").apply { sessionId = UI.sessionId })
    }

    suspend fun sendInitLog(regulation: Regulation, displayType: DisplayType) =
        send("init", regulation, JSONObject().put("displayType", displayType.name))

    /**
     * putOpt skips null values, so a null tcString or nonIabConsentEncoded leaves that key out
     * instead of sending a JSON null.
     */
    suspend fun sendDoneLog(acceptAll: Boolean?, tcString: String?, nonIabConsentEncoded: String?, regulation: Regulation) =
        send("done", regulation, JSONObject().putOpt("acceptAll", acceptAll).putOpt("tcString", tcString)
            .putOpt("nonIabConsent", nonIabConsentEncoded))

    /**
     * Each pair becomes one object, e.g. (1, "GRANTED") gives {"id":1,"consent":"GRANTED"}.
     */
    suspend fun sendGBCDoneLog(regulation: Regulation, consents: List<Pair<Int, String>>) =
        send("gbcDone", regulation, JSONObject().put("gbcConsents",
            JSONArray(consents.map { JSONObject().put("id", it.first).put("consent", it.second) })))

    suspend fun sendNavigationLog(regulation: Regulation) = send("navigation", regulation, JSONObject())

    /** Posts the log; gives the server's answer, or "" when nothing was sent or it failed. */
    private suspend fun send(type: String, regulation: Regulation, log: JSONObject): String = withContext(Dispatchers.IO) {
        val baseUrl = storage.getStringPreference(SharedStorageKeys.BASE_URL) ?: return@withContext ""
        // The copy is taken under the lock so pushEvent can go on adding during the network call;
        // events added after this line miss this log and survive the removeAll below.
        val sent = synchronized(this@Tracking) { events.toList() }
        log.put("type", type).put("regulation", regulation.name).put("sessionId", UI.sessionId)
            .put("events", JSONArray(sent.map { JSONObject(it.toJsonString()) }))
        try {
            val connection = URL(baseUrl + "log").openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(log.toString().toByteArray()) }
            val answer = connection.inputStream.bufferedReader().use { it.readText() }
            // Pruning happens only after the answer is read, so an exception while connecting,
            // writing or reading keeps every event for the next send.
            synchronized(this@Tracking) { events.removeAll(sent) }
            answer
        } catch (e: Exception) {
            ""
        }
    }
}
