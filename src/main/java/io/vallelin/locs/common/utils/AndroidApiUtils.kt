/*
 * Holds an API-level check and the per-installation id, which is read from private preferences or,
 * on first use, generated as a prefixed random UUID and stored.
 */
package io.vallelin.locs.common.utils

import android.content.Context
import android.os.Build
import java.util.UUID

object AndroidApiUtils {
    fun isLollipopAndAbove() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}

/**
 * An id made once per installation and kept in the preferences.
 */
object InstallationIdUtils {
    private const val PREFS = "vallelin.install.prefs"
    private const val KEY = "installId"
    private const val PREFIX = "install-"

    /**
     * Synchronized, so two threads cannot both miss the key and store different ids. After the
     * asynchronous apply, reads already return the new value.
     */
    @Synchronized
    fun currentInstallIdAndGenerateIfNeededWithInstallIdPrefix(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(KEY, null) ?: (PREFIX + UUID.randomUUID()).also { prefs.edit().putString(KEY, it).apply() }
    }
}
