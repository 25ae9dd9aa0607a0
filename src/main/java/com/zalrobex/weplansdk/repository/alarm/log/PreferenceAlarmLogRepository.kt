/*
 * Keeps a history of firing times for each alarm type as a JSON array in string preferences. add
 * works on a background task: it reads the stored list through get, appends an entry stamped with
 * the current millis, sorts newest first, applies limit(50) and writes the array back under that
 * alarm's key. get parses the same JSON with Gson.
 */
package com.zalrobex.weplansdk.repository.alarm.log

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.event.alarm.Alarm
import com.zalrobex.weplansdk.domain.controller.event.alarm.log.AlarmLog
import com.zalrobex.weplansdk.domain.controller.event.alarm.log.AlarmLogRepository
import com.zalrobex.weplansdk.utils.limit
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

import kotlin.comparisons.compareValues

import com.zalrobex.utils.async.doAsync

internal class PreferenceAlarmLogRepository(
    private val preference: PreferencesManager
) : AlarmLogRepository {

    override fun add(alarm: Alarm) {
        doAsync {
            // get builds its result with toMutableList, so this cast holds and the new entry can
            // be appended in place.
            val list = get(alarm) as MutableList<AlarmLog>

            list += SerializableAlarmLog().also {
                it.alarmType = alarm.rawType
                it.timestamp = WeplanDateUtils.nowMillis()
            }

            val latest = list.sortedWith(AlarmLogDateComparator<AlarmLog>()).limit(50)

            val alarmLogListJson = gson.toJson(latest.toTypedArray(), SerializableAlarmLogArrayToken().type)
            preference.saveStringPreference(getPreferenceKey(alarm), alarmLogListJson)
        }
    }

    override fun get(alarm: Alarm): List<AlarmLog> {
        // If nothing is stored yet, the default "[]" parses to an empty array, so the first add
        // starts from an empty list.
        val cachedAlarmLogList = preference.getStringPreference(getPreferenceKey(alarm), "[]")
        val alarmLogList = gson.fromJson<Array<SerializableAlarmLog>>(cachedAlarmLogList, SerializableAlarmLogArrayToken().type)

        return alarmLogList.toMutableList() as MutableList<AlarmLog>
    }

    private fun getPreferenceKey(alarm: Alarm): String {
        // Each alarm type has its own key: the raw type followed by "_log".
        return "${alarm.rawType}_log"
    }

    private val gson: Gson by lazy {
        GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
    }

    // Orders logs from newest to oldest
    private class AlarmLogDateComparator<T> : Comparator<T> {
        /**
         * The arguments are swapped so that larger millis sort first; logs at 2000 and 1000 come
         * out as 2000, then 1000.
         */
        override fun compare(first: T?, second: T?): Int {
            return compareValues(
                (second as AlarmLog).getDate().millis,
                (first as AlarmLog).getDate().millis
            )
        }
    }

    /**
     * Subclassing TypeToken keeps the array element type available at runtime, so Gson can build
     * Array<SerializableAlarmLog>.
     */
    private class SerializableAlarmLogArrayToken : TypeToken<Array<SerializableAlarmLog>>()

    private class SerializableAlarmLog : AlarmLog {
        @SerializedName("timestamp")
        @Expose
        var timestamp: Long = 0

        @SerializedName("alarmType")
        @Expose
        var alarmType: String = ""

        override fun getAlarmData(): Alarm {
            return Alarm.get(alarmType)
        }

        override fun getDate(): WeplanDate {
            // The stored millis are turned back into a WeplanDate and converted to local date.
            return WeplanDate(timestamp).toLocalDate()
        }
    }
}
