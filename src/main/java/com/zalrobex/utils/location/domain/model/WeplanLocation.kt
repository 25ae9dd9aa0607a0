package com.zalrobex.utils.location.domain.model

/**
 * A location fix from one location client; elapsedTimeInMillis is its age when it was wrapped.
 */
interface WeplanLocation {
    val latitude: Double
    val longitude: Double
    val accuracy: Float
    val elapsedTimeInMillis: Long
    /**
     * Tag of the client that gave the fix ("gms" for play services).
     */
    val client: String
}
