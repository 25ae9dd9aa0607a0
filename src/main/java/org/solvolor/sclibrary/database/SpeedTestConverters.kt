/*
 * Room type converters that turn column values back into objects and objects into column values.
 * Float lists are stored as JSON arrays, network stats as their exported string and dates as epoch
 * milliseconds; null stats and dates stay null.
 */
package org.solvolor.sclibrary.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.Date
import org.solvolor.sclibrary.speedtest.networkstats.SCNetworkStats

class SpeedTestConverters {

    /**
     * Created on first use by either list converter, then reused by this converter instance.
     */
    private var gson: Gson? = null


    @TypeConverter
    fun stringToNetworkStats(value: String?): SCNetworkStats? {
        if (value == null) return null
        return SCNetworkStats(value);
    }

    @TypeConverter
    fun floatListToJson(value: ArrayList<Float>?): String? {
        if (gson == null) {
            gson = Gson()
        }
        return gson!!.toJson(value)
    }

    @TypeConverter
    fun storedJsonArrayStringToFloatArrayList(value: String?): ArrayList<Float>? {
        if (gson == null) {
            gson = Gson()
        }
        // Reads back the text from floatListToJson, so "[1.5,2.0]" becomes a list of 1.5 and 2.0;
        // the TypeToken keeps the Float element type.
        return gson!!.fromJson<ArrayList<Float>>(value, object : TypeToken<ArrayList<Float?>?>() {}.type)
    }


    @TypeConverter
    fun networkStatsToString(networkStats: SCNetworkStats?): String? {
        return networkStats?.jsonStringExport
    }

    @TypeConverter
    fun longToDate(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToLong(date: Date?): Long? {
        return date?.time
    }


}
