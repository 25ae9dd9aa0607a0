/*
 * Keeps a store of scheduled speed tests in sync with the AlarmManager alarms that start them.
 * Each test is a Gson-serialized map kept in the "ScheduledSpeedTests" preferences under its
 * numeric ID as the key. The "RepeatingSpeedTests" preferences hold a one-time migration flag, the
 * legacy list that migration reads, and a cached HasActiveTests flag. SetRepeatingTest arms an
 * alarm whose PendingIntent targets TorvoDorAlarmReceiver, using the test ID as request code and
 * the test settings as extras. startIntentService takes an intent carrying those extras, re-arms
 * the next run or pauses the test, and starts the speed test service. Pause, remove and reschedule
 * rebuild the same receiver intent and request code, so they address the alarm set earlier, and
 * listeners learn of changes through a local "RegularSpeedTestUpdate" broadcast.
 */
package org.torvodor.backgroundSpeedTest;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.torvodor.speedtest.SpeedTestForegroundIntentService;
import org.torvodor.speedtest.SpeedTestIntentService;
import org.torvodor.speedtest.SpeedTestLog;
import org.torvodor.support.CrashlyticsHelper;
import org.torvodor.timing.GetTimes;

/**
 * Holds no per-test state of its own, so separate instances see the same tests. Every method reads
 * or writes SharedPreferences and the AlarmManager directly.
 */
public class RepeatingSpeedTest {
    /**
     * Shared by loadTestFromPrefs and saveTestToPrefs so that loading and saving use the same
     * default Gson settings.
     */
    Gson gson = new Gson();

    /**
     * Removes only the stored entry. Callers that also need the alarm gone, such as
     * RemoveRepeatingTest, cancel it first.
     */
    private void deleteTestFromPrefs(Context context, Integer testID){
        context.getSharedPreferences("ScheduledSpeedTests", Context.MODE_PRIVATE).edit().remove(String.valueOf(testID)).apply();
    }

    /**
     * Runs before every read or write of the store. On the first call it copies each legacy list
     * entry into its own key and sets "Converted". On any later call it deletes the legacy list
     * instead, so the old data outlives the migration by exactly one call.
     */
    private void convertOldTestsInPrefs(Context context) {
        if (!context.getSharedPreferences("RepeatingSpeedTests", Context.MODE_PRIVATE).getBoolean("Converted", false)) {
            try {
                CrashlyticsHelper.CrashlyticsLog("getListOfRepeatingSpeedTestsInPrefs - convertOldToNew - start");
                // A missing legacy list leaves listToReturn empty, so the migration just sets the
                // flag.
                String jsString = context.getSharedPreferences("RepeatingSpeedTests", Context.MODE_PRIVATE).getString("ListOfRepeatingSpeedTests", null);
                ArrayList<HashMap<String, Object>> listToReturn = new ArrayList<>();
                Gson gson = new Gson();
                if (jsString != null) {
                    Type type = new TypeToken<ArrayList<HashMap<String, Object>>>() {
                    }.getType();
                    // If the stored text is the JSON literal null, items is null; the loop below
                    // then throws, the inner catch swallows it, and the flag is still set.
                    ArrayList<HashMap<String, Object>> items = gson.fromJson(jsString, type);
                    listToReturn = items;
                }
                try {
                    // The try wraps the whole loop, so one bad entry, for example one with no
                    // TestID, stops all entries after it from being migrated. Entries already
                    // written stay.
                    for (HashMap<String, Object> test:listToReturn) {
                        // Gson reads untyped JSON numbers as Double, so the ID goes through
                        // Number; a stored 3.0 becomes key "3".
                        Integer testID = ((Number) test.get("TestID")).intValue();
                        String testToSave = gson.toJson(test);
                        context.getSharedPreferences("ScheduledSpeedTests", Context.MODE_PRIVATE).edit().putString(String.valueOf(testID), testToSave).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set even when entries failed above, so a failed migration is never retried.
                context.getSharedPreferences("RepeatingSpeedTests", Context.MODE_PRIVATE).edit().putBoolean("Converted", true).apply();
                CrashlyticsHelper.CrashlyticsLog("getListOfRepeatingSpeedTestsInPrefs - convertOldToNew - end");
            } catch (Exception e) {
                e.printStackTrace();
                CrashlyticsHelper.CrashlyticsLog("getListOfRepeatingSpeedTestsInPrefs - convertOldToNew - endCatch");
            }
        } else {
            // Reached only once "Converted" is true, so it never removes data that is still
            // waiting to be migrated.
            context.getSharedPreferences("RepeatingSpeedTests", Context.MODE_PRIVATE).edit().remove("ListOfRepeatingSpeedTests").apply();
        }
    }

    /**
     * Reads the cached flag kept by setHasActiveTests instead of scanning every test. A null
     * context answers false.
     */
    private boolean hasActiveTestsInPrefs(Context context) {
        Boolean hasActiveTests = false;
        if (context != null) {
            hasActiveTests = context.getSharedPreferences("RepeatingSpeedTests", Context.MODE_PRIVATE).getBoolean("HasActiveTests", false);
        }
        return hasActiveTests;
    }

    /**
     * Sent on the local broadcast manager, so only receivers inside this app process get it.
     */
    private void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent("RegularSpeedTestUpdate");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Cancels the test's alarm but keeps its stored settings. PendingIntent matching ignores
     * extras, so this bare intent with the same receiver class and request code finds the alarm
     * that SetRepeatingTest armed with a full set of extras.
     */
    public void PauseRepeatingTest(Context ctx, Integer testID) {
        Intent i = new Intent(ctx, TorvoDorAlarmReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(ctx, testID, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) {
            alarm.cancel(pIntent);
        }
        // Every other argument is null, so saveRepeatingTest keeps the stored values and only sets
        // Active to false. If no entry exists, it creates one holding just TestID and Active.
        saveRepeatingTest(ctx,testID, null, false, null, null, null, null, null, null, null, null);
    }

    /**
     * With keepBackground false, every stored test is removed. With it true, tests whose TestType
     * equals "BackgroundSpeedTest", ignoring case, are kept. Each removal sends its own update
     * broadcast.
     */
    public void RemoveAllRepeatingTest(Context ctx, Boolean keepBackground) {
        ArrayList<HashMap<String, Object>> tmpTests = getListOfRepeatingSpeedTestsInPrefs(ctx);
        for (HashMap<String, Object> tmpTest : tmpTests) {
            if (tmpTest.get("TestID") != null) {
                if (!keepBackground || !(tmpTest.get("TestType") != null && ((String) tmpTest.get("TestType")).equalsIgnoreCase("BackgroundSpeedTest"))) {
                    // The direct Integer cast works because loadTestFromPrefs has already turned
                    // the Gson Double into an Integer.
                    RemoveRepeatingTest(ctx, (Integer) tmpTest.get("TestID"));
                }
            }
        }
    }

    public void RemoveRepeatingTest(Context ctx, Integer testID) {
        RemoveRepeatingTest(ctx, testID, true);
    }

    /**
     * Arms the alarm for one test, or pauses it when isEnabled is false. The test is stored and a
     * broadcast sent only when reloadList is true. reactivateAllScheduledTests passes false
     * because the stored entry already holds these values. isEnabled must be non-null because it
     * is unboxed.
     */
    public void SetRepeatingTest(Context ctx, String SSID, Long StartTimeInMillis, Long RepetitionInMillis, Long EndInMillis, Integer ID, Boolean isEnabled, Boolean Repeating, Boolean WaitIfBusy, String TestTypeIn, String connectionTypeIn, Boolean exactTiming, boolean reloadList) {
        String connectionType = connectionTypeIn;
        // Normalises "Cellular" to "cell" so that both the alarm extras and the stored entry use
        // the same spelling that startIntentService produces.
        if (connectionTypeIn != null && connectionTypeIn.equalsIgnoreCase("Cellular")) {
            connectionType = "cell";
        }
        String testType;
        if (TestTypeIn == null) {
            testType = "RepeatingSpeedTest";
        } else {
            testType = TestTypeIn;
        }
        Integer testID = ID;
        // A null ID or -1 both mean a new test. For example, with IDs 0, 1 and 3 stored, the new
        // test gets ID 2.
        if ((ID == null) || (ID == -1)) {
            testID = getFirstFreeIDInPrefs(ctx);
        }
        // A Boolean passed to putExtra below resolves to the Serializable overload, and
        // getBooleanExtra still reads it back as a boolean.
        if (isEnabled) {
            AlarmManager alarm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(ctx, TorvoDorAlarmReceiver.class);
            i.putExtra("SSID", SSID);
            i.putExtra("ID", testID);
            i.putExtra("WaitIfBusy", WaitIfBusy);
            i.putExtra("TestType", testType);
            i.putExtra("ConnectionType", connectionType);
            i.putExtra("StartTimeInMillis", StartTimeInMillis);
            i.putExtra("ExactTiming", exactTiming);
            // EndInMillis is added only when set, and RepetitionInMillis only when repeating.
            // startIntentService fills the gaps with Long.MAX_VALUE and 30 days.
            if (EndInMillis != null) {
                i.putExtra("EndInMillis", EndInMillis);
            }
            i.putExtra("Repeating", Repeating);
            if (Repeating != null && Repeating && RepetitionInMillis != null) {
                i.putExtra("RepetitionInMillis", RepetitionInMillis);
            }
            SpeedTestLog log = new SpeedTestLog();
            // The string form of SpeedTestLog's connection object for this connection type and
            // SSID travels with the alarm as the "connectionObject" extra.
            i.putExtra("connectionObject", log.getConnectionObject(connectionType, null, SSID, null, null, null, null).toString());
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code, so
            // rescheduling a test swaps in the new extras instead of keeping the old ones.
            PendingIntent pIntent = PendingIntent.getBroadcast(ctx, testID, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (alarm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and above, exact timing uses setAlarmClock, with pIntent also
                    // serving as the clock's show intent. Otherwise it uses
                    // setExactAndAllowWhileIdle from API 23, so the alarm can fire in Doze, or
                    // setExact on API 21–22.
                    if (exactTiming != null && exactTiming == true) {
                        alarm.setAlarmClock(new AlarmManager.AlarmClockInfo(StartTimeInMillis, pIntent), pIntent);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, StartTimeInMillis, pIntent);
                        } else {
                            alarm.setExact(AlarmManager.RTC_WAKEUP, StartTimeInMillis, pIntent);
                        }
                    }
                } else {
                    // Before API 21, KitKat and later choose setExact or the inexact set according
                    // to exactTiming, and older releases always use set. A SecurityException
                    // leaves the test unscheduled, but the code below still runs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (exactTiming != null && exactTiming == true) {
                            try {
                                alarm.setExact(AlarmManager.RTC_WAKEUP, StartTimeInMillis, pIntent);
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                alarm.set(AlarmManager.RTC_WAKEUP, StartTimeInMillis, pIntent);
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            alarm.set(AlarmManager.RTC_WAKEUP, StartTimeInMillis, pIntent);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // PauseRepeatingTest already stores Active as false; with reloadList true, the full
            // save below then writes the rest of the settings.
            PauseRepeatingTest(ctx, testID);
        }
        if (reloadList) {
            saveRepeatingTest(ctx, testID, SSID, isEnabled, Repeating, WaitIfBusy, StartTimeInMillis, RepetitionInMillis, EndInMillis, testType, connectionType, exactTiming);
            sendUpdateBroadcast(ctx);
        }
    }

    /**
     * Treats the argument as an absolute epoch time and returns the milliseconds left until it,
     * never less than zero. With now at 1,000,000, an argument of 1,005,000 gives 5,000, and
     * 990,000 gives 0.
     */
    public long getExpectedTriggerInMillis(long millisUntilStart) {
        long diff = millisUntilStart - System.currentTimeMillis();
        if (diff < 0) {
            diff = 0;
        }
        return diff;
    }

    /**
     * Returns the smallest non-negative ID not used as a key, skipping 9999 to 10001. Every key
     * must parse as an integer, or Integer.valueOf throws NumberFormatException.
     */
    public int getFirstFreeIDInPrefs(Context ctx){
        SharedPreferences prefs = ctx.getSharedPreferences("ScheduledSpeedTests", Context.MODE_PRIVATE);
        Set<String> items = prefs.getAll().keySet();
        ArrayList<Integer> usedTestIDs = new ArrayList<>();
        for(String item : items){
            usedTestIDs.add(Integer.valueOf(item));
        }

        int freeID = 0;
        if(usedTestIDs.size() > 0){
            Boolean idFound = false;
            // freeID only ever increases, and the loop ends after a full pass with no match. The
            // result is therefore the same whatever order the keys arrive in. For example, used
            // {1, 0, 3} ends at 2 after three passes.
            while(!idFound) {
                idFound = true;
                for (Integer testID : usedTestIDs) {
                    if (testID == freeID) {
                        idFound = false;
                        freeID++;
                        // Any step that lands in 9999–10001 jumps to 10002. So with 0–9998 all
                        // used, the result is 10002.
                        if (freeID >= 9999 && freeID <= 10001)
                            freeID = 10002;
                    }
                }
            }
        }
        return freeID;
    }

    /**
     * Returns one map per stored key, in HashMap key order, after the migration check. An entry is
     * null if its key has no string value by the time it is read; refreshActiveFlag checks for
     * that.
     */
    public ArrayList<HashMap<String, Object>> getListOfRepeatingSpeedTestsInPrefs(Context context) {
        CrashlyticsHelper.CrashlyticsLog("getListOfRepeatingSpeedTestsInPrefs - start");
        convertOldTestsInPrefs(context);
        SharedPreferences prefs = context.getSharedPreferences("ScheduledSpeedTests", Context.MODE_PRIVATE);
        Map<String,?> items = prefs.getAll();
        ArrayList<HashMap<String, Object>> listToReturn = new ArrayList<>();
        if (items != null && items.size() > 0) {
            Set<String> keys = items.keySet();
            for(String item : keys){
                // Each entry goes through loadTestFromPrefs, so IDs come back as Integer, times as
                // Long, and EndInMillis is always present.
                HashMap<String, Object> tmp = loadTestFromPrefs(context, Integer.valueOf(item));
                listToReturn.add(tmp);
            }
        }
        CrashlyticsHelper.CrashlyticsLog("getListOfRepeatingSpeedTestsInPrefs - end");
        return listToReturn;
    }

    /**
     * Re-arms the alarms of stored tests that are both active and repeating, without saving or
     * broadcasting. It does nothing when the cached HasActiveTests flag is false.
     */
    public void reactivateAllScheduledTests(Context ctx) {
        if (ctx != null && hasActiveTestsInPrefs(ctx)) {
            CrashlyticsHelper.CrashlyticsLog("reactivateAllScheduledTests - start");
            try {
                ArrayList<HashMap<String, Object>> scheduledTests = getListOfRepeatingSpeedTestsInPrefs(ctx);
                for (HashMap<String, Object> tmpTest: scheduledTests) {
                    // Tests that are inactive, or that run only once, are neither re-armed nor
                    // paused here.
                    if ((tmpTest.get("Active") != null && (Boolean) tmpTest.get("Active")) && (tmpTest.get("RepeatTest") != null && (Boolean) tmpTest.get("RepeatTest"))) {
                        Long startTime;
                        Long repeating;
                        if (tmpTest.get("StartTimeInMillis") != null && tmpTest.get("RepetitionInMillis") != null) {
                            // The stored start time and period are passed to
                            // GetTimes.getNextExecutionInMillis to get the next trigger time, and
                            // the same period goes into the alarm extras.
                            startTime = new GetTimes().getNextExecutionInMillis(((Number) tmpTest.get("StartTimeInMillis")).longValue(), ((Number) tmpTest.get("RepetitionInMillis")).longValue());
                            repeating = ((Number) tmpTest.get("RepetitionInMillis")).longValue();
                        } else {
                            //reschedule in 30 days
                            startTime = new GetTimes().getNextExecutionInMillis(System.currentTimeMillis(), 30 * 24 * 60 * 60 * 1000L);
                            // 30 * 24 * 60 * 60 is 2,592,000, which fits in an int. Multiplying by
                            // 1000L makes 2,592,000,000 a long, which is needed because it exceeds
                            // Integer.MAX_VALUE.
                            repeating = 30 * 24 * 60 * 60 * 1000L;
                        }
                        // loadTestFromPrefs always sets EndInMillis, defaulting to Long.MAX_VALUE,
                        // so in practice this compares the next start with the end. A test whose
                        // next run would not fall before its end is paused instead.
                        if (tmpTest.get("EndInMillis") != null && startTime < ((Number) tmpTest.get("EndInMillis")).longValue() && tmpTest.get("TestID") != null) {
                            boolean exactTiming = false;
                            if (tmpTest.get("ExactTiming") != null) {
                                exactTiming = (Boolean) tmpTest.get("ExactTiming");
                            }
                            // reloadList is false, so the stored entry, including its original
                            // StartTimeInMillis, is left as it is.
                            SetRepeatingTest(ctx, (String) tmpTest.get("SSID"), startTime, repeating, ((Number) tmpTest.get("EndInMillis")).longValue(), ((Number) tmpTest.get("TestID")).intValue(), (Boolean) tmpTest.get("Active"), (Boolean) tmpTest.get("RepeatTest"), (Boolean) tmpTest.get("WaitIfBusy"), (String) tmpTest.get("TestType"), (String) tmpTest.get("ConnectionType"), exactTiming, false);
                        } else if (tmpTest.get("TestID") != null) {
                            PauseRepeatingTest(ctx, ((Number) tmpTest.get("TestID")).intValue());
                        }
                    }
                }
            } catch (OutOfMemoryError e) {

            }
            CrashlyticsHelper.CrashlyticsLog("reactivateAllScheduledTests - end");
        }
    }

    /**
     * Re-arms the next alarm when the test repeats and its next run falls before its end;
     * otherwise it pauses the test. Either way, it then starts the speed test service for the
     * current run and broadcasts an update.
     */
    public void startIntentService(Context ctx, Intent intent){
        // Missing extras default to the current time and to a 30-day period, matching the fallback
        // in reactivateAllScheduledTests.
        Long startTime = intent.getLongExtra("StartTimeInMillis", System.currentTimeMillis());
        Long repeating = intent.getLongExtra("RepetitionInMillis", 30 * 24 * 60 * 60 * 1000L);
        Long nextStart = new GetTimes().getNextExecutionInMillis(startTime, repeating);

        // A missing EndInMillis extra reads as Long.MAX_VALUE here, so such a test never ends,
        // matching what the service below gets for the same missing extra.
        if (Boolean.valueOf(intent.getBooleanExtra("Repeating", false)) && nextStart < intent.getLongExtra("EndInMillis", Long.MAX_VALUE)) {
            // An ID of -1 means no ID extra; in that case no alarm is re-armed, though the test
            // service still starts below.
            if (intent.getIntExtra("ID", -1) != -1) {
                AlarmManager alarm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                Intent i = new Intent(ctx, TorvoDorAlarmReceiver.class);
                // All incoming extras are copied unchanged, including the original
                // StartTimeInMillis. Each later firing therefore recomputes its next run from that
                // same start and period, not from nextStart.
                i.putExtras(intent.getExtras());
                PendingIntent pIntent = PendingIntent.getBroadcast(ctx, intent.getIntExtra("ID", -1), i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Boolean exactTiming = intent.getBooleanExtra("ExactTiming", false);

                // Uses the same choice of AlarmManager call as SetRepeatingTest, but without the
                // null check on the manager or the SecurityException handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (exactTiming != null && exactTiming == true) {
                        alarm.setAlarmClock(new AlarmManager.AlarmClockInfo(nextStart, pIntent), pIntent);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextStart, pIntent);
                        } else {
                            alarm.setExact(AlarmManager.RTC_WAKEUP, nextStart, pIntent);
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (exactTiming != null && exactTiming == true) {
                            alarm.setExact(AlarmManager.RTC_WAKEUP, nextStart, pIntent);
                        } else {
                            alarm.set(AlarmManager.RTC_WAKEUP, nextStart, pIntent);
                        }
                    } else {
                        alarm.set(AlarmManager.RTC_WAKEUP, nextStart, pIntent);
                    }
                }
            }
        } else {
            // A one-off test, or one whose next run would not fall before its end, is stored as
            // inactive.
            if (intent.getIntExtra("ID", -1) != -1) {
                PauseRepeatingTest(ctx, intent.getIntExtra("ID", -1));
            }
        }
        Intent scheduledIntent = new Intent(ctx, SpeedTestIntentService.class);
        // From API 26, the foreground variant is started with startForegroundService, because
        // plain startService is restricted there while the app is in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            scheduledIntent = new Intent(ctx, SpeedTestForegroundIntentService.class);
        }
        scheduledIntent.putExtra("TestType", intent.getStringExtra("TestType"));
        scheduledIntent.putExtra("SSID", intent.getStringExtra("SSID"));
        scheduledIntent.putExtra("ID", intent.getIntExtra("ID", -1));
        // WaitIfBusy defaults to true when absent, unlike the other flags, which default to false.
        scheduledIntent.putExtra("WaitIfBusy", intent.getBooleanExtra("WaitIfBusy", true));
        scheduledIntent.putExtra("Repeating", intent.getBooleanExtra("Repeating", false));
        scheduledIntent.putExtra("EndInMillis", intent.getLongExtra("EndInMillis", Long.MAX_VALUE));
        scheduledIntent.putExtra("RunNumber", intent.getIntExtra("RunNumber", 0));
        // Stamped with the moment the run is handed off, not with the alarm's scheduled time.
        scheduledIntent.putExtra("StartTime", System.currentTimeMillis());
        scheduledIntent.putExtra("ConnectionType", intent.getStringExtra("ConnectionType"));
        // Repeats the "Cellular" to "cell" normalisation for intents that did not come from
        // SetRepeatingTest.
        if (intent.getStringExtra("ConnectionType") != null && intent.getStringExtra("ConnectionType").equalsIgnoreCase("Cellular")) {
            scheduledIntent.putExtra("ConnectionType", "cell");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ctx.startForegroundService(scheduledIntent);
        } else {
            ctx.startService(scheduledIntent);
        }
        sendUpdateBroadcast(ctx);
    }
    /**
     * Returns null when the ID has no entry. Gson turns untyped JSON numbers into Double, so
     * TestID is converted back to Integer and the three times to Long, letting callers cast them
     * directly. Epoch milliseconds stay exact as doubles.
     */
    private HashMap<String, Object> loadTestFromPrefs(Context context, int testID) {
        SharedPreferences prefs = context.getSharedPreferences("ScheduledSpeedTests", Context.MODE_PRIVATE);
        String result = prefs.getString(String.valueOf(testID), null);
        if (result == null) {
            return null;
        } else {
            Type type = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            HashMap<String, Object> test = gson.fromJson(result, type);
            if (test.get("TestID") != null) {
                test.put("TestID", ((Number) test.get("TestID")).intValue());
            }
            if (test.get("StartTimeInMillis") != null) {
                test.put("StartTimeInMillis", ((Number) test.get("StartTimeInMillis")).longValue());
            }
            if (test.get("RepetitionInMillis") != null) {
                test.put("RepetitionInMillis", ((Number) test.get("RepetitionInMillis")).longValue());
            }
            if (test.get("EndInMillis") != null) {
                test.put("EndInMillis", ((Number) test.get("EndInMillis")).longValue());
            } else {
                // A missing end becomes Long.MAX_VALUE, meaning the test never ends, which is the
                // same default startIntentService uses.
                test.put("EndInMillis", Long.MAX_VALUE);
            }
            return test;
        }
    }

    /**
     * Cancels the alarm and deletes the stored entry. The cached HasActiveTests flag is left as it
     * is until the next saveRepeatingTest recomputes it.
     */
    public void RemoveRepeatingTest(Context ctx, Integer testID, boolean reloadList) {
        Intent i = new Intent(ctx, TorvoDorAlarmReceiver.class);
        // Rebuilds the same receiver intent and request code as SetRepeatingTest, so that cancel
        // matches that alarm.
        PendingIntent pIntent = PendingIntent.getBroadcast(ctx, testID, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) {
            alarm.cancel(pIntent);
        }
        deleteTestFromPrefs(ctx,testID);
        if (reloadList) {
            sendUpdateBroadcast(ctx);
        }
    }

    /**
     * Overwrites any existing entry for the ID. An OutOfMemoryError while serializing leaves the
     * previous entry untouched.
     */
    private void saveTestToPrefs(Context context, int testID, HashMap<String, Object> test) {
        try {
            String testToSave = gson.toJson(test);
            context.getSharedPreferences("ScheduledSpeedTests", Context.MODE_PRIVATE).edit().putString(String.valueOf(testID), testToSave).apply();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the arguments into the stored entry, where a non-null argument replaces the field and
     * a null one keeps the stored value. For a new ID, only the non-null arguments are written. It
     * then recomputes the HasActiveTests flag from all stored tests.
     */
    private void saveRepeatingTest(Context context, Integer ID, String SSID, Boolean isEnabled, Boolean Repeating, Boolean WaitIfBusy, Long StartTimeInMillis, Long RepetitionInMillis, Long EndInMillis, String TestType, String ConnectionType, Boolean ExactTiming) {
        convertOldTestsInPrefs(context);
        // The flag is cleared first and set again by refreshActiveFlag at the end, so it reads
        // false while the save is in progress.
        setHasActiveTests(context, false);
        Integer testID;
        // Only a null ID allocates a new one here. SetRepeatingTest has already turned -1 into a
        // real ID.
        if (ID == null) {
            testID = getFirstFreeIDInPrefs(context);
        } else {
            testID = ID;
        }
        HashMap<String, Object> tmpTest = loadTestFromPrefs(context, testID);

        // testID is never null at this point, so the stored TestID always becomes the ID passed
        // in. For example, pausing ID 4 keeps its SSID and times and sets only Active to false.
        if (tmpTest != null) {
            HashMap<String, Object> tmpHashMap = new HashMap<>();
            if (SSID != null) {
                tmpHashMap.put("SSID", SSID);
            } else {
                tmpHashMap.put("SSID", tmpTest.get("SSID"));
            }
            if (testID != null) {
                tmpHashMap.put("TestID", testID);
            } else {
                tmpHashMap.put("TestID", tmpTest.get("TestID"));
            }
            if (isEnabled != null) {
                tmpHashMap.put("Active", isEnabled);
            } else {
                tmpHashMap.put("Active", tmpTest.get("Active"));
            }
            if (Repeating != null) {
                tmpHashMap.put("RepeatTest", Repeating);
            } else {
                tmpHashMap.put("RepeatTest", tmpTest.get("RepeatTest"));
            }
            if (WaitIfBusy != null) {
                tmpHashMap.put("WaitIfBusy", WaitIfBusy);
            } else {
                tmpHashMap.put("WaitIfBusy", tmpTest.get("WaitIfBusy"));
            }
            if (StartTimeInMillis != null) {
                tmpHashMap.put("StartTimeInMillis", StartTimeInMillis);
            } else {
                tmpHashMap.put("StartTimeInMillis", tmpTest.get("StartTimeInMillis"));
            }
            if (RepetitionInMillis != null) {
                tmpHashMap.put("RepetitionInMillis", RepetitionInMillis);
            } else {
                tmpHashMap.put("RepetitionInMillis", tmpTest.get("RepetitionInMillis"));
            }
            if (TestType != null) {
                tmpHashMap.put("TestType", TestType);
            } else {
                tmpHashMap.put("TestType", tmpTest.get("TestType"));
            }
            if (ConnectionType != null) {
                tmpHashMap.put("ConnectionType", ConnectionType);
            } else {
                tmpHashMap.put("ConnectionType", tmpTest.get("ConnectionType"));
            }
            if (EndInMillis != null) {
                tmpHashMap.put("EndInMillis", EndInMillis);
            } else {
                tmpHashMap.put("EndInMillis", tmpTest.get("EndInMillis"));
            }
            if (ExactTiming != null) {
                tmpHashMap.put("ExactTiming", ExactTiming);
            } else {
                tmpHashMap.put("ExactTiming", tmpTest.get("ExactTiming"));
            }
            saveTestToPrefs(context, testID, tmpHashMap);

        } else {
            // A new entry has no fields beyond the ones given, so loading it later yields only
            // those plus EndInMillis, which defaults to Long.MAX_VALUE.
            HashMap<String, Object> tmpHashMap = new HashMap<>();
            if (SSID != null) {
                tmpHashMap.put("SSID", SSID);
            }
            tmpHashMap.put("TestID", testID);
            if (isEnabled != null) {
                tmpHashMap.put("Active", isEnabled);
            }
            if (Repeating != null) {
                tmpHashMap.put("RepeatTest", Repeating);
            }
            if (WaitIfBusy != null) {
                tmpHashMap.put("WaitIfBusy", WaitIfBusy);
            }
            if (StartTimeInMillis != null) {
                tmpHashMap.put("StartTimeInMillis", StartTimeInMillis);
            }
            if (RepetitionInMillis != null) {
                tmpHashMap.put("RepetitionInMillis", RepetitionInMillis);
            }
            if (TestType != null) {
                tmpHashMap.put("TestType", TestType);
            }
            if (ConnectionType != null) {
                tmpHashMap.put("ConnectionType", ConnectionType);
            }
            if (EndInMillis != null) {
                tmpHashMap.put("EndInMillis", EndInMillis);
            }
            if (ExactTiming != null) {
                tmpHashMap.put("ExactTiming", ExactTiming);
            }
            saveTestToPrefs(context, testID, tmpHashMap);
        }
        // Runs after the write above, so the test just saved counts toward the flag.
        refreshActiveFlag(context);
    }

    /**
     * Sets HasActiveTests to true if any stored test has Active set to true, and to false
     * otherwise. Null entries and a missing Active field both count as inactive.
     */
    private void refreshActiveFlag(Context context) {
        Boolean active = false;
        ArrayList<HashMap<String, Object>> tests = getListOfRepeatingSpeedTestsInPrefs(context);
        for (HashMap<String, Object> tmpTest: tests) {
            if (!active) {
                if (tmpTest != null && (tmpTest.get("Active") != null) && (Boolean) tmpTest.get("Active")) {
                    active = true;
                    setHasActiveTests(context, true);
                }
            }
        }
        if (!active) {
            setHasActiveTests(context, false);
        }
    }

    /**
     * Writes the cached flag that hasActiveTestsInPrefs reads. With a null context, nothing is
     * written.
     */
    private void setHasActiveTests(Context context, Boolean hasActive) {
        if (context != null) {
            context.getSharedPreferences("RepeatingSpeedTests", Context.MODE_PRIVATE).edit().putBoolean("HasActiveTests", hasActive).apply();
        }
    }


}
