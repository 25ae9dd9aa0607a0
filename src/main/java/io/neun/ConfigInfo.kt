package io.neun

import android.content.res.Configuration
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Holds whether the configuration is [enabled] and, from API 26 on, its [Configuration].
 */
internal class ConfigInfo(val enabled: Boolean) {
    @JvmField
    @RequiresApi(Build.VERSION_CODES.O)
    var configuration: Configuration? = null

    /**
     * @param enabled Whether the configuration is enabled.
     * @param configuration The [Configuration] instance.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    constructor(enabled: Boolean, configuration: Configuration) : this(enabled) {
        // Only this constructor sets configuration, so callers below API 26 always see null.
        this.configuration = configuration
    }
}
