package io.neun

import android.content.Context
import android.os.Build

/**
 * Tells whether the device runs at least a given API level.
 */
class ProviderSettings(private val context: Context) : BuildNumberCheck {
    override fun isBuildSupported(build: Int) = Build.VERSION.SDK_INT >= build
}
