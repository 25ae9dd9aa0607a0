/*
 * Opens the SDK's named preference files through CustomSharedPreferences, keeps a log of event
 * strings keyed by save time, and wipes stored settings when the SDK version code changes. Each
 * getter only picks a filename, and both report methods go through the reporting file.
 */
package io.vallelin.locs.common.storage

import android.content.Context
import io.vallelin.utils.core.persistence.SharedPreferences

object CustomPreferenceManager {

    fun getDefaultSharedPreferences(context: Context): SharedPreferences {
        return CustomSharedPreferences.getSharedPreferences(
                context, "vallelin.main.sh.pref.filename.key")
    }

    fun getSharedPreferencesByFilename(context: Context, filename: String): SharedPreferences {
        return CustomSharedPreferences.getSharedPreferences(context, filename)
    }

    fun getSharedPreferencesInitState(context: Context): SharedPreferences {
        return CustomSharedPreferences.getSharedPreferences(context,
                "xd.init.state.shared.prefs.filename")
    }

    fun getSharedPrefsForActivityRecog(context: Context): SharedPreferences {
        return CustomSharedPreferences.getSharedPreferences(context,
                "vallelin.actrecog.sh.pref.filename.key")
    }

    fun getReportingSharedPreferences(context: Context): SharedPreferences {
        return CustomSharedPreferences.getSharedPreferences(context,
                "vallelin.reporting.sh.pref.filename.key")
    }

    fun getGdprSharedPreferences(context: Context): SharedPreferences {
        return CustomSharedPreferences.getSharedPreferences(context,
                "vallelin.gdpr.sh.pref.filename.key")
    }

    fun getDefaultSharedPreferencesForBTrk(context: Context): SharedPreferences {
        return CustomSharedPreferences.getSharedPreferences(context,
                "vallelin.btracking.sh.pref.filename.key")
    }

    /**
     * Last key handed out. It lives only in memory, so after a restart it is 0 and unique keys
     * depend on the clock alone.
     */
    private var lastEventKey = 0L

    @Synchronized
    fun saveEventToReport(context: Context, event: String) {
        // Events saved within the same millisecond get the next free millisecond as their key.
        val keyTime = maxOf(System.currentTimeMillis(), lastEventKey + 1)
        lastEventKey = keyTime
        val key = keyTime.toString()
        val reportPrefs = getReportingSharedPreferences(context)
        // Keys must differ because putString on an existing key would overwrite the earlier event.
        // For example, two saves at 1000 ms get the keys "1000" and "1001".
        reportPrefs.edit().putString(key, event).apply()
    }

    fun getAllEventsInReport(context: Context): Map<String, String> {
        val reportPrefs = getReportingSharedPreferences(context)
        val allEntries = reportPrefs.all
        val map = HashMap<String, String>()
        for (key in allEntries.keys) {
            // Each value is turned into text with toString(). The result is a HashMap, so its
            // entries are not in time order.
            map[key] = allEntries[key].toString()
        }
        return map
    }

    /**
     * A missing version reads as -1, so a first run also clears. A stored 25919 clears, and a
     * stored 25920 does not. Only the default and GDPR files are cleared.
     */
    fun clearSDKSharedPrefsIfNewVersionAndUpdate(context: Context) {
        // 25920 is the current SDK version code
        if (25920 >
                getDefaultSharedPreferences(context).getInt("sdkVersionSharedPrefsKey", -1)
        ) {
            getDefaultSharedPreferences(context).edit().clear().apply()
            getGdprSharedPreferences(context).edit().clear().apply()
        }
        // This write comes after the clear, so the version survives it and the next call with the
        // same code skips the wipe.
        getDefaultSharedPreferences(context).edit().putInt(
                "sdkVersionSharedPrefsKey", 25920)
                .apply()
    }

}
