/*
 * Gives the app its public controls for the SDK. The two Context extensions wrap the WeplanSdk
 * builder object, which keeps the application context and credentials in process-wide fields. It
 * saves an enabled flag in SharedPreferences and hands service start/bind and unbind/stop to the
 * manager returned by getServiceManager. withContext must be called first, or enable and disable
 * return without doing anything. Callbacks added with listeningEvents fire once, on the next init
 * result.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.extension.getServiceManager
import com.zalrobex.weplansdk.init.WeplanSdkCallback
import com.zalrobex.weplansdk.init.WeplanSdkException

fun Context.enableWeplanSdk(clientId: String, clientSecret: String) {
    WeplanSdk
        .withContext(this)
        .withClientId(clientId)
        .withClientSecret(clientSecret)
        .enable()
}

fun Context.disableWeplanSdk() {
    WeplanSdk
        .withContext(this)
        .disable()
}

/**
 * Entry point of the SDK: WeplanSdk.withContext(context).withClientId(id).withClientSecret(secret)
 * .enable() starts TardisService and binds to it; disable() unbinds and stops it. The enabled
 * state is kept, so SdkInit and ServiceRising start the SDK again after the process restarts.
 */
object WeplanSdk {

    private const val PREFERENCES = "weplan_sdk_state"
    private const val KEY_ENABLED = "enabled"

    /**
     * Null until withContext is called; enable and disable check it and return early while it is
     * unset.
     */
    private var context: Context? = null
    private var clientId: String = ""
    private var clientSecret: String = ""
    private val callbacks = mutableListOf<WeplanSdkCallback>()

    fun withContext(context: Context): WeplanSdk = apply {
        // Stores the application context, so this long-lived object never holds on to an Activity.
        this.context = context.applicationContext
    }

    fun withClientId(clientId: String): WeplanSdk = apply {
        this.clientId = clientId
    }

    fun withClientSecret(clientSecret: String): WeplanSdk = apply {
        this.clientSecret = clientSecret
    }

    /**
     * The callback hears the result of the next init.
     */
    fun listeningEvents(callback: WeplanSdkCallback): WeplanSdk = apply {
        callbacks.add(callback)
    }

    fun enable() {
        val safeContext = context ?: return
        // The flag is written before the service starts, so the persisted state reflects the
        // request even if starting the service throws.
        setEnabled(safeContext, true)
        safeContext.getServiceManager().run {
            startService(clientId, clientSecret)
            bindService()
        }
    }

    fun disable() {
        val safeContext = context ?: return
        setEnabled(safeContext, false)
        safeContext.getServiceManager().run {
            // Unbinds before stopping, the reverse of enable's start-then-bind order.
            unbindService()
            stopService()
        }
    }

    fun isEnabled(context: Context): Boolean =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false)

    private fun setEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply()
    }

    internal fun notifySdkInitOk() {
        Logger.tag("Init").info("Sdk initialized")
        // Copies the list and clears it before calling each callback, so each one fires once. A
        // callback that registers again during this loop is kept for the next init instead of
        // being called now.
        callbacks.toList().also { callbacks.clear() }.forEach { it.onSdkInit() }
    }

    internal fun notifySdkInitError(error: WeplanSdkException) {
        Logger.tag("Init").info("Sdk init error: $error")
        callbacks.toList().also { callbacks.clear() }.forEach { it.onSdkError(error) }
    }
}
