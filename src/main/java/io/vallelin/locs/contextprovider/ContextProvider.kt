package io.vallelin.locs.contextprovider

import android.content.Context

/**
 * Holds the application context for the SDK's parts that are not handed one.
 */
object ContextProvider {

    @Volatile
    private var context: Context? = null

    val applicationContext: Context
        @JvmName("provideApplicationContext")
        get() = context ?: throw IllegalStateException("ContextProvider is not initialized.")

    @JvmStatic
    fun getApplicationContext(): Context = applicationContext

    @JvmStatic
    @Synchronized
    fun initIfNeeded(context: Context) {
        if (this.context == null) this.context = context.applicationContext ?: context
    }
}
