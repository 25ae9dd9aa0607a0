/*
 * Throttles remote-settings syncs using two values kept in preferences: the last sync time and a
 * delay. canSync is true once the last time plus the delay lies in the past. updateSyncPolicy
 * stores a new delay and stamps the current time.
 */
package com.zalrobex.weplansdk.domain.controller.policy.sync

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager
import kotlin.math.max

class RemoteSyncPolicy internal constructor(
    private val preferencesManager: PreferencesManager
) : SyncPolicy {

    companion object {
        private const val KEY_REMOTE_SYNC_LAST_DATE = "send_remote_settings"
        private const val KEY_REMOTE_SYNC_DELAY_TIME = "delay_remote_settings"
        private const val NO_SYNC_DATE_AVAILABLE = 0L
        private const val TWENTY_FOUR_HOURS_IN_MILLIS = 86400000L
        /**
         * Floor for the delay, so a stored value below 55 minutes is never used as it stands.
         */
        const val MIN_DELAY_IN_MILLIS = 55 * 60 * 1000L //55 Minutes
    }

    override fun canSync(): Boolean {
        return lastSyncDate
            .plusMillis(delayInMillis.toInt())
            .isBeforeNow()
    }

    fun updateSyncPolicy(
        delay: Long
    ) {
        with(preferencesManager) {
            saveLongPreference(KEY_REMOTE_SYNC_DELAY_TIME, delay)
            // Resetting the last date to now makes the next sync wait for the full new delay.
            saveLongPreference(KEY_REMOTE_SYNC_LAST_DATE, WeplanDateUtils.nowMillis())
        }
    }

    val lastSyncDate: WeplanDate
        get() {
            val lastSyncDateMillis = preferencesManager.getLongPreference(
                key = KEY_REMOTE_SYNC_LAST_DATE,
                defaultValue = NO_SYNC_DATE_AVAILABLE
            )
            return WeplanDate(lastSyncDateMillis)
        }

    val delayInMillis: Long
        get() {
            val delay = preferencesManager.getLongPreference(
                key = KEY_REMOTE_SYNC_DELAY_TIME,
                defaultValue = TWENTY_FOUR_HOURS_IN_MILLIS
            )

            // For example, a stored 10 minutes gives 3,300,000 ms (55 minutes); with no stored
            // value the result is 86,400,000 ms (24 hours).
            return max(MIN_DELAY_IN_MILLIS, delay)
        }

}
