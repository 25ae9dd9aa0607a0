package io.neun

import android.content.Context
import io.appmetrica.analytics.IModuleReporter
import io.appmetrica.analytics.ModulesFacade

/**
 * Implementation of [ResourceStorage] for [ModulesFacade] [IModuleReporter]
 */
class AppMetricaModuleBridge : ResourceStorage {

    /**
     * Optional property for calling [IModuleReporter.setSessionExtra].
     */
    var moduleReporter: IModuleReporter? = null

    /**
     * Passes the value to IModuleReporter.setSessionExtra (if set), otherwise to [ModulesFacade.setSessionExtra].
     */
    override fun write(key: String, value: ByteArray) {
        // The safe call yields null only when no reporter is set, so the facade fallback runs only
        // before init; setSessionExtra's Unit result skips it otherwise.
        moduleReporter?.setSessionExtra(key, value) ?: ModulesFacade.setSessionExtra(key, value)
    }

    /**
     * Obtains the module reporter via [ModulesFacade.getModuleReporter].
     */
    override fun init(context: Context, moduleName: String) {
        // Until this runs, write goes to ModulesFacade directly.
        moduleReporter = ModulesFacade.getModuleReporter(context, moduleName)
    }

}
