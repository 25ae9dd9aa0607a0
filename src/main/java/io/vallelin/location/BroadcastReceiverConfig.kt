package io.vallelin.location

/**
 * Names the broadcast a location receiver listens for.
 */
data class BroadcastReceiverConfig(
    val action: String = "io.vallelin.location.PASSIVE_LOCATION",
    val requestCode: Int = 0
)
