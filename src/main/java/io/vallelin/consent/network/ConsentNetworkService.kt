/*
 * Holds the consent network stack and keeps one process-wide instance of it. Constructing the
 * service runs init. Init builds a SharedModule from the settings, takes the consent API and
 * serializer from it, wraps them in a cached repository, and builds a helper over that repository
 * using the settings' flags and preferences. Each init also records the object as the singleton,
 * so a reinitialize rebuilds the repository and helper in place. The companion's methods create,
 * check or return that singleton, and reach the repository's cached recommended UI info through
 * it.
 */
package io.vallelin.consent.network

import io.vallelin.consent.network.contracts.ConsentContract
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.modules.ConsentModule
import io.vallelin.consent.network.modules.SharedModule
import io.vallelin.consent.network.repositories.ConsentRepositoryCached
import io.vallelin.consent.network.repositories.ConsentRepositoryContract
import io.vallelin.utils.core.geocoding.GeocoderAddress

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

public class ConsentNetworkService
/**
 * Construction alone registers the new object as the singleton through init, even when it does not
 * go through the companion's factory methods.
 */
internal constructor(
    @Volatile
    var networkSettings: ConsentNetworkSettings,
    @Volatile
    var debug: Boolean,
    val fallbackGeocoderAddress: GeocoderAddress = GeocoderAddress()
) {

    // ==============================================================
    // Access to Consent Api: Request, Response, Services classes ...
    // ==============================================================

    internal lateinit var consentRepository: ConsentRepositoryContract

    // =================
    // Consent Helper Object
    // =================

    lateinit var consentHelper: ConsentContract

    // Sets both lateinit fields, so they hold values as soon as the constructor returns.
    init { init(networkSettings, debug, fallbackGeocoderAddress) }

    // Locks the instance monitor, which init also takes, so two rebuilds of the same object cannot
    // interleave.
    @Synchronized
    fun reinitialize(
        config: ConsentNetworkSettings,
        debug: Boolean,
        fallbackGeocoderAddress: GeocoderAddress = this.fallbackGeocoderAddress
    ): ConsentNetworkService {
        // Without an explicit address this reuses the constructor's address, because init never
        // updates that val; for example, reinitialize(c, d, a2) followed by reinitialize(c, d)
        // goes back to the first address.
        init(config, debug, fallbackGeocoderAddress)
        return this
    }

    @Synchronized
    fun init(
        consentNetworkSettings: ConsentNetworkSettings,
        debug: Boolean,
        fallbackGeocoderAddress: GeocoderAddress
    ) {
        // Must run before the helper is built, because the helper reads its providers,
        // preferences, submit flag, installation time and geocoder flag from this field rather
        // than from the parameter.
        networkSettings = consentNetworkSettings

        this.debug = debug

        // The API module and the serializer lookup below both come from this one module.
        val sharedModule = SharedModule(consentNetworkSettings, debug)

        // =========================
        // Module: ConsentModule
        // =========================
        val consentApi = ConsentModule(sharedModule).api

        // =========================
        // Module: SharedModule
        // =========================
        val serializer = sharedModule.serializer

        // Each call replaces any earlier repository with a fresh one.
        consentRepository = ConsentRepositoryCached(
            consentApi,
            consentNetworkSettings,
            serializer)

        // =========================
        // Helper Object
        // =========================
        consentHelper = ConsentHelper(
            consentRepository,
            providersContract = networkSettings.providersContract,
            serializer = sharedModule.serializer,
            consentSharedPreferences = networkSettings.consentSharedPreferences,
            preventSubmitSameConsentProvided = networkSettings.preventSubmitSameConsent,
            installationTime = networkSettings.installationTime,
            useGeocodingAddress = networkSettings.useGeocoder,
            fallbackGeocoderAddress = fallbackGeocoderAddress)

        // Makes the most recently initialized object the singleton, so isInitialized becomes true
        // after any construction.
        SINGLETON_INSTANCE = this
    }

    // These @Synchronized methods lock on the companion object, which is a separate lock from the
    // instance lock used by init and reinitialize.
    companion object {
        private const val CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT =
            "Client is not yet initialized. Please call NetworkNetworkService.initialize(context,privacyNetworkSettings)"
        @Volatile
        private var SINGLETON_INSTANCE: ConsentNetworkService? = null
        private val MUTEX = Mutex()

        /**
         * Reads wait for MUTEX inside runBlocking, which blocks the calling thread, while writes
         * assign the volatile field without taking the lock.
         */
        var INSTANCE: ConsentNetworkService?
            get() = runBlocking { MUTEX.withLock { SINGLETON_INSTANCE } }
            set(value) { SINGLETON_INSTANCE = value }

        /**
         * Force [ConsentNetworkService] initialization.
         */
        @Synchronized
        fun forceInitialize(
            networkSettings: ConsentNetworkSettings,
            debug: Boolean,
            fallbackGeocoderAddress: GeocoderAddress = GeocoderAddress()
        ): ConsentNetworkService =
            ConsentNetworkService(networkSettings, debug, fallbackGeocoderAddress).also { INSTANCE = it }

        /**
         * Determine if the [ConsentNetworkService] has been initialized.
         */
        @Synchronized
        fun isInitialized(): Boolean = INSTANCE != null

        /**
         * Determine if the [ConsentNetworkService] has not been initialized.
         */
        @Synchronized
        fun isNotInitialized(): Boolean = !isInitialized()

        /**
         * Initialize the [ConsentNetworkService].
         */
        @Synchronized
        @Throws(IllegalStateException::class)
        fun initialize(
            networkSettings: ConsentNetworkSettings,
            debug: Boolean
        ): ConsentNetworkService {
            // Construction itself sets the singleton, so this fails after any earlier
            // construction, including one made through getOrInitialize or forceInitialize.
            if(isInitialized()) {
                throw IllegalStateException("Already initialized.")
            } else {
                // Uses a default GeocoderAddress, because this entry point takes no fallback
                // address.
                return forceInitialize(networkSettings, debug)
            }
        }

        /**
         * Provides the initialize networkService object but does not re-initialize it, if it has been initialized.
         */
        @Synchronized
        fun getOrInitialize(
            networkSettings: ConsentNetworkSettings,
            debug: Boolean,
            fallbackGeocoderAddress: GeocoderAddress = GeocoderAddress()
        ): ConsentNetworkService =
            INSTANCE ?: forceInitialize(networkSettings, debug, fallbackGeocoderAddress)

        /**
         * Provide the initialized networkService object if it has been initialized.
         */
        @Synchronized
        fun get(): ConsentNetworkService =
            INSTANCE ?: throw IllegalStateException(CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT)

        /**
         * Convenience helper to retrieve networkService object if it has been initialized, otherwise null.
         */
        @Synchronized
        fun getOrNull(): ConsentNetworkService? = INSTANCE


        /**
         * Get cached recommendedUiInfo object from initialized networkService object, otherwise null.
         */
        @Synchronized
        fun getCachedRecommendedUiElementsOrNull(): RecommendedUiInfoResult? {
            // Returns null when no instance exists; otherwise it returns whatever the current
            // repository caches.
            return INSTANCE?.consentRepository?.cachedRecommendedUiInfo
        }

        /**
         * Set cached recommendedUiInfo object on the initialized networkService object (if it has been initialized).
         */
        @Synchronized
        fun setCachedRecommendedUiElementsOrNull(recommendedUiInfoResult: RecommendedUiInfoResult) {
            // Does nothing when no instance exists.
            INSTANCE?.consentRepository?.cachedRecommendedUiInfo = recommendedUiInfoResult
        }

        /**
         * Behaves like getOrInitialize: an existing instance is returned and the given settings
         * are ignored.
         */
        @Synchronized
        fun initializeIfNeeded(
            networkSettings: ConsentNetworkSettings,
            debug: Boolean,
            fallbackGeocoderAddress: GeocoderAddress = GeocoderAddress()
        ): ConsentNetworkService = getOrInitialize(networkSettings, debug, fallbackGeocoderAddress)

    }
}
