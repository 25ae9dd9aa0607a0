/*
 * Keeps the signed-in user's id and token and a per-install UUID in static fields, each loaded
 * lazily from the private SharedPreferences file "USER". An id of -1 means nobody is logged in;
 * loggedIn and getUserToken both depend on it. All methods are synchronized on the class, so the
 * cached fields and the stored values change together.
 */
package org.torvodor.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import org.torvodor.database.DatabaseSingleton;
import org.torvodor.speedtest.SpeedTestHistory;

public class User {

    /**
     * Null means not yet read from preferences; -1 means logged out.
     */
    private static Integer userId;
    private static String userToken;
    private static String uuid;

    public synchronized static void deleteUserCredentials(Context context){
        SharedPreferences sp = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        sp.edit().remove("USER_ID").apply();
        // Set to -1 rather than null so later calls see a logged-out user without rereading
        // preferences.
        userId = -1;
        sp.edit().remove("USER_TOKEN").apply();
        userToken = null;
        // Logging out also drops every stored speed test not marked local and resets the server
        // sync time to zero.
        DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().deleteAllNotLocal();
        SpeedTestHistory.lastCheckedWithServer=0L;
    }

    public synchronized static Integer getUserId(Context context) {
        if(userId==null){
            SharedPreferences sp = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
            userId=sp.getInt("USER_ID", -1);
        }
        return userId;
    }

    public synchronized static String getUserToken(Context context) {
        // The token is only read while logged in; otherwise the cached value, null after logout,
        // is returned.
        if(loggedIn(context) && userToken==null){
            SharedPreferences sp = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
            userToken=sp.getString("USER_TOKEN", null);
        }
        return userToken;
    }

    public synchronized static String getUuid(Context context) {
        if(uuid==null){
            SharedPreferences sp = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
            uuid=sp.getString("UUID", null);
            // The first call on a fresh install generates a random UUID and stores it, so later
            // calls and launches get the same value.
            if(uuid==null){
                uuid= UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("UUID", uuid);
                editor.apply();
            }
        }
        return uuid;
    }

    public synchronized static boolean loggedIn(Context context){
        return getUserId(context) != -1;
    }

    public synchronized static void setUserCredentials(Context context, int id, String token){
        SharedPreferences sp = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        sp.edit().putInt("USER_ID", id).apply();
        userId=id;
        sp.edit().putString("USER_TOKEN", token).apply();
        userToken=token;
    }



}
