/*
 * Turns raw phone number strings into a number plus country calling code using libphonenumber, in
 * E.164 or national form. Input that is blank, holds characters other than digits, spaces and '+',
 * or is not valid for the current region comes back unchanged with that region's calling code.
 * Otherwise the parsed number is formatted and paired with its own country code. The region ISO is
 * read from the supplier on every request, and the PhoneNumberUtil instance is fetched once on
 * first use.
 */
package com.zalrobex.weplansdk.repository.call

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.PhoneNumberManager
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.PhoneNumberManager.Format
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.PhoneNumberManager.TelephoneNumber
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber

class LibPhoneNumberManager(private val getCountryIso: () -> String): PhoneNumberManager {

    private val lazyPhoneNumberUtil = lazy { PhoneNumberUtil.getInstance() }

    override fun getPhoneNumber(rawNumber: String, format: Format): TelephoneNumber {
        return buildTelephoneNumber(
            rawNumber,
            getCountryIso.invoke(),
            format.toPhoneNumberFormat()
        )
    }

    private fun Format.toPhoneNumberFormat(): PhoneNumberUtil.PhoneNumberFormat {
        return when (this) {
            Format.E164 -> PhoneNumberUtil.PhoneNumberFormat.E164
            Format.National -> PhoneNumberUtil.PhoneNumberFormat.NATIONAL
        }
    }

    private fun buildTelephoneNumber(
        number: String,
        countryIso: String,
        format: PhoneNumberUtil.PhoneNumberFormat

    ): TelephoneNumber {
        return if (number.isBlank() || number.isPhoneNumberLike().not()) {
            buildFallbackNumber(number, countryIso)
        } else {
            val phone = parsePhoneNumber(number, countryIso)
            if (phone.isValidForRegion(countryIso)) {

                // Despite its name, countryIso holds the numeric calling code, not the ISO region,
                // e.g. "34" for a number parsed under region "es".
                Phone(
                    number = phone.formatNumber(format),
                    countryIso = phone.countryCode.toString()
                )

            } else {
                buildFallbackNumber(number, countryIso)
            }
        }
    }

    private fun Phonenumber.PhoneNumber.formatNumber(format: PhoneNumberUtil.PhoneNumberFormat): String {
        return getPhoneNumberUtil().format(this, format)
    }

    /**
     * Dashes, parentheses and letters make this false, so "(555) 123" skips parsing and is
     * returned as given.
     */
    private fun String.isPhoneNumberLike(): Boolean {
        var i = 0
        while (i < length) {
            if (Character.isDigit(get(i)).not() && get(i) != ' ' && get(i) != '+') {
                return false
            }
            i++
        }
        return true
    }

    private fun buildFallbackNumber(number: String, countryIso: String): TelephoneNumber {
        return Phone(
            number = number,
            countryIso = getCountryCallingCode(countryIso)
        )
    }

    /**
     * A blank region yields an empty code; for a region libphonenumber does not know it returns 0,
     * giving "0".
     */
    private fun getCountryCallingCode(countryIso: String): String {
        return if (countryIso.isBlank()) {
            ""
        } else {
            getPhoneNumberUtil().getCountryCodeForRegion(countryIso.uppercase()).toString()
        }
    }

    /**
     * On a parse failure the error is logged and a number holding only the raw input is returned,
     * with the region's calling code added when a region is set; the caller then checks it for
     * region validity like any parsed number.
     */
    private fun parsePhoneNumber(number: String, countryIso: String): Phonenumber.PhoneNumber {
        return try {
            return getPhoneNumberUtil().parse(number, countryIso.uppercase())
        } catch (e: NumberParseException) {
            Logger.Log.error(e, "Error trying to parse %s by country %s", number, countryIso)
            val phone = Phonenumber.PhoneNumber().setRawInput(number)
            if (countryIso.isBlank()) {
                phone
            } else {
                phone.setCountryCode(getCountryCallingCode(countryIso).toInt())
            }
        }
    }

    private fun Phonenumber.PhoneNumber.isValidForRegion(countryIso: String): Boolean {
        return getPhoneNumberUtil().isValidNumberForRegion(this, countryIso.uppercase())
    }

    private fun getPhoneNumberUtil(): PhoneNumberUtil {
        return lazyPhoneNumberUtil.value
    }

    private data class Phone(
        override val number: String,
        override val countryIso: String
    ) : TelephoneNumber
}
