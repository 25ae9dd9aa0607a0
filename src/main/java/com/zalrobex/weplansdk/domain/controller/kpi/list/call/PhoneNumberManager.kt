package com.zalrobex.weplansdk.domain.controller.kpi.list.call

interface PhoneNumberManager {

    interface TelephoneNumber {
        /**
         * Empty unless an implementation overrides it, so callers must handle an unresolved
         * country.
         */
        val countryIso: String get() = ""
        val number: String
    }

    enum class Format {
        E164,
        National
    }

    // The country is resolved from the given format (E164 by default)
    fun getCountryIso(rawNumber: String, format: Format = Format.E164): String {
        return getPhoneNumber(rawNumber, format).countryIso
    }

    fun getPhoneNumber(rawNumber: String, format: Format = Format.E164): TelephoneNumber
}
