package org.torvodor.parse;

import org.json.JSONArray;

/**
 * Singleton that handles the last result from parse that is used by other classes
 * This is to prevent multiple api calls for the same input.
 */
public class ParseSingleton {
    /**
     * Holds the list in memory only, so it is lost when the process ends and each process fetches
     * its own copy.
     */
    public static final ParseSingleton INSTANCE = new ParseSingleton();

    // Memory cached data.
    JSONArray jsonServerList = null;

    Long jsonServerListTime = 0L;

    private ParseSingleton() {}


    public void setJSONServerList(JSONArray jsonServerList) {
        this.jsonServerList = jsonServerList;
        this.jsonServerListTime = System.currentTimeMillis();
    }

    /**
     * Strictly newer: a list stored exactly at timeInMillis counts as stale. Returns null when
     * nothing is cached.
     */
    public JSONArray getJSONServerListIfNewerThen(Long timeInMillis) {
        if(jsonServerList != null && this.jsonServerListTime > timeInMillis) {
            return this.jsonServerList;
        }
        return null;
    }
}
