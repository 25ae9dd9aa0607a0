/*
 * Keeps the app's speed-test history in the local database and in step with the user's server
 * account. Local results arrive as key/value maps through addSpeedTestToHistory, and a one-time
 * migration sends older results, stored as a JSON list in shared preferences, through the same
 * path. Reads go through getSpeedTestHistory, which first runs that migration and may start
 * UpdateServerTask, a background pull of the server list that inserts unseen tests, copies server
 * comments and, when anything changed, sends local broadcasts so screens can reload. Comment
 * edits, single deletes and clearing are applied locally first and then, for a logged-in user,
 * posted to the server by UpdateTestTask. A static timestamp and a running flag shared by these
 * pieces allow one pull at a time, at least ten minutes apart, unless a caller forces a check.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.database.DatabaseSingleton;
import org.torvodor.database.SpeedTest;
import org.torvodor.speedspotapi.R;
import org.torvodor.support.CrashlyticsHelper;
import org.torvodor.support.ServerRequests;
import org.torvodor.support.User;

public class SpeedTestHistory {

    /**
     * One Gson instance serves both the preference migration and the histogram parsing of server
     * records.
     */
    private static Gson gson = new Gson();

    /**
     * Wall-clock time in milliseconds when the last server pull was started. Zero means no pull
     * yet, and resetting it to zero makes the next refreshFromServer call eligible to pull at
     * once.
     */
    public static long lastCheckedWithServer = 0;
    /**
     * True from UpdateServerTask's onPreExecute until its onPostExecute, so refreshFromServer
     * never starts a second pull while one is in flight.
     */
    private static boolean serverSyncRunning = false;

    /**
     * Moves results kept under the history key of the speedTestHistory preferences into the
     * database, gated by the converted flag so later calls stop after one preference read. Missing
     * history text yields an empty list, and the flag is still set. The flag is written after the
     * loop, so an exception while inserting leaves it unset and the whole list is processed again
     * on the next call.
     */
    private void convertOldToNew(Context context) {
        if (context != null && !context.getSharedPreferences("speedTestHistory", Context.MODE_PRIVATE).getBoolean("converted", false)) {
            CrashlyticsHelper.CrashlyticsLog("History - convertOldToNew - start");
            ArrayList<HashMap<String, Object>> resultsListMap = new ArrayList<>();
            // Gson needs a Type token to rebuild the generic list of maps. Values come back as
            // Gson's default types, so numbers arrive as Double.
            Type listType = new TypeToken<ArrayList<HashMap<String, Object>>>() {
            }.getType();

            String oldHistoryString = context.getSharedPreferences("speedTestHistory", Context.MODE_PRIVATE).getString("history", null);
            if (oldHistoryString != null) {
                resultsListMap = gson.fromJson(oldHistoryString, listType);
            }

            // Each map's Connection value is normalised case-insensitively to WiFi, Cellular or
            // Ethernet, with cell also mapped to Cellular. Any other value is kept unchanged, and
            // a missing one is left alone.
            for (HashMap<String, Object> theResultMap : resultsListMap) {
                Log.e("Test", theResultMap + "");
                if (theResultMap.get("Connection") != null) {
                    if (((String) theResultMap.get("Connection")).equalsIgnoreCase("WiFi")) {
                        theResultMap.put("Connection", "WiFi");
                    } else if (((String) theResultMap.get("Connection")).equalsIgnoreCase("Cellular") || ((String) theResultMap.get("Connection")).equalsIgnoreCase("cell")) {
                        theResultMap.put("Connection", "Cellular");
                    } else if (((String) theResultMap.get("Connection")).equalsIgnoreCase("Ethernet")) {
                        theResultMap.put("Connection", "Ethernet");
                    }
                }

                // Insertion uses the same path as fresh results, so migrated rows are also marked
                // as local tests.
                addSpeedTestToHistory(theResultMap, context);
            }
            // apply writes asynchronously, but the in-memory preferences see the flag at once, so
            // a call made right after returns early.
            context.getSharedPreferences("speedTestHistory", Context.MODE_PRIVATE).edit().putBoolean("converted", true).apply();
            CrashlyticsHelper.CrashlyticsLog("History - convertOldToNew - end");
        }
    }

    /**
     * The broadcast stays inside the app process. Anything registered for the HistoryUpdate action
     * is told to reload.
     */
    private static void sendHistoryUpdate(Context context) {
        Log.e("History", "Update History");
        Intent intent = new Intent("HistoryUpdate");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The StartUpdate extra is always true here, so receivers can tell this intent starts a
     * refresh.
     */
    private static void sendAnalyticsUpdate(Context context) {
        Log.e("History", "Update Analytics");
        Intent intent = new Intent("AnalyticsDashboardUpdate");
        intent.putExtra("StartUpdate", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Fires both broadcasts. UpdateServerTask calls this after a pull that inserted rows or
     * changed comments.
     */
    public static void sendForUpdates(Context context) {
        sendHistoryUpdate(context);
        sendAnalyticsUpdate(context);
    }

    /**
     * Persists field changes already made on the entity. It is used by changeSymbol and
     * changeComment and, through changeComment, by the server pull.
     */
    public static void updateSpeedTest(Context context, SpeedTest speedTest) {
        DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().update(speedTest);
    }

    /**
     * Builds a database row from a result map keyed by the names below and inserts it. Each setter
     * receives the raw map value, so any type conversion happens in SpeedTest, and absent keys
     * pass null. Rows created here are flagged as local tests, and the same object that was
     * inserted is returned.
     */
    public SpeedTest addSpeedTestToHistory(HashMap<String, Object> resultHashMap, Context context) {
        SpeedTest speedTest = new SpeedTest();
        speedTest.setSSID(resultHashMap.get("SSID"));
        speedTest.setBSSID(resultHashMap.get("BSSID"));
        speedTest.setPing(resultHashMap.get("Ping"));
        speedTest.setDownload(resultHashMap.get("Download"));
        speedTest.setUpload(resultHashMap.get("Upload"));
        speedTest.setDownloadHistogram(resultHashMap.get("DownloadHistogram"));
        speedTest.setUploadHistogram(resultHashMap.get("UploadHistogram"));
        speedTest.setDownloadedData(resultHashMap.get("downloadedData"));
        speedTest.setUploadedData(resultHashMap.get("uploadedData"));
        speedTest.setIp(resultHashMap.get("IP"));
        speedTest.setIpType(resultHashMap.get("IPType"));
        speedTest.setInternalIp(resultHashMap.get("InternalIP"));
        speedTest.setConnectionType(resultHashMap.get("Connection"));
        speedTest.setConnectionSub(resultHashMap.get("ConnectionSub"));
        speedTest.setSignalStrength(resultHashMap.get("SignalStrength"));
        speedTest.setEncryptionType(resultHashMap.get("EncryptionType"));
        speedTest.setCarrier(resultHashMap.get("Carrier"));
        // setLocation reports whether the Location entry was usable. Only when it returns false
        // are the separate Latitude and Longitude entries used.
        if (!speedTest.setLocation(resultHashMap.get("Location"))) {
            speedTest.setLatitude(resultHashMap.get("Latitude"));
            speedTest.setLongitude(resultHashMap.get("Longitude"));
        }
        speedTest.setComment(resultHashMap.get("Comment"));
        speedTest.setDevice(resultHashMap.get("Device"));
        // The os field is set to Android only when the map has no os entry. A present os entry is
        // not copied.
        if (resultHashMap.get("os") == null) {
            speedTest.setOs("Android");
        }
        // The OS version is read from the map's Android key, not from os.
        speedTest.setOsVersion(resultHashMap.get("Android"));
        speedTest.setVersion(resultHashMap.get("versionString"));
        // TestDateInMillis takes precedence over TestDate. With neither present, the date is left
        // unset.
        if (resultHashMap.get("TestDateInMillis") != null) {
            speedTest.setTestDateInMillis(resultHashMap.get("TestDateInMillis"));
        } else if (resultHashMap.get("TestDate") != null) {
            speedTest.setTestDate(resultHashMap.get("TestDate"));
        }
        speedTest.setTestType(resultHashMap.get("TestType"));
        speedTest.setProvider(resultHashMap.get("provider"));
        speedTest.setUserId(resultHashMap.get("userId"));
        speedTest.setDatabaseId(resultHashMap.get("databaseId"));
        speedTest.setDownloadStability(resultHashMap.get("DownloadStability"));
        speedTest.setUploadStability(resultHashMap.get("UploadStability"));
        speedTest.setISP(resultHashMap.get("ISP"));
        speedTest.setSCNetworkStats(resultHashMap.get("SCNetworkStats"));
        // This flag separates these rows from those built by addSpeedTestFromJson, which never
        // sets it.
        speedTest.setLocalTest(true);

        DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().insert(speedTest);

        return speedTest;
    }

    /**
     * Only the local row changes. Unlike changeComment, no server request is made.
     */
    public void changeSymbol(Context context, SpeedTest speedTest, String symbol) {
        speedTest.setSymbol(symbol);
        updateSpeedTest(context, speedTest);
    }

    /**
     * Static so that UpdateServerTask can call it while reconciling comments. The local row is
     * saved before any network work, and for a logged-in user an UpdateTestTask with delete false
     * then posts the new comment.
     */
    public static void changeComment(Context context, SpeedTest speedTest, String newComment) {
        speedTest.setComment(newComment);
        updateSpeedTest(context, speedTest);

        if (context != null) {
            if (User.loggedIn(context)) {
                // doInBackground ignores the string argument passed to execute.
                new UpdateTestTask(context, speedTest, false, false).execute("");
            }
        }
    }

    /**
     * Empties the local table and, for a logged-in user, sends a single deleteall request. With a
     * null context nothing happens at all.
     */
    public void clearHistory(Context context) {
        if (context != null) {
            DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().deleteAll();

            if (User.loggedIn(context)) {
                new UpdateTestTask(context, null, true, true).execute("");
            }
        }
    }

    /**
     * Deletes locally first. The entity object is still handed to UpdateTestTask afterwards, so
     * its server databaseId can go into the delete request.
     */
    public void deleteSpeedTest(Context context, SpeedTest speedTest) {
        DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().delete(speedTest);

        if (context != null) {
            if (User.loggedIn(context)) {
                new UpdateTestTask(context, speedTest, true, false).execute("");
            }
        }
    }

    /**
     * Counts by running the full filtered query with checkWithServer false. The count therefore
     * sees the same queries as getSpeedTestHistory and can still trigger the timed server pull.
     */
    public int getCountSpeedTestHistory(Context context, String ssid, String connectionType, String symbol, Long startDate, Long endDate) {
        List<SpeedTest> speedTests = getSpeedTestHistory(context, ssid, connectionType, symbol, startDate, endDate, false);
        if (speedTests != null) {
            return speedTests.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns local rows matching the given filters. It first runs the migration and may start a
     * background server pull, but it does not wait for it, so rows fetched by that pull appear
     * only in a later call, after the HistoryUpdate broadcast. checkWithServer true forces the
     * pull by clearing the shared timestamp; the running flag and the login check still apply.
     */
    public List<SpeedTest> getSpeedTestHistory(Context context, String ssid, String connectionType, String symbol, Long startDate, Long endDate, Boolean checkWithServer) {
        Integer userId = null;
        // userId stays null for a logged-out user, which selects the queries without a user
        // filter.
        if (User.loggedIn(context)) {
            userId = User.getUserId(context);
        }

        if (checkWithServer != null && checkWithServer) {
            lastCheckedWithServer = 0;
        }

        convertOldToNew(context);
        refreshFromServer(context);
        List<SpeedTest> speedTests;

        Long startDateToUse = startDate;
        Long endDateToUse = endDate;

        // A one-sided range is closed off: a start alone runs up to now, and an end alone starts
        // at zero. For example, startDate 5000 with no endDate becomes the range 5000 to
        // System.currentTimeMillis().
        if (startDate != null && endDate == null) {
            endDateToUse = System.currentTimeMillis();
        } else if ((endDate != null) && (startDate == null)) {
            startDateToUse = 0L;
        }

        // One query is chosen from the pattern of null and non-null filters. At most one of ssid,
        // connectionType or symbol is honoured, optionally together with the date range. Every DAO
        // query is passed 500 as its last argument.
        if ((userId == null) && (ssid == null) && (connectionType == null) && (symbol == null) && (startDateToUse == null) && (endDateToUse == null)) {
            speedTests = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAll(500);
        } else if ((userId == null) && (ssid != null) && (connectionType == null) && (symbol == null) && (startDateToUse == null) && (endDateToUse == null)) {
            speedTests = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithSSID(ssid, 500);
        } else if ((userId == null) && (ssid == null) && (connectionType != null) && (symbol == null) && (startDateToUse == null) && (endDateToUse == null)) {
            speedTests = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithConnectionType(connectionType, 500);
        } else if ((userId == null) && (ssid == null) && (connectionType == null) && (symbol != null) && (startDateToUse == null) && (endDateToUse == null)) {
            speedTests = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithSymbol(symbol, 500);
        } else if ((userId == null) && (ssid == null) && (connectionType == null) && (symbol == null) && (startDateToUse != null) && (endDateToUse != null)) {
            speedTests = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllInTimeInterval(startDateToUse, endDateToUse, 500);
        } else if ((userId == null) && (ssid != null) && (connectionType == null) && (symbol == null) && (startDateToUse != null) && (endDateToUse != null)) {
            speedTests = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithSSIDInTimeInterval(ssid, startDateToUse, endDateToUse, 500);
        } else if ((userId == null) && (ssid == null) && (connectionType != null) && (symbol == null) && (startDateToUse != null) && (endDateToUse != null)) {
            speedTests = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithConnectionTypeInTimeInterval(connectionType, startDateToUse, endDateToUse, 500);
        } else if ((userId == null) && (ssid == null) && (connectionType == null) && (symbol != null) && (startDateToUse != null) && (endDateToUse != null)) {
            speedTests = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithSymbolInTimeInterval(symbol, startDateToUse, endDateToUse, 500);
        } else if ((userId != null) && (ssid == null) && (connectionType == null) && (symbol == null) && (startDateToUse == null) && (endDateToUse == null)) {
            speedTests = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllUserId(userId, 500);
        } else if ((userId != null) && (ssid != null) && (connectionType == null) && (symbol == null) && (startDateToUse == null) && (endDateToUse == null)) {
            speedTests = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithSSIDUserId(ssid, userId, 500);
        } else if ((userId != null) && (ssid == null) && (connectionType != null) && (symbol == null) && (startDateToUse == null) && (endDateToUse == null)) {
            speedTests = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithConnectionTypeUserId(connectionType, userId, 500);
        } else if ((userId != null) && (ssid == null) && (connectionType == null) && (symbol != null) && (startDateToUse == null) && (endDateToUse == null)) {
            speedTests = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithSymbolUserId(symbol, userId, 500);
        } else if ((userId != null) && (ssid == null) && (connectionType == null) && (symbol == null) && (startDateToUse != null) && (endDateToUse != null)) {
            speedTests = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllInTimeIntervalUserId(startDateToUse, endDateToUse, userId, 500);
        } else if ((userId != null) && (ssid != null) && (connectionType == null) && (symbol == null) && (startDateToUse != null) && (endDateToUse != null)) {
            speedTests = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithSSIDInTimeIntervalUserId(ssid, startDateToUse, endDateToUse, userId, 500);
        } else if ((userId != null) && (ssid == null) && (connectionType != null) && (symbol == null) && (startDateToUse != null) && (endDateToUse != null)) {
            speedTests = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithConnectionTypeInTimeIntervalUserId(connectionType, startDateToUse, endDateToUse, userId, 500);
        } else if ((userId != null) && (ssid == null) && (connectionType == null) && (symbol != null) && (startDateToUse != null) && (endDateToUse != null)) {
            speedTests = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithSymbolInTimeIntervalUserId(symbol, startDateToUse, endDateToUse, userId, 500);
        } else if (userId != null) {
            speedTests = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllUserId(userId, 500);
        } else {
            speedTests = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAll(500);
        }

        return speedTests;
    }

    /**
     * Passes id to the DAO's get method. The server pull looks up server-side ids with getWithDBId
     * instead.
     */
    public SpeedTest getSpeedTestWithId(Context context, int id) {
        return DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().get(id);
    }

    /**
     * Sorts historyList in place and returns that same list. The comparator orders by the chosen
     * key from smaller to larger value and matches sortBy case-insensitively. When ascending is
     * true, that order is then reversed in place.
     */
    public List<SpeedTest> sortHistoryList(List<SpeedTest> historyList, Boolean ascending, String sortBy) {

        Collections.sort(historyList, new Comparator<SpeedTest>() {
            public int compare(SpeedTest speedTest, SpeedTest speedTest1) {
                // Null entries compare below non-null ones, so they gather at the small end of the
                // comparator order.
                if (speedTest != null && speedTest1 != null) {
                    if (sortBy.equalsIgnoreCase("Date")) {
                        long speedTestDate = 0;
                        long speedTest1Date = 0;

                        // A missing timestamp counts as 0 and so sorts as the oldest.
                        if (speedTest.getTestDateInMillis() != null) {
                            speedTestDate = speedTest.getTestDateInMillis();
                        }

                        if (speedTest1.getTestDateInMillis() != null) {
                            speedTest1Date = speedTest1.getTestDateInMillis();
                        }

                        int sortValue = 0;
                        if (speedTestDate > speedTest1Date) {
                            sortValue = 1;
                        } else if (speedTestDate < speedTest1Date) {
                            sortValue = -1;
                        }
                        return sortValue;
                    } else if (sortBy.equalsIgnoreCase("Connection")) {
                        // Prefixing an empty string turns a null connection type into the text
                        // null, so nulls are compared as strings instead of throwing.
                        return ("" + speedTest.getConnectionType()).compareTo("" + speedTest1.getConnectionType());
                    } else if (sortBy.equalsIgnoreCase("Ping")) {
                        // Values are narrowed to float before Double.compare, so values that
                        // differ only beyond float precision compare as equal.
                        return Double.compare(speedTest.getPing().floatValue(), speedTest1.getPing().floatValue());
                    } else if (sortBy.equalsIgnoreCase("Download")) {
                        return Double.compare(speedTest.getDownload().floatValue(), speedTest1.getDownload().floatValue());
                    } else if (sortBy.equalsIgnoreCase("Upload")) {
                        return Double.compare(speedTest.getUpload().floatValue(), speedTest1.getUpload().floatValue());
                    } else {
                        long speedTestDate = 0;
                        long speedTest1Date = 0;

                        if (speedTest.getTestDateInMillis() != null) {
                            speedTestDate = speedTest.getTestDateInMillis();
                        }

                        if (speedTest1.getTestDateInMillis() != null) {
                            speedTest1Date = speedTest1.getTestDateInMillis();
                        }

                        int sortValue = 0;
                        if (speedTestDate > speedTest1Date) {
                            sortValue = 1;
                        } else if (speedTestDate < speedTest1Date) {
                            sortValue = -1;
                        }
                        return sortValue;
                    }
                } else if (speedTest != null) {
                    return 1;
                } else if (speedTest1 != null) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        if (ascending) {
            Collections.reverse(historyList);
        }

        return historyList;
    }

    /**
     * Starts a background pull only when no pull is running, a context is present, the user is
     * logged in and more than 10000 * 60 = 600000 ms (ten minutes) have passed since the last
     * start. For example, with lastCheckedWithServer at 1000000, calls before time 1600001 do
     * nothing. The timestamp is stamped before the task runs, so a failed pull still waits the
     * full interval.
     */
    private void refreshFromServer(Context context) {
        if (!serverSyncRunning && context != null && User.loggedIn(context) &&
                (lastCheckedWithServer + (10000 * 60) < System.currentTimeMillis())) {
            lastCheckedWithServer = System.currentTimeMillis();
            new UpdateServerTask(context).execute("");
        }
    }

    /**
     * Builds the request body for UpdateTestTask, or returns null when context or action is
     * missing. Each put is wrapped separately, so one failure does not drop the other fields. For
     * example, action delete on a test whose databaseId is 42 yields access_token, action delete
     * and id 42; a test without a databaseId yields only the token and the action.
     */
    private static JSONObject buildServerRequest(Context context, String action, SpeedTest speedTest) {
        if (context != null && action != null) {
            JSONObject theJSONRequest = new JSONObject();

            try {
                theJSONRequest.put("access_token", User.getUserToken(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                theJSONRequest.put("action", action);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (action.equalsIgnoreCase("deleteall")) {
                // deleteall needs no test id.
                return theJSONRequest;
            } else {
                if (speedTest != null && speedTest.getDatabaseId() != null) {
                    try {
                        theJSONRequest.put("id", speedTest.getDatabaseId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The comment field is added only for the comment action and only when it is
                    // non-null. Clearing a comment therefore sends the id with no comment field.
                    if (action.equalsIgnoreCase("comment") && speedTest.getComment() != null) {
                        try {
                            theJSONRequest.put("comment", speedTest.getComment());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return theJSONRequest;
            }
        } else {
            return null;
        }
    }

    /**
     * Turns one record from the server list into a new database row. Each field sits in its own
     * try block, so a malformed value loses only that field. isNull is true for both absent keys
     * and JSON null, so those fields stay unset. The row is inserted unconditionally, so callers
     * must first check that no row has the same server id, as UpdateServerTask does.
     */
    private static void addSpeedTestFromJson(Context context, JSONObject theJSONObject) {
        SpeedTest speedTest = new SpeedTest();

        try {
            if (!theJSONObject.isNull("ssid")) speedTest.setSSID(theJSONObject.getString("ssid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("bssid"))
                speedTest.setBSSID(theJSONObject.getString("bssid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("ping"))
                speedTest.setPing(theJSONObject.getDouble("ping"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("download"))
                speedTest.setDownload(theJSONObject.getDouble("download"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("upload"))
                speedTest.setUpload(theJSONObject.getDouble("upload"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("downloadHistogram")) {
                JSONArray downloadGraphObject = theJSONObject.getJSONArray("downloadHistogram");
                // The JSON array is serialised back to text and parsed by Gson into a list of
                // Float.
                ArrayList<Float> downloadHistogram = gson.fromJson(downloadGraphObject.toString(), new TypeToken<ArrayList<Float>>() {
                }.getType());
                speedTest.setDownloadHistogram(downloadHistogram);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("uploadHistogram")) {
                JSONArray uploadGraphObject = theJSONObject.getJSONArray("uploadHistogram");
                ArrayList<Float> uploadHistogram = gson.fromJson(uploadGraphObject.toString(), new TypeToken<ArrayList<Float>>() {
                }.getType());
                speedTest.setUploadHistogram(uploadHistogram);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("downloadedData"))
                speedTest.setDownloadedData(theJSONObject.getInt("downloadedData"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("uploadedData"))
                speedTest.setUploadedData(theJSONObject.getInt("uploadedData"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("ip"))
                speedTest.setIp(theJSONObject.getString("ip"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("ipType"))
                speedTest.setIpType(theJSONObject.getString("ipType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("internalIp"))
                speedTest.setInternalIp(theJSONObject.getString("internalIp"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Server connection types are matched case-insensitively and stored as lowercase wifi,
            // cell or ethernet. Any other value leaves the connection type unset.
            if (!theJSONObject.isNull("connectionType")) {
                if (theJSONObject.getString("connectionType").equalsIgnoreCase("wifi")) {
                    speedTest.setConnectionType("wifi");
                } else if (theJSONObject.getString("connectionType").equalsIgnoreCase("cell")) {
                    speedTest.setConnectionType("cell");
                } else if (theJSONObject.getString("connectionType").equalsIgnoreCase("ethernet")) {
                    speedTest.setConnectionType("ethernet");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("connectionSub"))
                speedTest.setConnectionSub(theJSONObject.getString("connectionSub"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("signalStrength"))
                speedTest.setSignalStrength(theJSONObject.getInt("signalStrength"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("encryptionType"))
                speedTest.setEncryptionType(theJSONObject.getString("encryptionType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("carrier"))
                speedTest.setCarrier(theJSONObject.getString("carrier"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("latitude"))
                speedTest.setLatitude(theJSONObject.getDouble("latitude"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("longitude"))
                speedTest.setLongitude(theJSONObject.getDouble("longitude"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("comment"))
                speedTest.setComment(theJSONObject.getString("comment"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("device"))
                speedTest.setDevice(theJSONObject.getString("device"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("os"))
                speedTest.setOs(theJSONObject.getString("os"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("osVersion"))
                speedTest.setOsVersion(theJSONObject.getString("osVersion"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("version"))
                speedTest.setVersion(theJSONObject.getString("version"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The server's id becomes databaseId, the key getWithDBId later uses to recognise
            // records already stored.
            if (!theJSONObject.isNull("id"))
                speedTest.setDatabaseId(theJSONObject.getInt("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!theJSONObject.isNull("provider"))
                speedTest.setProvider(theJSONObject.getString("provider"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Rows from the server are assigned to the currently logged-in user, not to any user field
        // in the record.
        speedTest.setUserId(User.getUserId(context));

        try {
            // testDate is parsed as year-month-day, a literal T, hour:minute:second.milliseconds
            // and a literal Z, read in GMT. A missing date stamps the current time. Text that
            // fails to parse leaves the date unset, and the row is still inserted.
            if (!theJSONObject.isNull("testDate")) {
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                speedTest.setTestDate(dateFormat.parse(theJSONObject.getString("testDate")));
            } else {
                speedTest.setTestDateInMillis(System.currentTimeMillis());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().insert(speedTest);
    }

    /**
     * Posts one change to the server's /user/test endpoint in the background. The flag pair
     * selects the action: both false gives comment, delete alone gives delete, and both true gives
     * deleteall. onPostExecute only logs completion and does not read the response map.
     */
    private static class UpdateTestTask extends AsyncTask<String, String, HashMap<String, Object>> {
        /**
         * Held weakly so a pending task does not keep an Activity or other context alive. Once the
         * context has been cleared, doInBackground sends nothing and returns null.
         */
        private WeakReference<Context> contextRef;
        SpeedTest speedTest;
        boolean delete;
        boolean deleteAll;

        private UpdateTestTask(Context context, SpeedTest speedTest, boolean delete, boolean deleteAll) {
            CrashlyticsHelper.CrashlyticsLog("History - Update - init");
            this.contextRef = new WeakReference<>(context);
            this.speedTest = speedTest;
            this.delete = delete;
            this.deleteAll = deleteAll;
        }

        protected void onPreExecute() {

        }

        protected HashMap<String, Object> doInBackground(String... uri) {
            Context context = contextRef.get();
            HashMap<String, Object> result = null;

            if (context != null) {
                String action = "comment";

                if (delete) {
                    if (deleteAll) {
                        action = "deleteall";
                    } else {
                        action = "delete";
                    }
                }

                // speedTest is null for deleteall, and buildServerRequest then sends no id.
                JSONObject theJSONRequest = buildServerRequest(context, action, speedTest);
                // Both tasks build their endpoints from the same API base: /user/test for
                // single changes and /user/tests for the full list.
                String theApiUrl = String.format(Locale.ENGLISH, "%s/user/test", io.neun.ApiBase.url(context, context.getResources().getString(R.string.API_URL)));

                ServerRequests serverRequest = new ServerRequests();
                // 10000 is passed as the second argument to ServerRequests. The returned map may
                // be null and is handed to onPostExecute unchanged.
                result = serverRequest.postJsonRequestWithResponseMap(theApiUrl, 10000, theJSONRequest);
            }
            return result;
        }

        protected void onPostExecute(HashMap<String, Object> result) {
            CrashlyticsHelper.CrashlyticsLog("History - Update - done");
        }
    }

    /**
     * Pulls the logged-in user's full test list from /user/tests and merges it into the database.
     * The Boolean result reports whether any row was inserted or any comment changed, and
     * onPostExecute uses it to decide whether to broadcast.
     */
    private static class UpdateServerTask extends AsyncTask<String, String, Boolean> {
        private WeakReference<Context> contextRef;

        private UpdateServerTask(Context context) {
            CrashlyticsHelper.CrashlyticsLog("History - UpdateServer - init");
            this.contextRef = new WeakReference<>(context);
        }

        /**
         * onPreExecute runs on the thread that called execute, before execute returns, so the flag
         * is already set when refreshFromServer is next called on that thread.
         */
        protected void onPreExecute() {
            serverSyncRunning = true;
        }

        protected Boolean doInBackground(String... uri) {
            Context context = contextRef.get();
            Boolean updated = false;

            if (context != null) {
                String theApiUrl = String.format(Locale.ENGLISH, "%s/user/tests", io.neun.ApiBase.url(context, context.getResources().getString(R.string.API_URL)));
                JSONObject theJSONRequest = new JSONObject();
                try {
                    theJSONRequest.put("access_token", User.getUserToken(context));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ServerRequests serverRequest = new ServerRequests();
                HashMap<String, Object> result = serverRequest.postJsonRequestWithResponseMap(theApiUrl, 10000, theJSONRequest);

                // The value stays -1 when the map has no ResponseCode, so only an explicit 200
                // that carries Response text is processed.
                int responseCode = -1;

                if (result != null) {
                    if (result.get("ResponseCode") != null) {
                        responseCode = (int) result.get("ResponseCode");
                    }

                    if (responseCode == HttpURLConnection.HTTP_OK && result.get("Response") != null) {
                        try {
                            boolean insertedNewTest = false;
                            // The Response text must be a JSON array. If it does not parse, the
                            // outer catch leaves updated false.
                            JSONArray theJSONArrayResponse = new JSONArray((String) result.get("Response"));

                            for (int i = 0, size = theJSONArrayResponse.length(); i < size; i++) {
                                try {
                                    // The inner catch skips a malformed element without stopping
                                    // the rest of the list.
                                    JSONObject objectInArray = theJSONArrayResponse.getJSONObject(i);
                                    int dbId = objectInArray.getInt("id");
                                    // Records are matched to local rows by server id. Unmatched
                                    // records are inserted as new rows.
                                    SpeedTest speedTest = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getWithDBId(dbId);

                                    if (speedTest == null) {
                                        addSpeedTestFromJson(context, objectInArray);
                                        insertedNewTest = true;
                                    } else if (!((speedTest.getComment() == null) && (objectInArray.isNull("comment")))) {
                                        if ((speedTest.getComment() == null) && (!objectInArray.isNull("comment"))) {
                                            changeComment(context, speedTest, objectInArray.getString("comment"));
                                            // Comment changes also count as updates, so this
                                            // variable covers more than inserts.
                                            insertedNewTest = true;
                                            Log.e("Comment", "1");
                                        } else if ((speedTest.getComment() != null) && (objectInArray.isNull("comment"))) {
                                            changeComment(context, speedTest, null);
                                            insertedNewTest = true;
                                            Log.e("Comment", "2");
                                        } else if ((speedTest.getComment() != null) && (!objectInArray.isNull("comment")) && !(speedTest.getComment().equalsIgnoreCase(objectInArray.getString("comment")))) {
                                            changeComment(context, speedTest, objectInArray.getString("comment"));
                                            insertedNewTest = true;
                                            Log.e("Comment", "3");
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            updated = insertedNewTest;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return updated;
        }

        /**
         * Broadcasts only when the pull changed something and the context still exists. The
         * running flag is cleared in either case, so the next timed refresh can start.
         */
        protected void onPostExecute(Boolean updated) {
            Context context = contextRef.get();

            if (context != null && updated != null && updated) {
                SpeedTestHistory.sendForUpdates(context);
            }
            serverSyncRunning = false;
            CrashlyticsHelper.CrashlyticsLog("History - UpdateServer - done");
        }
    }
}
