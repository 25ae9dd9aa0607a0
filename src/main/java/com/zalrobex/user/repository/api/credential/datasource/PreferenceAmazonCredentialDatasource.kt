/*
 * Stores a cloud access credential (key id, secret, expiry) and one name per FirehoseStream in a
 * private SharedPreferences file, and rebuilds a credential from it. update writes the three
 * credential values, then writes the name the given credential reports for every FirehoseStream
 * constant. get reads them back and wraps them, together with the same preferences, in
 * CachedAmazonCredential. That class resolves each stream name from its key on first use and falls
 * back to a built-in default when the key is absent. The companion's key strings are shared by the
 * writer and the reader.
 */
package com.zalrobex.user.repository.api.credential.datasource

import android.content.Context
import android.content.SharedPreferences

import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential
import com.zalrobex.user.domain.api.caller.amazon.model.FirehoseStream
import com.zalrobex.utils.date.WeplanDate

/**
 * The type argument makes get hand back the concrete cached type rather than the bare
 * AmazonCredential interface.
 */
class PreferenceAmazonCredentialDatasource(context: Context) : LocalAmazonCredentialDataSource<PreferenceAmazonCredentialDatasource.CachedAmazonCredential> {

    /**
     * Returns null unless both the key id and the secret have been stored, so a fresh install or
     * cleared file yields no credential.
     */
    override fun get(): CachedAmazonCredential? {
        val accessKeyId = preferences.getString(accessKeyIdKey, null)
        val keySecret = preferences.getString(keySecretKey, null)
        // The expiry is not part of the null check: if only it is missing, getLong returns 0 and
        // the credential is still built with a date of 0 millis.
        val expireDate = WeplanDate(preferences.getLong(expireTimeKey, 0))

        // Example: id "A" and secret "S" stored with no expiry gives a credential whose
        // expireDate.millis is 0; id stored without a secret gives null.
        return if(accessKeyId != null && keySecret != null){
            CachedAmazonCredential(
                preferences,
                accessKeyId,
                keySecret,
                expireDate
            )
        } else null
    }

    /**
     * Copies any AmazonCredential into the file, so a later get returns the same id, secret,
     * expiry and stream names.
     */
    override fun update(amazonCredential: AmazonCredential) {
        with(amazonCredential) {
            // Each value goes through its own editor with commit, which writes synchronously, so
            // these three writes are finished when update moves on to the stream names.
            preferences.edit().putString(accessKeyIdKey, accessKeyId).commit()
            preferences.edit().putString(keySecretKey, keySecret).commit()
            preferences.edit().putLong(expireTimeKey, expireDate.millis).commit()

            // Iterates every enum constant, so each stream key is rewritten on every update with
            // the name the incoming credential gives for it.
            FirehoseStream.values().forEach {
                // These writes use apply, which returns at once and persists in the background,
                // unlike the commits above.
                preferences.edit().putString(getStreamKey(it), getStreamName(it)).apply()
            }
        }
    }

    companion object {
        /**
         * These strings are the on-disk keys; renaming one leaves previously stored values
         * unreachable under the new key.
         */
        private var preferenceFileName = "WeplanUserCredential"
        private var accessKeyIdKey = "AccessKeyId"
        private var keySecretKey = "KeySecret"
        private var expireTimeKey = "CredentialExpireTime"
        private var appCellTrafficStreamKey = "StreamAppCellTraffic"
        private var appMarketShareStreamKey = "StreamAppMarketShare"
        private var appThroughputStreamKey = "StreamAppThrouhput"
        private var globalThroughputStreamKey = "StreamGlobalThrouhput"
        private var appUsageStreamKey = "StreamAppUsage"
        private var batteryStreamKey = "StreamBatteryUsage"
        private var pingStreamKey = "StreamPing"
        private var cellDataStreamKey = "StreamCellData"
        private var heartBeatStreamKey = "StreamHeartbeat"
        private var callStreamKey = "StreamCall"
        private var phoneCallStreamKey = "StreamPhoneCall"
        private var simRecordStreamKey = "StreamSimRecord"
        private var wifiScanStreamKey = "StreamWifiScan"
        private var locationGroupStreamKey = "StreamLocationGroup"
        private var mobilityStreamKey = "StreamMobility"
        private var screenUsageStreamKey = "ScreenUsage"
        private var indoorStreamKey = "IndoorOutdoor"
        private var activeSnapshotStreamKey = "ActiveSnapshot"
        private var networkDevicesStreamKey = "NetworkDevices"

        /**
         * The when has no else branch, so adding a FirehoseStream constant fails to compile until
         * it gets a key here and a branch in getStreamName.
         */
        private fun getStreamKey(stream: FirehoseStream) = when (stream) {
            FirehoseStream.AppCellTraffic -> appCellTrafficStreamKey
            FirehoseStream.AppMarketShare -> appMarketShareStreamKey
            FirehoseStream.AppThroughput -> appThroughputStreamKey
            FirehoseStream.GlobalThroughput -> globalThroughputStreamKey
            FirehoseStream.AppUsage -> appUsageStreamKey
            FirehoseStream.Battery -> batteryStreamKey
            FirehoseStream.Ping -> pingStreamKey
            FirehoseStream.CellData -> cellDataStreamKey
            FirehoseStream.HeartBeat -> heartBeatStreamKey
            FirehoseStream.Call -> callStreamKey
            FirehoseStream.PhoneCall -> phoneCallStreamKey
            FirehoseStream.SimRecord -> simRecordStreamKey
            FirehoseStream.ScanWifi -> wifiScanStreamKey
            FirehoseStream.LocationGroup -> locationGroupStreamKey
            FirehoseStream.MobilitySnapshot -> mobilityStreamKey
            FirehoseStream.ScreenUsage -> screenUsageStreamKey
            FirehoseStream.Indoor -> indoorStreamKey
            FirehoseStream.ActiveSnapshot -> activeSnapshotStreamKey
            FirehoseStream.NetworkDevices -> networkDevicesStreamKey
        }
    }

    /**
     * Key id, secret and expiry are fixed when get builds the object; only stream names are read
     * from preferences afterwards.
     */
    class CachedAmazonCredential(preferences: SharedPreferences, accessKey: String, keySecret: String, expireDate: WeplanDate):
        AmazonCredential {

        override val accessKeyId: String = accessKey
        override val keySecret: String = keySecret
        override val expireDate: WeplanDate = expireDate

        /**
         * Each branch reads a lazy property, so the preferences file is read at most once per
         * stream for this instance, on the first request for that stream.
         */
        override fun getStreamName(firehoseStream: FirehoseStream) = when (firehoseStream) {
            FirehoseStream.AppCellTraffic -> appCellTrafficStream
            FirehoseStream.AppMarketShare -> appMarketShareStream
            FirehoseStream.AppThroughput  -> appThroughputStream
            FirehoseStream.GlobalThroughput -> globalThroughputStream
            FirehoseStream.AppUsage  -> appUsageStream
            FirehoseStream.Battery  -> batteryStream
            FirehoseStream.Ping -> pingStream
            FirehoseStream.CellData -> cellDataStream
            FirehoseStream.HeartBeat -> heartBeatStream
            FirehoseStream.Call -> callStream
            FirehoseStream.PhoneCall -> phoneCallStream
            FirehoseStream.SimRecord -> simRecordStream
            FirehoseStream.ScanWifi -> scanWifiStream
            FirehoseStream.LocationGroup -> locationGroupStream
            FirehoseStream.MobilitySnapshot -> mobilityStream
            FirehoseStream.ScreenUsage -> screenUsageStream
            FirehoseStream.Indoor -> indoorStream
            FirehoseStream.ActiveSnapshot -> activeSnapshotStream
            FirehoseStream.NetworkDevices -> networkDevicesStream
        }

        /**
         * Once read, the value is kept, so an update made after this first access is not seen
         * here; a new get call is needed to pick it up. Example: with no StreamAppCellTraffic key
         * stored, the first call returns "appCellTraffic" and later calls keep returning it.
         */
        private val appCellTrafficStream by lazy {
            preferences.getString(
                appCellTrafficStreamKey,
                "appCellTraffic"
            )
        }

        private val appMarketShareStream by lazy {
            preferences.getString(
                appMarketShareStreamKey,
                "appMarketShare"
            )
        }

        private val appThroughputStream by lazy {
            preferences.getString(
                appThroughputStreamKey,
                "appThroughput"
            )
        }

        private val globalThroughputStream by lazy {
            preferences.getString(
                globalThroughputStreamKey,
                "globalThroughput"
            )
        }

        private val appUsageStream by lazy {
            preferences.getString(
                appUsageStreamKey,
                "appUsage"
            )
        }

        private val batteryStream by lazy {
            preferences.getString(
                batteryStreamKey,
                "battery"
            )
        }

        private val pingStream by lazy {
            preferences.getString(
                pingStreamKey,
                "ping"
            )
        }

        private val cellDataStream by lazy {
            preferences.getString(
                cellDataStreamKey,
                "cellData"
            )
        }

        private val heartBeatStream by lazy {
            preferences.getString(
                heartBeatStreamKey,
                "heartBeat"
            )
        }

        private val callStream by lazy {
            preferences.getString(
                callStreamKey,
                "call"
            )
        }

        private val phoneCallStream by lazy {
            preferences.getString(
                phoneCallStreamKey,
                "phoneCall"
            )
        }

        private val simRecordStream by lazy {
            preferences.getString(
                simRecordStreamKey,
                "simRecord"
            )
        }

        private val scanWifiStream by lazy {
            // The key field is wifiScanStreamKey while the property is scanWifiStream; both map to
            // FirehoseStream.ScanWifi.
            preferences.getString(wifiScanStreamKey, "wifiScan")
        }

        private val locationGroupStream by lazy {
            preferences.getString(locationGroupStreamKey, "location")
        }

        private val mobilityStream by lazy {
            preferences.getString(
                mobilityStreamKey,
                "mobility"
            )
        }

        private val screenUsageStream by lazy {
            preferences.getString(
                screenUsageStreamKey,
                "screenUsage"
            )
        }

        private val indoorStream by lazy {
            preferences.getString(
                indoorStreamKey,
                "indoor"
            )
        }

        private val activeSnapshotStream by lazy {
            preferences.getString(
                activeSnapshotStreamKey,
                "activeSnapshor"
            )
        }

        private val networkDevicesStream by lazy {
            preferences.getString(
                networkDevicesStreamKey,
                "networkDevices"
            )
        }

    }

    /**
     * Opened lazily with MODE_PRIVATE on the first get or update, so constructing the datasource
     * does not touch the file.
     */
    private val preferences: SharedPreferences by lazy { context.getSharedPreferences(
        preferenceFileName, Context.MODE_PRIVATE) }

}
