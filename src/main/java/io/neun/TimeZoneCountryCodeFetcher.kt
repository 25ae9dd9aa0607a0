package io.neun

/**
 * Gives the value the SDK matches against its country list.
 */
interface TimeZoneCountryCodeFetcher {
    val timeZone: String
}
