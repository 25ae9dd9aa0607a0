/*
 * Reports whether the android section of the main config is not local, loading that config from
 * the context on every call.
 */
package io.vallelin.locs.initialize

import android.content.Context

import io.vallelin.locs.utils.MainConfigUtil

private class ConfigIsNotLocalCheck(private val context: Context) : () -> Boolean {
    override operator fun invoke(): Boolean {
        val mainConfig = MainConfigUtil.provideMainConfig(context)
        val droidConfig = mainConfig.android

        return droidConfig.isNotLocal()
    }
}

internal fun configIsNotLocal(context: Context): Boolean = ConfigIsNotLocalCheck(context)()
