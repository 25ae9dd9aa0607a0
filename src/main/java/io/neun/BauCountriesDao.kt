package io.neun

/**
 * The countries (time zone ids) where the SDK runs, and whether it also runs elsewhere.
 */
interface BauCountriesDao {
    var countries: List<String>
    var enableOnInvalidCountry: Boolean

    fun allowsOtherCountries(): Boolean = enableOnInvalidCountry
}
