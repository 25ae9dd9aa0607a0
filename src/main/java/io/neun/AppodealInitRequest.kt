/*
 * Applies remote SDK settings and then starts ad network initialization. fetchSettings takes the
 * Result of settingsFetcher.i(). On success with a non-null JSON object, it sets the log, post-bid
 * and for-kids flags, fills DataCollectionPolicy, rebuilds the do-not-collect list from the gdpr
 * and ccpa sections, and stores the object in settingsStore. Last, it launches a coroutine in
 * scope that initializes every listed network concurrently. A failure passes through unchanged,
 * and a success is mapped to Unit.
 */
package io.neun

import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.ext.setLogEnable
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.utils.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.json.JSONObject

internal class AppodealInitRequest(
    private val settingsFetcher: com.appodeal.ads.b = com.appodeal.ads.b,
    private val contextProvider: ContextProvider = ContextProviderImpl,
    private val settingsStore: AppStateSource = AppStateFlowSource,
    private val timeoutPolicy: AdNetworkProvider = DefaultAdNetworkProvider,
    private val scope: CoroutineScope = CoroutineScope(
        DispatcherProvider.getDispatcher() + CoroutineLabel("ApdInitRequest"),
    )
) {

    /**
     * Returns once the settings are applied, while network setup is still running. A null settings
     * object skips every step but is still reported as success.
     */
    suspend fun fetchSettings(): Result<Unit> {
        return settingsFetcher.i()
            .onSuccess { settings ->
                settings ?: return@onSuccess
                settings.readLogLevel()
                settings.readPostBid()
                settings.readForKids()
                DataCollectionPolicy.getSettings().populateValues(settings)

                // fields that must not be collected, taken from the gdpr and ccpa sections
                val doNotCollect = DataCollectionPolicy.doNotCollect
                // Emptied on each successful fetch, so it holds nothing from earlier fetches; if
                // neither section exists it stays empty.
                doNotCollect.clear()
                // In a present section, a do_not_collect array adds its string entries, and a
                // section lacking the key adds the defaults. Example: {"gdpr":{}} adds the
                // defaults, {"gdpr":{"do_not_collect":[]}} adds nothing.
                if (settings.has("gdpr")) {
                    val gdpr = settings.optJSONObject("gdpr")
                    if (gdpr != null && gdpr.has("do_not_collect")) {
                        val fields = gdpr.optJSONArray("do_not_collect")
                        if (fields != null) {
                            val size = fields.length()
                            for (i in 0 until size) {
                                val field = fields.optString(i, null)
                                if (field != null) {
                                    DataCollectionPolicy.doNotCollect.add(field)
                                }
                            }
                        }
                    } else {
                        doNotCollect.addAll(DataCollectionPolicy.defaultDoNotCollect)
                    }
                }
                // Same rules as gdpr, appending to the same list, so the result combines both
                // sections.
                if (settings.has("ccpa")) {
                    val ccpa = settings.optJSONObject("ccpa")
                    if (ccpa != null && ccpa.has("do_not_collect")) {
                        val fields = ccpa.optJSONArray("do_not_collect")
                        if (fields != null) {
                            val size = fields.length()
                            for (i in 0 until size) {
                                val field = fields.optString(i, null)
                                if (field != null) {
                                    DataCollectionPolicy.doNotCollect.add(field)
                                }
                            }
                        }
                    } else {
                        DataCollectionPolicy.doNotCollect.addAll(DataCollectionPolicy.defaultDoNotCollect)
                    }
                }

                // Stored before the launch, so initialization, which reads settingsStore, sees
                // these settings.
                settingsStore.update(settings)

                scope.launch {
                    awaitAdapterResults(
                        contextProvider = contextProvider,
                        timeoutPolicy = timeoutPolicy,
                        settingsSource = settingsStore,
                        networks = settings.readAdNetworksList(),
                    )
                }
            }.map { settings -> Unit }
    }

    /**
     * Only a true "log" value acts; false or missing keeps the current level.
     */
    private fun JSONObject.readLogLevel() {
        if (optBoolean("log")) {
            val logLevel = Log.LogLevel.verbose
            SdkSettings.logLevel = logLevel
            logInternal("AppodealSettings", "setLogLevel: $logLevel")
            Logger.instance.log("log level: $logLevel")
            setLogEnable(true)
        }
    }

    /**
     * onForKidsChanged runs only when isForKids() differs before and after the write, e.g. false
     * to true.
     */
    private fun JSONObject.readForKids() {
        if (has("for_kids")) {
            val oldValue = KidsSettings.isForKids()
            KidsSettings.forKids = optBoolean("for_kids", false)
            if (oldValue != KidsSettings.isForKids()) {
                SdkSettings.onForKidsChanged()
            }
        }
    }

    private fun JSONObject.readPostBid() {
        if (has("post_bid")) {
            SdkSettings.postBidEnabled = optBoolean("post_bid", false)
        }
    }

    /**
     * Non-object entries are dropped: [{..}, 5, {..}] yields two configs.
     */
    private fun JSONObject.readAdNetworksList(): List<JSONObject> {
        if (!has("networks")) return emptyList()

        val array = optJSONArray("networks") ?: return emptyList()
        val size = array.length()
        val list = ArrayList<JSONObject>(size)
        for (i in 0 until size) {
            val obj = array.optJSONObject(i) ?: continue
            list += obj
        }
        return list
    }

    private suspend fun awaitAdapterResults(
        contextProvider: ContextProvider,
        timeoutPolicy: AdNetworkProvider,
        settingsSource: AppStateSource,
        networks: List<JSONObject>,
    ) {
        // Every job is started before any await, so networks initialize in parallel; a missing
        // tmax becomes 15000.
        val jobs = networks.map { networkConfig ->
            val status = networkConfig.optString("status")
            val tmax = networkConfig.optLong("tmax", 15_000)
            scope.async {
                timeoutPolicy.initializeNetwork(
                    tmax,
                    status,
                    networkConfig,
                    contextProvider,
                    settingsSource
                )
            }
        }
        jobs.forEach { it.await() }
    }
}
