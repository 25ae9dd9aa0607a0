/*
 * Caches speed test history lists in memory, one overall and one per SSID or type key, each
 * stamped with its storage time. The getters return a cached list only when its stamp is later
 * than both the caller's time and ParseHistory's lastParseHistory value. Otherwise they return
 * null, and a setter must run first.
 */
package org.torvodor.speedtest;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.parse.ParseHistory;

public class AnalyticsSingleton {

    ArrayList<HashMap<String,Object>> speedTestHistory;
    /**
     * Stays zero until the first set, when the null list check already blocks the getter.
     */
    Long speedTestHistoryTime = 0L;


    public static final AnalyticsSingleton INSTANCE = new AnalyticsSingleton();

    private AnalyticsSingleton() {
    }

    public void setSpeedTestHistory(ArrayList<HashMap<String, Object>> speedTestHistory) {
        this.speedTestHistory = speedTestHistory;
        this.speedTestHistoryTime = System.currentTimeMillis();
    }

    public ArrayList<HashMap<String, Object>> getSpeedTestHistoryIfNewerThen(Context context, Long time) {

        // Both comparisons are strict, so a stamp equal to time counts as too old.
        if(speedTestHistory != null && speedTestHistoryTime > time && speedTestHistoryTime > new ParseHistory().lastParseHistory(context)) {
            return speedTestHistory;
        }

        return null;

    }

    HashMap<String, ArrayList<HashMap<String, Object>>> speedTestHistoryForSSIDOrType = new HashMap<>();
    /**
     * Stamps are kept under the same key as the list in the map above.
     */
    HashMap<String, Long> speedTestHistoryTimeSSIDOrType = new HashMap<>();

    /**
     * Storing under an existing key replaces both the list and its stamp.
     */
    public void setSpeedTestHistorySSID(String ssid, ArrayList<HashMap<String, Object>> speedTestHistory) {
        speedTestHistoryForSSIDOrType.put(ssid, speedTestHistory);
        speedTestHistoryTimeSSIDOrType.put(ssid, System.currentTimeMillis());
    }

    public ArrayList<HashMap<String, Object>> getSpeedTestHistorySSIDOrTypeIfNewerThen(Context context ,String ssid, Long time) {
        // A null key returns null before any map lookup.
        if(ssid == null) return null;

        if(speedTestHistoryForSSIDOrType != null &&
                speedTestHistoryForSSIDOrType.get(ssid) != null &&
                speedTestHistoryTimeSSIDOrType != null &&
                speedTestHistoryTimeSSIDOrType.get(ssid) != null &&
                speedTestHistoryTimeSSIDOrType.get(ssid) > time &&
                speedTestHistoryTimeSSIDOrType.get(ssid) > new ParseHistory().lastParseHistory(context)) {
            return speedTestHistoryForSSIDOrType.get(ssid);
        }

        return null;

    }



}
