package io.vallelin.locs.work.workers

import android.content.SharedPreferences

/**
 * Lets an event run at most once per limitInMilliSeconds; the time of the last run is kept in
 * sharedPreferences under eventId.
 */
class EventEnforcer(
    val eventId: String,
    val sharedPreferences: SharedPreferences,
    val limitInMilliSeconds: Long
) {
    fun canRun(now: Long = System.currentTimeMillis()): Boolean =
        now - sharedPreferences.getLong(eventId, 0L) >= limitInMilliSeconds

    fun setTimeOfRunInSharedPrefs(now: Long = System.currentTimeMillis()) {
        sharedPreferences.edit().putLong(eventId, now).apply()
    }

    fun resetTimeOfRunInSharedPrefs() {
        sharedPreferences.edit().remove(eventId).apply()
    }
}
