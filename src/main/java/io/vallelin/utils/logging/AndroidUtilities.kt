/*
 * Bridges the core logging and Base64 contracts to Android's Log, Build and Base64 APIs, and
 * builds the Android core configuration from them. The config is lazy, but androidUtilitiesCore
 * reads it in its own top-level initializer. So both exist once any property in this file is first
 * touched.
 */
package io.vallelin.utils.logging

import android.os.Build
import android.util.Base64
import android.util.Log
import io.vallelin.utils.core.encode.Base64Contract
import io.vallelin.utils.core.logging.LogContract
import io.vallelin.utils.core.setup.Utilities
import io.vallelin.utils.core.setup.UtilitiesCoreConfig
import io.vallelin.utils.core.setup.UtilitiesType

val defaultAndroidLogContract: LogContract = object: LogContract {
    override val VERBOSE: Int = Log.VERBOSE
    override val DEBUG: Int = Log.DEBUG
    override val INFO: Int = Log.INFO
    override val WARN: Int = Log.WARN
    override val ERROR: Int = Log.ERROR
    override val ASSERT: Int = Log.ASSERT
    override fun isLoggable(tag: String?, level: Int): Boolean = Log.isLoggable(tag, level)
    // Android N is API level 24, so this is true on 24 and above.
    override fun isNougatAndAbove(): Boolean { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N }
    override fun println(priority: Int, tag: String?, message: String) {
        Log.println(priority, tag, message)
    }
    override fun wtf(tag: String?, message: String) {
        Log.wtf(tag, message)
    }
}

val defaultAndroidBase64Contract: Base64Contract = object: Base64Contract {
    override fun decodeBase64(base64String: String): ByteArray {
        return Base64.decode(base64String, Base64.NO_WRAP)
    }

    override fun encodeToBase64(string: String): String {
        // NO_WRAP keeps the output on one line, and the string's bytes use the platform default
        // charset, which is UTF-8 on Android.
        return Base64.encodeToString(string.toByteArray(), Base64.NO_WRAP)
    }

    override fun encodeToBase64(byteArray: ByteArray): String {
        return Base64.encodeToString(byteArray, Base64.NO_WRAP)
    }
}

val androidUtilitiesCoreConfig: UtilitiesCoreConfig by lazy {
    UtilitiesCoreConfig(defaultAndroidLogContract, defaultAndroidBase64Contract, UtilitiesType.ANDROID)
}

val androidUtilitiesCore: Utilities = Utilities.initializeAndroidOnly(androidUtilitiesCoreConfig)
