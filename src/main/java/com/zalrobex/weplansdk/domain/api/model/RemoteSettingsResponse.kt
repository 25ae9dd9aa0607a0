/*
 * Describes the remote settings payload as a tree of Gson-mapped classes: the root holds
 * sdkSettings, which holds a send delay, an opt-in block and thirteen nullable feature sections.
 * Each field takes its JSON key from @SerializedName and starts at its initializer value, which
 * stays in place when the key is absent, because these classes have no-argument constructors that
 * run before Gson assigns the keys present. Most section classes implement a domain settings
 * interface, with parallel raw accessors returning stored values as received. Nothing here shares
 * state or needs a call order; accessors read their field, a few converting units or codes.
 */
package com.zalrobex.weplansdk.domain.api.model

import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.weplansdk.domain.controller.data.OptInStatus
import com.zalrobex.weplansdk.domain.controller.data.location.LocationSettings
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorAcquisitionSettings
import com.zalrobex.weplansdk.domain.controller.data.wifi.provider.WifiProviderSettings
import com.zalrobex.weplansdk.domain.controller.event.trigger.settings.TriggerSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroupSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.profile.LocationProfile
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.profile.ProfileLocationRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingAcquisitionSettingsRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model.GlobalThroughputRawSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model.ProfileThroughputSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model.ThroughputSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSettings
import com.zalrobex.weplansdk.repository.controller.event.detector.LocationEventDetector
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Collections

/**
 * Root of the response. The classes nested directly here, rather than inside SdkSettings, are
 * still the types of SdkSettings fields; Kotlin nested classes hold no outer reference, so this
 * placement changes only their qualified names.
 */
class RemoteSettingsResponse {

    /**
     * Holds every section of the settings payload. The sections other than optIn default to null
     * and remain null when the server omits them, so callers of those getters must supply their
     * own fallback.
     */
    class SdkSettings {

        /**
         * Delay in milliseconds, read through getDelayInMillis; the default 3_300_000 ms is
         * 3_300_000 / 60_000 = 55 minutes.
         */
        @Expose
        @SerializedName("minSendTime")
        private val minSendTime: Long = 3_300_000

        /**
         * Unlike the other sections, optIn is a val with a default instance, so getOptIn returns
         * an OptInResponse even when the key is absent.
         */
        @Expose
        @SerializedName("optIn")
        private val optIn: OptInResponse = OptInResponse()

        /**
         * Nullable sections are vars starting at null; Gson assigns one only when its key is
         * present in the payload.
         */
        @Expose
        @SerializedName("location")
        private var location: LocationResponse? = null

        /**
         * Read through getPing, so the JSON key latency, the field name and the getter name all
         * differ.
         */
        @Expose
        @SerializedName("latency")
        private var latency: PingResponse? = null

        @Expose
        @SerializedName("wifi")
        private var wifi: WifiResponse? = null

        @Expose
        @SerializedName("throughput")
        private var throughput: Throughput? = null

        @Expose
        @SerializedName("wifiScan")
        private var wifiScan: ScanWifiResponse? = null

        @Expose
        @SerializedName("locationGroup")
        private var locationGroup: LocationGroupSettingsResponse? = null

        @Expose
        @SerializedName("globalThroughput")
        private var globalThroughput: GlobalThroughputSettingsResponse? = null

        @Expose
        @SerializedName("locationProfile")
        private var locationProfile: ProfileLocationResponse? = null

        @Expose
        @SerializedName("triggerSettings")
        private var triggerSettings: TriggerSettingsResponse? = null

        @Expose
        @SerializedName("profileThroughput")
        private var profileThroughput: ProfileThroughputSettingsResponse? = null

        @Expose
        @SerializedName("indoor")
        private var indoor: IndoorResponse? = null

        @Expose
        @SerializedName("networkDevices")
        private var networkDevices: NetworkDevicesResponse? = null

        @Expose
        @SerializedName("firehose")
        private var firehose: FirehoseResponse? = null

        fun getDelayInMillis(): Long = minSendTime

        fun getOptIn(): OptInResponse = optIn

        fun getWifi(): WifiResponse? = wifi

        fun getLocation(): LocationResponse? = location

        fun getPing(): PingResponse? = latency

        fun getThroughput(): Throughput? = throughput

        fun getScanWifi(): ScanWifiResponse? = wifiScan

        fun getLocationGroup(): LocationGroupSettingsResponse? = locationGroup

        fun getGlobalThroughput(): GlobalThroughputSettingsResponse? = globalThroughput

        fun getProfileLocation(): ProfileLocationResponse? = locationProfile

        fun getTriggerSettings(): TriggerSettingsResponse? = triggerSettings

        fun getProfileThroughput(): ProfileThroughputSettingsResponse? = profileThroughput

        fun getIndoor(): IndoorResponse? = indoor

        fun getNetworkDevices(): NetworkDevicesResponse? = networkDevices

        fun getFirehose(): FirehoseResponse? = firehose

        /**
         * Opt-in block; getOptIn and the OptInStatus override IsOptIn both return the same optIn
         * field, which defaults to false, so a payload without the key reports false.
         */
        class OptInResponse : OptInStatus {
            @Expose
            @SerializedName("optIn")
            private var optIn: Boolean = false

            /**
             * Sampling time in milliseconds, with the same 55-minute default as minSendTime but
             * read from its own key.
             */
            @Expose
            @SerializedName("sampleTime")
            private val sampleTime: Long = 3_300_000

            fun getOptIn(): Boolean = optIn

            fun getSampleTimeInMillis(): Long = sampleTime

            override fun IsOptIn(): Boolean = optIn
        }

        /**
         * Holds the list from the throughputNotBannedApps key; without the key, getApps returns
         * the immutable empty list from Collections.emptyList().
         */
        class Throughput {
            @Expose
            @SerializedName("throughputNotBannedApps")
            private val apps: List<String> = Collections.emptyList()

            fun getApps(): List<String> = apps

        }

        /**
         * Ping settings for PingAcquisitionSettingsRepository.Settings: the JSON carries
         * milliseconds, the interface properties convert interval to seconds and banTime to
         * minutes, and the raw properties return the stored numbers unconverted.
         */
        class PingResponse : PingAcquisitionSettingsRepository.Settings {
            @Expose
            @SerializedName("urlList")
            private val urls: List<String> = ArrayList()

            @Expose
            @SerializedName("count")
            private val pingCount: Int = 10

            /**
             * Milliseconds between pings as sent by the server; 200 by default.
             */
            @Expose
            @SerializedName("interval")
            private val interval: Int = 200

            /**
             * Ban time in milliseconds; the default 300_000 equals 5 minutes.
             */
            @Expose
            @SerializedName("banTime")
            private val banTime: Int = 300_000

            override val urlList: List<String>
                get() = this.urls

            override val count: Int
                get() = this.pingCount

            /**
             * Divides as Double, so fractions survive: the default 200 ms gives 200.0 / 1000 = 0.2
             * seconds, and 1500 ms gives 1.5.
             */
            override val intervalInSeconds: Double
                get() {
                    val intervalInMillis = this.interval.toDouble()
                    val divider = 1000
                    return intervalInMillis / divider
                }

            val rawUrlList: List<String>
                get() = this.urls
            val rawCount: Int
                get() = this.pingCount

            val rawIntervalInMillis: Int
                get() = this.interval

            val rawBanTimeInMillis: Int
                get() = this.banTime

            /**
             * Integer division truncates at each step: 300_000 / 1000 / 60 = 5, but 90_000 gives
             * 90 / 60 = 1, and any value below 60_000 gives 0 minutes.
             */
            override val banTimeInMinutes: Int
                get() {
                    val second = 60
                    val millisecondSecond = 1000
                    return this.banTime / millisecondSecond / second
                }
        }

        /**
         * Wi-Fi scan limits; each ScanWifiSettings property and its raw twin return the same field
         * with no conversion, so both views carry values exactly as received.
         */
        class ScanWifiResponse : ScanWifiSettings {

            @Expose
            @SerializedName("maxWifi")
            private val maxWifi: Int = 5

            /**
             * 10 * 60 * 1000 is evaluated as Int, giving 600_000 ms or 10 minutes, then widened to
             * Long; forceScanBanTime uses the same default.
             */
            @Expose
            @SerializedName("banTime")
            private val banTime: Long = 10 * 60 * 1000

            @Expose
            @SerializedName("forceScanBanTime")
            private val forceScanBanTime: Long = 10 * 60 * 1000

            /**
             * Same -65 default as the minWifiRssi key of LocationGroupSettingsResponse, but the
             * two sections are read separately and can differ.
             */
            @Expose
            @SerializedName("minWifiRssi")
            private val minWifiRssi: Int = -65

            override val limit: Int
                get() = this.maxWifi

            override val banTimeInMillis: Long
                get() = this.banTime

            override val minRssi: Int
                get() = this.minWifiRssi

            override val forceScanWifiBanTimeInMillis: Long
                get() = this.forceScanBanTime

            val rawLimit: Int
                get() = this.maxWifi
            val rawBanTime: Long
                get() = this.banTime
            val rawForceScanBanTime: Long
                get() = this.forceScanBanTime
            val rawMinWifiRssi: Int
                get() = this.minWifiRssi
        }

        /**
         * Two independent sets of location-request settings under the coverage and noCoverage
         * keys; each defaults to a fresh LocationResponseSettings, so a location section lacking
         * either key still yields non-null settings from both getters.
         */
        class LocationResponse {
            @Expose
            @SerializedName("coverage")
            private val coverage: LocationResponseSettings = LocationResponseSettings()

            @Expose
            @SerializedName("noCoverage")
            private val noCoverage: LocationResponseSettings = LocationResponseSettings()

            fun getCoverage(): LocationResponseSettings = coverage
            fun getNoCoverage(): LocationResponseSettings = noCoverage

            /**
             * Each field defaults to a constant from LocationEventDetector, except priority, which
             * defaults to the NoPower code; the LocationSettings overrides and the extra getters
             * read the same fields, so changing a default changes both views.
             */
            class LocationResponseSettings : LocationSettings {

                /**
                 * Priority travels as an Int code and is mapped by LocationPriority.get on every
                 * getPriority call; rawLocationPriority returns the code itself.
                 */
                @Expose
                @SerializedName("priority")
                private val priority: Int = LocationSettings.LocationPriority.NoPower.value

                @Expose
                @SerializedName("interval")
                private val interval: Long = LocationEventDetector.LOCATION_INTERVAL_DEFAULT

                @Expose
                @SerializedName("minInterval")
                private val minInterval: Long = LocationEventDetector.LOCATION_MIN_INTERVAL_DEFAULT

                @Expose
                @SerializedName("maxWaitTime")
                private val maxWaitTime: Long = LocationEventDetector.LOCATION_MAX_WAIT_TIME_DEFAULT

                @Expose
                @SerializedName("expirationDuration")
                private val expirationDuration: Long = LocationEventDetector.LOCATION_EXPIRATION_DURATION_DEFAULT

                @Expose
                @SerializedName("sdkInterval")
                private val sdkInterval: Long = LocationEventDetector.LOCATION_SDK_DEFAULT

                @Expose
                @SerializedName("maxEvents")
                private val maxEvents: Int = LocationEventDetector.LOCATION_MAX_EVENTS_DEFAULT

                override fun getPriority(): LocationSettings.LocationPriority {
                    return LocationSettings.LocationPriority.get(priority)
                }

                override fun getMinIntervalInMillis(): Long = minInterval

                override fun getIntervalInMillis(): Long = interval

                override fun getExpirationDurationInMillis(): Long = expirationDuration

                override fun getSdkIntervalInMillis(): Long = sdkInterval

                override fun getMaxEvents(): Int = this.maxEvents

                override fun getMaxWaitTime(): Long = this.maxWaitTime

                /**
                 * Raw accessors duplicating the overrides; none of them converts its value.
                 */
                val rawExpirationDurationInMillis: Long
                    get() = this.expirationDuration

                val rawLocationPriority: Int
                    get() = this.priority

                val rawMaxEvents: Int
                    get() = this.maxEvents

                /**
                 * Same value as getMaxWaitTime, offered as a property.
                 */
                val maxWait: Long
                    get() = this.maxWaitTime

                fun getInterval(): Long = interval

                fun getMinInterval(): Long = minInterval

                fun getSdkInterval(): Long = sdkInterval
            }
        }

        /**
         * Cache lifetimes in milliseconds for Wi-Fi provider lookups, with known and unknown
         * entries expiring separately.
         */
        class WifiResponse : WifiProviderSettings {

            /**
             * 1000 * 60 * 60 * 24 = 86_400_000 ms, 24 hours, which still fits in Int before
             * widening to Long.
             */
            @Expose
            @SerializedName("wifiProviderCache")
            private val wifiProviderCache: Long = 1000 * 60 * 60 * 24

            /**
             * Half the known-provider lifetime: 43_200_000 ms, 12 hours.
             */
            @Expose
            @SerializedName("wifiProviderUnknownCache")
            private val wifiProviderUnknownCache: Long = 1000 * 60 * 60 * 12

            /**
             * Defaults to true, unlike every other Boolean flag in this model, which defaults to
             * false.
             */
            @Expose
            @SerializedName("ssidInfoEnabled")
            private val ssidInfoEnabled: Boolean = true

            override fun getExpireTimeInMillis(): Long = wifiProviderCache

            override fun getUnknownExpireTimeInMillis(): Long = wifiProviderUnknownCache

            override fun isSsidInfoEnabled(): Boolean = ssidInfoEnabled

            /**
             * Extra getters returning the same fields as the overrides above.
             */
            fun getWifiProviderCacheInMillis(): Long = wifiProviderCache
            fun getWifiProviderUnknownCache(): Long = wifiProviderUnknownCache
            fun getSsidInfoEnabled(): Boolean = ssidInfoEnabled
        }

        class LocationGroupSettingsResponse : LocationGroupSettings {
            @Expose
            @SerializedName("maxDistance")
            private val maxDistance: Int = 20

            @Expose
            @SerializedName("maxAccuracy")
            override val maxAccuracy: Int = 100

            @Expose
            @SerializedName("minWifiRssi")
            override val minWifiRssi: Int = -65

            @Expose
            @SerializedName("maxWifi")
            private val maxWifi: Int = 5

            /**
             * 3 * 60 * 1000 = 180_000 ms, 3 minutes.
             */
            @Expose
            @SerializedName("minTimeTriggerWifiScan")
            override val minTimeTriggerWifiScan: Long = 3 * 60 * 1000

            /**
             * 30 * 1000 = 30_000 ms, 30 seconds.
             */
            @Expose
            @SerializedName("maxTimeGroupByWifiScan")
            private val maxTimeGroupByWifiScan: Long = 30 * 1000

            override val groupDistanceLimit: Int get() = maxDistance
            override val wifiLimit: Int get() = maxWifi
            override val maxTimeToGroupByWifiScan: Long get() = maxTimeGroupByWifiScan

            fun getMaxDistance(): Int = maxDistance

            /**
             * The getRaw getters return the same values as the overrides; getMaxDistance equals
             * groupDistanceLimit.
             */
            fun getRawAccuracy(): Int = maxAccuracy
            fun getRawMinWifiRssi(): Int = minWifiRssi
            fun getRawWifi(): Int = maxWifi
            fun getRawMinTimeTriggerWifiScan(): Long = minTimeTriggerWifiScan
            fun getRawMaxTimeGroupByWifiScan(): Long = maxTimeGroupByWifiScan
        }

        /**
         * Still deserialized from the globalThroughput key; each field's default is the value the
         * matching GlobalThroughputRawSettings.Default getter returns at construction, so an
         * absent key yields the Default value.
         */
        @Deprecated("Not used anymore")
        class GlobalThroughputSettingsResponse : GlobalThroughputRawSettings {

            @Expose
            @SerializedName("minConsumptionMobileList")
            private val minConsumptionMobileList: List<Long> = GlobalThroughputRawSettings.Default.getMobileMinConsumptionInBytes()

            @Expose
            @SerializedName("minConsumptionWifiList")
            private val minConsumptionWifiList: List<Long> = GlobalThroughputRawSettings.Default.getWifiMinConsumptionInBytes()

            /**
             * The JSON key maxEvents feeds both getMaxInvalidEventsPerSession and getMaxEvents.
             */
            @Expose
            @SerializedName("maxEvents")
            private val maxEvents: Int = GlobalThroughputRawSettings.Default.getMaxInvalidEventsPerSession()

            @Expose
            @SerializedName("maxSnapshots")
            private val maxSnapshots: Int = GlobalThroughputRawSettings.Default.getMaxSnapshotsPerSession()

            @Expose
            @SerializedName("minTotalDownloadBytes")
            private val minTotalDownloadBytes: Long = GlobalThroughputRawSettings.Default.getMinTotaDownloadBytes()

            @Expose
            @SerializedName("minTotalUploadBytes")
            private val minTotalUploadBytes: Long = GlobalThroughputRawSettings.Default.getMinTotaUploadBytes()

            override fun getMobileMinConsumptionInBytes(): List<Long> = this.minConsumptionMobileList
            override fun getWifiMinConsumptionInBytes(): List<Long> = this.minConsumptionWifiList
            override fun getMaxInvalidEventsPerSession(): Int = this.maxEvents
            override fun getMaxSnapshotsPerSession(): Int = this.maxSnapshots
            override fun getMinTotaDownloadBytes(): Long = this.minTotalDownloadBytes
            override fun getMinTotaUploadBytes(): Long = this.minTotalUploadBytes

            /**
             * Plain getters over the same fields as the overrides, under shorter names.
             */
            fun getMinMobileConsumption(): List<Long> = this.minConsumptionMobileList
            fun getMinWifiConsumption(): List<Long> = this.minConsumptionWifiList

            fun getMaxEvents(): Int = this.maxEvents
            fun getMaxSnapshots(): Int = this.maxSnapshots

            fun getMinTotalDownload(): Long = this.minTotalDownloadBytes
            fun getMinTotalUpload(): Long = this.minTotalUploadBytes
        }

        /**
         * Four location profiles plus a config naming a LocationProfile for each activity key;
         * each profile defaults to a fresh ProfileLocationSettingsResponse, so all four start
         * identical until the server overrides them.
         */
        class ProfileLocationResponse : ProfileLocationRepository.Profiles {
            @Expose
            @SerializedName("config")
            private val config: ConfigResponse = ConfigResponse()

            @Expose
            @SerializedName("none")
            private val none: ProfileLocationSettingsResponse = ProfileLocationSettingsResponse()

            @Expose
            @SerializedName("low")
            private val low: ProfileLocationSettingsResponse = ProfileLocationSettingsResponse()

            @Expose
            @SerializedName("balanced")
            private val balanced: ProfileLocationSettingsResponse = ProfileLocationSettingsResponse()

            @Expose
            @SerializedName("high")
            private val high: ProfileLocationSettingsResponse = ProfileLocationSettingsResponse()

            /**
             * The interface getters return each profile typed as WeplanLocationSettings; getNone
             * and its siblings return the concrete type with its raw accessors.
             */
            override fun getNoneProfile(): WeplanLocationSettings = none
            override fun getLowProfile(): WeplanLocationSettings = low
            override fun getBalancedProfile(): WeplanLocationSettings = balanced
            override fun getHighProfile(): WeplanLocationSettings = high

            /**
             * Overrides with the narrower ConfigResponse return type, which Kotlin allows as a
             * covariant return.
             */
            override fun getConfig(): ConfigResponse = config
            fun getNone(): ProfileLocationSettingsResponse = none
            fun getLow(): ProfileLocationSettingsResponse = low
            fun getBalanced(): ProfileLocationSettingsResponse = balanced
            fun getHigh(): ProfileLocationSettingsResponse = high

            /**
             * Mirrors LocationResponseSettings against WeplanLocationSettings, but its priority
             * defaults to BalancedPowerAccuracy instead of NoPower, and maxWaitTime and maxEvents
             * are overriding fields rather than getters.
             */
            class ProfileLocationSettingsResponse : WeplanLocationSettings {

                @Expose
                @SerializedName("priority")
                private val priorityValue: Int = WeplanLocationSettings.LocationPriority.BalancedPowerAccuracy.value

                @Expose
                @SerializedName("interval")
                private val interval: Long = LocationEventDetector.LOCATION_INTERVAL_DEFAULT

                @Expose
                @SerializedName("minInterval")
                private val minInterval: Long = LocationEventDetector.LOCATION_MIN_INTERVAL_DEFAULT

                @Expose
                @SerializedName("maxWaitTime")
                override val maxWaitTime: Long = LocationEventDetector.LOCATION_MAX_WAIT_TIME_DEFAULT

                @Expose
                @SerializedName("expirationDuration")
                private val expirationDuration: Long = LocationEventDetector.LOCATION_EXPIRATION_DURATION_DEFAULT

                @Expose
                @SerializedName("sdkInterval")
                private val sdkInterval: Long = LocationEventDetector.LOCATION_SDK_DEFAULT

                @Expose
                @SerializedName("maxEvents")
                override val maxEvents: Int = LocationEventDetector.LOCATION_MAX_EVENTS_DEFAULT

                /**
                 * Resolved from the Int code on every read via LocationPriority.get;
                 * rawLocationPriority returns the code unmapped.
                 */
                override val priority: WeplanLocationSettings.LocationPriority get() = WeplanLocationSettings.LocationPriority.get(priorityValue)

                override val minIntervalInMillis: Long get() = minInterval

                override val intervalInMillis: Long get() = interval

                override val expirationDurationInMillis: Long get() = expirationDuration

                val rawLocationPriority: Int
                    get() = priorityValue

                val rawExpirationDurationInMillis: Long
                    get() = expirationDuration

                val rawMaxEvents: Int
                    get() = maxEvents

                val maxWait: Long
                    get() = maxWaitTime

                fun getInterval(): Long = interval

                fun getMinInterval(): Long = minInterval

                fun getSdkInterval(): Long = sdkInterval
            }

            /**
             * Maps activity keys to profile names held as strings; every key defaults to
             * LocationProfile.BALANCED.value, so an absent key stores the same string as the
             * balanced profile.
             */
            class ConfigResponse : ProfileLocationRepository.Config {

                @Expose
                @SerializedName("onFoot")
                private val onFoot: String = LocationProfile.BALANCED.value

                @Expose
                @SerializedName("walking")
                private val walking: String = LocationProfile.BALANCED.value

                @Expose
                @SerializedName("running")
                private val running: String = LocationProfile.BALANCED.value

                @Expose
                @SerializedName("inVehicle")
                private val inVehicle: String = LocationProfile.BALANCED.value

                @Expose
                @SerializedName("onBicycle")
                private val onBicycle: String = LocationProfile.BALANCED.value

                @Expose
                @SerializedName("still")
                private val still: String = LocationProfile.BALANCED.value

                @Expose
                @SerializedName("tilting")
                private val tilting: String = LocationProfile.BALANCED.value

                @Expose
                @SerializedName("unknown")
                private val unknown: String = LocationProfile.BALANCED.value

                /**
                 * Each override passes its stored string through LocationProfile.get on every
                 * call; this class does not validate the strings, so what an unexpected name maps
                 * to is decided by LocationProfile.get.
                 */
                override fun getOnFootProfile(): LocationProfile = LocationProfile.get(onFoot)
                override fun getWalkingProfile(): LocationProfile = LocationProfile.get(walking)
                override fun getRunningProfile(): LocationProfile = LocationProfile.get(running)
                override fun getInVehicleProfile(): LocationProfile = LocationProfile.get(inVehicle)
                override fun getOnBicycleProfile(): LocationProfile = LocationProfile.get(onBicycle)
                override fun getStillProfile(): LocationProfile = LocationProfile.get(still)
                override fun getTiltingProfile(): LocationProfile = LocationProfile.get(tilting)
                override fun getUnknownProfile(): LocationProfile = LocationProfile.get(unknown)

                /**
                 * Return the stored strings as received, before any LocationProfile lookup.
                 */
                fun getOnFoot() = onFoot
                fun getWalking() = walking
                fun getRunning() = running
                fun getInVehicle() = inVehicle
                fun getOnBycicle() = onBicycle
                fun getStill() = still
                fun getTilting() = tilting
                fun getUnknown() = unknown
            }
        }
    }

    /**
     * Defaults to an empty SdkSettings, so a payload without sdkSettings still yields every field
     * default: a 55-minute delay, opt-in false and all other sections null.
     */
    @Expose
    @SerializedName("sdkSettings")
    private val sdkSettings: SdkSettings = SdkSettings()

    fun getSdkSettings(): SdkSettings {
        return this.sdkSettings
    }

    /**
     * Two flags under scanWifi and badAccuracy, both false by default; each plain getter and its
     * matching TriggerSettings availability check return the same field.
     */
    class TriggerSettingsResponse: TriggerSettings {
        @Expose
        @SerializedName("scanWifi")
        private var scanWifi: Boolean = false

        @Expose
        @SerializedName("badAccuracy")
        private var badAccuracy: Boolean = false

        fun getScanWifi(): Boolean = this.scanWifi

        fun getBadAccuracy(): Boolean = this.badAccuracy

        override fun isScanWifiTriggerAvailable(): Boolean = this.scanWifi

        override fun isBadAccuracyTriggerAvailable(): Boolean = this.badAccuracy
    }

    /**
     * Per-network throughput profiles for 2G, 3G, 4G and Wi-Fi; each stays null when its key is
     * absent, the interface properties type them as ThroughputSettings, and the raw properties
     * keep the GlobalThroughputResponse type.
     */
    class ProfileThroughputSettingsResponse : ProfileThroughputSettings {

        @Expose
        @SerializedName("profile2G")
        private var profile2GResponse: GlobalThroughputResponse? = null

        @Expose
        @SerializedName("profile3G")
        private var profile3GResponse: GlobalThroughputResponse? = null

        @Expose
        @SerializedName("profile4G")
        private var profile4GResponse: GlobalThroughputResponse? = null

        @Expose
        @SerializedName("profileWifi")
        private var profileWifiResponse: GlobalThroughputResponse? = null

        override val profile2G: ThroughputSettings? get() = this.profile2GResponse
        override val profile3G: ThroughputSettings? get() = this.profile3GResponse
        override val profile4G: ThroughputSettings? get() = this.profile4GResponse
        override val profileWifi: ThroughputSettings? get() = this.profileWifiResponse

        /**
         * Types are inferred from the getters as GlobalThroughputResponse?.
         */
        val rawProfile2G
            get() = this.profile2GResponse
        val rawProfile3G
            get() = this.profile3GResponse
        val rawProfile4G
            get() = this.profile4GResponse
        val rawProfileWifi
            get() = this.profileWifiResponse

        /**
         * One network profile. Each numeric default is the largest value of its type, except
         * emptySnapshotsSessionEndCount, which defaults to 0.
         */
        class GlobalThroughputResponse : ThroughputSettings {

            /**
             * Surfaced through the interface as maxInvalidEventsPerSession, so the JSON key and
             * the interface name differ.
             */
            @Expose
            @SerializedName("emptySnapshotsSessionEndCount")
            private var emptySnapshotsSessionEndCount: Int = 0

            @Expose
            @SerializedName("thresholdDownload")
            private val thresholdDownload: Long = Long.MAX_VALUE

            @Expose
            @SerializedName("thresholdUpload")
            private val thresholdUpload: Long = Long.MAX_VALUE

            @Expose
            @SerializedName("maxSnapshots")
            private val maxSnapshots: Int = Int.MAX_VALUE

            /**
             * The minSessionBytes fields feed minTotaDownloadBytes and minTotaUploadBytes, spelled
             * as the interface declares them.
             */
            @Expose
            @SerializedName("minSessionBytesDownload")
            private val minSessionBytesDownload: Long = Long.MAX_VALUE

            @Expose
            @SerializedName("minSessionBytesUpload")
            private val minSessionBytesUpload: Long = Long.MAX_VALUE

            fun getThresholdDownload(): Long = thresholdDownload
            fun getThresholdUpload(): Long = thresholdUpload
            fun getMaxSnapshots(): Int = maxSnapshots
            fun getEmptySnapshotsSessionEndCount(): Int = emptySnapshotsSessionEndCount
            fun getMinSessionBytesDownload(): Long = minSessionBytesDownload
            fun getMinSessionBytesUpload(): Long = minSessionBytesUpload

            override val thresholdDownloadBytes: Long get() = thresholdDownload
            override val thresholdUploadBytes: Long get() = thresholdUpload
            override val maxInvalidEventsPerSession: Int get() = emptySnapshotsSessionEndCount
            override val maxSnapshotsPerSession: Int get() = maxSnapshots
            override val minTotaDownloadBytes: Long get() = minSessionBytesDownload
            override val minTotaUploadBytes: Long get() = minSessionBytesUpload

        }
    }

    /**
     * Wraps the sensor settings in a public field defaulting to SensorSettingsResponse(), so an
     * indoor section without sensorSettings still provides the DefaultSensorSettings values.
     */
    class IndoorResponse {
        @Expose
        @SerializedName("sensorSettings")
        val sensorSettings: SensorSettingsResponse = SensorSettingsResponse()

        class SensorSettingsResponse : SensorAcquisitionSettings {

            // Overrides the interface property directly; its default is
            // DefaultSensorSettings.sensorTypeList.
            @Expose
            @SerializedName("sensorTypeList")
            override val sensorTypeList: List<String> = SensorAcquisitionSettings.DefaultSensorSettings.sensorTypeList

            @Expose
            @SerializedName("waitTime")
            private val waitTime: Long = SensorAcquisitionSettings.DefaultSensorSettings.waitTimeInMillis

            @Expose
            @SerializedName("lockTime")
            private val lockTime: Long = SensorAcquisitionSettings.DefaultSensorSettings.lockTimeInMillis

            // waitTime and lockTime pass through unchanged, in the same milliseconds as the
            // DefaultSensorSettings values they default to.
            override val waitTimeInMillis: Long get() = this.waitTime
            override val lockTimeInMillis: Long get() = this.lockTime

            fun getRawSensorTypeList(): List<String> = this.sensorTypeList
            fun getRawWaitTime(): Long = this.waitTime
            fun getRawLockTime(): Long = this.lockTime
        }
    }

    /**
     * The JSON key banTime is exposed as getDelay and timeout as getTimeout; both default to the
     * matching NetworkDevicesSettings.Default getters, and the raw properties return the same
     * fields.
     */
    class NetworkDevicesResponse : NetworkDevicesSettings {

        @Expose
        @SerializedName("timeout")
        private val timeout: Int = NetworkDevicesSettings.Default.getTimeout()

        @Expose
        @SerializedName("banTime")
        private val banTime: Long = NetworkDevicesSettings.Default.getDelay()

        override fun getDelay(): Long = banTime
        override fun getTimeout(): Int = timeout

        val rawTimeout: Int
            get() = timeout
        val rawBanTime: Long
            get() = banTime
    }

    /**
     * One flag, mobileSync, false when absent; getMobileSync and canSyncInMobile return the same
     * value.
     */
    class FirehoseResponse {
        @Expose
        @SerializedName("mobileSync")
        private var mobileSync: Boolean = false

        fun getMobileSync(): Boolean = mobileSync

        fun canSyncInMobile(): Boolean = mobileSync
    }

}
