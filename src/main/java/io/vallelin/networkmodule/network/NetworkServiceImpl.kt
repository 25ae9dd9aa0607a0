/*
 * Implements the network service: LibraryModule builds the collaborators from the settings, and
 * their repositories are copied into this object's properties. Construction runs init once, and
 * reinitialize runs it again on the same object. Each run replaces the properties in place and
 * registers this object as the global instance.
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

class NetworkServiceImpl(@Volatile override var networkSettings: NetworkSettings,
                         override var sharedPreferences: SharedPreferences = networkSettings.sharedPreferences,
                         debug: Boolean
): NetworkService {

    /**
     * These lateinit properties are assigned by init, which the init block runs before the
     * constructor returns, so a constructed object already has them set.
     */
    override lateinit var libraryModule: LibraryModule


    // Repositories
    override lateinit var beaconRepository: BeaconRepository
    override lateinit var eventsRepository: EventsRepository
    override lateinit var ipv4Repository: Ipv4Repository
    override lateinit var locationsRepository: LocationRepository
    override lateinit var settingRepository: SettingRepository
    override lateinit var signalFrameRepository: SignalFrameRepository


    init {
        init(
            networkSettings = networkSettings
            , debug = debug
        )
    }

    /**
     * Locks this object rather than the companion, so it does not exclude the companion's
     * initializers.
     */
    @Synchronized
    fun init(networkSettings: NetworkSettings,
             debug: Boolean) {
        this.networkSettings = networkSettings
        this.libraryModule = LibraryModule.initialize(networkSettings,
                                                      this.sharedPreferences,
                                                      debug)

        // Initialize properties
        this.locationsRepository = this.libraryModule.locationsRepository
        this.settingRepository = this.libraryModule.settingRepository
        this.beaconRepository = this.libraryModule.beaconRepository
        this.signalFrameRepository = this.libraryModule.wirelessRegistryRepository
        this.ipv4Repository = this.libraryModule.ipv4Repository
        this.eventsRepository = this.libraryModule.eventsRepository

        // Makes this object the global instance, so reinitializing any instance also changes what
        // NetworkService.get returns.
        NetworkService.INSTANCE = this
    }

    @Synchronized
    override fun reinitialize(config: NetworkSettings,
                              debug: Boolean): NetworkService {
        init(config, debug)
        return this
    }

}
