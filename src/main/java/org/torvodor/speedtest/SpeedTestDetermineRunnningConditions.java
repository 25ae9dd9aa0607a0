/*
 * Decides whether a speed test should start. It turns the extras of a service Intent, the current
 * network, stored test statistics and background-test settings into a HashMap of conditions.
 * determineRunningConditions is the entry point: it reads the Intent, handles manual and
 * unfinished tests itself, and hands repeating and background requests to
 * determineRepeatingConditions or determineBackgroundConditions. The background branch splits
 * further into a WiFi background path and an HBT path. Every branch ends in buildRunningConditions
 * (StartTest true plus test parameters) or buildStopConditions (StartTest false, a log flag and a
 * reason), and the location field adds coordinates to every statistics query when it is set.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import java.util.HashMap;

import org.torvodor.backgroundSpeedTest.BackgroundSpeedTestSettings;
import org.torvodor.locationservices.IsLocationWorking;
import org.torvodor.support.BatteryStats;
import org.torvodor.support.CrashlyticsHelper;

public class SpeedTestDetermineRunnningConditions {


    /**
     * One instance serves testNetwork, numberOfTests, lastTestedTime and both background paths, so
     * every statistics query in a single decision goes through the same object.
     */
    final SpeedTestStatistics speedTestStatistics = new SpeedTestStatistics();
    /**
     * Package-visible and never assigned in this class, so it starts null. While it is null,
     * testNetwork checks hasMatch first and the statistics lookups run with null latitude and
     * longitude.
     */
    Location location = null;

    public SpeedTestDetermineRunnningConditions() {
    }

    /**
     * Builds the map a caller reads to start a test. StartTest is always true and saveTestResult
     * is always present, but each boxed argument is added only when non-null, so a consumer must
     * treat a missing key as unset rather than as false. Arguments are passed by position, so the
     * argument order at each call site fixes which value lands under which key.
     */
    private HashMap<String, Object> buildRunningConditions(boolean saveTestResult,
                                                           Intent serviceIntent,
                                                           Boolean checkNetworkActivity,
                                                           Boolean checkConnectionBeforeTest,
                                                           String connectionType,
                                                           String testSSID,
                                                           Integer runNumber,
                                                           String testType,
                                                           Boolean checkWithServer) {

        HashMap<String, Object> testConditions = new HashMap<>();
        testConditions.put("StartTest", true);
        testConditions.put("saveTestResult", saveTestResult);
        if (serviceIntent != null) {
            testConditions.put("serviceIntent", serviceIntent);
        }
        if (checkNetworkActivity != null) {
            testConditions.put("checkNetworkActivityBool", checkNetworkActivity);
        }
        if (checkConnectionBeforeTest != null) {
            testConditions.put("checkConnectionBeforeTest", checkConnectionBeforeTest);
        }
        if (connectionType != null) {
            testConditions.put("connectionType", connectionType);
        }
        if (testSSID != null) {
            testConditions.put("testSSID", testSSID);
        }
        if (runNumber != null) {
            testConditions.put("runNumber", runNumber);
        }
        if (testType != null) {
            testConditions.put("testType", testType);
        }
        if (checkWithServer != null) {
            testConditions.put("checkWithServer", checkWithServer);
        }
        CrashlyticsHelper.CrashlyticsLog("speedtest - setRunnningConditionsToHashmap");

        return testConditions;
    }

    /**
     * Counts the stored tests for this network. It passes the location's latitude and longitude
     * when a location is set and null for both otherwise, and the count feeds the optimal-interval
     * calculation.
     */
    private int numberOfTests(Context context, String SSID, String BSSID, boolean testWithServer) {
        int numberOfTests;
        if (location != null) {

            numberOfTests = speedTestStatistics.numberOfTests(context, SSID, BSSID, location.getLatitude(), location.getLongitude(), testWithServer);
        } else {
            numberOfTests = speedTestStatistics.numberOfTests(context, SSID, BSSID, null, null, testWithServer);
        }
        return numberOfTests;
    }

    /**
     * Order matters here. A manual request (no TestType) is answered before any unfinished-test
     * check. An unfinished test overrides repeating and background requests only when RunNumber is
     * 0. For any other TestType the unfinished check is repeated, without the RunNumber condition,
     * before the request is refused.
     */
    public HashMap<String, Object> determineRunningConditions(Context context, Intent serviceIntent) {

        CrashlyticsHelper.CrashlyticsLog("speedtest - determineRunningConditions");

        // Without an Intent there are no extras to read, so the request stops without logging.
        if (serviceIntent == null) {
            return buildStopConditions(false, "no_intent");
        }

        Boolean checkNetworkActivity;
        String testType = null;
        if (serviceIntent != null) {
            testType = serviceIntent.getStringExtra("TestType");
        }

        String testSSID = null;
        if (serviceIntent != null) {
            testSSID = serviceIntent.getStringExtra("SSID");
        }

        String connectionType = null;
        if (serviceIntent != null) {
            connectionType = serviceIntent.getStringExtra("ConnectionType");
        }

        Boolean waitIfBusy = false;
        if (serviceIntent != null) {
            waitIfBusy = serviceIntent.getBooleanExtra("WaitIfBusy", false);
        }

        // RunNumber falls back to 0 when the extra is missing or reading it throws; 0 is the value
        // that lets an unfinished test take priority below.
        int runNumber = 0;
        try {
            if (serviceIntent != null) {
                runNumber = serviceIntent.getIntExtra("RunNumber", 0);
            }
        } catch (Exception e) {
            runNumber = 0;
        }

        boolean allowReminder = true;
        if (serviceIntent != null) {
            allowReminder = serviceIntent.getBooleanExtra("AllowReminder", true);
        }

        boolean activeApp = false;
        if (serviceIntent != null) {
            activeApp = serviceIntent.getBooleanExtra("ActiveApp", false);
        }

        final NetworkInformation networkInformation = new NetworkInformation(context);

        BackgroundSpeedTestSettings backgroundSpeedTestSettings = new BackgroundSpeedTestSettings();

        // The current SSID and BSSID are read once and passed down, so every sub-decision judges
        // the same network snapshot.
        String currentSSID = networkInformation.getCurrentSSID();
        String currentBSSID = networkInformation.getCurrentBSSID();

        // Manual test: true goes into the saveTestResult slot, and the forced-false waitIfBusy
        // goes into both the checkNetworkActivityBool and checkConnectionBeforeTest slots. No
        // connection type, no SSID and no server check are set.
        if (testType == null) {
            checkNetworkActivity = true;
            waitIfBusy = false;
            return buildRunningConditions(checkNetworkActivity, serviceIntent, waitIfBusy, waitIfBusy, null, null, runNumber, "ManualTest", false);
        }

        // A test recorded as unfinished for the current SSID is resumed on a first run (RunNumber
        // 0). The stored waitIfBusy value for that SSID fills the checkNetworkActivityBool slot,
        // the connection is checked first, and the test is bound to WiFi and the current SSID.
        if (networkInformation.testUnfinished(currentSSID) && runNumber == 0) {
            checkNetworkActivity = true;
            waitIfBusy = networkInformation.waitIfBusy(currentSSID);
            return buildRunningConditions(checkNetworkActivity, serviceIntent, waitIfBusy, true, "Wifi", currentSSID, runNumber, "UnfinishedTest", false);
        }

        // TestType is matched ignoring case, so repeatingspeedtest also routes here, and likewise
        // for the background type below.
        if (testType.equalsIgnoreCase("RepeatingSpeedTest")) {
            return determineRepeatingConditions(context, serviceIntent, testSSID, connectionType, waitIfBusy, currentSSID, runNumber);
        }


        if (testType.equalsIgnoreCase("BackgroundSpeedTest")) {
            return determineBackgroundConditions(context, serviceIntent, testSSID, connectionType, currentSSID, currentBSSID, runNumber, activeApp, allowReminder);
        }

        // Reached only for TestTypes other than the two above. Here an unfinished test is resumed
        // whatever RunNumber is; for example, RunNumber 2 skips the first check but is still
        // resumed here.
        if (networkInformation.testUnfinished(currentSSID)) {
            checkNetworkActivity = true;
            waitIfBusy = networkInformation.waitIfBusy(currentSSID);
            return buildRunningConditions(checkNetworkActivity, serviceIntent, waitIfBusy, true, "Wifi", currentSSID, runNumber, "UnfinishedTest", false);
        }
        return buildStopConditions(false, "no_reason_to_test");
    }

    /**
     * Returns the statistics verdict for the network, or null when no location is set and hasMatch
     * finds no record; with a location set, hasMatch is not consulted. Callers stop only on an
     * explicit false, so null lets the test go on to the interval checks.
     */
    public Boolean testNetwork(Context context, String SSID, String BSSID, boolean testWithServer) {
        if (location != null) {
            return speedTestStatistics.testWiFiNetwork(context, SSID, BSSID, location.getLatitude(), location.getLongitude(), testWithServer);
        }

        if (speedTestStatistics.hasMatch(context, SSID, BSSID, null, null, testWithServer)) {
            return speedTestStatistics.testWiFiNetwork(context, SSID, BSSID, null, null, testWithServer);
        }
        return null;

    }

    /**
     * Builds the refusal map: StartTest false, the log flag, and reason only when non-null. The
     * repeating path passes log true; every other refusal in this class passes false.
     */
    private HashMap<String, Object> buildStopConditions(boolean log, String reason) {
        HashMap<String, Object> testConditions = new HashMap<>();
        testConditions.put("StartTest", false);
        testConditions.put("log", log);
        if (reason != null) {
            testConditions.put("reason", reason);
        }
        CrashlyticsHelper.CrashlyticsLog("speedtest - setStopConditionsToHashmap");
        return testConditions;
    }


    /**
     * Decides a repeating test, and a too-recent last repeating test refuses first. Without an
     * SSID extra, the test runs on whatever connection exists, or only when the current connection
     * type matches the ConnectionType extra ignoring case. With an SSID extra, the current SSID
     * must equal it ignoring case. Every refusal here is logged.
     */
    private HashMap<String, Object> determineRepeatingConditions(Context context, Intent serviceIntent, String SSID, String connectionType, Boolean waitIfBusy, String currentSSID, int runNumber) {
        final NetworkInformation networkInformation = new NetworkInformation(context);

        boolean enoughTime = networkInformation.lastRepeatingTestLongEnoughAgo();
        if (enoughTime) {
            if (SSID == null) {
                if (connectionType == null) {
                    // No target at all: the test runs on the current connection type with a
                    // connection check first when a type is reported. When none is reported, it
                    // runs with no type and no connection check.
                    if (networkInformation.getConnectionType().get("Connection") != null) {

                        return buildRunningConditions(true, serviceIntent, waitIfBusy, true, (String) networkInformation.getConnectionType().get("Connection"), null, runNumber, "RepeatingTest", false);
                    } else {
                        return buildRunningConditions(true, serviceIntent, waitIfBusy, false, null, null, runNumber, "RepeatingTest", false);

                    }
                }
                // Example: ConnectionType extra wifi against a current Connection of Wifi matches
                // ignoring case, so the test runs; a null current type refuses.
                String currentConnectionType = (String) networkInformation.getConnectionType().get("Connection");
                if (currentConnectionType != null && currentConnectionType.equalsIgnoreCase(connectionType)) {
                    return buildRunningConditions(true, serviceIntent, waitIfBusy, true, connectionType, null, runNumber, "RepeatingTest", false);

                } else {
                    return buildStopConditions(true, "Wrong Connection Type");

                }

            } else {
                // setTestUnfinished(SSID, waitIfBusy) is called on all three SSID outcomes,
                // including the two refusals, so the SSID is recorded whatever the result.
                if (currentSSID != null) {
                    if (SSID.equalsIgnoreCase(currentSSID)) {
                        networkInformation.setTestUnfinished(SSID, waitIfBusy);
                        return buildRunningConditions(true, serviceIntent, waitIfBusy, true, "Wifi", SSID, runNumber, "RepeatingTest", false);

                    } else {
                        networkInformation.setTestUnfinished(SSID, waitIfBusy);
                        return buildStopConditions(true, "Worng SSID");
                    }

                } else {
                    networkInformation.setTestUnfinished(SSID, waitIfBusy);
                    return buildStopConditions(true, "No SSID");
                }
            }
        } else {
            // Too soon
            return buildStopConditions(true, "Too Soon");

        }
    }

    /**
     * Background tests take precedence. When performBackgroundTests is on, its wait, repeat and
     * interval-type settings decide through determineBackgroundWifiConditions and HBT settings are
     * never read. HBTs are consulted only when background tests are off, and with both off the
     * request stops.
     */
    private HashMap<String, Object> determineBackgroundConditions(Context context, Intent serviceIntent, String SSID, String connectionType, String currentSSID, String currentBSSID, int runNumber, boolean activeApp, boolean allowReminder) {
        Boolean waitIfBusy;
        BackgroundSpeedTestSettings backgroundSpeedTestSettings = new BackgroundSpeedTestSettings();

        if (backgroundSpeedTestSettings.performBackgroundTests(context)) {
            waitIfBusy = backgroundSpeedTestSettings.backgroundTestWaitIfBusy(context);

            boolean repeatBackground = backgroundSpeedTestSettings.repeatBackgroundTests(context);
            boolean backgroundRepeatOptimal = backgroundSpeedTestSettings.backgroundTestIntervalTypeOptimal(context);

            return determineBackgroundWifiConditions(context, serviceIntent, SSID, connectionType, waitIfBusy, currentSSID, currentBSSID, runNumber, repeatBackground, backgroundRepeatOptimal);
        }
        if (BackgroundSpeedTestSettings.performHBTs(context)) {
            return determineHbtConditions(context, serviceIntent, activeApp, allowReminder, currentSSID, currentBSSID, runNumber);
        }
        return buildStopConditions(false, "BST not active");
    }

    /**
     * Each gate must pass in order: a ConnectionType extra, a WiFi connection, an SSID extra, a
     * current SSID, and a freshly re-read SSID. Only currentSSID is used afterwards, so the two
     * extras act purely as presence checks. Refusals here are not logged.
     */
    private HashMap<String, Object> determineBackgroundWifiConditions(Context context, Intent serviceIntent, String SSID, String connectionType, boolean waitIfBusy, String currentSSID, String currentBSSID, int runNumber, boolean repeatBackground, boolean backgroundRepeatOptimal) {
        boolean testWithWiFi;
        if (connectionType != null) {
            if (new NetworkInformation(context).connectionIsWiFi()) {
                if (SSID != null) {
                    if (currentSSID != null) {
                        if (new NetworkInformation(context).getCurrentSSID() != null) {
                            // An SSID with no combined test record (server flag true) runs at
                            // once, skipping the network check and the interval rules.
                            boolean ssidTested = speedTestStatistics.ssidTestedCombined(context, currentSSID, true);
                            if (!ssidTested) {
                                testWithWiFi = true;

                                return buildRunningConditions(true, serviceIntent, waitIfBusy, testWithWiFi, "Wifi", currentSSID, runNumber, "BackgroundSpeedTest", false);

                            } else {
                                // Only an explicit false from testNetwork stops. Null, meaning no
                                // location and no stored match, is treated like true.
                                Boolean hasMatchBool = testNetwork(context, currentSSID, currentBSSID, true);
                                if ((hasMatchBool != null) && (!hasMatchBool)) {
                                    return buildStopConditions(false, "No Network");

                                } else {
                                    if (repeatBackground) {
                                        // Optimal mode: OptimalSpeedTestInterval derives the wait
                                        // from how many tests this network has, and the test runs
                                        // once the elapsed time reaches it (>=).
                                        if (backgroundRepeatOptimal) {
                                            int numberOfTests = numberOfTests(context, currentSSID, currentBSSID, true);

                                            long lastTestedTime = lastTestedTime(context, currentSSID, currentBSSID, true);

                                            long optimalInterval = new OptimalSpeedTestInterval().determineOptimalIntervalBetweenSpeedTestInMillis(context, numberOfTests, false);

                                            // Elapsed time is now minus the value from
                                            // lastTestedTime. If that lookup returns 0, elapsed
                                            // equals the current epoch milliseconds and the check
                                            // passes.
                                            long elapsedTime = System.currentTimeMillis() - lastTestedTime;

                                            if (elapsedTime >= optimalInterval) {
                                                testWithWiFi = true;

                                                return buildRunningConditions(true, serviceIntent, waitIfBusy, testWithWiFi, "Wifi", currentSSID, runNumber, "BackgroundSpeedTest", false);

                                            } else {
                                                return buildStopConditions(false, "Too Soon");

                                            }

                                        } else {
                                            // Constant mode uses a strict comparison. With a
                                            // minimum of 1,800,000 ms and exactly 1,800,000 ms
                                            // elapsed, the test is refused as Too Soon, whereas
                                            // the optimal branch would run at equality.
                                            long lastTestedTime = lastTestedTime(context, currentSSID, currentBSSID, true);
                                            long minMillis = new BackgroundSpeedTestSettings().getMinimumConstantRepetitionIntervalInMillis(context);
                                            long elapsedTime = System.currentTimeMillis() - lastTestedTime;

                                            if (elapsedTime > minMillis) {
                                                testWithWiFi = true;
                                                return buildRunningConditions(true, serviceIntent, waitIfBusy, testWithWiFi, "Wifi", currentSSID, runNumber, "BackgroundSpeedTest", false);

                                            } else {
                                                return buildStopConditions(false, "Too Soon");
                                            }
                                        }
                                    } else {
                                        return buildStopConditions(false, "No Repeating");
                                    }
                                }

                            }

                        } else {
                            return buildStopConditions(false, "No SSID");
                        }
                    } else {
                        return buildStopConditions(false, "No SSID");
                    }
                } else {
                    return buildStopConditions(false, "No SSID");
                }
            } else {
                return buildStopConditions(false, "No WiFi");
            }
        } else {
            return buildStopConditions(false, "No WiFi");
        }
    }

    /**
     * Decides an HBT, with gates in this order: charging (when required), failed-test limits,
     * hotel IDs (when required), working location, WiFi and a current SSID. Running results pass
     * false for saveTestResult and take checkWithServer from settings. Statistics queries here use
     * the false server flag.
     */
    private HashMap<String, Object> determineHbtConditions(Context context, Intent serviceIntent, boolean activeApp, boolean allowReminder, String currentSSID, String currentBSSID, int runNumber) {
        boolean testWithWiFi;
        // activeApp switches both the charging rule and the waitIfBusy setting from the HBT
        // variant to the AHBT variant.
        boolean runOnBatteryLevel = BackgroundSpeedTestSettings.performHBTsOnlyWhenCharging(context);
        if (activeApp) {
            runOnBatteryLevel = BackgroundSpeedTestSettings.performAHBTsOnlyWhenCharging(context);
        }

        // When runOnBatteryLevel is false, the charging state is never queried.
        if (!runOnBatteryLevel || new BatteryStats().isCharging(context)) {


            SpeedTestFailedTests speedTestFailedTests = new SpeedTestFailedTests();
            // Counts failures for currentSSID and failures in a row. A null currentSSID makes this
            // return false, so that case falls through to the SSID checks below.
            boolean tooManyFailedTestsForHT = speedTestFailedTests.tooManyFailedTestsForHT(context, currentSSID);
            if (!tooManyFailedTestsForHT) {
                boolean hotelIdForHT = BackgroundSpeedTestSettings.hotelIdNecessaryHBTs(context);
                if (hotelIdForHT) {
                    // Only a null result from getCurrentlyValidHotelIds refuses; any non-null
                    // value passes.
                    if (new HotelIds().getCurrentlyValidHotelIds(context) == null) {
                        return buildStopConditions(false, "No HotelId");
                    }
                }
                boolean waitIfBusy = BackgroundSpeedTestSettings.waitIfBusyHBTs(context);
                if (activeApp) {
                    waitIfBusy = BackgroundSpeedTestSettings.waitIfBusyAHBTs(context);
                }
                BackgroundSpeedTestSettings.allowReminderForHBTs(context);
                if (new IsLocationWorking().locationWorking(context)) {
                    if (new NetworkInformation(context).connectionIsWiFi()) {
                        if (currentSSID != null) {
                            if (new NetworkInformation(context).getCurrentSSID() != null) {

                                boolean ssidTested = speedTestStatistics.ssidTestedCombined(context, currentSSID, false);

                                // A never-tested SSID runs at once unless it is listed as bad. A
                                // tested SSID or a bad one goes to the else branch, where bad
                                // SSIDs are refused first.
                                if ((!ssidTested) && (!BackgroundSpeedTestSettings.isBadSSID(context, currentSSID))) {

                                    boolean checkBeforeWithServer = BackgroundSpeedTestSettings.checkHTWithServer(context);
                                    testWithWiFi = true;

                                    return buildRunningConditions(false, serviceIntent, waitIfBusy, testWithWiFi, "Wifi", currentSSID, runNumber, "HBackgroundSpeedTest", checkBeforeWithServer);

                                } else {
                                    if (BackgroundSpeedTestSettings.isBadSSID(context, currentSSID)) {
                                        return buildStopConditions(false, "Bad SSID");
                                    } else {

                                        Boolean hasMatchBool = testNetwork(context, currentSSID, currentBSSID, false);
                                        if ((hasMatchBool != null) && (!hasMatchBool)) {
                                            return buildStopConditions(false, "No Network");
                                        } else {
                                            BackgroundSpeedTestSettings backgroundSpeedTestSettings = new BackgroundSpeedTestSettings();
                                            // Unlike the background WiFi path there is no
                                            // constant-interval mode here. Repeating HBTs always
                                            // use the optimal interval, computed with true, and
                                            // run once elapsed >= interval.
                                            if (backgroundSpeedTestSettings.repeatBackgroundTests(context)) {
                                                int numberOfTests = numberOfTests(context, currentSSID, currentBSSID, false);

                                                long lastTestedTime = lastTestedTime(context, currentSSID, currentBSSID, false);

                                                long optimalInterval = new OptimalSpeedTestInterval().determineOptimalIntervalBetweenSpeedTestInMillis(context, numberOfTests, true);

                                                long elapsedTime = System.currentTimeMillis() - lastTestedTime;

                                                if (elapsedTime >= optimalInterval) {

                                                    boolean checkBeforeWithServer = BackgroundSpeedTestSettings.checkHTWithServer(context);

                                                    return buildRunningConditions(false, serviceIntent, waitIfBusy, true, "Wifi", currentSSID, runNumber, "HBackgroundSpeedTest", checkBeforeWithServer);
                                                } else {
                                                    return buildStopConditions(false, "Too Soon");
                                                }
                                            } else {
                                                return buildStopConditions(false, "No Repeating");
                                            }

                                        }
                                    }

                                }
                            } else {
                                return buildStopConditions(false, "No SSID");
                            }

                        } else {
                            return buildStopConditions(false, "No SSID");
                        }
                    } else {
                        return buildStopConditions(false, "No WiFi");
                    }
                } else {
                    return buildStopConditions(false, "No Location Service");

                }
            } else {
                return buildStopConditions(false, "Too Many Failed Tests");

            }


        } else {
            return buildStopConditions(false, "Not Charging");
        }
    }

    /**
     * Fetches the last test time for the network from the statistics, using coordinates when
     * location is set and nulls otherwise; callers subtract it from System.currentTimeMillis().
     */
    private long lastTestedTime(Context context, String SSID, String BSSID, boolean testWithServer) {
        long lastTestedTime;

        if (location != null) {
            lastTestedTime = speedTestStatistics.lastTested(context, SSID, BSSID, location.getLatitude(), location.getLongitude(), testWithServer);

        } else {
            lastTestedTime = speedTestStatistics.lastTested(context, SSID, BSSID, null, null, testWithServer);

        }
        return lastTestedTime;
    }


}
