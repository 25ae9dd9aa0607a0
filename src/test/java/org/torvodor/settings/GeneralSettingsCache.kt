package org.torvodor.settings

/** GeneralSettings keeps the settings it read; tests forget them so that each reads its own. */
object GeneralSettingsCache {
    fun forget() = GeneralSettings::class.java.getDeclaredField("generalSettings").apply { isAccessible = true }.set(null, null)
}
