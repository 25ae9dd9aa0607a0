package io.vallelin.utils.android.singleton

import android.content.Context

/**
 * Contract for a companion object for classes that are singletons, i.e. only one instance
 * should be created.
 */
interface SingletonCompanionContract<INSTANCE_TYPE, CONFIG_TYPE> {

    /**
     * These members declare InterruptedException, so implementations may block and callers must
     * handle interruption.
     */
    @Throws(InterruptedException::class)
    fun getINSTANCE(): INSTANCE_TYPE?

    @Throws(InterruptedException::class)
    fun initialize(context: Context, config: CONFIG_TYPE): INSTANCE_TYPE

    @Throws(InterruptedException::class)
    fun initializeIfNeeded(context: Context, config: CONFIG_TYPE): INSTANCE_TYPE

    @Throws(InterruptedException::class)
    fun isInitialized(): Boolean

    @Throws(InterruptedException::class)
    fun isNotInitialized(): Boolean

    /**
     * Unlike the other accessors, get declares IllegalStateException rather than
     * InterruptedException.
     */
    @Throws(IllegalStateException::class)
    fun get(): INSTANCE_TYPE

    @Throws(InterruptedException::class)
    fun getOrNull(): INSTANCE_TYPE?

}
