/*
 * Converts HistorySample's non-SQL column types to stored strings and longs and back: Float lists
 * through Gson, Dates as epoch milliseconds, SCNetworkStats through its own JSON export, and error
 * JSONObjects as their text.
 */
package org.solvolor.sclibrary.monitor.monitordatabase;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.speedtest.SCNetworkStats;

/**
 * Room type converters for HistorySample columns. Every pair maps null to null, so nullable columns
 * round-trip.
 */
public class MonitorConverters {
    /**
     * Created on first histogram use and reused by later calls on the same converter instance.
     */
    Gson gson;

    @TypeConverter
    public ArrayList<Float> toHistogram(String json) {
        if (gson == null) gson = new Gson();
        // Gson returns null for a null string, which keeps the null round trip; numbers in the
        // JSON array become Float elements.
        return gson.fromJson(json, new TypeToken<ArrayList<Float>>() {}.getType());
    }

    @TypeConverter
    public String fromHistogram(ArrayList<Float> list) {
        if (list == null) return null;
        if (gson == null) gson = new Gson();
        return gson.toJson(list);
    }

    /**
     * Dates are stored as epoch milliseconds, which is what the testDate range queries in
     * MonitorEntryDao compare against.
     */
    @TypeConverter
    public static Date timestampToDate(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) { return date == null ? null : date.getTime(); }

    @TypeConverter
    public SCNetworkStats toNetworkStats(String json) {
        SCNetworkStats scNetworkStats;
        if (json != null) {
            scNetworkStats = new SCNetworkStats(json);
        } else {
            scNetworkStats = null;
        }
        return scNetworkStats;
    }

    @TypeConverter
    public String fromNetworkStats(SCNetworkStats stats) {
        String jsonString;
        if (stats != null) {
            jsonString = stats.getJsonStringExport();
        } else { jsonString = null; }

        return jsonString;
    }

    /**
     * Text that is not a valid JSON object is logged and read back as null, so a corrupted errors
     * cell looks the same as no errors.
     */
    @TypeConverter
    public JSONObject toErrors(String string) {
        JSONObject json = null;
        if (string != null) {
            try {
                json = new JSONObject(string);
            } catch (JSONException e) {
                e.printStackTrace(); // json string is corrupted
            }
        }
        return json;
    }

    @TypeConverter
    public String fromErrors(JSONObject json) {
        String string = null;
        if (json != null) {
            string = json.toString();
        }
        return string;
    }

}
