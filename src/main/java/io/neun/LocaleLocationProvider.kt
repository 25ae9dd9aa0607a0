package io.neun

import android.content.Context
import android.location.Location
import java.util.Locale

/**
 * A rough location when no fix is known: the centre of the country of the device's locale, or
 * 0/0 for a country not listed.
 */
class LocaleLocationProvider {
    fun getLocaleLocation(context: Context): Location {
        val country = context.resources.configuration.locales[0]?.country ?: Locale.getDefault().country
        val centre = CENTRES[country] ?: doubleArrayOf(0.0, 0.0)
        return Location("locale").apply {
            latitude = centre[0]
            longitude = centre[1]
        }
    }

    private companion object {
        val CENTRES = mapOf(
            "US" to doubleArrayOf(39.8, -98.6), "GB" to doubleArrayOf(54.0, -2.0), "DE" to doubleArrayOf(51.2, 10.4),
            "FR" to doubleArrayOf(46.6, 2.2), "ES" to doubleArrayOf(40.2, -3.7), "IT" to doubleArrayOf(42.8, 12.8),
            "IN" to doubleArrayOf(22.0, 79.0), "BR" to doubleArrayOf(-10.8, -52.9), "JP" to doubleArrayOf(36.2, 138.3),
            "AU" to doubleArrayOf(-25.3, 133.8), "CA" to doubleArrayOf(56.1, -106.3), "RU" to doubleArrayOf(61.5, 105.3)
        )
    }
}
