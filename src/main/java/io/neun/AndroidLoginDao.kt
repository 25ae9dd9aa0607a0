/*
 * Stores two login-related longs in the preferences returned by StorageAccessor: the expiration
 * window (default one day) and the last login time (default 0). Each getter rereads its key and
 * refreshes the backing field, so values written elsewhere are picked up. Each setter writes only
 * when the new value differs from that cached field, logs it, and saves it with apply().
 */
package io.neun

import java.util.concurrent.TimeUnit

import org.torvodor.speedanalytics.lu.Logger

class AndroidLoginDao(private val storage: StorageAccessor) : LoginDao {

    companion object {
        private const val TAG = "AndroidLoginDaoDao"
        /**
         * TimeUnit converts one day to 86400 seconds; this applies only while "auth_expiration"
         * has never been stored.
         */
        private val DEFAULT_EXPIRATION_SECONDS = TimeUnit.DAYS.toSeconds(1)
    }

    override var loginDataExpirationSeconds: Long =
        storage.getPreferences().getLong("auth_expiration", DEFAULT_EXPIRATION_SECONDS)
        get() {
            field = storage.getPreferences().getLong("auth_expiration", DEFAULT_EXPIRATION_SECONDS)
            return field
        }
        set(value) {
            // The comparison uses the field as last read or set, not a fresh preferences read, so
            // a setter call with an unchanged value does nothing.
            if (field != value) {
                field = value
                Logger.debug(
                    TAG,
                    "Storing loginDataExpirationSeconds = $value"
                )
                storage.getPreferences().edit().putLong("auth_expiration", value).apply()
            }
        }

    override var lastLoginTime: Long = storage.getPreferences().getLong("last_auth_time", 0)
        get() {
            field = storage.getPreferences().getLong("last_auth_time", 0)
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                Logger.debug(TAG, "Storing lastLoginTime = $value")
                storage.getPreferences().edit().putLong("last_auth_time", value)
                    .apply()

            }
        }

}
