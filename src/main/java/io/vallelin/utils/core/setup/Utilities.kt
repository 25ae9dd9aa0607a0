/*
 * Holds one process-wide set of helpers built from a UtilitiesCoreConfig: a Base64 contract, a log
 * contract, a Forest made from that log, and a GzipHelper built on the same Base64 contract. The
 * companion creates the shared INSTANCE lazily from the default config. The initialize methods
 * swap that instance's helpers in place through reinitialize. An Android config wins over a
 * non-Android one: once an Android config is applied, later non-Android requests are ignored.
 */
package io.vallelin.utils.core.setup

import io.vallelin.utils.core.encode.Base64Contract
import io.vallelin.utils.core.gzip.GzipHelper
import io.vallelin.utils.core.logging.CoreLog
import io.vallelin.utils.core.logging.Forest
import io.vallelin.utils.core.logging.LogContract

class Utilities(currentConfig: UtilitiesCoreConfig) {

    @Volatile var currentConfig = currentConfig
    @Volatile var base64Contract: Base64Contract
    @Volatile var log: LogContract
    @Volatile var xlog: Forest
    @Volatile var gzipHelper: GzipHelper

    init {
        this.base64Contract = this.currentConfig.base64Contract
        this.log = this.currentConfig.log
        this.xlog = CoreLog.provideForest(this.log)
        // GzipHelper is built on the same Base64 contract as base64Contract, so the two always
        // encode alike.
        this.gzipHelper = GzipHelper(this.base64Contract)

    }

    @Synchronized
    fun reinitialize(currentConfig: UtilitiesCoreConfig): Utilities {
        this.currentConfig = currentConfig
        this.base64Contract = currentConfig.base64Contract
        this.log = currentConfig.log
        this.xlog = CoreLog.provideForest(currentConfig.log)
        this.gzipHelper = GzipHelper(currentConfig.base64Contract)
        return this
    }

    companion object {

        /**
         * Built on first access from defaultConfig with type JAVA. A caller that reads it before
         * any initialize call gets the JVM defaults.
         */
        val INSTANCE: Utilities by lazy {
            Utilities(UtilitiesCoreConfig.defaultConfig)
        }

        @Synchronized fun currentConfig(): UtilitiesCoreConfig {
            return INSTANCE.currentConfig
        }

        @Synchronized fun get(): Utilities {
            return INSTANCE
        }

        /**
         * An Android config always replaces the current one. Any other type is ignored and leaves
         * the instance unchanged.
         */
        @Synchronized fun initializeAndroidOnly(utilitiesCoreConfig: UtilitiesCoreConfig): Utilities {
            if (utilitiesCoreConfig.utilitiesType == UtilitiesType.ANDROID) {
                INSTANCE.reinitialize(utilitiesCoreConfig)
            }

            return INSTANCE
        }

        @Synchronized
        fun initializeNonAndroid(utilitiesCoreConfig: UtilitiesCoreConfig): Utilities {
            // A non-Android config is only applied while the current config is not Android;
            // otherwise the request is disregarded.
            if (
                utilitiesCoreConfig.utilitiesType != UtilitiesType.ANDROID
                && currentConfig().utilitiesType != UtilitiesType.ANDROID
            ) {
                INSTANCE.reinitialize(utilitiesCoreConfig)
            }

            return INSTANCE
        }

    }

}
