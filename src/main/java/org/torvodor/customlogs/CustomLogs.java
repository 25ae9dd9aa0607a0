/*
 * Records timestamped debug messages in a capped list kept in shared preferences, and can read,
 * clear or export that list as plain text through a send intent. Every path reads the list through
 * getLogs, which parses the stored JSON afresh on each call. addLogEntry reads the whole list,
 * appends the new entry, trims the list, writes it back and then broadcasts. Entries are only
 * recorded while the settingsLogsActive boolean resource is true.
 */
package org.torvodor.customlogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.torvodor.speedspotapi.R;

/**
 * Keeps a rolling debug log of at most 500 entries. The entries are stored as one JSON string
 * under key "Logs" in the "TorvoDorLogs" preferences file, and each addition is announced through
 * the local "LogUpdate" broadcast.
 */
public class CustomLogs {

    /**
     * One Gson instance serves both writing the list in addLogEntry and parsing it in getLogs.
     */
    Gson gson = new Gson();

    /**
     * Joins all entries oldest first, one per line, as "yyyy-MM-dd-HH:mm:ss : message". Returns
     * null for a null context and an empty string when nothing is stored.
     */
    private String buildLogText(Context context) {
        if (context != null) {
            String logString = "";
            ArrayList<HashMap<String, Object>> allLogs = getLogs(context);
            for (HashMap<String, Object> log : allLogs) {
                // An entry that lacks one of these keys prints "null" in its place.
                logString += log.get("SimpleTestDate") + "-" + log.get("Time") + " : " + log.get("Log") + "\n";
            }
            return logString;
        }
        return null;
    }

    private void sendLogUpdateBroadcast(Context context) {
        Intent intent = new Intent("LogUpdate");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void addLogEntry(Context context, String log) {
        // The context must be non-null here, because getResources is called before any null check.
        if (context.getResources().getBoolean(R.bool.settingsLogsActive)) {
            HashMap<String, Object> logMap = new HashMap<>();
            Date date = new Date();
            // Stored as a long, but after a Gson round trip through getLogs this value comes back
            // as a Double.
            logMap.put("TestDateInMillis", System.currentTimeMillis());
            logMap.put("SimpleTestDate", new SimpleDateFormat("yyyy-MM-dd").format(date));
            logMap.put("Time", new SimpleDateFormat("HH:mm:ss").format(date));
            logMap.put("Log", log);
            // Every recorded message is also written to logcat at error priority with the tag
            // "Log".
            Log.e("Log", log);
            ArrayList<HashMap<String, Object>> availableLogs = getLogs(context);
            availableLogs.add(logMap);
            // Example: with 500 entries stored, the append makes 501. Reversing puts the newest
            // first, subList(0, 500) drops the oldest entry, and the second reverse restores the
            // oldest-first order.
            if (availableLogs.size() > 500) {
                try {
                    // keep only the newest 500 entries, in chronological order
                    Collections.reverse(availableLogs);
                    List<HashMap<String, Object>> newestLogs = availableLogs.subList(0, 500);
                    Collections.reverse(newestLogs);
                    availableLogs = new ArrayList<>(newestLogs);
                } catch (Exception e) {
                    // On failure the list is reloaded and the new entry appended without trimming,
                    // so it can then hold more than 500 entries.
                    availableLogs = getLogs(context);
                    availableLogs.add(logMap);
                }
            }
            try {
                // The whole list is serialized and rewritten on every addition. apply() commits
                // the write asynchronously.
                String logListString = gson.toJson(availableLogs);
                if (context != null) {
                    SharedPreferences sharedPref = context.getSharedPreferences("TorvoDorLogs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("Logs", logListString).apply();
                }
            } catch (Exception ignore) {
            }
            // Sent even when the write above threw. Receivers pick up the change by calling
            // getLogs again.
            sendLogUpdateBroadcast(context);
        }
    }

    /**
     * clear() removes every key in the "TorvoDorLogs" file, not only "Logs". No "LogUpdate"
     * broadcast is sent.
     */
    public void clearLog(Context context) {
        if (context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences("TorvoDorLogs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.clear().apply();
        }
    }

    /**
     * Always returns a new, mutable list: empty for a null context or no stored value, otherwise
     * parsed from JSON. Callers such as addLogEntry and the log dialog modify it freely.
     */
    public ArrayList<HashMap<String, Object>> getLogs(Context context) {
        ArrayList<HashMap<String, Object>> availableLogs = new ArrayList<>();
        if (context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences("TorvoDorLogs", Context.MODE_PRIVATE);
            String logListString = sharedPref.getString("Logs", null);
            if (logListString != null) {
                Type typeAL = new TypeToken<ArrayList<HashMap<String, Object>>>() {
                }.getType();
                availableLogs = gson.fromJson(logListString, typeAL);
            }
        }
        return availableLogs;
    }


    /**
     * Builds the text with buildLogText and offers it to any app that accepts a plain-text send.
     * Failures such as no app being able to handle the intent are printed and swallowed, and a
     * null activity does nothing.
     */
    public void sendLogEmail(Activity activity) {
        if (activity != null) {
            try {
                ArrayList<HashMap<String, Object>> allLogs = getLogs(activity);
                String exportText = buildLogText(activity);
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "SpeedAnalytics-Test-Log");
                emailIntent.putExtra(Intent.EXTRA_TEXT, exportText);
                // The chooser is opened with an empty title.
                activity.startActivity(Intent.createChooser(emailIntent, ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
