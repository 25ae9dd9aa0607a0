/*
 * Room type converters: float lists go to and from JSON through Gson, network stats through their
 * own JSON export and string constructor, and dates to and from epoch milliseconds. Each converter
 * instance creates its Gson lazily on first use.
 */
package org.torvodor.database;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import org.torvodor.speedtest.SCNetworkStats;

public class SpeedTestConverters {

    Gson gson;

    @TypeConverter
    public String FloatArrayListToJsonArrayString(ArrayList<Float> list) {
        if (gson == null) {
            gson = new Gson();
        }
        // Gson writes a null list as the text "null", which reads back as null.
        return gson.toJson(list);
    }

    @TypeConverter
    public String SCNetworkStatsToJsonArrayString(SCNetworkStats scNetworkStats) {
        // A null value becomes a NULL column rather than a string.
        if (scNetworkStats == null) {
            return null;
        }
        return scNetworkStats.getJsonStringExport();
    }

    @TypeConverter
    public ArrayList<Float> storedJsonArrayStringToFloatArrayList(String arrayString) {
        if (gson == null) {
            gson = new Gson();
        }
        Type listType = new TypeToken<ArrayList<Float>>(){}.getType();
        // Gson returns null for a null string, so NULL columns yield a null list.
        return gson.fromJson(arrayString, listType);
    }

    @TypeConverter
    public SCNetworkStats storedJsonArrayStringToSCNetworkStats(String scNetworkStatsString) {
        if (scNetworkStatsString == null) {
            return null;
        }
        // Parsing is left entirely to the SCNetworkStats string constructor.
        return new SCNetworkStats(scNetworkStatsString);
    }

    /**
     * Converts Date values to and from epoch milliseconds.
     */
    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }
    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
