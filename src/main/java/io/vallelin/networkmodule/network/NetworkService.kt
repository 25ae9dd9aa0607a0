/*
 * Defines a network service that exposes repositories, shared preferences, a library module and
 * the current settings, and keeps one process-wide instance in its companion. Callers first create
 * that instance through initialize, initializeIfNeeded, getOrInitialize or forceInitialize, then
 * read it with get. Every companion method locks the companion object, so when one calls another
 * it re-enters the same reentrant monitor.
 */
package io.vallelin.networkmodule.network

import io.vallelin.networkmodule.network.modules.LibraryModule
import io.vallelin.networkmodule.network.networking.beacon.BeaconRepository
import io.vallelin.networkmodule.network.networking.event.EventsRepository
import io.vallelin.networkmodule.network.networking.ipv4.Ipv4Repository
import io.vallelin.networkmodule.network.networking.location.LocationRepository
import io.vallelin.networkmodule.network.networking.setting.SettingRepository
import io.vallelin.networkmodule.network.networking.signalframe.SignalFrameRepository
import io.vallelin.utils.core.persistence.SharedPreferences

interface NetworkService {

    // Repositories
    val beaconRepository: BeaconRepository
    val eventsRepository: EventsRepository
    val ipv4Repository: Ipv4Repository
    val locationsRepository: LocationRepository
    val settingRepository: SettingRepository
    val signalFrameRepository: SignalFrameRepository


    /**
     * Declared as var, so every implementation must also expose a setter.
     */
    var sharedPreferences: SharedPreferences
    val libraryModule: LibraryModule
    val networkSettings: NetworkSettings

    /**
     * Returns the service that callers should use once the new settings and debug flag have been
     * applied.
     */
    fun reinitialize(config: NetworkSettings,
                     debug: Boolean): NetworkService


    companion object {

        private const val CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT = "Client is not yet initialized. Please call NetworkService.initialize(context,networkSettings)"

        /**
         * Volatile, so a read outside the lock sees the latest write; the implementation's own
         * init also writes this field.
         */
        @Volatile var INSTANCE: NetworkService? = null

        /**
         * Replaces any existing instance unconditionally, so references taken earlier keep
         * pointing to the old object.
         */
        @Synchronized
        fun forceInitialize(networkSettings: NetworkSettings,
                            debug: Boolean): NetworkServiceImpl  {
            val instance = NetworkServiceImpl(networkSettings,
                                              debug = debug)
            INSTANCE = instance
            return instance
        }

        @Synchronized
        fun get(): NetworkService {
            // Throws instead of returning null, so an instance must be created before the first
            // call.
            return INSTANCE ?: throw IllegalStateException(CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT)
        }

        /**
         * If an instance already exists, the given settings and debug flag are ignored and that
         * instance is returned unchanged.
         */
        @Synchronized
        fun getOrInitialize(networkSettings: NetworkSettings,
                            debug: Boolean)
                : NetworkService {
            return INSTANCE ?: NetworkServiceImpl(networkSettings,
                                                  debug = debug).also { INSTANCE = it }
        }

        /**
         * A second call fails instead of replacing the instance; use forceInitialize to swap it.
         */
        @Synchronized
        fun initialize(networkSettings: NetworkSettings,
                       debug: Boolean): NetworkService {
            if (isInitialized()) {
                throw IllegalStateException("Already initialized.")
            }

            return forceInitialize(networkSettings,
                                   debug)
        }

        @Synchronized
        fun initializeIfNeeded(networkSettings: NetworkSettings,
                               debug: Boolean)
                : NetworkService {
            return getOrInitialize(networkSettings,
                                   debug)
        }

        @Synchronized
        fun isInitialized(): Boolean {
            return INSTANCE != null
        }

        @Synchronized
        fun isNotInitialized(): Boolean {
            return !isInitialized()
        }

    }


}
