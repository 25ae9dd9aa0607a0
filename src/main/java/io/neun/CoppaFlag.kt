/*
 * Maps each COPPA setting to a nullable Boolean, where null means unset.
 */
package io.neun

enum class CoppaFlag(val value: Boolean?) {
    COPPA_ENABLED(true),
    COPPA_DISABLED(false),
    COPPA_NOTSET(null)
}
