package io.neun

/**
 * Whether the back end left the SDK enabled (config of the login answer); on by default.
 */
class SdkSettings(private val storage: StorageAccessor) : SdkEnabledDao {
    override val isEnabled: Boolean
        get() = storage.preferences().getBoolean("sdk_enabled", true)
}
