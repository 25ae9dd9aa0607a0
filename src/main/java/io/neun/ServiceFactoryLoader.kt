package io.neun

import java.util.ServiceLoader

object ServiceFactoryLoader {

    /**
     * Read once when the object initializes, and true by default.
     */
    @JvmField
    val useFastLoader = systemProp("kotlinx.coroutines.fast.service.loader", true)

    @JvmField
    val factory: MainDispatcherBase = loadFactory()

    /**
     * Creates the dispatcher from the registered factory with the highest level.
     * Falls back to a missing-dispatcher placeholder if no factory is found or loading fails.
     */
    fun loadFactory(): MainDispatcherBase = try {
        val factories = if (useFastLoader) {
            FastServiceLoader.loadMainDispatcherFactory()
        } else {
            ServiceLoader.load(MainDispatcherFactory::class.java, MainDispatcherFactory::class.java.classLoader)
                .iterator()
                .asSequence()
                .toList()
        }
        // The highest level wins. The full list is passed so the chosen factory can see the
        // others.
        factories.maxByOrNull { it.level }?.tryCreateDispatcher(factories)
            ?: createMissingDispatcher()
    } catch (e: Throwable) {
        createMissingDispatcher(e)
    }
}
