package io.neun

/**
 * Helps to create an instance of [RuntimeApi].
 */
class ModuleRuntime private constructor(
    val runtime: RuntimeApi,
    val host: PackageFragmentCache
) {

    /**
     * Factory for creating Runtime from ClassLoader.
     */
    companion object Factory {

        /**
         * Creation flow.
         * - Create [ClassLoaderHolder] with the specified [moduleClassLoader]
         * - Create the module data with [ModuleFactory].
         * - Wrap its runtime and package lookup.
         *
         * @param moduleClassLoader ClassLoader from which the module can be loaded.
         */
        fun createFor(moduleClassLoader: ClassLoader): ModuleRuntime {

            // The same holder instance goes to the factory and to the package cache, so both look
            // up classes through one loader.
            val classLoader = ClassLoaderHolder(moduleClassLoader)

            // The module loader is paired with the loader that loaded Kotlin's Unit, so classes
            // outside the module resolve through the host side.
            val factory = ModuleFactory.create(
                classLoader,
                ClassLoaderHolder(Unit::class.java.classLoader),
                ClassLoaderResolver(moduleClassLoader),
                "runtime module for $moduleClassLoader",
                ModuleErrorHandler.INSTANCE,
                ModuleLogger.INSTANCE
            )

            val runtimeProvider = ModuleRuntime(
                runtime = factory.components().runtime(),
                host = PackageFragmentCache(factory.packageLookup(), classLoader)
            )
            return runtimeProvider
        }

    }

    /**
     * @return a main descriptor for a loaded module.
     */
    val moduleInfo: ScopedDescriptor
        get() = runtime.moduleInfo

}
