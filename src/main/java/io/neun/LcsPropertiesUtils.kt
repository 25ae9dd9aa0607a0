package io.neun

import android.content.Context
import android.content.pm.PackageManager
import java.util.TimeZone

/**
 * The SDK settings that the app gives in its manifest meta-data: the back end's base URL
 * (lcs_base_url) and whether the SDK logs to LogCat (lcs_log_enabled).
 */
class LcsPropertiesUtils private constructor() {

    private fun metaData(context: Context) =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData

    fun isLogEnabled(context: Context) = metaData(context)?.getBoolean("lcs_log_enabled", false) ?: false

    fun baseUrl(context: Context): String? = metaData(context)?.getString("lcs_base_url")

    /**
     * True when the device's time zone is one of the given country's zones.
     */
    fun isTimezoneValid(countryCode: String): Boolean =
        android.icu.util.TimeZone.getAvailableIDs(countryCode).contains(TimeZone.getDefault().id)

    companion object {
        val instance = LcsPropertiesUtils()
    }
}
