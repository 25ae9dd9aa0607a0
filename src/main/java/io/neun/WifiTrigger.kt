/*
 * Maps each Wi-Fi trigger state to its matching NetworkType value.
 */
package io.neun

enum class WifiTrigger(val triggerType: NetworkType) {
    ON(NetworkType.WIFI_ON),
    OFF(NetworkType.WIFI_OFF)
}
