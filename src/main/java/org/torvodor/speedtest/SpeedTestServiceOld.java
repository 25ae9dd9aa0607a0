package org.torvodor.speedtest;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.firebase.jobdispatcher.JobParameters;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.torvodor.backgroundSpeedTest.BackgroundSpeedTestSettings;
import org.torvodor.backgroundSpeedTest.GetBackgroundTestServerSettings;
import org.torvodor.backgroundSpeedTest.TorvoDorJobScheduler;
import org.torvodor.customlogs.SpeedTestAnalyticsEvents;
import org.torvodor.locationservices.GetLastKnownLocationWaitForResult;
import org.torvodor.locationservices.IsLocationWorking;
import org.torvodor.locationservices.LocationPermissions;
import org.torvodor.speedspotapi.R;
import org.torvodor.support.BatteryStats;

/**
 * IntentService queues intents and handles them one at a time on a worker thread, while the
 * broadcast receivers below run on the main thread and write the same fields. resetState clears
 * most per-run fields, but intentTimeMillis, canceledOnce, locationFetchAttempted and
 * testInProgress keep their values across intents handled by the same instance.
 */
public class SpeedTestServiceOld extends IntentService {

    /**
     * Static, so it is shared by every instance in the process. resetState sets it to 0 and
     * onHandleIntent then raises it to 1. Each finishTest call lowers it, and cleanup runs
     * whenever it is 0 or below. If finishTest runs twice for one intent (for example from
     * cancelSpeedTest and then from runSpeedTest), the count goes 1 → 0 → -1 and cleanup is
     * attempted both times.
     */
    static int runningTestCount = 0;

    /**
     * Stage objects are kept in fields so that cancelSpeedTest, called from a receiver on another
     * thread, can cancel whichever stage has already been created.
     */
    DownloadSpeed downloadSpeed;
    UploadSpeed uploadSpeed;
    CheckNetworkAktivity networkChecker;
    GeneralSpeedTestInformation generalInformation;
    ExternalIP externalIp;
    PingPlusServerTest pingTest;

    /**
     * Used only on the platform location path, when Play services are unavailable. It is null when
     * the fused provider path is taken.
     */
    LocationManager locationManager;
    android.location.LocationListener locationListener;
    /**
     * Best fix known so far. The location listeners replace it only when isBetterLocation agrees,
     * and the blocking last-known-location lookups fill it when it is empty. Server selection,
     * test statistics lookups and the saved results all read it.
     */
    Location currentLocation;
    /**
     * Set after a blocking last-known-location lookup. runTestDecision, getNumberOfTests and
     * getLastTestedTime skip another lookup once it is true. checkWifiNetwork instead does a
     * lookup when it is true. resetState does not clear it.
     */
    boolean locationFetchAttempted = false;
    /**
     * Checked before every stage of runSpeedTest and before analytics logging. It is set by
     * cancelSpeedTest, by the stale-intent check in onHandleIntent, and when the server URL lookup
     * fails or throws.
     */
    Boolean cancelled = false;
    /**
     * Start time taken from the intent's StartTime extra (now by default). handleCancelIntent
     * cancels only when a stop is stamped later than this.
     */
    Long startTime = 0L;
    /**
     * True only on the BackgroundSpeedTest path. It gates most analytics, battery logging, the
     * doze receiver and the failure bookkeeping.
     */
    boolean backgroundTest = false;
    String testType = "noType";
    /**
     * Becomes "wait" or "noWait" in beginTest. It is appended to analytics labels and turned into
     * the WaitIfBusy flag of the first broadcast.
     */
    String waitMode = "";
    final SpeedTestAnalyticsEvents analyticsEvents = SpeedTestAnalyticsEvents.INSTANCE;
    final SpeedTestStatistics testStatistics = new SpeedTestStatistics();
    /**
     * Both locks are acquired in beginTest and released in finishTest once runningTestCount drops
     * to 0 or below.
     */
    WifiManager.WifiLock wifiLock;
    PowerManager.WakeLock wakeLock;
    /**
     * Time of the last stop request, stored by handleCancelIntent and not reset between intents.
     * Example: a stop stamped 5000 followed by an intent whose StartTime is 4000 makes
     * onHandleIntent mark that intent cancelled at start.
     */
    long intentTimeMillis = 0;
    /**
     * Only ever set to true, in runSpeedTest. handleCancelIntent uses it to label a cancel event
     * as "-inTest" or "-outOfTest".
     */
    boolean testInProgress = false;
    /**
     * Battery reading taken in resetState. The value -1 (or any value of 0 or less) makes
     * logBatteryUsage skip its report.
     */
    int startBatteryCapacity = -1;
    /**
     * When false, scheduleNextTest does nothing. It comes from the AllowReminder extra (default
     * true) and is forced off for hidden tests when their settings forbid reminders.
     */
    boolean allowReminder = true;
    /**
     * From the ActiveApp extra. It switches the hidden-test settings from the HBT to the AHBT
     * variants for charging and wait-if-busy.
     */
    boolean activeApp = false;
    JobParameters jobParameters = null;

    public SpeedTestServiceOld() {
        // The name passed to IntentService names its worker thread.
        super("SpeedTest");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disconnectLocation();
        cancelSpeedTest();
        stopSelf();
    }

    /**
     * Must run first for every intent. It clears the per-run fields, samples the battery as the
     * baseline for logBatteryUsage, and registers the connectivity receiver that finishTest later
     * unregisters. Setting runningTestCount to 0 here means each intent starts its count fresh,
     * even if an earlier intent did not reach finishTest.
     */
    private void resetState(){

        runningTestCount = 0;
        currentLocation = null;
        cancelled = false;
        startTime = 0L;
        backgroundTest = false;
        testType = "noType";
        waitMode = "";
        jobParameters = null;
        startBatteryCapacity = new BatteryStats().remainingBatteryCapacity(this);

        // Also records the current connection type as the baseline that connectivityReceiver
        // compares against, so a later switch (for example Wifi to Mobile) cancels the run.
        registerConnectivityReceiver();

    }
    /**
     * Adds the retry run number to the label, so "noTest" on run 3 becomes "noTest_RN:3". Nothing
     * is logged once the run is cancelled.
     */
    private void logEventWithRunNumber(String eventLabel, int runNumberBT){
        if(!cancelled){
            analyticsEvents.createEvent(this, R.string.AnalyticsCategoryBSpeedTest, "SpeedTestService", eventLabel + "_RN:" + runNumberBT);
        }
    }

    private void logEvent(String eventLabel){
        if(!cancelled){
            analyticsEvents.createEvent(this, R.string.AnalyticsCategoryBSpeedTest, "SpeedTestService", eventLabel);
        }
    }

    /**
     * Reports battery use only when the run is not cancelled, the start reading is positive, the
     * device is known to be not charging, and the reading has dropped. An unknown charging state
     * (null) skips the report. It logs the absolute drop, then the drop as parts per 100000 of the
     * rough total capacity, and passes both to BatteryStats for saving when test results are
     * given.
     */
    private void logBatteryUsage(String eventLabel, HashMap<String, Object> testResults, Integer numberSSIDTests){
        if(!cancelled){
            Boolean deviceChargingBU = new BatteryStats().isCharging(this);
            if(startBatteryCapacity>0 && deviceChargingBU != null && !deviceChargingBU){

                int endRemainingCapacity = new BatteryStats().remainingBatteryCapacity(this);
                // A positive value means capacity went down. Example: start 2500, end 2480 gives
                // 20.
                int batteryCapacityChange = startBatteryCapacity - endRemainingCapacity;

                if(batteryCapacityChange > 0){

                    analyticsEvents.createEvent(this, R.string.AnalyticsCategoryBSpeedTest, "SpeedTestBatteryUsage", eventLabel, batteryCapacityChange);

                    long totalBatteryCapacity = new BatteryStats().roughTotalBatteryCapacity(this);
                    if(totalBatteryCapacity > 0) {
                        // The 100000L literal promotes the multiplication to long. Example: a
                        // change of 20 with a total of 3000 gives 20*100000/3000 = 666 after
                        // integer division.
                        long relativeBatteryChange = (batteryCapacityChange * 100000L) / totalBatteryCapacity;
                        // Leaves out a drop that rounds to 0 and any value that would equal or
                        // exceed the whole capacity.
                        if (relativeBatteryChange > 0 && relativeBatteryChange < 100000) {
                            analyticsEvents.createEvent(this, R.string.AnalyticsCategoryBSpeedTest, "SpeedTestBatteryUsageFraction", eventLabel, (int) relativeBatteryChange);
                        }
                        // Cancel and no-internet paths pass null results, so they only log and
                        // save nothing.
                        if(testResults != null){
                            new BatteryStats().saveBatteryUsageToParse(batteryCapacityChange, relativeBatteryChange, testResults, numberSSIDTests);

                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        resetState();
        // Pairs with the decrement in finishTest. The value 1 after resetState lets a single
        // finishTest reach 0 and release the locks.
        runningTestCount++;

        // Analytics are initialised before any event is created on any path.
        analyticsEvents.initAnalytics();

        if (intent == null) {
            // With no extras to read, a null intent is only logged and closed with a reason of
            // "Intent Null".
            analyticsEvents.createEvent(R.string.AnalyticsCategorySpeedtest, "SpeedTest", "Intent is Null");
            finishTest(true, null, false, false, false, "Intent Null");
            stopSelf();
        } else {
            // Stop requests arrive as local "TorvoDorStopSpeedTest" broadcasts on the main thread
            // and go to handleCancelIntent while this thread keeps working.
            LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, new IntentFilter("TorvoDorStopSpeedTest"));

            // Prepare necessary settings and objects to run speed tests
            String testTypeIS;
            // Inside this branch the intent is already known to be non-null, so each "intent !=
            // null" test below takes its first branch.
            if (intent != null) {
                testTypeIS = intent.getStringExtra("TestType");
            } else {
                testTypeIS = null;
            }

            if (testTypeIS != null) {
                testType = testTypeIS;
            }

            String intSSID;
            if (intent != null) {
                intSSID = intent.getStringExtra("SSID");
            } else {
                intSSID = null;
            }
            if (intent != null) {
                // StartTime defaults to now. An older timestamp makes it easier for an earlier
                // stop to count as later than the start.
                startTime = intent.getLongExtra("StartTime", System.currentTimeMillis());
            } else {
                startTime = System.currentTimeMillis();
            }

            String connectionTypeMST2;
            if (intent != null) {
                connectionTypeMST2 = intent.getStringExtra("ConnectionType");
            } else {
                connectionTypeMST2 = null;
            }

            // AllowReminder defaults to true and ActiveApp to false when the extras are missing.
            allowReminder = intent != null && intent.getBooleanExtra("AllowReminder", true);
            activeApp = intent != null && intent.getBooleanExtra("ActiveApp", false);

            boolean waitIfBusyIS = intent != null && intent.getBooleanExtra("WaitIfBusy", false);

            // Non-repeating intents are the ones built by scheduleRetryAlarm. For both test-type
            // branches the only action is constructing a TorvoDorJobScheduler.
            if (intent != null && !intent.getBooleanExtra("Repeating", true)) {
                if (testTypeIS != null && testTypeIS.equalsIgnoreCase("BackgroundSpeedTest")) {

                        new TorvoDorJobScheduler();


                } else if (testTypeIS != null) {

                        new TorvoDorJobScheduler();


                }
            }

            NetworkInformation networkInfo = new NetworkInformation(this);
            BackgroundSpeedTestSettings backgroundSettings = new BackgroundSpeedTestSettings();

            // The SSID and BSSID are read once here for the branch decisions.
            // checkConnectionAndStart compares them again right before testing, in case the
            // network changed while waiting.
            String ssid = networkInfo.getCurrentSSID();
            String bssid = networkInfo.getCurrentBSSID();
            int runNumberBT = 0;
            // RunNumber is 0 on the first attempt and is raised by one for each retry that
            // scheduleRetryAlarm prepares. If reading it throws, it stays 0.
            try {runNumberBT = intent.getIntExtra("RunNumber", 0);}catch(Exception e){};

            // Treats the intent as stale when a stop was requested after its StartTime. Example: a
            // stop at 5000 and a start at 4000 set cancelled, and a background test also logs
            // "CanceledAtStart".
            if(intentTimeMillis > startTime){
                cancelled = true;
                if (testTypeIS != null && testTypeIS.equalsIgnoreCase("BackgroundSpeedTest")) {
                    logEventWithRunNumber("CanceledAtStart", runNumberBT);
                }
            }

            // Long.MAX_VALUE means no deadline. When the deadline has passed, no test runs and
            // finishTest is not called on this path, so the connectivity receiver stays registered
            // and runningTestCount stays at 1.
            long endInMillis = intent.getLongExtra("EndInMillis", Long.MAX_VALUE);
            if(endInMillis<System.currentTimeMillis()){
                new TorvoDorJobScheduler();
            }
            else if (cancelled) {
                // The canceled flag is set so the stale run closes as a cancellation, without a
                // reason.
                finishTest(true, null, false, false, true, null);
            } else if (testTypeIS == null) {
                boolean resultsIS = true;
                if (intent != null) {
                    resultsIS = intent.getBooleanExtra("ShowResults", true);
                }
                // A manual test does not wait for a busy network and does not check the
                // connection. ShowResults defaults to true.
                runTestDecision(false, false, null, null, resultsIS, runNumberBT, intent, "ManualTest", false);
            } else if (networkInfo.testUnfinished(ssid) && runNumberBT == 0) {

                runTestDecision(networkInfo.waitIfBusy(ssid), true, "Wifi", ssid, true, runNumberBT, intent, "UnfinishedTest", false);
            } else if (testTypeIS.equalsIgnoreCase("RepeatingSpeedTest")) {
                // Repeating tests first need enough time since the last successful repeating test.
                // They then have to match either the requested SSID or the requested connection
                // type.
                if (networkInfo.lastRepeatingTestLongEnoughAgo()) {
                    if (intSSID == null) {
                        // With no SSID or connection type requested, the current connection type
                        // is checked again before testing if it is known. If it is unknown, the
                        // test runs without a connection check.
                        if (connectionTypeMST2 == null) {
                            if (networkInfo.getConnectionType().get("Connection") != null) {
                                runTestDecision(waitIfBusyIS, true, (String) networkInfo.getConnectionType().get("Connection"), null, true, runNumberBT, intent, "RepeatingTest", false);

                            } else {
                                runTestDecision(waitIfBusyIS, false, null, null, true, runNumberBT, intent, "RepeatingTest", false);
                            }

                        } else {
                            String connectionReal = (String) networkInfo.getConnectionType().get("Connection");
                            // The comparison ignores case, so a requested "wifi" matches "Wifi".
                            // Any other type, or an unknown current type, ends the run as "Wrong
                            // Connection Type".
                            if (connectionReal != null && connectionReal.equalsIgnoreCase(connectionTypeMST2)) {
                                runTestDecision(waitIfBusyIS, true, connectionTypeMST2, null, true, runNumberBT, intent, "RepeatingTest", false);
                            } else {
                                finishTest(true, null, false, false, false, "Wrong Connection Type");
                            }
                        }
                    } else {
                        if (ssid != null) {
                            if (intSSID.equalsIgnoreCase(ssid)) {
                                // The SSID is marked unfinished on every path of this branch,
                                // including a match, so a later intent on that SSID can resume it
                                // through the UnfinishedTest branch.
                                networkInfo.setTestUnfinished(intSSID, waitIfBusyIS);

                                runTestDecision(waitIfBusyIS, true, "Wifi", intSSID, true, runNumberBT, intent, "RepeatingTest", false);
                            } else {
                                networkInfo.setTestUnfinished(intSSID, waitIfBusyIS);
                                finishTest(true, null, false, false, false, "Worng SSID");
                            }
                        } else {
                            networkInfo.setTestUnfinished(intSSID, waitIfBusyIS);
                            finishTest(true, null, false, false, false, "No SSID");
                        }
                    }
                } else {
                    finishTest(true, null, false, false, false, "Too Soon");
                }
            } else if (testTypeIS.equalsIgnoreCase("BackgroundSpeedTest")) {

                // Only used to bucket the analytics label. The last-opened time is preferred;
                // first-opened is used when last-opened is missing; "-1" is logged when both are
                // missing.
                long firstOpenedAllVersionsInMills = getSharedPreferences("Statistics", 0).getLong("firstOpenedAllVersionsInMills", -1);
                long lastOpenedInMills = getSharedPreferences("Statistics", 0).getLong("lastOpenedInMills", -1);

                if(lastOpenedInMills != -1){
                    // Integer division truncates, so 47 hours gives 1 day ("opened>0") and 4.5
                    // days gives 4 ("opened>3"). A clock set back produces a negative value and
                    // the "<0" label.
                    long daysSinceLastOpenedSB = (System.currentTimeMillis()-lastOpenedInMills)/1000/60/60/24;
                    if(daysSinceLastOpenedSB<0){
                        logEventWithRunNumber("BackgroundSpeedTest_opened<0", runNumberBT);
                    } else if(daysSinceLastOpenedSB> 30){
                        logEventWithRunNumber("BackgroundSpeedTest_opened>30", runNumberBT);
                    } else if(daysSinceLastOpenedSB> 10){
                        logEventWithRunNumber("BackgroundSpeedTest_opened>10", runNumberBT);
                    } else if(daysSinceLastOpenedSB> 3){
                        logEventWithRunNumber("BackgroundSpeedTest_opened>3", runNumberBT);
                    } else if(daysSinceLastOpenedSB> 0){
                        logEventWithRunNumber("BackgroundSpeedTest_opened>0", runNumberBT);
                    } else {
                        logEventWithRunNumber("BackgroundSpeedTest_opened=0", runNumberBT);
                    }

                } else if(firstOpenedAllVersionsInMills==-1) {

                    logEventWithRunNumber("BackgroundSpeedTest_-1", runNumberBT);
                } else {
                    long daysSinceFirstOpenedSB = (System.currentTimeMillis()-firstOpenedAllVersionsInMills)/1000/60/60/24;
                    if(daysSinceFirstOpenedSB<0){
                        logEventWithRunNumber("BackgroundSpeedTest_<0", runNumberBT);
                    } else if(daysSinceFirstOpenedSB> 30){
                        logEventWithRunNumber("BackgroundSpeedTest_>30", runNumberBT);
                    } else if(daysSinceFirstOpenedSB> 10){
                        logEventWithRunNumber("BackgroundSpeedTest_>10", runNumberBT);
                    } else if(daysSinceFirstOpenedSB> 3){
                        logEventWithRunNumber("BackgroundSpeedTest_>3", runNumberBT);
                    } else if(daysSinceFirstOpenedSB> 0){
                        logEventWithRunNumber("BackgroundSpeedTest_>0", runNumberBT);
                    } else {
                        logEventWithRunNumber("BackgroundSpeedTest_=0", runNumberBT);
                    }
                }

                // Suffix such as "_charging-true" for the analytics labels. It is empty when the
                // charging state is unknown.
                String chargingStateStringBT = "";
                Boolean chargingStateBT = new BatteryStats().isCharging(this);
                if(chargingStateBT != null){
                    chargingStateStringBT = "_charging-"+chargingStateBT;
                }

                // The only place backgroundTest becomes true. From here on the doze receiver,
                // battery logging and failure counters are active.
                backgroundTest = true;

                Boolean waitIfBusyB = backgroundSettings.backgroundTestWaitIfBusy(this);

                // The server-settings refresh is only attempted while on Wi-Fi or Ethernet.
                if(networkInfo.connectionIsWiFi() || networkInfo.connectionIsEthernet()) new GetBackgroundTestServerSettings().checkIfUpdateNecessaryAndDo(this);

                // Visible background tests (showResult true) come first. An SSID with no recorded
                // visible test is tested at once, with no interval check.
                if (backgroundSettings.performBackgroundTests(this)) {
                    if (!testStatistics.ssidTestedCombined(this, ssid, true)) {
                        logEventWithRunNumber("StartTestVisibleNew"+chargingStateStringBT, runNumberBT);

                        runTestDecision(waitIfBusyB, true, "Wifi", ssid, true, runNumberBT, intent, "BackgroundSpeedTest", false);
                    } else {
                        Boolean result = checkWifiNetwork(ssid, bssid, false);
                        // Only an explicit false from checkWifiNetwork blocks the test. A null
                        // (unknown) result falls through to the interval checks.
                        if (result != null && !result) {
                            logEventWithRunNumber("noTestVisible"+chargingStateStringBT, runNumberBT);

                            finishTest(false, null, false, false, false, "No Network");
                        } else {
                            // Adaptive interval. Example: if the computed interval is 6 h and the
                            // network was last tested 4 h ago, the test is skipped as "Too Soon"
                            // and a later one is scheduled.
                            if (backgroundSettings.repeatBackgroundTests(this) && backgroundSettings.backgroundTestIntervalTypeOptimal(this)) {
                                int numberSSIDTests = getNumberOfTests(ssid, bssid, true);
                                long lastTested = getLastTestedTime(ssid, bssid, true);

                                // The last argument is false for visible tests. The hidden path
                                // passes true for the same computation.
                                long timeIntervalBetweenTests = new OptimalSpeedTestInterval().determineOptimalIntervalBetweenSpeedTestInMillis(this, numberSSIDTests, false);

                                if (System.currentTimeMillis() - lastTested >= timeIntervalBetweenTests) {
                                    logEventWithRunNumber("StartTestVisibleRepeatOTest-" + numberSSIDTests+chargingStateStringBT, runNumberBT);

                                    runTestDecision(waitIfBusyB, true, "Wifi", ssid, true, runNumberBT, intent, "BackgroundSpeedTest", false);
                                } else {
                                    logEventWithRunNumber("NoTestVisibleRepeatOTest-" + numberSSIDTests+chargingStateStringBT, runNumberBT);

                                    scheduleNextTest(false, waitIfBusyB, ssid, bssid, null, null, true);
                                    finishTest(false, null, false, false, false, "Too Soon");
                                }

                            } else if (backgroundSettings.repeatBackgroundTests(this)) {
                                long lastTested = getLastTestedTime(ssid, bssid, true);

                                // The constant-interval check uses a strict greater-than, while
                                // the adaptive check uses greater-or-equal.
                                if (System.currentTimeMillis() - lastTested > backgroundSettings.getMinimumConstantRepetitionIntervalInMillis(this)) {

                                    logEventWithRunNumber("StartTestVisibleRepeatN"+chargingStateStringBT, runNumberBT);

                                    runTestDecision(waitIfBusyB, true, "Wifi", ssid, true, runNumberBT, intent, "BackgroundSpeedTest", false);
                                } else {
                                    logEventWithRunNumber("NoTestVisibleRepeatN"+chargingStateStringBT, runNumberBT);

                                    scheduleNextTest(false, waitIfBusyB, ssid, bssid, null, null, true);
                                    finishTest(false, null, false, false, false, "Too Soon");
                                }
                            } else {
                                logEventWithRunNumber("NoTestVisibleNoRepeat"+chargingStateStringBT, runNumberBT);

                                finishTest(false, null, false, false, false, "No Repeating");
                            }
                        }
                    }
                } else if (BackgroundSpeedTestSettings.performHBTs(this)) {

                    boolean memOnlyWhenCharging = BackgroundSpeedTestSettings.performHBTsOnlyWhenCharging(this);
                    // When the app is active, the AHBT charging setting replaces the HBT one.
                    if (activeApp) {memOnlyWhenCharging = BackgroundSpeedTestSettings.performAHBTsOnlyWhenCharging(this);}
                    if (memOnlyWhenCharging && !new BatteryStats().isCharging(this)) {
                        logEventWithRunNumber("noTestNotCharging"+chargingStateStringBT, runNumberBT);
                        finishTest(false, null, false, false, false, "Not Charging");
                    } else if (isTooManyFailures(ssid)) {
                        logEventWithRunNumber("noTestTooManyFailed"+chargingStateStringBT, runNumberBT);
                        finishTest(false, null, false, false, false, "Too Many Failed Tests");
                    } else if (BackgroundSpeedTestSettings.hotelIdNecessaryHBTs(this) && new HotelIds().getCurrentlyValidHotelIds(this) == null) {
                        logEventWithRunNumber("noTestNoHotelIDs"+chargingStateStringBT, runNumberBT);
                        finishTest(false, null, false, false, false, "No HotelId");
                    } else {
                        boolean waitIfBusyHTsB = BackgroundSpeedTestSettings.waitIfBusyHBTs(this);
                        if (activeApp) {
                            waitIfBusyHTsB = BackgroundSpeedTestSettings.waitIfBusyAHBTs(this);
                        }
                        // Turning allowReminder off here makes every later scheduleNextTest call
                        // in this run do nothing.
                        if(!BackgroundSpeedTestSettings.allowReminderForHBTs(this)) allowReminder = false;


                        Boolean locationWorking = new IsLocationWorking().locationWorking(this);

                        if (!locationWorking) {
                            logEventWithRunNumber("NoTest_noLocation"+chargingStateStringBT, runNumberBT);
                            finishTest(false, null, false, false, false, "No Location Service");
                        } else if (!networkInfo.connectionIsWiFi()) {
                            logEventWithRunNumber("NoTest_noWiFi"+chargingStateStringBT, runNumberBT);
                            finishTest(false, null, false, false, false, "No WiFi");
                        } else if (!testStatistics.ssidTestedCombined(this, ssid, false) && !BackgroundSpeedTestSettings.isBadSSID(this, ssid)) {
                            logEventWithRunNumber("StartTestInvisibleNew"+chargingStateStringBT, runNumberBT);

                            // checkHTWithServer decides whether runTestDecision asks the server if
                            // this network is worth testing before starting.
                            runTestDecision(waitIfBusyHTsB, true, "Wifi", ssid, false, runNumberBT, intent, "BackgroundSpeedTest", BackgroundSpeedTestSettings.checkHTWithServer(this));
                        } else if (!BackgroundSpeedTestSettings.isBadSSID(this, ssid)) {
                            Boolean result = checkWifiNetwork(ssid, bssid, false);
                            if (result != null && !result) {
                                logEventWithRunNumber("NoTestInvisible"+chargingStateStringBT, runNumberBT);
                                finishTest(false, null, false, false, false, "No Network");
                            } else {
                                if (backgroundSettings.repeatBackgroundTests(this)) {
                                    int numberSSIDTests = getNumberOfTests(ssid, bssid, false);
                                    long lastTested = getLastTestedTime(ssid, bssid, false);

                                    long timeIntervalBetweenTests = new OptimalSpeedTestInterval().determineOptimalIntervalBetweenSpeedTestInMillis(this, numberSSIDTests, true);

                                    if (System.currentTimeMillis() - lastTested >= timeIntervalBetweenTests) {
                                        logEventWithRunNumber("StartTestInvisibleRepeatOTest-" + numberSSIDTests+chargingStateStringBT, runNumberBT);

                                        runTestDecision(waitIfBusyHTsB, true, "Wifi", ssid, false, runNumberBT, intent, "BackgroundSpeedTest", BackgroundSpeedTestSettings.checkHTWithServer(this));
                                    } else {
                                        logEventWithRunNumber("NoTestInvisibleRepeatOTest-" + numberSSIDTests+chargingStateStringBT, runNumberBT);

                                        // Hidden reschedules always pass waitIfBusy true and
                                        // showResult false, unlike the visible ones, which use the
                                        // background settings.
                                        scheduleNextTest(false, true, ssid, bssid, null, null, false);
                                        finishTest(false, null, false, false, false, "Too Soon");
                                    }

                                } else {
                                    logEventWithRunNumber("NoTestInvisibleNoRepeat"+chargingStateStringBT, runNumberBT);

                                    finishTest(false, null, false, false, false, "No Repeating");

                                }
                            }
                        } else {
                            logEventWithRunNumber("noTestBadSSID"+chargingStateStringBT, runNumberBT);
                            finishTest(false, null, false, false, false, "Bad SSID");

                        }
                    }
                } else {
                    logEventWithRunNumber("noTest"+chargingStateStringBT, runNumberBT);
                    finishTest(false, null, false, false, false, "BST not active");
                }
            } else if (networkInfo.testUnfinished(ssid)) {


                // Reached for other test types, or for any type on a retry (run number above 0),
                // when the current SSID still has an unfinished test.
                runTestDecision(networkInfo.waitIfBusy(ssid), true, "Wifi", ssid, true, runNumberBT, intent, "UnfinishedTest", false);
            } else {
                finishTest(false, null, false, false, false, "No Suitable Test");

            }
        }


    }

    /**
     * Guards against overlapping runs across processes through SharedPreferences. It proceeds when
     * the last start was more than 30 s ago, the test is manual or untyped, or no run is marked
     * active. Example: a background start at 0 s sets the flag; another background intent at 20 s
     * gets "Failed To Initialize", but one at 40 s proceeds even if the flag is still set.
     */
    private void beginTest(boolean checkTest, String testTypeBT, Boolean checkConnection, String connectionType, String ssid, boolean showResult) {
        if (System.currentTimeMillis() - getSharedPreferences("SpeedTestService", 0).getLong("LastStart", 0) > 30000 ||
                testTypeBT == null || testTypeBT.equalsIgnoreCase("ManualTest") || !getSharedPreferences("SpeedTestService", 0).getBoolean("SpeedTestRunning", false)) {
            // These flags feed the guard above. finishTest clears SpeedTestRunning once the count
            // reaches 0 or below.
            getSharedPreferences("SpeedTestService", 0).edit().putLong("LastStart", System.currentTimeMillis()).apply();
            getSharedPreferences("SpeedTestService", 0).edit().putBoolean("SpeedTestRunning", true).apply();

            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // Partial wake lock with no timeout, so it is held until finishTest releases it.
            // Reference counting means each acquire needs its own release.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SpeedTestService");
            wakeLock.setReferenceCounted(true);
            wakeLock.acquire();

            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // WIFI_MODE_FULL keeps the Wi-Fi radio active while the device would otherwise let it
            // sleep.
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "SpeedTestService");
            wifiLock.acquire();

            // Location updates start before the test so that a fix may arrive in time for server
            // selection and for the saved result.
            startLocationUpdates();
            if(checkTest){
                waitMode = "wait";
            }else{
                waitMode = "noWait";
            }
            if (testTypeBT != null) {
                testType = testTypeBT;
            } else if (testType == null) {
                testType = "noType";
            }

            // The wait mode is set before this call because the "SSID changed" and "connection
            // changed" analytics labels use it.
            this.checkConnectionAndStart(checkConnection, connectionType, ssid, showResult);
        } else {
            if(backgroundTest) logEvent("noTestStart_notInitialised_Invisible-" + !showResult + "_NetCheck-"+ waitMode);
            finishTest(showResult, null, false, false, false, "Failed To Initialize");
        }
    }

    /**
     * Shared by the stop receiver, the connectivity receiver and the doze receiver. The stop time
     * comes from TimeInMillis. It defaults to Long.MAX_VALUE when the extra is missing, so such a
     * stop always counts as later than the start. A null intent uses the current time.
     */
    private void handleCancelIntent(Intent intent) {
        Long intentTimeMillis = System.currentTimeMillis();

        if (intent != null) {
            intentTimeMillis = intent.getLongExtra("TimeInMillis", Long.MAX_VALUE);
        }
        if (intentTimeMillis != null) {
            // Stored so that onHandleIntent can later recognise intents whose StartTime lies
            // before this stop.
            this.intentTimeMillis = intentTimeMillis;
        }

        if (intentTimeMillis != null && startTime != null) {
            // Example: with startTime 1000, a stop at 1500 cancels the run, while a stop stamped
            // 900 (sent before this run began) is ignored.
            if (intentTimeMillis > startTime) {

                // "Canceled" + 1 concatenates to "Canceled1". Only background runs that are not
                // yet cancelled log, so repeated stop events do not log twice.
                if(!cancelled && testType != null && testType.equalsIgnoreCase("BackgroundSpeedTest")){
                    if(testInProgress) {
                        logEvent("Canceled" + 1 + "-inTest");
                        logBatteryUsage("Canceled" + 1 + "-inTest", null, null);
                    } else {
                        logEvent("Canceled" + 1 + "-outOfTest");
                        logBatteryUsage("Canceled" + 1 + "-outOfTest", null, null);
                    }
                }
                disconnectLocation();
                cancelSpeedTest();
            }
        } else {
            // This branch cancels without comparing timestamps. It is only reached when one of the
            // two boxed timestamps is null.
            if(!cancelled && testType != null && testType.equalsIgnoreCase("BackgroundSpeedTest")){
                if(testInProgress) {
                    logEvent("Canceled" + 2 + "-inTest");
                    logBatteryUsage("Canceled" + 2 + "-inTest", null, null);
                } else {
                    logEvent("Canceled" + 2 + "-outOfTest");
                    logBatteryUsage("Canceled" + 2 + "-outOfTest", null, null);
                }
            }
            disconnectLocation();
            cancelSpeedTest();
        }
    }

    /**
     * Closes a run and may run more than once per intent. The connectivity receiver is
     * unregistered inside a try because a second call throws IllegalArgumentException. Locks,
     * location and the running flag are released only once the count reaches 0 or below. When no
     * results were produced and no fix exists, a blocking last-known-location lookup fills
     * currentLocation.
     */
    private void finishTest(boolean showResult, HashMap<String, Object> results, boolean done, boolean networkTestError, boolean canceled, String reason) {

        try{
            unregisterReceiver(connectivityReceiver);
        }catch(IllegalArgumentException e){}

        runningTestCount--;

        if(runningTestCount <= 0) {
            if (locationManager != null) {
                disconnectLocation();
            }
            // WakeLock.release throws when the lock is no longer held, for example on a second
            // finishTest, so each release is wrapped in its own try.
            try { if (wakeLock != null) {
                wakeLock.release();
            }
            } catch (Exception e) {
            }
            try { if (wifiLock != null) {
                wifiLock.release();
            }
            } catch (Exception e) {
            }
            // Lets beginTest start the next run without waiting out the 30-second window.
            getSharedPreferences("SpeedTestService", 0).edit().putBoolean("SpeedTestRunning", false).apply();
        }

        // The doze receiver exists only after checkConnectionAndStart on a background test.
        // unregisterIdleReceiver tolerates its absence.
        unregisterIdleReceiver();

        if (results == null && currentLocation == null) {

            GetLastKnownLocationWaitForResult getLocationResult = new GetLastKnownLocationWaitForResult();
            currentLocation = getLocationResult.GetLastKnownLocationWaitForResult(this, false);

        }

     }

    /**
     * Computes the delay to the next test of a network, only when allowReminder is set. With a
     * constant interval, a successful repeat waits the full minimum interval; otherwise it waits
     * the rest of that interval counted from the last test. Example: a 3 h interval with the last
     * test 1 h ago gives 2 h. The adaptive branch does the same with OptimalSpeedTestInterval. The
     * sign of the delay is then classified as -1, 0 or 1.
     */
    private void scheduleNextTest(Boolean lastRunSuccessfulRepeat, Boolean waitIfBusySNT, String ssidSNT, String bssidSNT, Double latitudeSNT, Double longitudeSNT, boolean showResultSNT) {

        if(allowReminder) {

            new TorvoDorJobScheduler();

            long delayScheduledNextRepeatingTest;
            // The count and last-test time are looked up by SSID, BSSID and optional coordinates.
            // Null coordinates are passed when no fix was available.
            int numberOfRelevantTests = testStatistics.numberOfTests(this, ssidSNT, bssidSNT, latitudeSNT, longitudeSNT, showResultSNT);

            long lastTestedTimeInMills = testStatistics.lastTested(this, ssidSNT, bssidSNT, latitudeSNT, longitudeSNT, showResultSNT);
            BackgroundSpeedTestSettings backgroundSettings = new BackgroundSpeedTestSettings();
            if (!backgroundSettings.backgroundTestIntervalTypeOptimal(this)) {
                if (lastRunSuccessfulRepeat) {
                    delayScheduledNextRepeatingTest = backgroundSettings.getMinimumConstantRepetitionIntervalInMillis(this);

                } else {
                    delayScheduledNextRepeatingTest = backgroundSettings.getMinimumConstantRepetitionIntervalInMillis(this) - System.currentTimeMillis() + lastTestedTimeInMills;

                }
            } else {
                OptimalSpeedTestInterval optimalSpeedTestInterval = new OptimalSpeedTestInterval();
                if (lastRunSuccessfulRepeat) {

                    // !showResultSNT is true for hidden tests, which matches how onHandleIntent
                    // calls the same interval computation for the hidden path.
                    delayScheduledNextRepeatingTest = optimalSpeedTestInterval.determineOptimalIntervalBetweenSpeedTestInMillis(this, numberOfRelevantTests,!showResultSNT);

                } else {
                    // A last-test time in the future (for example after a clock change) falls back
                    // to a fixed one-hour delay instead of a delay longer than the interval.
                    if (lastTestedTimeInMills < System.currentTimeMillis()) {
                        delayScheduledNextRepeatingTest = optimalSpeedTestInterval.determineOptimalIntervalBetweenSpeedTestInMillis(this, numberOfRelevantTests,!showResultSNT) - System.currentTimeMillis() + lastTestedTimeInMills;
                    } else {
                        // 3600000 ms is one hour.
                        delayScheduledNextRepeatingTest = 3600000;
                    }
                }

            }

            int sendNextAlarmTest = 1;
            // A negative delay means the interval has already passed. Example: a 2 h interval with
            // the last test 3 h ago gives -1 h and sendNextAlarmTest -1.
            if (delayScheduledNextRepeatingTest < 0) {
                sendNextAlarmTest = -1;
            } else if (delayScheduledNextRepeatingTest == 0) {
                sendNextAlarmTest = 0;

            }
        }
    }

    /**
     * Decides how and when the test starts. When check is set and checkWifiNetwork does not return
     * true, it gets a fix if needed and asks IsRelevantForSpeedTestingAsync whether to test. With
     * no fix the answer defaults to test. After that, the doze state and the run number pick
     * between a retry, giving up, waiting for a quiet network, or beginTest. testSt is the
     * wait-if-busy choice.
     */
    private void runTestDecision(Boolean testSt, Boolean checkConn, String connTypeRTD, String SSSIDRTD, boolean showRes, int runNNumberExternalTest, Intent intentST, String testTypeRTD, boolean check){
        boolean runNetTest = true;
        if(check) {
            NetworkInformation networkInformation2 = new NetworkInformation(this);

            String bssidRTD = networkInformation2.getCurrentBSSID();
            Boolean result = checkWifiNetwork(SSSIDRTD, bssidRTD, showRes);
            if (result == null || !result) {
                // Only one blocking lookup is made per instance here. Later runs rely on whatever
                // fix is already stored.
                if (currentLocation == null && !locationFetchAttempted) { //New Location Request
                    GetLastKnownLocationWaitForResult getLocationResult2 = new GetLastKnownLocationWaitForResult();
                    Location currentLocation2 = getLocationResult2.GetLastKnownLocationWaitForResult(this, true);
                    locationFetchAttempted = true;
                    if (currentLocation2 != null) {
                        currentLocation = currentLocation2;
                    }
                }

                if (currentLocation != null) {
                    HotelIds hotelIds = new HotelIds();
                    List<Integer> hotelIdList = hotelIds.getCurrentlyValidHotelIds(this);

                    IsRelevantForSpeedTestingAsync isRelevantForSpeedTestingAsync = new IsRelevantForSpeedTestingAsync(this, null, SSSIDRTD, currentLocation.getLatitude(), currentLocation.getLongitude(), currentLocation.getAccuracy(), hotelIdList, "background");

                    try {
                        // get() blocks this worker thread until the server answer arrives.
                        // Interruption or failure leaves runNetTest true, so the test still runs.
                        runNetTest = isRelevantForSpeedTestingAsync.execute("").get();

                        // Records the attempt and the server's answer for this network, so later
                        // relevance checks can use local statistics.
                        testStatistics.addSpeedTest(this, SSSIDRTD, networkInformation2.getCurrentBSSID(), currentLocation.getLatitude(), currentLocation.getLongitude(), showRes, false, runNetTest);

                    } catch (InterruptedException | ExecutionException e) {
                    }
                }
            }
        }


        boolean runNetTest2 = runNetTest;
        if (runNetTest2) {
            if(backgroundTest) logEventWithRunNumber("runTestMethod_Invisible-" + !showRes + "_NetCheck-"+testSt, runNNumberExternalTest);

            boolean deviceAwakeRTD = isDeviceAwake();
            // Both values are millisecond delays for scheduleRetryAlarm.
            // updateTheseManyFailedTests is used when the device is in doze: run 0 → 30 s, runs
            // 1–5 → 120 s, 6–10 → 240 s, 11–15 → 480 s, 16–20 → 120 s.
            int networkCheckDelay = 480000;
            int updateTheseManyFailedTests = 120000;

            // In doze, retries continue only for non-manual tests up to run 20. Manual tests and
            // later runs fall to the next branch, which gives up.
            if(!deviceAwakeRTD && runNNumberExternalTest <= 20 && (testTypeRTD != null && !testTypeRTD.equalsIgnoreCase("ManualTest"))) {
                if (runNNumberExternalTest == 0) {
                    updateTheseManyFailedTests = 30000;
                } else if (runNNumberExternalTest <= 5) {
                } else if (runNNumberExternalTest <= 10) {
                    updateTheseManyFailedTests = 240000;
                } else if (runNNumberExternalTest <= 15) {
                    updateTheseManyFailedTests = 480000;
                }
                if(backgroundTest) {
                    logEventWithRunNumber("noInternet_startAlarm_Invisible-" + !showRes + "_NetCheck-"+testSt, runNNumberExternalTest);
                    logBatteryUsage("noInternet_startAlarm_Invisible-" + !showRes + "_NetCheck-"+testSt + "_RN:" + runNNumberExternalTest, null, null);
                }
                scheduleRetryAlarm(updateTheseManyFailedTests, runNNumberExternalTest, intentST);
            } else if(!isDeviceAwake()) {
                HashMap<String, Object> noInternet = new HashMap<>();
                noInternet.put("SpeedTestProgress", "Failed_NoInternet");
                broadcastUpdate(noInternet, showRes);
                logEventWithRunNumber("noInternet_END_Invisible-" + !showRes + "_NetCheck-" + testSt, runNNumberExternalTest);
                logBatteryUsage("noInternet_END_Invisible-" + !showRes + "_NetCheck-" + testSt + "_RN:" + runNNumberExternalTest, null, null);

                if(backgroundTest) {
                    NetworkInformation noInternetNetworkInfo = new NetworkInformation(this);
                    String nISSIDRTD = noInternetNetworkInfo.getCurrentSSID();

                    // Fewer than 4 recorded failures for the SSID is required before a replacement
                    // background test is scheduled.
                    if (nISSIDRTD != null && getFailedCount(nISSIDRTD)<4) {
                        if (currentLocation != null) {
                            scheduleBackgroundTest(nISSIDRTD, noInternetNetworkInfo.getCurrentBSSID(), currentLocation.getLatitude(), currentLocation.getLongitude(), showRes, false);

                        } else {
                            scheduleBackgroundTest(nISSIDRTD, noInternetNetworkInfo.getCurrentBSSID(), null, null, showRes, false);
                        }
                    }
                }
                finishTest(showRes, null, false, false, false, "No Internet");

            } else if (testSt) {
                // networkCheckDelay is the retry delay used if the network turns out to be busy:
                // run 0 → 30 s, 1–5 → 120 s, 6–10 → 240 s, 11–15 → the default 480 s, above 15 →
                // 120 s.
                if (runNNumberExternalTest == 0) {
                    networkCheckDelay = 30000;
                } else if (runNNumberExternalTest > 5) {
                    if (runNNumberExternalTest <= 10) {
                        networkCheckDelay = 240000;
                    } else if (runNNumberExternalTest > 15) {
                        networkCheckDelay = 120000;
                    }
                } else {
                    networkCheckDelay = 120000;
                }

                checkNetworkAndRunTest(networkCheckDelay, checkConn, connTypeRTD, SSSIDRTD, showRes, runNNumberExternalTest, intentST, testTypeRTD);
            } else {
                if(backgroundTest) logEventWithRunNumber("SpeedTesting_Invisible-" + !showRes + "_NetCheck-"+testSt, runNNumberExternalTest);

                // Not waiting for a busy network skips the traffic check and starts the test
                // directly.
                beginTest(testSt, testTypeRTD, checkConn, connTypeRTD, SSSIDRTD, showRes);
            }
        }

        else { finishTest(showRes,null, false,  false, false,"Stopped By Server");}
    }

    /**
     * Does nothing once cancelled. Up to run 30, an awake device with TrafficStats support waits
     * for the network to be quiet enough via checkNetworkActivity: if it is, the test begins; if
     * not, a retry is scheduled with the given delay. Without TrafficStats support the test begins
     * anyway. In doze, a retry is scheduled. After run 30 the activity check is skipped and only
     * doze delays the test.
     */
    private void checkNetworkAndRunTest(int updateTheseManyFailedTests, Boolean checkConn, String connType, String SSID, boolean showRes,int runNNumberExternalTest, Intent intentST, String testTypeCNART) {

        if (!cancelled) {

            if(backgroundTest) logEventWithRunNumber("checkNetwork_Invisible-" + !showRes, runNNumberExternalTest);
            if(runNNumberExternalTest <= 30) {
                if( isDeviceAwake()) {
                    networkChecker = new CheckNetworkAktivity();
                    Boolean trafficStatsAvailableNotNegative = true;
                    // TrafficStats.UNSUPPORTED (-1) means the device has no traffic counters, so
                    // busy-network detection is impossible.
                    if(TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED) trafficStatsAvailableNotNegative = false;
                    if(trafficStatsAvailableNotNegative) {
                        if (networkChecker.checkNetworkActivity(20, 200000)) {
                            if(backgroundTest) logEventWithRunNumber("SpeedTesting_Invisible-" + !showRes + "_NetCheck-true", runNNumberExternalTest);
                            beginTest(true, testTypeCNART, checkConn, connType, SSID, showRes);
                        } else {
                            if(backgroundTest) {
                                logEventWithRunNumber("noSpeedTesting_startAlarm_Invisible-" + !showRes + "_NetCheck-true", runNNumberExternalTest);
                                logBatteryUsage("noSpeedTesting_startAlarm_Invisible-" + !showRes + "_NetCheck-true"+"RN:" + runNNumberExternalTest, null, null);
                            }

                            scheduleRetryAlarm(updateTheseManyFailedTests, runNNumberExternalTest, intentST);
                        }
                    } else{
                        if(backgroundTest) {
                            logEventWithRunNumber("noSpeedTesting_startAlarm_Invisible-" + !showRes + "_NetCheck-true", runNNumberExternalTest);
                            logBatteryUsage("noSpeedTesting_startAlarm_Invisible-" + !showRes + "_NetCheck-true"+"RN:" + runNNumberExternalTest, null, null);
                        }
                        beginTest(true, testTypeCNART, checkConn, connType, SSID, showRes);
                    }

                } else {
                    logEventWithRunNumber("noSpeedTesting_noInternet_startAlarm_Invisible-" + !showRes + "_NetCheck-true", runNNumberExternalTest);
                    logBatteryUsage("noSpeedTesting_noInternet_startAlarm_Invisible-" + !showRes + "_NetCheck-true"+"RN:" + runNNumberExternalTest, null, null);
                    scheduleRetryAlarm(updateTheseManyFailedTests, runNNumberExternalTest, intentST);
                }
            } else {
                if( isDeviceAwake()) {
                    if(backgroundTest) {
                        logEventWithRunNumber("SpeedTesting_Invisible-" + !showRes + "_NetCheck-true", runNNumberExternalTest);
                        logBatteryUsage("SpeedTesting_Invisible-" + !showRes + "_NetCheck-true"+"RN:" + runNNumberExternalTest, null, null);
                    }
                    beginTest(true, testTypeCNART, checkConn, connType, SSID, showRes);
                } else{
                    if(backgroundTest) {
                        logEventWithRunNumber("noSpeedTesting_startAlarm_Invisible-" + !showRes + "_NetCheck-true", runNNumberExternalTest);
                        logBatteryUsage("noSpeedTesting_startAlarm_Invisible-" + !showRes + "_NetCheck-true"+"RN:" + runNNumberExternalTest, null, null);
                    }
                    scheduleRetryAlarm(updateTheseManyFailedTests, runNNumberExternalTest, intentST);
                }
            }
        }
    }

    /**
     * Prepares the retry: a deadline of now plus the delay, a copy of the original extras with
     * RunNumber raised by one, ID 10000 and Repeating false. It then closes this run as "Delayed".
     * Example: a retry from run 2 with a 120000 ms delay carries RunNumber 3. With a null intent
     * nothing happens, not even finishTest.
     */
    private void scheduleRetryAlarm(int updateTheseManyFailedTests, int runNumber, Intent speedTestIntent) {
        if (speedTestIntent != null) {
            try {
                Long endInMillis = System.currentTimeMillis()+ updateTheseManyFailedTests;
                TorvoDorJobScheduler torvoDorJobScheduler = new TorvoDorJobScheduler();

                Bundle bundle = new Bundle();
                bundle.putAll(speedTestIntent.getExtras());
                // RunNumber above 0 keeps the retried intent out of the first-run unfinished
                // branch in onHandleIntent, and Repeating false sends it into the non-repeating
                // scheduler branch.
                bundle.putInt("RunNumber", runNumber + 1);
                bundle.putInt("ID",10000);
                bundle.putBoolean("Repeating",false);

                finishTest(false, null, false, false, false, "Delayed");

            }catch (SecurityException e){
                finishTest(false, null, false, false, false, "Delayed");
            }
        }
    }

    /**
     * Last check before testing. When checkConn is set, it compares the requested connection type
     * and/or SSID with the current ones, ignoring case. A mismatch ends the run as "SSID Changed"
     * or "Connection Changed". When both are null, it ends as "Check Not Possible". Manual tests
     * pass checkConn false and go straight to runSpeedTest.
     */
    private void checkConnectionAndStart(Boolean checkConn, String connType, String ssid, boolean showRes) {

        // For background tests, entering doze from here on cancels the run and may schedule a
        // replacement.
        if(backgroundTest) registerIdleReceiver(showRes);

        if (checkConn) {
            NetworkInformation networkInfo = new NetworkInformation(this);
            if (connType != null && ssid != null) {
                HashMap<String, Object> connectionInfo = networkInfo.getConnectionType();
                if (connectionInfo.get("Connection") != null && ((String) connectionInfo.get("Connection")).equalsIgnoreCase(connType)) {
                    String connectedSSID = networkInfo.getCurrentSSID();
                    if (connectedSSID != null && connectedSSID.equalsIgnoreCase(ssid)) {
                        runSpeedTest(showRes);
                    }
                    else {
                        if (backgroundTest) logEvent("noTestStart_SSID-changed_Invisible-"+!showRes+"_NetCheck-"+ waitMode);
                        finishTest(showRes, null, false, false, false, "SSID Changed");
                    }
                } else {
                    if (backgroundTest) logEvent("noTestStart_Connection-changed_Invisible-"+!showRes+"_NetCheck-"+ waitMode);
                    finishTest(showRes, null, false, false, false, "Connection Changed");
                }
            } else if (connType != null && ssid == null) {
                HashMap<String, Object> connectionInfo = networkInfo.getConnectionType();
                if (connectionInfo.get("Connection") != null && ((String) connectionInfo.get("Connection")).equalsIgnoreCase(connType)) {
                    runSpeedTest(showRes);
                }
                else {
                    if (backgroundTest) logEvent("noTestStart_Connection-changed2_Invisible-"+!showRes+"_NetCheck-"+ waitMode);
                    finishTest(showRes, null, false, false, false, "Connection Changed");
                }
            } else if (connType == null && ssid != null) {
                String connectedSSID = networkInfo.getCurrentSSID();
                if (connectedSSID != null && connectedSSID.equalsIgnoreCase(ssid)) {
                    runSpeedTest(showRes);
                }
                else {
                    if (backgroundTest) logEvent("noTestStart_SSID-changed2_Invisible-"+!showRes+"_NetCheck-"+ waitMode);
                    finishTest(showRes, null, false, false, false, "SSID Changed");
                }
            } else {
                if (backgroundTest) logEvent("noTestStart_changed_Invisible-"+!showRes+"_NetCheck-"+ waitMode);
                finishTest(showRes, null, false, false, false, "Check Not Possible");
            }
        } else runSpeedTest(showRes);
    }

    /**
     * Runs the stages in order (general info, external IP, server URLs, ping, cellular limits,
     * download, upload, location, save), each guarded by cancelled. One shared map collects all
     * results. The broadcast SpeedTestProgress values go Start, General-Done, IP-Done,
     * Get-URLs-Done, Ping-Done, Download-Done, Upload-Done, then Saving/Done, Failed_Unknown or
     * Canceled.
     */
    private void runSpeedTest(boolean showResult) {

        testInProgress = true;
        if (backgroundTest) logEvent("TestStart_Invisible-"+!showResult+"_NetCheck-"+waitMode);

        HashMap<String, Object> data = new HashMap<>();
        // The first broadcast tells listeners whether this run waited for a quiet network.
        if (waitMode != null && waitMode.equalsIgnoreCase("wait")) {
            data.put("WaitIfBusy", true);
        }else{
            data.put("WaitIfBusy", false);
        }
        broadcastUpdate(data, showResult);

        // The UID used for per-UID TrafficStats. The stored value is the fallback if reading the
        // application info throws, and a fresh value is saved for next time.
        int internetTrafficUidRST = getSharedPreferences("TorvoDorApplicationInfos", 0).getInt("UID", 0);
        try {
            internetTrafficUidRST = getApplication().getApplicationInfo().uid;
            getSharedPreferences("TorvoDorApplicationInfos", 0).edit().putInt("UID", internetTrafficUidRST).apply();
        } catch (Exception e) {}

        data.put("SpeedTestProgress", "Start");

        if (!cancelled) {
            generalInformation = new GeneralSpeedTestInformation(this);
            data.putAll(generalInformation.getGeneralInformation(data));
        }


        if (!cancelled) {
            data.put("SpeedTestProgress", "General-Done");
            broadcastUpdate(data, showResult);
            // The external IP lookup runs on its own thread and is not waited for. Its entries
            // reach the data map only if it finishes before later stages read, broadcast or save
            // the map.
            new Thread() {
                public void run() {
                    try {
                        externalIp = new ExternalIP(SpeedTestServiceOld.this);
                        HashMap<String, Object> ipResults = externalIp.startExternalIP();
                        if (ipResults != null) {
                            data.putAll(ipResults);
                        }
                    } catch (Exception e) {
                    }
                }
            }.start();
        }

        ArrayList<HashMap<String, Object>> urlList = new ArrayList<>();
        if (!cancelled) {
            data.put("SpeedTestProgress", "IP-Done");
            broadcastUpdate(data, showResult);

            GetURLs getURLs = null;
            getURLs = new GetURLs(this);

            try {
                ArrayList<HashMap<String, Object>> urlListHelp = null;
                // Server choice uses the live fix, else the last saved location with accuracy set
                // to 0, else no location. A null list or any exception cancels the run, which then
                // ends as "Canceled".
                if (currentLocation != null) {
                    urlListHelp = getURLs.getURLsForClosesedThreeServersWithLocation(currentLocation);
                } else if (new GetLastSavedLocation().getLastLocation(this) != null) {
                    Location lastLocation = new GetLastSavedLocation().getLastLocation(this);
                    lastLocation.setAccuracy(0);
                    urlListHelp = getURLs.getURLsForClosesedThreeServersWithLocation(lastLocation);
                } else {
                    urlListHelp = getURLs.getURLsForClosesedThreeServersWithLocation(null);
                }
                if (urlListHelp != null) {
                    urlList.addAll(urlListHelp);
                } else {
                    cancelled = true;
                }
            } catch (Exception e) {
                cancelled = true;
            }
        }


        HashMap<String, Object> speedTestURLs = new HashMap<>();
        if (!cancelled) {
            data.put("SpeedTestProgress", "Get-URLs-Done");
            broadcastUpdate(data, showResult);
            pingTest = new PingPlusServerTest(this, urlList);
            // The ping results also carry the dURL, dFilename and uURL entries that the download
            // and upload stages read below.
            HashMap<String, Object> pingResults = pingTest.startPingTest(10);
            data.put("Ping", pingResults.get("Ping"));
            speedTestURLs.putAll(pingResults);
        }

        if (!cancelled) {
            NetworkInformation netTestNI = new NetworkInformation(this);
            // Data-limit entries are added only on cellular connections.
            if (netTestNI.connectionIsCellular()) {
                data.putAll(netTestNI.getCellularDataLimitsInByte(this));
            }
        }

        if (!cancelled) {
            data.put("SpeedTestProgress", "Ping-Done");
            broadcastUpdate(data, showResult);
            String dURL = (String) speedTestURLs.get("dURL");
            String dFilename = (String) speedTestURLs.get("dFilename");

            downloadSpeed = new DownloadSpeed(this, dURL, dFilename, showResult, null);
            HashMap<String, Object> downloadResult = downloadSpeed.startDownloadTest(data);
            if (downloadResult != null) {
                data.putAll(downloadResult);
            }


            // A missing DownloadSuccessful entry triggers one more download against a fixed
            // fallback server. If the AnalyticsSettings flag ReplaceUURLIfDownloadFails is set,
            // the upload target is switched to a fixed fallback as well.
            if ((downloadResult == null || downloadResult.get("DownloadSuccessful") == null) && !cancelled) {
                analyticsEvents.createEvent(R.string.AnalyticsCategorySpeedtest, "SpeedTestFailed", "Download -> Second Try");
                downloadSpeed = new DownloadSpeed(SpeedTestServiceOld.this, "http://files.cdn.example/", "image3000x3000.jpg", showResult, null);
                downloadResult = downloadSpeed.startDownloadTest(data);
                if (downloadResult != null) {
                    data.putAll(downloadResult);
                }

                SharedPreferences analyticsPreferences = getSharedPreferences("AnalyticsSettings", 0);
                boolean important = analyticsPreferences.getBoolean("ReplaceUURLIfDownloadFails", false);
                if (important) {
                    speedTestURLs.put("uURL", "http://upload.cdn.example/upload/upload_cf.php");
                }
            }
        }

        if (!cancelled) {
            data.put("SpeedTestProgress", "Download-Done");
            broadcastUpdate(data, showResult);
            // Chooses how upload volume is read, based on how far the download's TrafficStats
            // count differed from the written count. Examples: +60% at 5 → FieldWritten; -100% at
            // 0.5 → FieldWritten (third branch); +90% at 0.5 → FieldWritten (fourth branch); +20%
            // → TrafficStats; +60% at 0.5 → TrafficStats.
            boolean trafficStatsAvailableNotNegative = true;
            TrafficStats trafficStats = new TrafficStats();
            if(trafficStats.getUidTxBytes(internetTrafficUidRST) == TrafficStats.UNSUPPORTED) trafficStatsAvailableNotNegative = false;

            if (trafficStatsAvailableNotNegative && data.get("DownloadTrafficStatsDifferencePercent") != null && data.get("Download") != null) {
                float downloadTrafficStatsDifferencePercent = (Float) data.get("DownloadTrafficStatsDifferencePercent");
                double downloadSpeed = (Double) data.get("Download");
                if (downloadTrafficStatsDifferencePercent >= 50 && downloadSpeed >= 1) {
                    data.put("UploadReadoutMethod", "FieldWritten");
                } else if (downloadTrafficStatsDifferencePercent <= -50 && downloadSpeed >= 1) {
                    data.put("UploadReadoutMethod", "FieldWritten");
                } else if (downloadTrafficStatsDifferencePercent <= -95 && downloadTrafficStatsDifferencePercent >= -105) {
                    data.put("UploadReadoutMethod", "FieldWritten");
                } else if (downloadTrafficStatsDifferencePercent > 80 || downloadTrafficStatsDifferencePercent < -200) {
                    data.put("UploadReadoutMethod", "FieldWritten");
                } else {
                    data.put("UploadReadoutMethod", "TrafficStats");
                }
            } else {
                data.put("UploadReadoutMethod", "FieldWritten");
            }

            String uURL = (String) speedTestURLs.get("uURL");
            uploadSpeed = new UploadSpeed(this, uURL, showResult, null);
            HashMap<String, Object> uploadResult = uploadSpeed.startUploadTest(data);
            if (uploadResult != null) {
                data.putAll(uploadResult);
            }

        }

        if (!cancelled) {
            data.put("SpeedTestProgress", "Upload-Done");
            broadcastUpdate(data, showResult);
            // Without a fix, Latitude and Longitude stay absent, and the later casts pass null
            // Doubles to the statistics calls.
            if (currentLocation != null) {
                data.put("Location", currentLocation);
                data.put("Latitude", currentLocation.getLatitude());
                data.put("Longitude", currentLocation.getLongitude());
                data.put("Accuracy", currentLocation.getAccuracy());
            }
        }
        if (!cancelled) {
            // Hidden background tests are saved under the separate type "HBackgroundSpeedTest".
            if (!showResult && testType != null && testType.equalsIgnoreCase("BackgroundSpeedTest")) {
                data.put("TestType", "HBackgroundSpeedTest");
            } else if (testType != null) {
                data.put("TestType", testType);
            } else {
                data.put("TestType", "noType");
            }

            // Success needs Ping, Download and Upload present and both success flags set to true.
            // Anything else goes to the failure branch.
            if (data.get("Ping") != null && data.get("Download") != null && data.get("DownloadSuccessful") != null && (Boolean) data.get("DownloadSuccessful")
                    && data.get("Upload") != null && data.get("UploadSuccessful") != null && (Boolean) data.get("UploadSuccessful")) {

                data.put("SpeedTestProgress", "Saving");
                analyticsEvents.createEvent(R.string.AnalyticsCategorySpeedtestService, testType, "Done-" + waitMode);

                // Only Wi-Fi results are counted in the per-network test statistics that drive the
                // interval and relevance decisions.
                if (data.get("Connection") != null && ((String) data.get("Connection")).equalsIgnoreCase("Wifi")) {
                    testStatistics.addSpeedTest(this, (String) data.get("SSID"), (String) data.get("BSSID"), (Double) data.get("Latitude"), (Double) data.get("Longitude"), showResult, true, null);
                }

                SpeedTestInterfaces speedTestInterfaces = SpeedTestInterfaces.INSTANCE;
                // A registered listener handles saving only for visible results. Hidden results,
                // or a missing listener, go to SaveTestsToServer.
                if (speedTestInterfaces.serviceListener != null && showResult) {
                    speedTestInterfaces.serviceListener.onSaveResult(data, showResult);
                } else {
                    SaveTestsToServer saveTestsToServer = new SaveTestsToServer(this);
                    saveTestsToServer.saveSpeedTest(data, showResult);
                }

                data.put("SpeedTestProgress", "Done");

                if (showResult) {
                    // testType here is the value passed to runTestDecision, so repeating runs
                    // carry "RepeatingTest".
                    if (testType != null && testType.equalsIgnoreCase("RepeatingTest")) {
                        new NetworkInformation(this).setLastSuccessfulRepeatingTest();
                        if (speedTestInterfaces.onSendNotificationListener != null) {
                            speedTestInterfaces.onSendNotificationListener.onSendNotificationRepeating(this, data);
                        }
                    } else if (testType != null && testType.equalsIgnoreCase("BackgroundSpeedTest")) {
                        if (showResult) {
                            if (speedTestInterfaces.onSendNotificationListener != null) {
                                speedTestInterfaces.onSendNotificationListener.onSendNotificationBackground(this, data);
                            }
                        }
                    }
                }

                broadcastUpdate(data, showResult);

                // A successful background test is logged with the network's test count, schedules
                // its next test with the success flag set, saves the IP test, and resets the
                // consecutive-failure counters.
                if (backgroundTest) {
                    Integer numberSSIDTests = null;

                    if (data.get("SSID") != null) {
                        numberSSIDTests = testStatistics.numberOfTests(this, (String) data.get("SSID"), (String) data.get("BSSID"), (Double) data.get("Latitude"), (Double) data.get("Longitude"), showResult);
                        logEvent("TestDone_Invisible-"+!showResult+"_NetCheck-"+ waitMode + "_test-"+numberSSIDTests +velocityLabel(currentLocation)+failureStatsSuffix(data.get("SSID")));
                        scheduleBackgroundTest((String) data.get("SSID"), (String) data.get("BSSID"), (Double) data.get("Latitude"), (Double) data.get("Longitude"), showResult, true);

                        IPLocationHelper ipLocationHelper = new IPLocationHelper();
                        if(currentLocation != null){
                            ipLocationHelper.saveIPTest(this, (String) data.get("SSID"), true);
                        }
                        else {
                            ipLocationHelper.saveIPTest(this, (String) data.get("SSID"), false);
                        }
                    } else {
                        logEvent("TestDone_Invisible-"+!showResult+"_NetCheck-" + waitMode + velocityLabel(currentLocation));
                    }
                    logBatteryUsage("TestDone_Invisible-"+!showResult+"_NetCheck-" + waitMode, data, numberSSIDTests);

                    if (data.get("SSID") != null) clearFailedStats((String) data.get("SSID"));
                    else             clearFailedStats(null);
                }

                sendHistoryUpdate();
                sendAnalyticsUpdate();
            } else {
                // Builds a reason label from every missing or false entry. Example: a failed
                // upload with UploadProgressData 30 and UploadProgressTime 8 gives
                // "-UploadSuccessful-pUpData>25-pUpTime>5".
                analyticsEvents.createEvent(R.string.AnalyticsCategorySpeedtestService, testType, "Failed_Unknown-" + waitMode);

                if(backgroundTest) {
                    String failedReason = "";
                    if (data.get("Ping") == null) failedReason += "-Ping";
                    if (data.get("Download") == null) failedReason += "-Download";
                    if (data.get("DownloadSuccessful") != null && !(Boolean) data.get("DownloadSuccessful")) {
                        failedReason += "-DownloadSuccessful";
                    } else if (data.get("DownloadSuccessful") == null) {
                        failedReason += "-DownloadSuccessfulNull";
                    }
                    if (data.get("Upload") == null) failedReason += "-Upload";
                    if (data.get("UploadSuccessful") != null && !(Boolean) data.get("UploadSuccessful")) {
                        failedReason += "-UploadSuccessful";
                        failedReason += uploadProgressDataSuffix(data);
                        failedReason += uploadProgressTimeSuffix(data);
                    } else if (data.get("UploadSuccessful") == null) {
                        failedReason += "-UploadSuccessfulNull";
                        failedReason += uploadProgressDataSuffix(data);
                        failedReason += uploadProgressTimeSuffix(data);
                    }
                    Integer numberSSIDTests = null;
                    if (data.get("SSID") != null) {
                        numberSSIDTests = testStatistics.numberOfTests(this, (String) data.get("SSID"), (String) data.get("BSSID"), (Double) data.get("Latitude"), (Double) data.get("Longitude"), showResult);
                        failedReason += "_test-"+numberSSIDTests ;
                    }
                    logEvent("TestFailed_Invisible-" + !showResult + "_NetCheck-"+waitMode + "_Failed"+failedReason  +"_DeviceAwake-"+ isDeviceAwake()+ "_NetworkConnection-"+ isNetworkConnected()+velocityLabel(currentLocation)+failureStatsSuffix(data.get("SSID")));
                    data.put("Failed", true);
                    logBatteryUsage("TestFailed_Invisible-"+!showResult+"_NetCheck-" + waitMode, data, numberSSIDTests);

                    if (data.get("SSID") != null){
                        // The failure is recorded before the check, so the count includes it: the
                        // third failure gives 3 and is rescheduled, the fourth gives 4 and is not.
                        recordFailedSsid((String) data.get("SSID"));
                        if(getFailedCount((String) data.get("SSID"))<4) {
                            scheduleBackgroundTest((String) data.get("SSID"), (String) data.get("BSSID"), (Double) data.get("Latitude"), (Double) data.get("Longitude"), showResult, false);
                        }
                    }
                }
                data.put("SpeedTestProgress", "Failed_Unknown");
                broadcastUpdate(data, showResult);
            }
        } else {
            data.put("SpeedTestProgress", "Canceled");
            broadcastUpdate(data, showResult);
        }
        analyticsEvents.dispatchHits();
        // Passing the results map stops finishTest from starting a blocking location lookup.
        finishTest(showResult, data, true, !cancelled, cancelled, null);

    }

    /**
     * Two paths. With Play services and location permission, it builds a GoogleApiClient; once
     * connected it takes the last fused fix or asks for updates every 10 s, with 5 s at the
     * fastest. With permission but no Play services, it seeds currentLocation from the last
     * network and GPS fixes and asks both providers for updates. Both listeners replace the fix
     * only when isBetterLocation agrees.
     */
    private void startLocationUpdates() {
        LocationPermissions locationPermission = new LocationPermissions();
        if (isPlayServicesAvailable(this) && locationPermission.permissionsGranted(this)) {

            fusedLocationListener = new com.google.android.gms.location.LocationListener() {


                @Override
                public void onLocationChanged(Location location) {
                    if (isBetterLocation(location, currentLocation)) {
                        currentLocation = location;
                    }
                }
            };

            locationRequest = LocationRequest.create();

            // Without fine permission the request keeps its default priority.
            if (locationPermission.fineLocationPermissionsGranted(this)) {
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            }

            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(5000);

            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() { // if success or fail connect to api
                        @Override
                        public void onConnected(@Nullable Bundle bundle) {

                            Location location = getLastLocation();
                            if (location != null) {
                                // When a last fix already exists, no updates are requested, so the
                                // fix stays as it was at connect time.
                                currentLocation = location;
                            } else {
                                try {
                                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, fusedLocationListener);
                                }catch (SecurityException e){

                                }
                            }
                        }

                        @Override
                        public void onConnectionSuspended(int i) {


                        }
                    }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                            if (connectionResult.hasResolution()) {
                                try {
                                    // Sends the resolution PendingIntent that Play services
                                    // supplies for the connection problem.
                                    connectionResult.getResolution().send();
                                } catch (PendingIntent.CanceledException e) {
                                }
                            }

                        }
                    }).addApi(LocationServices.API)
                    .build();

            connect();
        } else if (locationPermission.permissionsGranted(this)) {
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

            locationListener = new android.location.LocationListener() {
                public void onLocationChanged(Location locationHelper) {
                    if (isBetterLocation(locationHelper, currentLocation)) {
                        currentLocation = locationHelper;
                    }
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {}

                public void onProviderEnabled(String provider) {}

                public void onProviderDisabled(String provider) {}
            };

            Location networkLocation = null;
            Location gpsLocation = null;
            try {
                if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                    try {
                        networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    } catch (SecurityException e) {}
                }
            } catch (Exception e) {}

            try {
                if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                    try {
                        gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    } catch (SecurityException e) {

                    }
                }
            } catch (Exception e) {

            }

            // When both providers have a fix, isBetterLocation decides. Otherwise whichever fix
            // exists is used.
            if (networkLocation != null && gpsLocation != null) {
                if (isBetterLocation(networkLocation, gpsLocation)) currentLocation = networkLocation;
                else currentLocation = gpsLocation;
            } else if (gpsLocation != null) currentLocation = gpsLocation;
            else if (networkLocation != null) currentLocation = networkLocation;

            checkLocationProviders();
            try {
                if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                    try {
                        // Updates at most every 5000 ms and only after at least 20 m of movement.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 20, locationListener);
                    } catch (SecurityException e) {

                    }
                }
            } catch (Exception e) {

            }
            try {
                if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                    try {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 20, locationListener);
                    } catch (SecurityException e) {

                    }
                }
            } catch (Exception e) {

            }
        }
    }

    public static final String TAG = "FusedLocationProvider";
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    LocationListener fusedLocationListener;

    private boolean isPlayServicesAvailable(Context context) {
        // Only ConnectionResult.SUCCESS counts, so a device that needs a Play services update uses
        // the platform LocationManager instead.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    public void connect() {
        // Requires googleApiClient to have been built by startLocationUpdates, which is the only
        // caller.
        googleApiClient.connect();
    }

    /**
     * Called from onDestroy, handleCancelIntent, finishTest and cancelSpeedTest, so it must
     * tolerate repeated calls. It repeats the Play-services check to pick the same path as
     * startLocationUpdates. Fused updates are removed only while connected. Every exception is
     * swallowed.
     */
    public void disconnectLocation() {
        try{
            LocationPermissions locationPermission = new LocationPermissions();
            if(locationPermission.permissionsGranted(this)){
                if (isPlayServicesAvailable(this)) {
                    if (googleApiClient != null && googleApiClient.isConnected() && fusedLocationListener != null) {
                        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, fusedLocationListener);
                    }
                    if (googleApiClient != null) {
                        googleApiClient.disconnect();
                    }
                } else {
                    if (locationListener != null) {
                        try{ locationManager.removeUpdates(locationListener);}catch (SecurityException e){};
                    }
                }
            }
        }catch(Exception e){}
    }

    public Location getLastLocation() {
        // Returns null when not yet connected or when permission is missing. onConnected then
        // requests updates instead.
        if (googleApiClient.isConnected()) {
            try {
                return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            }catch (SecurityException e){
                return null;
            }
        }
        return null;
    }

    /**
     * A new fix wins if it is more than 120000 ms newer, or, within that window, if it is more
     * accurate, or newer and not less accurate, or newer, from the same provider and at most 200 m
     * less accurate. Example: a fix 30 s newer, at 50 m against 20 m, from the same provider gives
     * an accuracy delta of 30 and is accepted.
     */
    private Boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

// Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > 120000;
        boolean isSignificantlyOlder = timeDelta < -120000;
        boolean isNewer = timeDelta > 0;

// If it's been more than two minutes since the current location, use the new location
// because the user has likely moved
        if (isSignificantlyNewer) {
            return true;
// If the new location is more than two minutes older, it must be worse
        } else if (isSignificantlyOlder) {
            return false;
        }

// Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

// Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameString(location.getProvider(),
                currentBestLocation.getProvider());


// Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else return isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
    }


    /**
     * Null-safe equality: two null providers count as the same.
     */
    private boolean isSameString(String proovider1,String provider2) {
        if (proovider1 == null) {
            return provider2 == null;
        }
        return proovider1.equals(provider2);
    }

    private void checkLocationProviders() {
        LocationManager service = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                service.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Exception e) {
        }
        try {
            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hidden tests (showResult false) never broadcast. After cancellation, any update is replaced
     * by a map holding only "Canceled", so listeners do not see partial results.
     */
    private void broadcastUpdate(HashMap<String, Object> results, boolean showResult) {
        if (showResult) {
            if (cancelled) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("SpeedTestProgress", "Canceled");
                Intent intent = new Intent("TorvoDorSpeedTestUpdate");
                intent.putExtra("Data", data);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else {
                Intent intent = new Intent("TorvoDorSpeedTestUpdate");
                intent.putExtra("Data", results);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }

    /**
     * Makes cancelSpeedTest act once per service instance. resetState does not clear it, so a
     * later intent on the same instance cannot be cancelled through it again.
     */
    boolean canceledOnce = false;
    /**
     * Usually called on the main thread while the worker is inside runSpeedTest. It sets
     * cancelled, cancels whichever stage objects exist so a blocking stage can return, flushes
     * analytics, and closes the run. The worker then skips the remaining stages and reports
     * "Canceled".
     */
    public void cancelSpeedTest() {
        if (!canceledOnce) {
            canceledOnce = true;
            analyticsEvents.createEvent(R.string.AnalyticsCategorySpeedtestService, testType, "Cancel-" + waitMode);
            cancelled = true;
            disconnectLocation();

            if (networkChecker != null) networkChecker.cancel();
            if (externalIp != null) externalIp.cancel();
            if (pingTest != null) pingTest.cancel();
            if (downloadSpeed != null) downloadSpeed.cancel();
            if (uploadSpeed != null) uploadSpeed.cancel();
            analyticsEvents.dispatchHits();
            finishTest(false, null, false, false, true, null);
        }
    }

    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        // Runs on the main thread for each local stop broadcast.
        @Override
        public void onReceive(Context context, Intent intent) {
            handleCancelIntent(intent);
        }
    };

    /**
     * Schedules only when repeated background tests are enabled. The wait-if-busy choice always
     * comes from the background settings.
     */
    private void scheduleBackgroundTest(String scheduleSSID, String scheduleBSSID, Double scheduleLatitude, Double scheduleLongitude, boolean showResBT, boolean recheckBT) {

        BackgroundSpeedTestSettings backgroundSettings = new BackgroundSpeedTestSettings();
        if(backgroundSettings.repeatBackgroundTests(this)){
            Boolean waitIfBusyBT = backgroundSettings.backgroundTestWaitIfBusy(this);
            scheduleNextTest(recheckBT, waitIfBusyBT, scheduleSSID, scheduleBSSID, scheduleLatitude, scheduleLongitude, showResBT);
        }
    }

    int retryCount = 0;
    private void sendHistoryUpdate(){

        // Local broadcast telling listeners that the history has changed.
        Intent intentAnalytics = new Intent("HistoryUpdate");
        LocalBroadcastManager.getInstance(SpeedTestServiceOld.this).sendBroadcast(intentAnalytics);
    }
    private void sendAnalyticsUpdate(){

        Intent intentAnalytics = new Intent("AnalyticsDashboardUpdate");
        // StartUpdate true asks the analytics dashboard to refresh.
        intentAnalytics.putExtra("StartUpdate",true);
        LocalBroadcastManager.getInstance(SpeedTestServiceOld.this).sendBroadcast(intentAnalytics);
    }
    /**
     * Holds the showResult value passed to registerIdleReceiver. It is null until that call.
     */
    Boolean invisible = null;

    /**
     * Reports not awake only on API 23 and later, when the device is in doze and the app is not
     * exempt from battery optimizations. Older versions always count as awake.
     */
    private boolean isDeviceAwake() {
        if (Build.VERSION.SDK_INT >= 23) {
            PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
            if (powerManager.isDeviceIdleMode()) {
                if (!powerManager.isIgnoringBatteryOptimizations(this.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, gives false.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }


    /**
     * Location.getSpeed is in metres per second. Example: 4.2 → "_Vel>3", 0 → "_Vel=0". No fix
     * gives an empty label.
     */
    private String velocityLabel(Location currentLoc){

        String label = "";
        if(currentLoc != null){
            float currentLocVelocity = currentLoc.getSpeed();
            if (currentLocVelocity == 0){
                label = "_Vel=0";
            } else if (currentLocVelocity > 30){
                label = "_Vel>30";
            } else if (currentLocVelocity > 10){
                label = "_Vel>10";
            } else if (currentLocVelocity > 5){
                label = "_Vel>5";
            } else if (currentLocVelocity > 3){
                label = "_Vel>3";
            } else if (currentLocVelocity > 2){
                label = "_Vel>2";
            } else if (currentLocVelocity > 1){
                label = "_Vel>1";
            } else if (currentLocVelocity > 0){
                label = "_Vel>0";}}
        return label;
    }

    /**
     * A null SSID never counts as too many. Example: with a per-SSID maximum of 3, a count of 4
     * returns true; a count of 3 goes on to compare the run of failures across all networks with
     * the total maximum.
     */
    private boolean isTooManyFailures(String ssid){
        // Check history of failed tests

        if(ssid != null) {

            BackgroundSpeedTestSettings backgroundSettings = new BackgroundSpeedTestSettings();
            int maxFailedPerSSID = backgroundSettings.getHTFailedContinuousMaxSSID(this);
            int failedInRowSSID = getFailedCount(ssid);
            if (failedInRowSSID > maxFailedPerSSID) {
                return true;

            } else {
                int maxFailedPerTotal = backgroundSettings.getHTFailedContinuousMaxTotal(this);
                int allFailedInRow = getContinuousFailedCount();

                if (allFailedInRow > maxFailedPerTotal) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears the consecutive counters after a success, but keeps the lifetime AllSpeedTests total.
     */
    private void clearFailedStats(String ssid){
        SharedPreferences sharedPreferences = getSharedPreferences("SpeedTestFailedStats", 0);
        sharedPreferences.edit().remove("ContinuousAllSpeedTests").apply();
        if(ssid != null){
            getSharedPreferences("SpeedTestFailedStats", 0).edit().remove(ssid).apply();
        }
    }
    /**
     * Returns -1 for a null SSID and 0 for an SSID with no recorded failures. Preference keys are
     * the raw SSID strings.
     */
    private int getFailedCount(String ssid){
        int failedAllInRow = -1;
        SharedPreferences sharedPreferences = getSharedPreferences("SpeedTestFailedStats", 0);
        if(ssid != null) failedAllInRow = sharedPreferences.getInt(ssid, 0);
        return failedAllInRow;
    }

    /**
     * Raises the per-SSID, consecutive and lifetime counters by one each. Example: counts 2, 5 and
     * 12 become 3, 6 and 13.
     */
    private void recordFailedSsid(String ssid){
        if(ssid != null) {
            int failedSsidInRow = getFailedCount(ssid) + 1;
            int allFailedAllInRow = getContinuousFailedCount() + 1;
            int allFailed = getAllFailedCount() + 1;
            getSharedPreferences("SpeedTestFailedStats", 0).edit().putInt(ssid, failedSsidInRow).apply();
            getSharedPreferences("SpeedTestFailedStats", 0).edit().putInt("ContinuousAllSpeedTests", allFailedAllInRow).apply();
            getSharedPreferences("SpeedTestFailedStats", 0).edit().putInt("AllSpeedTests", allFailed).apply();
        }
    }

    private int getAllFailedCount(){
        SharedPreferences sharedPreferences = getSharedPreferences("SpeedTestFailedStats", 0);
        return sharedPreferences.getInt("AllSpeedTests", 0);
    }

    private int getContinuousFailedCount(){
        SharedPreferences sharedPreferences = getSharedPreferences("SpeedTestFailedStats", 0);
        return sharedPreferences.getInt("ContinuousAllSpeedTests", 0);
    }

    /**
     * Example result: "_FailedSSID-2_FailedInRow-5_FailedAll-12". It is empty when the SSID is
     * unknown.
     */
    private String failureStatsSuffix(Object ssidObj){

        String result = "";
        if(ssidObj != null){
            Integer allTestsAllInRow = getContinuousFailedCount();
            Integer allTests = getAllFailedCount();
            Integer ssidTestsAllInRow = getFailedCount((String) ssidObj);
            result = "_FailedSSID-"+ssidTestsAllInRow+"_FailedInRow-"+allTestsAllInRow+"_FailedAll-"+allTests;
        }

        return result;
    }

    /**
     * Buckets the upload data progress. Example: 30 → "-pUpData>25", 0 → "-pUpData=0". Negative
     * values and a missing entry give an empty string.
     */
    private String uploadProgressDataSuffix(HashMap<String, Object> data){

        String result = "";

        if(data.get("UploadProgressData")!= null){
            long p = (Long)data.get("UploadProgressData");

            if(p>=75) result = "-pUpData>75";
            else if (p>=50) result = "-pUpData>50";
            else if (p>=25) result = "-pUpData>25";
            else if (p>=10) result = "-pUpData>10";
            else if (p>=5) result = "-pUpData>5";
            else if (p>=3) result = "-pUpData>3";
            else if (p>=2) result = "-pUpData>2";
            else if (p>=1) result = "-pUpData>1";
            else if (p==0) result = "-pUpData=0";
        }
        return result;
    }
    /**
     * Same buckets for the upload time progress. Example: 8 → "-pUpTime>5".
     */
    private String uploadProgressTimeSuffix(HashMap<String, Object> data){

        String result = "";

        if(data.get("UploadProgressTime")!= null){

            long t = (Long)data.get("UploadProgressTime");

            if(t>=75)       result = "-pUpTime>75";
            else if(t>=50)  result = "-pUpTime>50";
            else if(t>=25)  result = "-pUpTime>25";
            else if(t>=10)  result = "-pUpTime>10";
            else if(t>=5)   result = "-pUpTime>5";
            else if(t>=3)   result = "-pUpTime>3";
            else if(t>=2)   result = "-pUpTime>2";
            else if(t>=1)   result = "-pUpTime>1";
            else if(t==0)   result = "-pUpTime=0";

        }

        return result;
    }

    /**
     * Tries without coordinates first. If that gives -1 and no lookup has been made yet, it does
     * one blocking last-known-location lookup, stores the fix and retries with coordinates. It
     * returns -1 when the count is still unknown.
     */
    private int getNumberOfTests(String ssid, String bssid, boolean showResults){

        int numberOfTests = -1;

        if (currentLocation != null) {
            numberOfTests = testStatistics.numberOfTests(this, ssid, bssid, currentLocation.getLatitude(), currentLocation.getLongitude(), showResults);
        } else {
            numberOfTests = testStatistics.numberOfTests(this, ssid, bssid,null,null, showResults);
            if (numberOfTests == -1 && !locationFetchAttempted) { //New Location Request
                GetLastKnownLocationWaitForResult getLocationResult2 = new GetLastKnownLocationWaitForResult();
                Location currentLocation2 = getLocationResult2.GetLastKnownLocationWaitForResult(this, true);
                locationFetchAttempted = true;
                if (currentLocation2 != null) {
                    currentLocation = currentLocation2;
                    numberOfTests = testStatistics.numberOfTests(this, ssid, bssid, currentLocation2.getLatitude(), currentLocation2.getLongitude(), showResults);
                }
            }
        }

        return numberOfTests;
    }

    /**
     * Same lookup order as getNumberOfTests. It returns -1 when the last test time is still
     * unknown.
     */
    private long getLastTestedTime(String ssid, String bssid, boolean showResults){
        long lastTested = -1;
        if (currentLocation != null) {
            lastTested = testStatistics.lastTested(this, ssid, bssid, currentLocation.getLatitude(), currentLocation.getLongitude(), showResults);
        } else {
            lastTested = testStatistics.lastTested(this, ssid, bssid, null, null, showResults);
            if (lastTested == -1 && !locationFetchAttempted) { //New Location Request
                GetLastKnownLocationWaitForResult getLocationResult2 = new GetLastKnownLocationWaitForResult();
                Location currentLocation2 = getLocationResult2.GetLastKnownLocationWaitForResult(this, true);
                locationFetchAttempted = true;
                if (currentLocation2 != null) {
                    currentLocation = currentLocation2;
                    lastTested = testStatistics.lastTested(this, ssid, bssid, currentLocation2.getLatitude(), currentLocation2.getLongitude(), showResults);
                }
            }
        }
        return lastTested;
    }

    /**
     * Three-state answer: true or false from the statistics, null when no fix could be found for a
     * location-based check. With a fix, the coordinates are used. Without one, a blocking lookup
     * is made when SSID/BSSID alone has no match or a lookup was already made. Otherwise the check
     * runs without coordinates.
     */
    private Boolean checkWifiNetwork(String ssidCWN, String bssidCWN, boolean showResultsCWN){
        Boolean result = null;
        if (currentLocation != null) {
            result = testStatistics.testWiFiNetwork(this, ssidCWN, bssidCWN, currentLocation.getLatitude(), currentLocation.getLongitude(), showResultsCWN);
        } else if (!testStatistics.hasMatch(this, ssidCWN, bssidCWN,null, null, showResultsCWN) || locationFetchAttempted) {
            GetLastKnownLocationWaitForResult getLocationResult2 = new GetLastKnownLocationWaitForResult();
            Location currentLocation2 = getLocationResult2.GetLastKnownLocationWaitForResult(this, true);
            locationFetchAttempted = true;
            if (currentLocation2 != null) {
                currentLocation = currentLocation2;
                result = testStatistics.testWiFiNetwork(this, ssidCWN, bssidCWN, currentLocation2.getLatitude(), currentLocation2.getLongitude(), showResultsCWN);
            }
        } else {
            result = testStatistics.testWiFiNetwork(this, ssidCWN, bssidCWN,null, null, showResultsCWN);
        }

        return result;
    }

    BroadcastReceiver deviceIdleReceiver;

    /**
     * Listens for ACTION_DEVICE_IDLE_MODE_CHANGED. When the device enters doze during a background
     * test, it schedules a replacement test for the current SSID (only while it has fewer than 4
     * failures), logs the abort, and cancels the run.
     */
    private void registerIdleReceiver(boolean showResultRI) {

        IntentFilter filter = new IntentFilter();
        filter.addAction(android.os.PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);

        invisible = showResultRI;
        deviceIdleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if(!isDeviceAwake()) {

                    if(backgroundTest){
                        if(!isDeviceAwake()){
                            NetworkInformation networkInformationIDR = new NetworkInformation(context);

                            String ssidIDR = networkInformationIDR.getCurrentSSID();
                            if(ssidIDR != null && invisible != null && getFailedCount(ssidIDR)<4){

                                if(currentLocation != null){
                                    scheduleBackgroundTest(ssidIDR, networkInformationIDR.getCurrentBSSID(), currentLocation.getLatitude(), currentLocation.getLongitude(), invisible, false);
                                }
                                else {
                                    scheduleBackgroundTest(ssidIDR, networkInformationIDR.getCurrentBSSID(), null, null, invisible, false);
                                }
                                logEvent("TestAborted_Invisible"+!invisible+"_NetCheck-" + waitMode + "_DeviceAwake-"+ isDeviceAwake()+ "_NetworkConnection-"+ isNetworkConnected()+"_startAlarm");
                            }
                        }
                    }
                    // A null intent makes handleCancelIntent use the current time, which is always
                    // after startTime, so the run is cancelled.
                    handleCancelIntent(null);
                }
            }
        };
        registerReceiver(deviceIdleReceiver, filter);
    }

    private void unregisterIdleReceiver(){
        // The receiver is cleared after unregistering, so a second call from a repeated finishTest
        // skips it.
        try{
            if(deviceIdleReceiver != null){
                unregisterReceiver(deviceIdleReceiver);
                deviceIdleReceiver = null;
            }
        }catch (Exception e){};
    }

    /**
     * Baseline connection type captured in resetState. While it is null, connectivityReceiver
     * never cancels.
     */
    String connectionTypeName = null;

    /**
     * If reading the connection type throws, the baseline stays unset, and connectivity changes
     * are then ignored for this run.
     */
    private void registerConnectivityReceiver() {
        try{
            NetworkInformation networkInformationRCR = new NetworkInformation(this);
            HashMap<String, Object> connectionTypeRCR = networkInformationRCR.getConnectionType();
            if(connectionTypeRCR != null && connectionTypeRCR.size() > 0 && connectionTypeRCR.get("Connection") != null){
                connectionTypeName = (String) connectionTypeRCR.get("Connection");
            }
        }catch(NullPointerException e){}

        IntentFilter filter= new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);

    }

    /**
     * Cancels the run when the connection drops (an empty connection map) or switches type, for
     * example Wifi to Mobile. Changes between networks of the same type, such as two Wi-Fi SSIDs,
     * do not cancel here; checkConnectionAndStart catches those before testing.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                NetworkInformation networkInfoCR = new NetworkInformation(context);
                HashMap<String, Object> connectionTypeCR = networkInfoCR.getConnectionType();
                if (connectionTypeCR != null && connectionTypeName != null) {
                    if (connectionTypeCR.size() == 0) {
                        // Stamping the current time makes the stop count as later than startTime
                        // in handleCancelIntent.
                        intent.putExtra("TimeInMillis", System.currentTimeMillis());
                        handleCancelIntent(intent);
                    } else if (connectionTypeCR.get("Connection") != null && !connectionTypeName.equalsIgnoreCase((String) connectionTypeCR.get("Connection"))) {
                        intent.putExtra("TimeInMillis", System.currentTimeMillis());
                        handleCancelIntent(intent);
                    }
                }
            } catch (NullPointerException e) {
            }
        }
    };
    
}
