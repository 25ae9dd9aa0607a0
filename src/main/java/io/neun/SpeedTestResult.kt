/*
 * Collects one speed test's device, app, network and measurement data, stores it locally and sends
 * it to a server. On construction, init fills the device, OS, version, uuid, network status, test
 * time and netInfo fields from helper classes; the measurement fields such as ping, download and
 * upload start null and are set by callers. toRecord copies the fields into a LocationRecord, and
 * saveToDatabase inserts that record and returns its row id. upload posts toJson to the API on a
 * background coroutine and then writes the server's id back to the stored record, so it needs the
 * id that saveToDatabase returned.
 */
package io.neun

import android.content.Context
import android.location.Location
import android.os.Build
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import org.solvolor.sclibrary.database.SpeedTestDatabaseProvider
import org.solvolor.sclibrary.history.HistoryDatabaseHelper
import org.solvolor.sclibrary.history.HistoryQuery
import org.solvolor.sclibrary.speedtest.networkstats.SCNetworkStats
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class SpeedTestResult(context: Context, val testType: String) {
    val device: String
    val osName: String
    val osVersion: String
    /**
     * Starts at -1, but init always overwrites it with the first value from PackageVersion.
     */
    var versionCode: Long = -1
    val testDate: String
    /**
     * Set in init to the current instant; testDate holds the same instant as formatted text.
     */
    var testDateTime: Date
    var provider: String
    var version: String
    var uuid: String
    var connected: Boolean
    var connectionType: String?
    var connectionSub: String?
    var encryptionType: String?
    var internalIp: String?
    var carrier: String?
    var ssid: String?
    var bssid: String?
    var signal: Int?
    var location: Location? = null
    /**
     * Filled in init by NetInfoCollector and sent as the netInfo key of toJson.
     */
    var netInfo: JSONObject
    var cellStats: JSONObject? = null
    var userId: Int? = null
    var isp: JSONObject? = null
    var routerStats: SCNetworkStats? = null

    /**
     * This field and every field below it stay null until the caller sets them after the test
     * runs.
     */
    var serverId: Int? = null
    var ip: String? = null
    var ipType: String? = null

    var ping: Int? = null
    var jitter: Int? = null

    var download: Float? = null
    var downloadHistogram: ArrayList<Float>? = null
    var downloadedData: Long? = null
    var downloadStability: Float? = null
    var downloadDuration: Long? = null

    var upload: Float? = null
    var uploadHistogram: ArrayList<Float>? = null
    var uploadStability: Float? = null
    var uploadedData: Long? = null
    var uploadDuration: Long? = null

    /**
     * Kept as text; toRecord parses it with toIntOrNull, so a non-numeric value becomes null in
     * the record.
     */
    var databaseId: String? = null


    init {
        this.device = Build.MANUFACTURER + " " + Build.MODEL
        this.osName = "Android"
        this.osVersion = Build.VERSION.RELEASE

        // A Date has no zone of its own, so the UTC calendar only fixes the instant; the UTC
        // formatter below decides how testDate reads.
        this.testDateTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time
        this.provider = ProviderResolver().resolveProvider(context)

        val packageVersion = PackageVersion().getVersionInfo(context)
        this.versionCode = packageVersion.first.toLong()
        // A null version name becomes the empty string, so version is never null.
        this.version = packageVersion.second ?: ""

        val tokenStore = TokenStore()
        this.uuid = tokenStore.getUuid(context)

        val networkStatus = NetworkStatus(context)
        this.connected = networkStatus.isConnected
        this.connectionType = networkStatus.connectionType
        this.connectionSub = networkStatus.connectionSub
        this.encryptionType = networkStatus.encryptionType
        this.internalIp = networkStatus.internalIp
        this.carrier = networkStatus.carrier
        this.ssid = networkStatus.ssid
        this.bssid = networkStatus.bssid
        this.signal = networkStatus.signal

        // The pattern stops at minutes, so two tests run within the same UTC minute get the same
        // testDate.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        this.testDate = dateFormat.format(testDateTime)
        this.netInfo = NetInfoCollector().collect(context)

        // userId stays null unless the user is logged in, and toJson then leaves the key out.
        if (TokenStore().isLoggedIn(context)) {
            userId = TokenStore().getUserId(context)
        }
    }

    fun toRecord(): LocationRecord {
        val record = LocationRecord()
        record.ssid = this.ssid
        record.bssid = this.bssid
        // ping is stored as a Float in the record, so an Int 42 becomes 42.0.
        record.ping = this.ping?.toFloat()
        record.download = this.download
        record.upload = this.upload
        record.downloadHistogram = this.downloadHistogram
        record.uploadHistogram = this.uploadHistogram
        // toInt keeps only the low 32 bits, so byte counts above Int.MAX_VALUE do not carry over
        // unchanged.
        record.downloadedData = this.downloadedData?.toInt()
        record.uploadedData = this.uploadedData?.toInt()
        record.downloadStability = this.downloadStability
        record.uploadStability = this.uploadStability
        record.ip = this.ip
        record.ipType = this.ipType
        record.internalIp = this.internalIp
        record.connectionType = this.connectionType
        record.connectionSub = this.connectionSub
        record.signalStrength = this.signal
        record.encryptionType = this.encryptionType
        record.carrier = this.carrier
        record.setLocation(this.location)
        record.device = this.device
        record.os = this.osName
        record.osVersion = this.osVersion
        record.version = this.version
        DebugLog.log("check if comment can be added speedTest.comment = comment")
        record.date = this.testDateTime
        DebugLog.log("user id: speedTest.userId = userId")
        record.userId = this.userId
        record.testType = this.testType
        record.serverId = this.serverId
        record.provider = this.provider

        DebugLog.log("Save Database ID")
        record.databaseId = this.databaseId?.toIntOrNull()
        record.networkStats = this.routerStats
        // Marks the record as created on this device.
        record.localTest = true
        return record
    }

    /**
     * With the Android JSONObject, put with a null value removes the key, so every unset nullable
     * field, such as ping or isp, is simply absent from the output.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val data = JSONObject()
        data.put("provider", this.provider)
        data.put("testType", this.testType)
        data.put("testDate", this.testDate)
        data.put("device", this.device)
        data.put("osVersion", this.osVersion)
        data.put("version", this.version)
        data.put("uuid", this.uuid)
        data.put("connectionType", this.connectionType)
        data.put("connectionSub", this.connectionSub)
        data.put("InternalIP", this.internalIp)
        data.put("ssid", this.ssid)
        data.put("bssid", this.bssid)
        data.put("encryptionType", this.encryptionType)
        data.put("carrier", this.carrier)
        data.put("ip", this.ip)
        data.put("ipType", this.ipType)
        data.put("isp", this.isp)
        data.put("ping", this.ping)
        data.put("download", this.download)
        data.put("downloadedData", this.downloadedData)
        data.put("downloadHistogram", this.downloadHistogram)

        DebugLog.log("Download Stability")
        data.put("downloadDuration", this.downloadDuration)
        data.put("upload", this.upload)
        data.put("uploadedData", this.uploadedData)
        data.put("uploadHistogram", this.uploadHistogram)

        DebugLog.log("Upload Stability")
        data.put("uploadDuration", this.uploadDuration)
        data.put("serverId", this.serverId)
        data.put("netInfo", this.netInfo)
        data.put("cellStats", this.cellStats)

        // routerStats is added as a nested object parsed from its exported JSON text; if parsing
        // fails the trace is printed, the key is left out and the rest of the object is still
        // returned.
        routerStats?.let {
            try {
                data.put("routerStats", JSONObject(it.jsonStringExport))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Latitude, longitude and accuracy appear only when a location was set.
        this.location?.let {
            data.put("latitude", it.latitude)
            data.put("longitude", it.longitude)
            data.put("accuracy", it.accuracy)
            DebugLog.log("Save Location for later")
        }

        userId?.let {
            data.put("userId", it)
        }

        return data
    }

    /**
     * Save the Test into History Database
     * @return DB ID - new Entry ID for the DB
     */
    fun saveToDatabase(context: Context): Int? {
        // Returns null when the database or its DAO is null; otherwise the id that insert returns
        // is narrowed to Int.
        val recordId = SpeedTestDatabaseProvider.getDatabase(context)
            ?.speedTestDao()
            ?.insert(toRecord())

        return recordId?.toInt()
    }

    fun upload(context: Context, recordId: Int) {
        // The payload is built before the coroutine starts, so it reflects the fields at the
        // moment upload is called.
        val jsonData = this.toJson()

        // Appends /api/test to the base that ApiBase.url returns, with the given address passed as
        // its second argument.
        val url = String.format(
            Locale.ENGLISH,
            "%s/api/test",
            ApiBase.url(context, "https://api.service.example")
        )

        // Runs on the IO dispatcher in GlobalScope, so upload returns at once and the request is
        // not cancelled with any screen or caller.
        GlobalScope.launch(Dispatchers.IO) {

            var response: HttpClient2.HttpResponse? = null

            // A timeout, unknown host or other I/O error, such as a refused connection, leaves
            // response null, so the local record stays as saved.
            try {
                response = HttpClient2().request(url, 60000, jsonData)
            } catch (e: SocketTimeoutException) {
                // nothing
            } catch (e: UnknownHostException) {
                // nothing
            } catch (e: java.io.IOException) {
                // nothing
            }

            // A null response or null body skips the update entirely; the body must parse as a
            // JSON object.
            response?.body?.let { body ->
                try {
                    val responseJson = JSONObject(body)
                    // Reloads the row saved under recordId so the server id can be attached to it.
                    val record = HistoryQuery().getRecord(context, recordId)

                    // The server's "id" goes to the record's databaseId and the same row is stored
                    // again. getInt throws JSONException when the body has no integer "id".
                    record?.databaseId = responseJson.getInt("id")

                    HistoryDatabaseHelper().storeTestLocally(
                        context,
                        record
                    )
                    DebugLog.log("mark test as not saved in DB in case this failes")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
