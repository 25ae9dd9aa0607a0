package io.neun

import java.util.TimeZone

/**
 * The device's time zone id, which the SDK uses as its country code.
 */
class TimeZoneProvider : TimeZoneCountryCodeFetcher {
    override val timeZone: String
        get() = TimeZone.getDefault().id
}
