/*
 * Exposes a single read-only flag telling whether the SDK is enabled.
 */
package io.neun

interface SdkEnabledDao {
    val isEnabled: Boolean
}
