/*
 * Runs one network speed test from start to finish and reports its progress. startProcedure
 * (called directly, or on a new thread by startProcedureInBackground) takes a process-wide
 * single-run flag, compares the start time with the last recorded cancel time, and asks
 * SpeedTestDetermineRunnningConditions whether to start; checkConditionsAndRun then chooses
 * between server approval, deferring while in Doze, waiting for network quiet, and running at
 * once. runSpeedTest works through general info, external IP, server lookup, ping, download and
 * upload, checking the cancelled flag between stages and sending progress as
 * "TorvoDorSpeedTestUpdate" local broadcasts. Stop broadcasts, connectivity changes and Doze entry
 * all reach applyStartTimeFromIntent, which records a cancel time and cancels if it is later than
 * startTime. stopOrFinishTest is the shared exit: it unregisters receivers, clears the running
 * preference, logs the result and finishes the job.
 */
package org.torvodor.speedtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.job.JobParameters;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.backgroundSpeedTest.BackgroundSpeedTestSettings;
import org.torvodor.backgroundSpeedTest.TorvoDorJobScheduler;
import org.torvodor.customlogs.SpeedTestAnalyticsEvents;
import org.torvodor.locationservices.GetLastKnownLocationWaitForResult;
import org.torvodor.netinfo.NetInfo;
import org.torvodor.speedspotapi.R;
import org.torvodor.speedtesttools.CellStats;
import org.torvodor.speedtesttools.CellTech;
import org.torvodor.support.CrashlyticsHelper;

public class SpeedTestProcedure {
  
  
  /**
   * Stage objects are kept in fields rather than locals so that cancelSpeedTest, which can run on
   * a receiver thread, can call cancel() on whichever stage has been created so far.
   */
  GeneralSpeedTestInformation generalInformation;
  ExternalIP externalIp;
  CheckNetworkAktivity networkActivityCheck;
  PingPlusServerTest pingTest;
  DownloadSpeed downloadTest;
  UploadSpeed uploadTest;

  /**
   * Created in startSpeedTestProcedure and disconnected in stopOrFinishTest; null until a test
   * actually begins.
   */
  SpeedTestLocation locationService;
  /**
   * Static, so there is one slot per process: each registration replaces the reference, and the
   * unregister helpers null it so a second unregister does nothing.
   */
  public static BroadcastReceiver idleReceiver = null;
  public static BroadcastReceiver connectionChangeReceiver = null;
  
  final SpeedTestAnalyticsEvents analyticsEvents = SpeedTestAnalyticsEvents.INSTANCE;
  /**
   * Per-access-point test history; it is read when planning the next background test and written
   * after a server decision and after a successful Wi-Fi test.
   */
  final SpeedTestStatistics statistics = new SpeedTestStatistics();
  
  /**
   * Set once the blocking last-known-location lookup in checkConditionsAndRun has run, even if it
   * returned null, so stopOrFinishTest does not block on the same lookup again.
   */
  boolean locationWaitDone = false;
  /**
   * Replaced by each non-null update from the location service callback; addLocationToResults
   * copies whatever it holds at that moment into the results.
   */
  Location location = null;

  
  /**
   * Checked before every stage of runSpeedTest; once true the remaining stages are skipped and the
   * run ends with a "Canceled" update.
   */
  boolean cancelled = false;
  /**
   * Read from the "AllowReminder" extra in startProcedure; scheduleNextBackgroundTest does nothing
   * unless it is true.
   */
  boolean allowReminder = false;
  
  /**
   * Start time of this run in epoch milliseconds; applyStartTimeFromIntent cancels only when a
   * cancel time is strictly later than this.
   */
  long startTime = 0;
  /**
   * Static, so a cancel recorded by one instance also cancels any later instance whose StartTime
   * is earlier.
   */
  static long cancelTimeMillis; // Cancel speed tests that were started before the cancel time.
  
  /**
   * Set by claimRun and cleared at the end of startProcedure; volatile so testActive on another
   * thread sees the change.
   */
  static volatile boolean procedureRunning = false; // Only allow a single run at once.
  
  /**
   * Non-null only when started through startProcedureInBackground; stopOrFinishTest uses it to
   * tell the scheduler the job is finished.
   */
  JobParameters jobParameters = null;

  Thread procedureThread = null;

  /**
   * Test type from the intent's "TestType" extra; this is the value logged in stopOrFinishTest,
   * while the stages use the type returned by the run conditions.
   */
  String testType = null;

  /**
   * Parsed from the "connectionObject" extra and passed through to the test log unchanged.
   */
  JSONObject connectionObject = null;

  /**
   * Copy of saveResult held in a field so the idle receiver's callback can read it; null until
   * registerIdleReceiver has run.
   */
  Boolean saveResultFlag = null;

  /**
   * Connection type seen when monitoring started; the connectivity receiver compares each change
   * against it.
   */
  String connectionType = null;

  /**
   * Records the current connection type as a baseline, then registers a CONNECTIVITY_ACTION
   * receiver that cancels the test when the network disappears or its type changes.
   */
  private void startConnectionMonitoring(final Context context){
    try {
      // A NullPointerException here leaves connectionType null, which turns off every check in the
      // receiver below.
      NetworkInformation networkInfo = new NetworkInformation(context);
      HashMap<String,Object> activeNetworkInfo = networkInfo.getConnectionType();
      if (activeNetworkInfo != null && activeNetworkInfo.size() > 0) {
        if (activeNetworkInfo.get("Connection") != null) {
          connectionType = (String) activeNetworkInfo.get("Connection");
        }

      }
    } catch (NullPointerException e) {

    }
    final IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    connectionChangeReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context contextAlt, Intent intentAlt) {
        try {
          NetworkInformation networkInfo = new NetworkInformation(contextAlt);
          HashMap<String, Object> activeNetworkInfo = networkInfo.getConnectionType();
          // With no baseline type there is nothing to compare against, so the event is ignored.
          if (activeNetworkInfo != null && connectionType != null) {
            // An empty map means no active network; the event is stamped with the current time so
            // any test that started earlier is cancelled.
            if (activeNetworkInfo.size() == 0) {
              intentAlt.putExtra("TimeInMillis", System.currentTimeMillis());
              applyStartTimeFromIntent(contextAlt, intentAlt);
            } else {
              if (activeNetworkInfo.get("Connection") != null) {
                // Case-insensitive compare, e.g. a baseline of "Wifi" and a new value of "cell"
                // cancels the test, while "WIFI" does not.
                if (!connectionType.equalsIgnoreCase((String) activeNetworkInfo.get("Connection"))){
                  intentAlt.putExtra("TimeInMillis", System.currentTimeMillis());
                  applyStartTimeFromIntent(contextAlt, intentAlt);
                }
              }
            }
          }
        } catch (NullPointerException e) {

        }
      }
    };
    // Registered on the caller's context; stopOrFinishTest unregisters it through the static
    // reference.
    context.registerReceiver(connectionChangeReceiver, intentFilter);
  }

  /**
   * Unregisters the Doze receiver if one is held; unregisterReceiver throws
   * IllegalArgumentException for a receiver that is not registered, and any exception is swallowed
   * so shutdown continues.
   */
  private void unregisterIdleReceiver(Context context){
    try {
      if (idleReceiver != null) {
        context.unregisterReceiver(idleReceiver);
        idleReceiver = null;
      }
    } catch (Exception e) {
    }
  }

  /**
   * Same pattern as unregisterIdleReceiver for the connectivity receiver, so calling it after the
   * receiver is gone has no effect.
   */
  private void unregisterConnectionChangeReceiver(Context context){
    try {
      if (connectionChangeReceiver != null) {
        context.unregisterReceiver(connectionChangeReceiver);
        connectionChangeReceiver = null;
      }
    } catch (Exception e) {

    }

  }

  /**
   * Local broadcasts reach only receivers registered with LocalBroadcastManager in this process,
   * telling the dashboard to reload after a successful test.
   */
  private void sendAnalyticsDashboardUpdate(Context context){
    Intent sendLocalBroadcast = new Intent("AnalyticsDashboardUpdate");
    sendLocalBroadcast.putExtra("StartUpdate",true);
    LocalBroadcastManager.getInstance(context).sendBroadcast(sendLocalBroadcast);
  }

  private void sendHistoryUpdate(Context context){
    Intent sendLocalBroadcast = new Intent("HistoryUpdate");
    LocalBroadcastManager.getInstance(context).sendBroadcast(sendLocalBroadcast);
  }

  /**
   * Idempotent through the stopped flag: the first call sets cancelled, cancels each stage that
   * exists and ends the run with saveResult false, so a cancelled run writes no log entry; later
   * calls do nothing.
   */
  public void cancelSpeedTest(Context context){
    if (!stopped) {
      stopped = true;
      cancelled = true;

      if (networkActivityCheck != null) {
        networkActivityCheck.cancel();
      }
      if (externalIp != null) {
        externalIp.cancel();
      }
      if (pingTest != null) {
        pingTest.cancel();
      }
      if (downloadTest != null) {
        downloadTest.cancel();
      }
      if (uploadTest != null) {
        uploadTest.cancel();
      }
      // Passes cancelled=true and no reason; the stages have only been told to stop, so
      // runSpeedTest may still be returning from a blocking call when this runs.
      stopOrFinishTest(context, false, null, false, false, true,null);
    }
  }


  /**
   * Entry point for a run; it blocks the calling thread until the test finishes, is deferred or is
   * declined, so callers on the main thread should use startProcedureInBackground.
   */
  public void startProcedure(Context context, Intent intentExtras) {
    CrashlyticsHelper.CrashlyticsLog("speedtest - startProcedure");

    testType = intentExtras != null ? intentExtras.getStringExtra("TestType") : null;
    CrashlyticsHelper.CrashlyticsLog("speedtest - startProcedure - " + testType);
    // Get the connection object.
    try {
      // A JSON parse error is only printed, leaving connectionObject unchanged (null on a fresh
      // instance).
      String connectionString = null;
      if (intentExtras != null) {
        connectionString = intentExtras.getStringExtra("connectionObject");
      }

      if (connectionString != null) {
        connectionObject = new JSONObject(connectionString);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }


    // If another run already holds the flag, this call returns without broadcasting, logging or
    // finishing the job.
    if (claimRun()) {
      procedureRunning = true;

      analyticsEvents.initAnalytics();
      // StartTime defaults to now; e.g. StartTime 1000 with cancelTimeMillis 1500 means a stop was
      // requested after this test was queued, so it is cancelled before doing any work.
      long startTimeLocal = System.currentTimeMillis();
      if (intentExtras != null) {
        startTimeLocal = intentExtras.getLongExtra("StartTime", System.currentTimeMillis());
      }
      startTime = startTimeLocal;
      if (cancelTimeMillis > startTime) {// start from before the cancel, cancel now
        CrashlyticsHelper.CrashlyticsLog("speedtest - cancel at start");
        cancelled = true;
        stopOrFinishTest(context, false, null, false, false, true,null);
      } else {// start with no further inference from timing
        // StartTest must be present and true; a missing key or null map declines the start.
        SpeedTestDetermineRunnningConditions runningConditions = new SpeedTestDetermineRunnningConditions();
        HashMap<String, Object> startConditions = runningConditions.determineRunningConditions(context, intentExtras);
        CrashlyticsHelper.CrashlyticsLog("speedtest - runningConditions" + startConditions);
        if (startConditions != null && startConditions.get("StartTest") != null && (boolean) startConditions.get("StartTest") == true) {
          // The stop receiver is registered only once the test really starts; stopOrFinishTest
          // unregisters it on every exit that goes through it.
          LocalBroadcastManager.getInstance(context).registerReceiver(stopReceiver,
                  new IntentFilter("TorvoDorStopSpeedTest"));

          // AllowReminder defaults to true when extras exist, but is false when the intent itself
          // is null.
          allowReminder = intentExtras != null && intentExtras.getBooleanExtra("AllowReminder", true);
          // Each missing boolean key counts as false, so checkNetworkActivity and
          // checkConnectionBeforeTest are never null when passed on.
          Boolean checkNetworkActivity = startConditions.get("checkNetworkActivityBool") != null && (boolean) startConditions.get("checkNetworkActivityBool");
          Boolean checkConnectionBeforeTest = startConditions.get("checkConnectionBeforeTest") != null && (boolean) startConditions.get("checkConnectionBeforeTest");
          // Local variable that shadows the field of the same name; the field is set separately by
          // startConnectionMonitoring.
          String connectionType = null;
          if (startConditions.get("connectionType") != null) {
            connectionType = (String) startConditions.get("connectionType");
          }
          String testSSID = null;
          if (startConditions.get("testSSID") != null) {
            testSSID = (String) startConditions.get("testSSID");
          }
          boolean saveTestResult = startConditions.get("saveTestResult") != null && (boolean) startConditions.get("saveTestResult");
          // runNumber counts earlier deferred attempts and drives the backoff tables in
          // checkConditionsAndRun and scheduleOrRunTest; it starts at 0.
          int runNumber = 0;
          if (startConditions.get("runNumber") != null) {
            runNumber = (Integer) startConditions.get("runNumber");
          }

          // Local type from the run conditions, which also shadows the field; the stages use this
          // one.
          String testType = null;
          if (startConditions.get("testType") != null) {
            testType = (String) startConditions.get("testType");
          }

          boolean checkWithServer = startConditions.get("checkWithServer") != null && (boolean) startConditions.get("checkWithServer");


          checkConditionsAndRun(context, checkNetworkActivity, checkConnectionBeforeTest, connectionType, testSSID, saveTestResult, runNumber, intentExtras, testType, checkWithServer);

        } else {

          // The "log" key decides whether the declined start is written to the test log; reason
          // defaults to "".
          boolean log = startConditions != null && startConditions.get("log") != null && (boolean) startConditions.get("log");
          String reason = startConditions != null && startConditions.get("reason") != null ? (String) startConditions.get("reason") : "";


          stopOrFinishTest(context, log, null, false, false, false, reason);
        }
      }

      // Because the run above completes on this thread before returning, the flag covers the whole
      // test; the location callback keeps running until stopOrFinishTest disconnects it.
      procedureRunning = false; // stop here

    }


  }

  /**
   * Keeps jobParameters so stopOrFinishTest can finish the scheduled job, then runs startProcedure
   * on a new thread so the blocking network stages stay off the caller's thread.
   */
  public void startProcedureInBackground (final Context context, final Intent intentExtras,
                                 JobParameters jobParameters) {
    CrashlyticsHelper.CrashlyticsLog("speedtest - startProcedureInBackground");
    this.jobParameters = jobParameters;
    procedureThread = new Thread(new Runnable() {
      @Override
      public void run() {
        startProcedure(context, intentExtras);
      }
    });
    procedureThread.start();
  }
  
  /**
   * Reports the static flag, so it is true while any instance in the process is running.
   */
  public boolean testActive() {
    return procedureRunning;
  }

  /**
   * Static synchronized makes check-and-set atomic across threads and instances: of two concurrent
   * callers the first gets true and the second false.
   */
  private static synchronized boolean claimRun() {
    if (procedureRunning) {
      return false;
    }
    procedureRunning = true;
    return true;
  }


  /**
   * Sends nothing unless saveResult is true; once cancelled, the payload is replaced by a map
   * holding only SpeedTestProgress "Canceled", whatever was passed in.
   */
  private void sendProgressUpdate(Context context, HashMap<String,Object> results, boolean saveResult){
    if (saveResult) {
      if (cancelled) {
        HashMap<String, Object> intermedIntent = new HashMap<String, Object>();
        intermedIntent.put("SpeedTestProgress", "Canceled");
        Intent sendLocalBroadcast = new Intent("TorvoDorSpeedTestUpdate");
        sendLocalBroadcast.putExtra("Data", intermedIntent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(sendLocalBroadcast);
      } else {
        Intent sendLocalBroadcast = new Intent("TorvoDorSpeedTestUpdate");
        sendLocalBroadcast.putExtra("Data", results);
        LocalBroadcastManager.getInstance(context).sendBroadcast(sendLocalBroadcast);
      }
    }
  }


  /**
   * Shared exit path: receivers are unregistered first so no later callback can re-enter
   * cancelSpeedTest, then location updates stop and the running preference is cleared; the
   * cancelled parameter shadows the field and only feeds the log entry.
   */
  private void stopOrFinishTest(final Context context, boolean saveResult, HashMap<String,Object> results, boolean reset, boolean finished, boolean cancelled,String reason){
  
    CrashlyticsHelper.CrashlyticsLog("speedtest - stopOrFinishTest");

    unregisterConnectionChangeReceiver(context);

    unregisterIdleReceiver(context);

    LocalBroadcastManager.getInstance(context).unregisterReceiver(stopReceiver);
    
    if (locationService != null) {
      locationService.disconnectLocation(context);
    }

    // Clearing SpeedTestRunning lets the duplicate guard in startSpeedTestProcedure admit the next
    // test without waiting out its 30 s window.
    context.getSharedPreferences("SpeedTestService",Context.MODE_PRIVATE).edit().putBoolean("SpeedTestRunning",false).apply();
    
    // A blocking location lookup happens only when a result without data is saved and no location
    // or earlier lookup exists, e.g. a declined start with "log" true.
    if (results == null && location == null && saveResult && !locationWaitDone) {
      GetLastKnownLocationWaitForResult lastKnownLocation = new GetLastKnownLocationWaitForResult();
      location = lastKnownLocation.GetLastKnownLocationWaitForResult(context,false);
    }
    if (saveResult) {
      SpeedTestLog speedTestLog = new SpeedTestLog();
      speedTestLog.addTestResult(context, saveResult, testType, connectionObject, results, reset, finished, cancelled, reason, location);
    }

    // Present only for job-scheduler runs; finishing the job here lets the system release it.
    if (jobParameters != null) {
      TorvoDorJobScheduler jobScheduler = new TorvoDorJobScheduler();
      jobScheduler.finishJob(context, jobParameters);
    }

    CrashlyticsHelper.CrashlyticsLog("speedtest - stopOrFinishTest - done");

  }
  
  /**
   * Handles "TorvoDorStopSpeedTest"; an optional TimeInMillis extra lets the sender cancel only
   * tests that started before that moment.
   */
  private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      applyStartTimeFromIntent(context,intent);
    }
  };
  
  /**
   * Guards cancelSpeedTest so its cleanup runs at most once per instance.
   */
  boolean stopped = false; // avoid multiple stops
  
  /**
   * Decides whether and when to run: optional server approval first, then Doze handling, then
   * either a network-activity wait or an immediate start.
   */
  private void checkConditionsAndRun (Context context, Boolean checkNetworkActivity,
                                      Boolean checkConnectionBeforeTest, String connectionType,
                                      String testSSID, boolean saveResult, int runNumber,
                                      Intent intentExtras, String testType, boolean checkWithServer){

    boolean startTestBool = true;
    // The server check applies only when the run conditions ask for it; otherwise startTestBool
    // stays true.
    if (checkWithServer) {

      NetworkInformation networkInformation = new NetworkInformation(context);
      SpeedTestDetermineRunnningConditions needToCheckRunningConditions = new SpeedTestDetermineRunnningConditions();

      Boolean day1Test = needToCheckRunningConditions.testNetwork(context, testSSID, networkInformation.getCurrentBSSID(), saveResult);
      // Local approval for this network leaves startTestBool true; null or false falls through to
      // the server.
      if (day1Test != null && day1Test) {
      } else { // not allowed to test locally, ask the server
        // Defaults to true, so without a location the server is not asked and the test goes ahead.
        Boolean serverRunTest = true;
        // Blocking lookup done at most once; locationWaitDone is set even when nothing is found.
        if (location == null && !locationWaitDone) {
          GetLastKnownLocationWaitForResult lastKnownLocation = new GetLastKnownLocationWaitForResult();
          Location newLocation = lastKnownLocation.GetLastKnownLocationWaitForResult(context, true);

          locationWaitDone = true;
          if (newLocation != null) { // use that location
            location = newLocation;
          }
        }

        if (location != null) {
          List<Integer> validHotels = new HotelIds().getCurrentlyValidHotelIds(context);

          AsyncTask<String, Object, Boolean> test = new IsRelevantForSpeedTestingAsync(context, null, testSSID, location.getLatitude(), location.getLongitude(),location.getAccuracy(),validHotels,"background");
          try {
            // get() blocks this thread until the server answers; interruption or a failed task
            // falls back to running the test, and only a real answer is recorded in statistics.
            serverRunTest = test.execute("").get();
            statistics.addSpeedTest(context,testSSID, networkInformation.getCurrentBSSID(), location.getLatitude(), location.getLongitude(), saveResult, false, serverRunTest);
          } catch (InterruptedException e) {
            serverRunTest = true;
          } catch (ExecutionException e) {
            serverRunTest = true;
          }
        }
        startTestBool = serverRunTest;
      }

    }

    if (startTestBool) {
      // Non-manual tests in Doze are deferred up to runNumber 20 with this backoff: 0 gives 30 s,
      // 1 to 5 give 2 min, 6 to 10 give 4 min, 11 to 15 give 8 min, 16 to 20 give 2 min.
      if (!isNotInDoze(context) && runNumber <= 20 && testType != null && !testType.equalsIgnoreCase("ManualTest")) { // in Doze, wait for it
        int timeDiffInMillis = 30000;
        if (runNumber == 0) {
          timeDiffInMillis = 30000;
        } else if (runNumber <= 5) {
          timeDiffInMillis = 120000;
        } else if (runNumber <= 10) {
          timeDiffInMillis = 240000;
        } else if (runNumber <= 15) {
          timeDiffInMillis = 480000;
        } else {
          timeDiffInMillis = 120000;
        }
        scheduleDelayedRetry(context, timeDiffInMillis, runNumber, intentExtras);
      } else if (!isNotInDoze(context)) {
        HashMap<String, Object> intermediateResults = new HashMap<String, Object>();
        intermediateResults.put("SpeedTestProgress", "Failed_NoInternet");
        sendProgressUpdate(context, intermediateResults, saveResult);

        // Background tests may book another attempt, but only while the SSID has fewer than 4
        // recorded failures.
        if (testType != null && (testType.equalsIgnoreCase("HBackgroundSpeedTest") || testType.equalsIgnoreCase("BackgroundSpeedTest"))) {
          NetworkInformation networkInformation = new NetworkInformation(context);
          String ssid = networkInformation.getCurrentSSID();
          if (ssid != null) {
            SpeedTestFailedTests speedTestFailedTests = new SpeedTestFailedTests();
            if (speedTestFailedTests.getFailedSSID(context, ssid) < 4) {
              if (location != null) {
                repeatBackgroundTestIfEnabled(context, ssid, networkInformation.getCurrentBSSID(), location.getLatitude(), location.getLongitude(), saveResult, false);
              } else {
                repeatBackgroundTestIfEnabled(context, ssid, networkInformation.getCurrentBSSID(), null, null, saveResult, false);
              }
            }
          }
        }
        stopOrFinishTest(context, saveResult, null, false, false, false,"no_internet");
      } else {
        // Unboxing is safe because startProcedure never passes null for this flag.
        if (checkNetworkActivity == true) {
          // Same backoff table as the Doze case, used if the network is busy; e.g. runNumber 7
          // waits 240000 ms.
          int timeDiffInMillis = 30000;
          if (runNumber == 0) {
            timeDiffInMillis = 30000;
          } else if (runNumber <= 5) {
            timeDiffInMillis = 120000;
          } else if (runNumber <= 10) {
            timeDiffInMillis = 240000;
          } else if (runNumber <= 15) {
            timeDiffInMillis = 480000;
          } else {
            timeDiffInMillis = 120000;
          }
          scheduleOrRunTest(context, timeDiffInMillis, checkConnectionBeforeTest, connectionType, testSSID, saveResult, runNumber, intentExtras, testType);

        } else {
          startSpeedTestProcedure(context, checkNetworkActivity, testType, checkConnectionBeforeTest, connectionType, testSSID, saveResult);
        }
      }
    } else {
      // The server said no; the run ends with reason "stopped_by_server" and is logged if
      // saveResult is set.
      stopOrFinishTest(context, saveResult, null, false, false, false,"stopped_by_server");
    }

  }

  /**
   * After cancellation nothing happens here, because cancelSpeedTest has already ended the run.
   */
  private void scheduleOrRunTest(Context context, int timeDiffInMillis, Boolean checkConnectionBeforeTest, String connectionType, String testSSID, boolean saveResult, int runNumber, Intent intentExtras, String testType){
    if (!cancelled) {
      // Up to run 30 the test waits for a quiet network; after that it starts without the activity
      // check.
      if (runNumber <= 30) { // limit number of retries

        if (isNotInDoze(context)) { // Not in Doze, test right now

          networkActivityCheck = new CheckNetworkAktivity();
          Boolean proceedTest = true;
          // TrafficStats returns -1 when the device cannot report byte counts, so the activity
          // check is skipped and the test starts.
          if (TrafficStats.getTotalRxBytes() == -1) { // Not supported
            proceedTest = false;
          }
          if (proceedTest) { // Check for activity
            // A true result from the activity check starts the test now; false defers it with the
            // delay chosen by the caller.
            if (networkActivityCheck.checkNetworkActivity(20L, 200000L)) {
              startSpeedTestProcedure(context, true, testType, checkConnectionBeforeTest, connectionType, testSSID, saveResult);
            } else { // try again later
              scheduleDelayedRetry(context, timeDiffInMillis, runNumber, intentExtras);
            }
          } else { // traffic stats not supported - no check
            startSpeedTestProcedure(context, true, testType, checkConnectionBeforeTest, connectionType, testSSID, saveResult);
          }
        } else {
          scheduleDelayedRetry(context, timeDiffInMillis, runNumber, intentExtras);
        }
      } else { // run without checking network activity
        if (isNotInDoze(context)) { // Not in Doze, test right now
          startSpeedTestProcedure(context, true, testType, checkConnectionBeforeTest, connectionType, testSSID, saveResult);

        } else {
          scheduleDelayedRetry(context, timeDiffInMillis, runNumber, intentExtras);
        }
      }
    }
  }

  /**
   * Below API 23 there is no Doze; on newer devices the app counts as in Doze only when the device
   * is idle and the app is not exempt from battery optimizations.
   */
  private boolean isNotInDoze(Context context){
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return true;
      } else {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager.isDeviceIdleMode() && !powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
          return false;
        } else {
          return true;
        }
      }
  }

  /**
   * Builds a Bundle from the original extras with RunNumber raised by one, ID 10000 and Repeating
   * false, then ends this run with reason "delayed"; when intentExtras is null nothing happens and
   * the run is not ended here.
   */
  private void scheduleDelayedRetry(Context context, int timeDiffInMillis, int runNumber, Intent intentExtras){
    if (intentExtras != null) {
      try {
        long startTime = System.currentTimeMillis();
        TorvoDorJobScheduler scheduler = new TorvoDorJobScheduler();
        Bundle bundle = new Bundle();
        bundle.putAll(intentExtras.getExtras());
        bundle.putInt("RunNumber",runNumber +1);
        bundle.putInt("ID",10000);
        bundle.putBoolean("Repeating",false);
        stopOrFinishTest(context, false, null, false, false, false,"delayed");
      } catch (SecurityException e) {
        stopOrFinishTest(context, false, null, false, false, false,"delayed_failed");
      }
    }
  }
  
  /**
   * Does nothing unless repeating background tests is turned on in BackgroundSpeedTestSettings.
   */
  private void repeatBackgroundTestIfEnabled(Context context, String ssid, String bssid, 
                                             Double latitude, Double longitude, boolean saveResult, boolean repeated){

    BackgroundSpeedTestSettings settings = new BackgroundSpeedTestSettings();
    boolean repeatTests = settings.repeatBackgroundTests(context);
    if (repeatTests) {

      Boolean waitIfBusy = settings.backgroundTestWaitIfBusy(context);

      scheduleNextBackgroundTest(context, repeated, waitIfBusy, ssid, bssid, latitude, longitude, saveResult);

    }

  }

  /**
   * Runs only when allowReminder is set; works out millisUntilNext from the number of earlier
   * tests and the last test time for this network.
   */
  private void scheduleNextBackgroundTest (Context context,
                                           Boolean repeat,
                                           Boolean waitIfBusy,
                                           String SSID,
                                           String BSSID,
                                           Double latitude,
                                           Double longitude,
                                           boolean saveResult){

    if (allowReminder) {

      TorvoDorJobScheduler jobScheduler = new TorvoDorJobScheduler();

      int numberOfTests = statistics.numberOfTests(context, SSID, BSSID, latitude, longitude, saveResult);
      long lastTested = statistics.lastTested(context, SSID, BSSID, latitude, longitude, saveResult);
      long millisUntilNext = 0;

      BackgroundSpeedTestSettings settings = new BackgroundSpeedTestSettings();
      // Optimal mode asks OptimalSpeedTestInterval for an interval based on the test count;
      // constant mode uses the configured minimum repetition interval.
      if (settings.backgroundTestIntervalTypeOptimal(context)) {
        OptimalSpeedTestInterval interval = new OptimalSpeedTestInterval();
        if (repeat) {
          millisUntilNext = interval.determineOptimalIntervalBetweenSpeedTestInMillis(context, numberOfTests, !saveResult);
        } else {
          // For a first reminder the interval is used only when lastTested lies in the past, and
          // is then added to the time already elapsed since that test.
          if (lastTested < System.currentTimeMillis()) { // only set when not tested within the last interval
            millisUntilNext = interval.determineOptimalIntervalBetweenSpeedTestInMillis(context, numberOfTests, !saveResult);
            millisUntilNext = System.currentTimeMillis() - lastTested + millisUntilNext;
          }
        }
      } else {
        if (repeat) {
          millisUntilNext = settings.getMinimumConstantRepetitionIntervalInMillis(context);
        } else {
          millisUntilNext = settings.getMinimumConstantRepetitionIntervalInMillis(context);
          long minTimeSinceLastTestInMillis = System.currentTimeMillis() - lastTested;
          // In constant mode the elapsed time is added only when it is longer than the minimum
          // interval.
          if (millisUntilNext < minTimeSinceLastTestInMillis ) { // only set when not tested within the last interval
            millisUntilNext = System.currentTimeMillis() - lastTested + millisUntilNext;
          }
        }
      }
    }
  }


  /**
   * Watches for the device entering Doze during a background test; saveResult goes into a field
   * because the callback runs later on the receiver thread.
   */
  private void registerIdleReceiver(Context context, boolean saveResult, boolean backgroundTest){

    IntentFilter filter = new IntentFilter();
    filter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
    saveResultFlag = saveResult;
    idleReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context idleContext, Intent intent) {
        // The broadcast also fires when leaving Doze, so the state is checked again and only entry
        // into Doze acts.
        if (!isNotInDoze(idleContext)) { // device went into Doze
          if (backgroundTest) {
            if (!isNotInDoze(idleContext)) {
              NetworkInformation networkInformation = new NetworkInformation(idleContext);
              String ssid = networkInformation.getCurrentSSID();
              // A background test on Wi-Fi may book a repeat, but only while its SSID has fewer
              // than 4 recorded failures.
              if (ssid != null && saveResultFlag != null) {
                SpeedTestFailedTests speedTestFailedTests = new SpeedTestFailedTests();
                if (speedTestFailedTests.getFailedSSID(idleContext, ssid) < 4) {
                  if (location != null) {
                    repeatBackgroundTestIfEnabled(idleContext, ssid, networkInformation.getCurrentBSSID(), location.getLatitude(), location.getLongitude(), saveResultFlag, false);
                  } else {
                    repeatBackgroundTestIfEnabled(idleContext, ssid, networkInformation.getCurrentBSSID(), null, null, saveResultFlag, false);
                  }
                }
              }
            }
          }

          // A null intent makes the cancel time now, which cancels the test as long as it started
          // earlier.
          applyStartTimeFromIntent(idleContext, null);
        }
      }
    };
    context.registerReceiver(idleReceiver, filter);
  }

  /**
   * Records the cancel time and cancels when it is later than startTime; e.g. startTime 1000 and
   * TimeInMillis 2000 cancels, while TimeInMillis 500 is only stored and would cancel a later run
   * whose StartTime is 400.
   */
  private void applyStartTimeFromIntent(Context context, Intent intentExtras) {

    long cancelTime = System.currentTimeMillis();
    if (intentExtras != null) {
      cancelTime = intentExtras.getLongExtra("TimeInMillis",System.currentTimeMillis());
    }
    cancelTimeMillis = cancelTime; // Store the cancel time.
    if (cancelTime > startTime) { // Test already running, cancel the test
      cancelSpeedTest(context);
    }
  }



  /**
   * Starts the measured part: applies a cross-run duplicate guard through shared preferences, then
   * starts connection monitoring and location updates before checking background conditions.
   */
  private void startSpeedTestProcedure (final Context context, final boolean checkNetworkActivity,
                                                final String testType, final Boolean checkConnectionBeforeTest,
                                                final String connectionType, final String testSSID,
                                                final boolean saveResult){



    long timeMillis = System.currentTimeMillis();
    boolean runningBefore = context.getSharedPreferences("SpeedTestService", Context.MODE_PRIVATE).getBoolean("SpeedTestRunning", false); // no duplicate tests
    long lastCheck = context.getSharedPreferences("SpeedTestService", Context.MODE_PRIVATE).getLong("LastStart",0);
    // Blocks a non-manual test when another is marked running and started at most 30 s ago, e.g.
    // LastStart 20 s ago fails as "failed_to_initialize" while 40 s ago proceeds; manual tests
    // skip this guard.
    boolean stop = runningBefore && (System.currentTimeMillis() - lastCheck) <= 30000 && testType != null && !testType.equalsIgnoreCase("ManualTest");
    if (!stop) {
      context.getSharedPreferences("SpeedTestService", Context.MODE_PRIVATE).edit().putLong("LastStart", timeMillis).apply();
      context.getSharedPreferences("SpeedTestService", Context.MODE_PRIVATE).edit().putBoolean("SpeedTestRunning", true).apply();

      // Monitoring begins before any stage, so a network switch during the test cancels it.
      startConnectionMonitoring(context);
      locationService = new SpeedTestLocation();
      // Seeded with the current location; the callback replaces location only with non-null fixes,
      // and a failed connection keeps whatever location was already held.
      locationService.startLocationServices(context, location, new SpeedTestLocation.LocationUpdate() {
        @Override
        public void onLocation(Location alternativeLocation) {
          if (alternativeLocation != null) {
            location = alternativeLocation;
          }
        }

        @Override
        public void connectionFailed() {

        }
      });

      checkBackgroundConditionsAndRun(context, checkNetworkActivity, checkConnectionBeforeTest, connectionType, testSSID, saveResult, testType);
    } else {
      stopOrFinishTest(context, saveResult, null, false, false, false, "failed_to_initialize");
    }

  }

  /**
   * Background tests need Wi-Fi and, when requested, the same network they were planned for; any
   * mismatch ends the run with a reason naming the check that failed.
   */
  private void checkBackgroundConditionsAndRun (final Context context,
                                                final boolean checkNetworkActivity,
                                                final Boolean checkConnectionBeforeTest,
                                                final String connectionType, final String testSSID,
                                                final boolean saveResult, final String testType){
    if (testType != null && (testType.equalsIgnoreCase("HBackgroundSpeedTest") || testType.equalsIgnoreCase("BackgroundSpeedTest"))) {
      // The idle receiver is only for background types, so a Doze entry mid-test cancels them.
      registerIdleReceiver(context, saveResult, true);

    }

    // A background test without a planned type, a planned SSID or a current SSID has no network to
    // test and stops at once.
    if (testType != null && (testType.equalsIgnoreCase("HBackgroundSpeedTest") || testType.equalsIgnoreCase("BackgroundSpeedTest"))
            && (connectionType == null || testSSID == null || new NetworkInformation(context).getCurrentSSID() == null)) { // no ssid (no wifi) stop now!
      stopOrFinishTest(context, saveResult, null, false, false, false, "bst no ssid");
    } else {
      // The four combinations of connectionType and testSSID decide what is compared: both, type
      // only, SSID only, or neither, which cannot be checked and ends as "check_not_possible".
      if (checkConnectionBeforeTest) {
        NetworkInformation networkInformation = new NetworkInformation(context);
        // check current connection
        if (connectionType != null && testSSID != null) {
          HashMap<String, Object> activeNetworkInfo = networkInformation.getConnectionType();
          if (activeNetworkInfo.get("Connection") != null && ((String) activeNetworkInfo.get("Connection")).equalsIgnoreCase(connectionType)) {
            String ssid = networkInformation.getCurrentSSID();
            if (ssid != null && ssid.equalsIgnoreCase(testSSID)) {
              runSpeedTest(context, saveResult, checkNetworkActivity, testType);

            } else {
              stopOrFinishTest(context, saveResult, null, false, false, false, "ssid_changed");
            }
          } else {
            stopOrFinishTest(context, saveResult, null, false, false, false, "connection_type_changed");
          }
        } else if (connectionType != null && testSSID == null) {
          HashMap<String, Object> activeNetworkInfo = networkInformation.getConnectionType();
          if (activeNetworkInfo.get("Connection") != null && ((String) activeNetworkInfo.get("Connection")).equalsIgnoreCase(connectionType)) {
            runSpeedTest(context, saveResult, checkNetworkActivity, testType);

          } else {
            stopOrFinishTest(context, saveResult, null, false, false, false, "connection_type_changed");
          }
        } else if (connectionType == null && testSSID != null) {
          String ssid = networkInformation.getCurrentSSID();
          if (ssid != null && ssid.equalsIgnoreCase(testSSID)) {
            runSpeedTest(context, saveResult, checkNetworkActivity, testType);

          } else {
            stopOrFinishTest(context, saveResult, null, false, false, false, "ssid_changed");

          }
        } else {
          stopOrFinishTest(context, saveResult, null, false, false, false, "check_not_possible");
        }

      } else {
        // Without the pre-test check the test runs on whatever network is active;
        // checkNetworkActivity is passed on as waitIfBusy.
        runSpeedTest(context, saveResult, checkNetworkActivity, testType);
      }
    }
  }

  /**
   * Runs the stages in order and returns only after the last one; testType must not be null here,
   * since it is compared without a null check.
   */
  private void runSpeedTest(final Context context, boolean saveResult, boolean waitIfBusy, String testType)
  {
    CrashlyticsHelper.CrashlyticsLog("speedtest - runSpeedTest - start - " + testType);
    Long downloadTimeInSeconds;
    Long uploadTimeInSeconds;
    // Test length by type: HBackgroundSpeedTest gets the short durations, RepeatingTest,
    // UnfinishedTest and BackgroundSpeedTest the scheduled ones, and every other type the manual
    // ones.
    if (testType.equalsIgnoreCase("HBackgroundSpeedTest")) { // short tests
      downloadTimeInSeconds = BackgroundSpeedTestSettings.testDurationInSecondsHBSTDownload(context);
      uploadTimeInSeconds = BackgroundSpeedTestSettings.testDurationInSecondsHBSTUpload(context);
    } else if (testType.equalsIgnoreCase("RepeatingTest") ||
            testType.equalsIgnoreCase("UnfinishedTest") ||
            testType.equalsIgnoreCase("BackgroundSpeedTest")) {// middle sized tests
      downloadTimeInSeconds = BackgroundSpeedTestSettings.testDurationInSecondsScheduledDownload(context);
      uploadTimeInSeconds = BackgroundSpeedTestSettings.testDurationInSecondsScheduledUpload(context);
    } else if (testType.equalsIgnoreCase("ManualTest")) {// longer tests
      downloadTimeInSeconds = BackgroundSpeedTestSettings.testDurationInSecondsManualDownload(context);
      uploadTimeInSeconds = BackgroundSpeedTestSettings.testDurationInSecondsManualUpload(context);
    } else { // longer tests
      downloadTimeInSeconds = BackgroundSpeedTestSettings.testDurationInSecondsManualDownload(context);
      uploadTimeInSeconds = BackgroundSpeedTestSettings.testDurationInSecondsManualUpload(context);
    }
    final HashMap<String,Object> results = new HashMap<String,Object>();
    // WaitIfBusy is recorded and broadcast before anything else, so the first update carries only
    // this key.
    if(waitIfBusy){
      results.put("WaitIfBusy",true);
    } else {
      results.put("WaitIfBusy",false);
    }
    
    
    sendProgressUpdate(context,results,saveResult);
    
    results.put("SpeedTestProgress", "Start");
    
    if (!cancelled) {
      // getGeneralInformation receives the map built so far and its result is merged back into it.
      generalInformation = new GeneralSpeedTestInformation(context);
      results.putAll(generalInformation.getGeneralInformation(results));
      // When the connection is "cell" and CellTech has a value, that value is stored as
      // ConnectionSub.
      if (CellTech.cellTech != null && results.get("Connection") != null && ((String) results.get("Connection")).equalsIgnoreCase("cell")){
        results.put("ConnectionSub",CellTech.cellTech);
      }
      NetInfo netInfo = new NetInfo();
      JSONObject netInfoJSON = netInfo.getNetInfoJSON(context);
      
      if (netInfoJSON != null) {
        results.put("netInfo", netInfoJSON);
      }

      CellStats cellStats = new CellStats();
      // Cell stats are stored whenever the listener is called, so progress updates sent before
      // then do not contain them.
      cellStats.getCellStats(context, new CellStats.CellStatsListener() {
        @Override
        public void onCellStatsResult(JSONObject cellStats) {
          results.put("cellStats", cellStats);
        }
      });



    }
    
    
    
    
    if (!cancelled) {
      results.put("SpeedTestProgress", "General-Done");
      CrashlyticsHelper.CrashlyticsLog("speedtest - runSpeedTest - General-Done");
      sendProgressUpdate(context,results,saveResult);
      
      externalIp = new ExternalIP(context);
      HashMap<String,Object> externalInformation = externalIp.startExternalIP(1000);
      if (externalInformation != null) {
        results.putAll(externalInformation);
      }
      // Router statistics are collected only on Wi-Fi and only when the WiFiStatistics preference
      // "active" is true.
      if (results.get("Connection") != null && ((String) results.get("Connection")).equalsIgnoreCase("Wifi")) {
        boolean routerStats = false;
        if (context != null) {
          SharedPreferences routerStatsPref = context.getSharedPreferences("WiFiStatistics", Context.MODE_PRIVATE);
          routerStats = routerStatsPref.getBoolean("active", false);
        }
        if (routerStats) {
          RouterStats stats = new RouterStats();
          SCNetworkStats routerStatsData = stats.getAllRouterStats(context);
          
          results.put("SCNetworkStats",routerStatsData);
          sendProgressUpdate(context,results,saveResult);
        }
      }
    }
    
    // Starts as an empty map, so it is never null when later stages read it; those reads only
    // happen when not cancelled.
    HashMap<String, Object> downloadServerConfig = new HashMap<String,Object>();
    
    // Re-checked after each stage so a background test that has left Wi-Fi stops before the next
    // stage.
    cancelSpeedTestIfIncorrectTestType(context, testType, results);
    
    if (!cancelled) {
      addLocationToResults(results);


      results.put("SpeedTestProgress", "IP-Done");
      CrashlyticsHelper.CrashlyticsLog("speedtest - runSpeedTest - IP-Done");
      sendProgressUpdate(context,results,saveResult);
      results.put("SpeedTestProgress", "Get-Server");
      sendProgressUpdate(context,results,saveResult);
      
      // Server choice goes IP geolocation (IP_lat and IP_lon as Numbers), then device location,
      // then the last saved location with accuracy forced to 0, and otherwise passes location,
      // which is null at that point.
      try {
        if (results.get("IP_lat") != null && results.get("IP_lon") != null) {
          Location ipLocation = new Location("ip");
          ipLocation.setLatitude(((Number) results.get("IP_lat")).doubleValue());
          ipLocation.setLongitude(((Number) results.get("IP_lon")).doubleValue());
          downloadServerConfig = new GetURLsFromParse(context).getClosesedOnlineURLFromParseWithLocation(ipLocation);
        } else if (location != null){
          downloadServerConfig = new GetURLsFromParse(context).getClosesedOnlineURLFromParseWithLocation(location);
        } else if (new GetLastSavedLocation().getLastLocation(context) != null){
          Location lastLocation = new GetLastSavedLocation().getLastLocation(context);
          lastLocation.setAccuracy(0);
          downloadServerConfig = new GetURLsFromParse(context).getClosesedOnlineURLFromParseWithLocation(lastLocation);
        } else {
          downloadServerConfig = new GetURLsFromParse(context).getClosesedOnlineURLFromParseWithLocation(location);
        }

      } catch (Exception e){
        cancelSpeedTest(context);
      }

      if (downloadServerConfig == null) {
        cancelSpeedTest(context);
      } else {

        results.putAll(downloadServerConfig);
      }
      
    }
    
    cancelSpeedTestIfIncorrectTestType(context, testType, results);
    
    if (!cancelled) {
      results.put("SpeedTestProgress", "Get-Server-Done");
      CrashlyticsHelper.CrashlyticsLog("speedtest - runSpeedTest - Get-Server-Done");
      sendProgressUpdate(context, results, saveResult);
      // Ping targets the download URL of the chosen server.
      String downloadURL = (String) downloadServerConfig.get("dURL");
      PingSpeed ping = new PingSpeed(context, downloadURL, saveResult);
      HashMap<String,Object> pingResult = ping.startPingTest(results);

      results.putAll(pingResult);

    }
    
    if (!cancelled) {
      NetworkInformation networkInformation = new NetworkInformation(context);
      // Cellular data limits are added only when the active connection is cellular.
      if (networkInformation.connectionIsCellular()) {
        HashMap<String,Object> cellularLimits = networkInformation.getCellularDataLimitsInByte(context);
        results.putAll(cellularLimits);
      }
      
    }
    
    cancelSpeedTestIfIncorrectTestType(context, testType, results);

    if (!cancelled) {
      addLocationToResults(results);
      results.put("SpeedTestProgress", "Ping-Done");
      CrashlyticsHelper.CrashlyticsLog("speedtest - runSpeedTest - Ping-Done");
      sendProgressUpdate(context, results, saveResult);

      // Re-applied so the CellTech value replaces any ConnectionSub merged in by the stages since
      // the general-info step.
      if (CellTech.cellTech != null && results.get("Connection") != null && ((String) results.get("Connection")).equalsIgnoreCase("cell")) {
        results.put("ConnectionSub", CellTech.cellTech);
      }




      String downloadURL = (String) downloadServerConfig.get("dURL");
      String downloadFilename = (String) downloadServerConfig.get("dFilename");
      downloadTest = new DownloadSpeed(context,downloadURL,downloadFilename, saveResult, downloadTimeInSeconds);
      HashMap<String,Object> downloadResults = downloadTest.startDownloadTest(results);
      if (downloadResults != null) {
        results.putAll(downloadResults);
      }
      // The fallback runs only when DownloadSuccessful is missing; a stored false keeps the first
      // result.
      if ((downloadResults == null || downloadResults.get("DownloadSuccessful") == null) && !cancelled) { // fall back to the default download server
        downloadTest = new DownloadSpeed(context,"http://cdn.speedtest.example/","torvodor3000x3000.jpg", saveResult, downloadTimeInSeconds);
        HashMap<String,Object> downloadResultsAlt = downloadTest.startDownloadTest(results);
        if (downloadResultsAlt != null) {
          results.putAll(downloadResultsAlt);
        }
      }
    }
    
    cancelSpeedTestIfIncorrectTestType(context, testType, results);
    
    if (!cancelled) {
      addLocationToResults(results);


      results.put("SpeedTestProgress", "Download-Done");
      CrashlyticsHelper.CrashlyticsLog("speedtest - runSpeedTest - Download-Done");

      sendProgressUpdate(context, results, saveResult);

      // Per-UID transmit bytes of -1 mean TrafficStats cannot be used, and upload then reads its
      // own written byte count.
      Boolean trafficStatsSupported = true;
      int uid = android.os.Process.myUid();
      TrafficStats stats = new TrafficStats();
      if (TrafficStats.getUidTxBytes(uid) == -1) {
        trafficStatsSupported = false;
      }
      // The casts require the download stage to store a Float and a Double under these keys.
      Float downTrafficStatsFloat = 0f;
      if (results.get("DownloadTrafficStatsDifferencePercent") != null) {
        downTrafficStatsFloat = (float) results.get("DownloadTrafficStatsDifferencePercent");
      }
      Double downloadDouble = 0d;
      if (results.get("Download") != null) {
        downloadDouble = (double) results.get("Download");
      }
      // TrafficStats is trusted only when the download check agreed: e.g. a difference of 20 %
      // gives TrafficStats, 60 % with download 5 gives FieldWritten, and -60 % with download 0.5
      // gives TrafficStats.
      if (trafficStatsSupported && results.get("DownloadTrafficStatsDifferencePercent") != null && results.get("Download") != null) { // check for bad traffic stats
        if (downTrafficStatsFloat >= 50 && downloadDouble >= 1) {
          results.put("UploadReadoutMethod", "FieldWritten");
        } else if (downTrafficStatsFloat <= -50 && downloadDouble >= 1) {// written faster than read
          results.put("UploadReadoutMethod", "FieldWritten");
        } else if (downTrafficStatsFloat <= -95 && downTrafficStatsFloat >= -105) {
          results.put("UploadReadoutMethod", "FieldWritten");
        } else if (downTrafficStatsFloat > 80 || downTrafficStatsFloat < -200) { // difference too large
          results.put("UploadReadoutMethod", "FieldWritten");
        } else {
          results.put("UploadReadoutMethod", "TrafficStats");
        }
      } else {
        results.put("UploadReadoutMethod", "FieldWritten");
      }
      
      
      // Upload uses the server config's upload URL and the readout method chosen above, which
      // travels in results.
      String uploadURL = (String) downloadServerConfig.get("uURL");
      uploadTest = new UploadSpeed(context,uploadURL, saveResult, uploadTimeInSeconds);
      HashMap<String,Object> uploadResults = uploadTest.startUploadTest(results);
      if (uploadResults != null) {
        results.putAll(uploadResults);
      }
    }
    
    cancelSpeedTestIfIncorrectTestType(context, testType, results);
    
    if (!cancelled) {
      addLocationToResults(results);

      results.put("SpeedTestProgress", "Upload-Done");
      CrashlyticsHelper.CrashlyticsLog("speedtest - runSpeedTest - Upload-Done");
      sendProgressUpdate(context,results,saveResult);
    }
    
    // Refers to the same map as results, so changes under either name show up in both.
    final HashMap<String,Object> finalNetworkInformation = results;

    boolean testSuccess = false;
    
    // An unsaved BackgroundSpeedTest is labelled HBackgroundSpeedTest; a null type is labelled
    // "noType".
    if (!cancelled) {
      // send speed test data

      if (!saveResult && ((testType != null && testType.equalsIgnoreCase("BackgroundSpeedTest")))) {
          results.put("TestType", "HBackgroundSpeedTest");
      } else if (testType != null) {
        results.put("TestType", testType);

      } else {
        results.put("TestType", "noType");

      }
      
      String aFeatureText = "no_wait";
      if (waitIfBusy) {
        aFeatureText = "wait";
      }

      // Success needs Ping, Download and Upload present and both DownloadSuccessful and
      // UploadSuccessful true; anything less takes the failure branch.
      if(results.get("Ping") != null && results.get("Download") != null && results.get("DownloadSuccessful") != null &&  (boolean) results.get("DownloadSuccessful") && results.get("Upload") != null && results.get("UploadSuccessful") != null && (boolean) results.get("UploadSuccessful")) {
        testSuccess = true;
        finalNetworkInformation.put("SpeedTestProgress", "Saving");

        analyticsEvents.createEvent(R.string.AnalyticsCategorySpeedtestService,testType,"Done-" + aFeatureText);


          // Only Wi-Fi results go into the access-point statistics, passed with null for the
          // server decision.
          if (finalNetworkInformation.get("Connection") != null &&
                  ((String) finalNetworkInformation.get("Connection")).equalsIgnoreCase("Wifi")) { // wi-fi test , add to statistics
            statistics.addSpeedTest(context,
                    (String) finalNetworkInformation.get("SSID"),
                    (String) finalNetworkInformation.get("BSSID"),
                    (Double) finalNetworkInformation.get("Latitude"),
                    (Double) finalNetworkInformation.get("Longitude"),
                    saveResult,
                    true,
                    null);
          }

        // Adds any count stored under SuccessuflTests to the SuccessfulTests count plus one, then
        // removes SuccessuflTests so that count is added only once.
        if (saveResult) {
          int successfulTests = context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getInt("SuccessuflTests", 0);
          successfulTests = successfulTests + context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getInt("SuccessfulTests", 0) + 1;
          context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putInt("SuccessfulTests", successfulTests).remove("SuccessuflTests").apply();
        }
        // Listeners see "Done" before the server upload and "Saved" after it.
        finalNetworkInformation.put("SpeedTestProgress", "Done");
        sendProgressUpdate(context, finalNetworkInformation, saveResult);

        SaveTestsToServer uploadData = new SaveTestsToServer(context);
        uploadData.saveSpeedTest(results, saveResult);
        finalNetworkInformation.put("SpeedTestProgress", "Saved");
        sendProgressUpdate(context, finalNetworkInformation, saveResult);

        // Notifications go out only for saved repeating or background tests and only when a
        // listener is set.
        SpeedTestInterfaces speedTestInterfaces = SpeedTestInterfaces.INSTANCE;
        if (saveResult) {
          if (testType != null && testType.equalsIgnoreCase("RepeatingTest")) {
            NetworkInformation networkInformation = new NetworkInformation(context);
            networkInformation.setLastSuccessfulRepeatingTest();
            if (speedTestInterfaces.onSendNotificationListener != null) {
              speedTestInterfaces.onSendNotificationListener.onSendNotificationRepeating(context, finalNetworkInformation);
            }
          } else if (testType != null && testType.equalsIgnoreCase("BackgroundSpeedTest") && saveResult) {
            if (speedTestInterfaces.onSendNotificationListener != null) {
              speedTestInterfaces.onSendNotificationListener.onSendNotificationBackground(context, finalNetworkInformation);
            }
          }
        }

        sendProgressUpdate(context, finalNetworkInformation, saveResult);


      // After a successful background test, this records whether a device location was available
      // for the SSID and resets the run of consecutive failures.
      if (testType != null && (testType.equalsIgnoreCase("BackgroundSpeedTest")||
                testType.equalsIgnoreCase("HBackgroundSpeedTest"))) { // save statistics


          if (finalNetworkInformation.get("SSID") != null) {
            int numberOfApSpeedTests = statistics.numberOfTests(context,
                    (String) finalNetworkInformation.get("SSID"),
                    (String) finalNetworkInformation.get("BSSID"),
                    (Double) finalNetworkInformation.get("Latitude"),
                    (Double) finalNetworkInformation.get("Longitude"),
                    saveResult);

            IPLocationHelper helper = new IPLocationHelper();
            if (location != null) {
              helper.saveIPTest(context,(String) finalNetworkInformation.get("SSID"),true);
            } else {
              helper.saveIPTest(context,(String) finalNetworkInformation.get("SSID"),false);
            }

          }


          if (finalNetworkInformation.get("SSID") != null) {
            SpeedTestFailedTests speedTestFailedTests = new SpeedTestFailedTests();
            speedTestFailedTests.resetFailedInARow(context, (String) finalNetworkInformation.get("SSID"));
          } else {
            SpeedTestFailedTests speedTestFailedTests = new SpeedTestFailedTests();
            speedTestFailedTests.resetFailedInARow(context, null);
          }
      }

        // History and dashboard refreshes are sent only after a successful test.
        sendHistoryUpdate(context);
        sendAnalyticsDashboardUpdate(context);



      } else { // failed test
        // For failed background tests the SSID's failure is recorded first, and a repeat is booked
        // only if the count read back afterwards is below 4.
        analyticsEvents.createEvent(R.string.AnalyticsCategorySpeedtestService,testType,"Failed_Unknown-" + aFeatureText);
        if (testType != null && (testType.equalsIgnoreCase("BackgroundSpeedTest") || testType.equalsIgnoreCase("HBackgroundSpeedTest"))) {
          finalNetworkInformation.put("Failed",true);
          if (finalNetworkInformation.get("SSID") != null) {
            SpeedTestFailedTests speedTestFailedTests = new SpeedTestFailedTests();
            speedTestFailedTests.setFailedTest(context,(String) finalNetworkInformation.get("SSID"));
            if (speedTestFailedTests.getFailedSSID(context,(String) finalNetworkInformation.get("SSID")) < 4) {
              Double lat = (Double) finalNetworkInformation.get("Latitude");
              Double lon = (Double) finalNetworkInformation.get("Longitude");
              repeatBackgroundTestIfEnabled(context, (String) finalNetworkInformation.get("SSID"), (String) finalNetworkInformation.get("BSSID"), lat, lon, saveResult, false);
            }
          }
        }

        finalNetworkInformation.put("SpeedTestProgress", "Failed_Unknown");
        sendProgressUpdate(context,finalNetworkInformation,saveResult);


      }
    } else {
      // Any send here carries only "Canceled", because sendProgressUpdate replaces the payload
      // once cancelled is set.
      finalNetworkInformation.put("SpeedTestProgress", "Canceled");
      sendProgressUpdate(context,finalNetworkInformation,saveResult);

    }
    // A cancelled run has already been ended through cancelSpeedTest, so only a completed run ends
    // here, with reset true and the success flag.
    if (!cancelled) {
      stopOrFinishTest(context, saveResult, finalNetworkInformation, true, testSuccess, cancelled,null);
    }

  }

  /**
   * For background types, cancels when results lack an SSID or the device no longer reports one;
   * testType must not be null.
   */
  private void cancelSpeedTestIfIncorrectTestType(Context context, String testType, HashMap<String,Object> results){
    if (!cancelled && (testType.equalsIgnoreCase("HBackgroundSpeedTest") || testType.equalsIgnoreCase("BackgroundSpeedTest"))) { // check if network still available, otherwise cancel
      if (results.get("SSID") == null || new NetworkInformation(context).getCurrentSSID() == null) { // not running on wi-fi anymore
        cancelled = true;
        cancelSpeedTest(context);
      }
    }
  }

  /**
   * Called after several stages so the results carry the latest fix; when location is null, values
   * stored earlier are left as they are.
   */
  private void addLocationToResults(HashMap<String, Object> results){
    if (location != null) {
      results.put("Location",location);
      results.put("Latitude",location.getLatitude());
      results.put("Longitude",location.getLongitude());
      results.put("Accuracy",location.getAccuracy());
    }

  }
}
