package org.torvodor.speedtest;

import android.content.Context;

import java.util.Map;

/*
 * This class helps to handle IPLocationTests
 * It also saves tests that were performed with no location included
*/

public class IPLocationHelper {
    //15 days in ms (1296000000)
    long cellularMaxAge = 86400000*15; //15 days in milli seconds
    //6 days in ms (518400000)
    long wifiMaxAge = 86400000*6; //6 days in milli seconds
    //24 hours in ms, retry intervall if test with location was not successful
    long locationRetryInterval = 86400000;

    /**
     * Key shared by all per-network preference files: the SSID on Wi-Fi, the cellular IP on
     * mobile. It is null if those lookups return null, and saveTryWithoutLocation then skips the
     * per-key writes.
     */
    private String getCurrentNetworkKey(Context context) {
        NetworkInformation networkInformation = new NetworkInformation(context);
        // Every network that is neither Wi-Fi nor cellular shares this one key and its entries.
        String currentKey = "noKey";
        boolean connectionIsWiFi = networkInformation.connectionIsWiFi();
        boolean connectionIsCellular = networkInformation.connectionIsCellular();
        if (connectionIsWiFi) {
            currentKey = networkInformation.getCurrentSSID();
        } else if (connectionIsCellular) {
            currentKey = networkInformation.cellularIP(true);
        }
        return currentKey;
    }

    //Method to check if another ipLocationTest could be scheduled depending on the last tests
    private boolean isTestDue(Context context) {
        //2 hours wait time if location was enabled last, otherwise 12 hours
        long waitUntilNextTestWithLocation = 0;
        // getLocationLastEnabled defaults to true, so until a value is saved the shorter 2-hour
        // wait applies.
        if (!getLocationLastEnabled(context)) {
            waitUntilNextTestWithLocation = 43200000;
        } else {
           waitUntilNextTestWithLocation = 7200000;
        }
        boolean isTestDue = false;
        // Missing timestamps read as 0. With no history the else branch measures against 0, so a
        // test is due.
        Long lastTestWithLocation = context.getSharedPreferences("IPLocationTestsStats", Context.MODE_PRIVATE).getLong("LastTestWithLocation", 0);
        Long lastTestWithoutLocation = context.getSharedPreferences("IPLocationTestsStats", Context.MODE_PRIVATE).getLong("LastTestWithoutLocation", 0);
        // When a saved test included a location, saveIPTest stamps LastTestWithLocation and
        // removes LastTestWithoutLocation. After that only the 20-minute spacing applies.
        if (lastTestWithLocation > lastTestWithoutLocation) {
            //check if 20 minutes have passed since the last test with location
            if ((System.currentTimeMillis()-lastTestWithLocation) > 1200000) {
              isTestDue = true;
            }
        } else {
            //check if the wait interval has passed
            if ((System.currentTimeMillis()-lastTestWithoutLocation) > waitUntilNextTestWithLocation) {
                isTestDue = true;
            }
        }
        return isTestDue;
    }

    //Method to delete entries for IPLocationTests older than 30 days, runs at most once every 30 days
    public void deleteOldIPTestEntries(Context context) {
        Long lastDeletionRun = context.getSharedPreferences("IPLocationTests", Context.MODE_PRIVATE).getLong("LastDeletion", 0);
        // 2592000000L is 30 days. It exceeds the int range, so it has to stay a long literal.
        if ((System.currentTimeMillis() - lastDeletionRun) <= 2592000000L) {
            return;
        }
        //it's time to to remove old IPLocationTests
        Map<String, ?> IPLocationTestsEntries = context.getSharedPreferences("IPLocationTests", Context.MODE_PRIVATE).getAll();
        for(String key : IPLocationTestsEntries.keySet()) {
            // Only Long values count as test dates. LastDeletion lives in the same file and is
            // also a Long, so it can be removed here; it is written again at the end.
            if (IPLocationTestsEntries.get(key) != null && IPLocationTestsEntries.get(key) instanceof Long) {
                //30 days is 2592000000L in ms
                if ((System.currentTimeMillis() - (Long) IPLocationTestsEntries.get(key)) > 2592000000L) {
                    // A key's date, location flag, tries count and failure count are removed
                    // together, so the four files stay in step.
                    context.getSharedPreferences("IPLocationTests", Context.MODE_PRIVATE).edit().remove(key).apply();
                    context.getSharedPreferences("IPLocationTestsExtra1", Context.MODE_PRIVATE).edit().remove(key).apply();
                    context.getSharedPreferences("IPLocationTestsExtra2", Context.MODE_PRIVATE).edit().remove(key).apply();
                    //Also delete failed tests
                    deleteTestFailed(context, key);
                }
            }
        }
        // Stamped even when nothing was removed, so the scan runs at most once per 30 days.
        context.getSharedPreferences("IPLocationTests", Context.MODE_PRIVATE).edit().putLong("LastDeletion", System.currentTimeMillis()).apply();
    }

    //Method to delete failed tests
    public void deleteTestFailed(Context context, String keyString) {
        context.getSharedPreferences("IPLocationTestsFailed", Context.MODE_PRIVATE).edit().remove(keyString).apply();
    }

    //Method to get the last IPLocationTest
    public Long getLastIPTest(Context context, String keyString) {
        return context.getSharedPreferences("IPLocationTests", Context.MODE_PRIVATE).getLong(keyString, 0);
    }
    //Method to get if last IPLocationTest included location
    public Boolean getLastIPTestContainedLocation(Context context, String keyString) {
        return context.getSharedPreferences("IPLocationTestsExtra1", Context.MODE_PRIVATE).getBoolean(keyString, false);
    }

    //Method to get if location was enabled last
    public boolean getLocationLastEnabled(Context context) {
        return context.getSharedPreferences("IPLocationTestsStats", Context.MODE_PRIVATE).getBoolean("LocationLastEnabled", true);
    }

    //Gets the date in ms from the last mobile IP Test
    public Long getMobileIPTestDate(Context context) {
        return context.getSharedPreferences("IPLocationTestsMobileDate", Context.MODE_PRIVATE).getLong("MobileDate", 0);
    }

    //Method to get the number of failed tests for a key
    public Long getNumberOfFailedTests(Context context, String keyString) {
        return context.getSharedPreferences("IPLocationTestsFailed", Context.MODE_PRIVATE).getLong(keyString, 0);
    }

    //Returns number of tests without location for a key
    public Long getTriesWithoutLocation(Context context, String keyString) {
        return context.getSharedPreferences("IPLocationTestsExtra2", Context.MODE_PRIVATE).getLong(keyString, 0);
    }

    //Increases the tries without location for a key by one
    public void increaseTriesWithoutLocationByOne(Context context, String keyString) {
        Long oldTries = getTriesWithoutLocation(context, keyString);
        // A missing key reads as 0, so the first call stores 1.
        context.getSharedPreferences("IPLocationTestsExtra2", Context.MODE_PRIVATE).edit().putLong(keyString, oldTries+1).apply();
    }

    //Method to check if IPLocationTest should be done
    /*
    * Returns true if the last IP test for the current SSID (WiFi) or cellular IP
    * is older than the max age (6 days WiFi, 15 days cellular).
    * Otherwise the locally stored IP test results may get uploaded.
    */
    public Boolean performIPTest(Context context) {
        //see if IP (and location) test is due, otherwise return false, no IP test
        if (!isTestDue(context)) {
            return false;
        }
        NetworkInformation networkInformation = new NetworkInformation(context);
        boolean connectionIsWiFi = networkInformation.connectionIsWiFi();
        boolean connectionIsCellular = networkInformation.connectionIsCellular();
        long ipTestMaxAgeInMillis = cellularMaxAge;
        if (connectionIsWiFi) {
            ipTestMaxAgeInMillis = wifiMaxAge;
        }
        //With WiFi
        if (connectionIsWiFi) {
            //normal IP Test with WiFi network: 6 days max age
            if ((System.currentTimeMillis()-getLastIPTest(context, ((NetworkInformation) networkInformation).getCurrentSSID())) > ipTestMaxAgeInMillis) {
                return true;
            }
            //upload all local IP Tests to the server
            SaveTestsToServer saveTestsToServer = new SaveTestsToServer(context);
                //see if there are any IPTestResults actually
                int numberOfIPTestResults = saveTestsToServer.numberIPTestResults();
                if (numberOfIPTestResults > 0) {
                    // Wi-Fi uploads whenever any result is stored, while cellular waits for at
                    // least 50.
                    saveTestsToServer.saveAllLocalIPTestsToServer();
                    //delete old IPLocationTests as well
                    deleteOldIPTestEntries(context);
                }
        }
        //With Mobile Connection
        else if (connectionIsCellular) {
            //timefactorOne contains the time in milliseconds since the last mobile IP test date
            long timeFactorOne = System.currentTimeMillis()-getMobileIPTestDate(context);
            // False only when the stored mobile date is now or later. With no stored date it reads
            // 0 and passes.
            if (timeFactorOne > 0) {
                SaveTestsToServer saveTestsToServer = new SaveTestsToServer(context);
                //If last mobile IP Test is older than the max age, test for location
                if ((System.currentTimeMillis()-getLastIPTest(context, networkInformation.cellularIP(true))) > ipTestMaxAgeInMillis) {
                    return true;
                } else {
                    //see if there are any IPTestResults actually
                    int numberOfIPTestResults = saveTestsToServer.numberIPTestResults();
                    //upload only once at least 50 results are stored
                    if (numberOfIPTestResults >= 50) {
                        saveTestsToServer.saveAllLocalIPTestsToServer();
                        //delete old IPLocationTests as well
                        deleteOldIPTestEntries(context);
                    }
                }
            }
        }
        //no test due
        return false;
    }

    //A method to check if we should perform another IP test (with location included)
    // - for a IPLocationResult that was performed without location included before
    public Boolean performIPTestIfLocationOn(Context context) {
        //see if IP (and location) test is due, otherwise return false, no IP test
        if (!isTestDue(context)) {
            return false;
        }
        boolean returnValue = false;
        NetworkInformation networkInformation = new NetworkInformation(context);
        boolean connectionIsWiFi = networkInformation.connectionIsWiFi();
        boolean connectionIsCellular = networkInformation.connectionIsCellular();
        long locationRetryIntervalInMillis = locationRetryInterval;
        //With WiFi
        if (connectionIsWiFi) {
            //last test included no location, is older than 24 hours and there were less than 6 tries without location
            if ((getLastIPTestContainedLocation(context, ((NetworkInformation) networkInformation).getCurrentSSID())) == false
                    && ((System.currentTimeMillis()-getLastIPTest(context, ((NetworkInformation) networkInformation).getCurrentSSID())) > locationRetryIntervalInMillis)
                    && getTriesWithoutLocation(context, networkInformation.getCurrentSSID()) < 6) {
                returnValue = true;
            }
        }
        //With Mobile Connection
        else if (connectionIsCellular) {
            //timefactorOne contains the time in milliseconds since the last mobile IP test date
            long timeFactorOne = System.currentTimeMillis()-getMobileIPTestDate(context);
            if (timeFactorOne > 0) {
                //last test included no location, is older than 24 hours and there were less than 6 tries without location
                if ((getLastIPTestContainedLocation(context, networkInformation.cellularIP(true))) == false
                        && ((System.currentTimeMillis()-getLastIPTest(context, networkInformation.cellularIP(true))) > locationRetryIntervalInMillis)
                        && getTriesWithoutLocation(context, networkInformation.cellularIP(true)) < 6) {
                    returnValue = true;
                }
            }
        }
        return returnValue;
    }

    //Resets the tries without location for a key to 0
    public void removeTriesWithoutLocation(Context context, String keyString) {
        context.getSharedPreferences("IPLocationTestsExtra2", Context.MODE_PRIVATE).edit().remove(keyString).apply();
    }

    //A method to save the date of an IPLocationTest for a key in long form (current milliseconds)
    //Also for saving a trysWithoutLocation for a certain key
    public void saveIPTest(Context context, String keyString, boolean containsLocation) {
        //First to general stats
        context.getSharedPreferences("IPLocationTestsStats", Context.MODE_PRIVATE).edit().putLong(containsLocation ? "LastTestWithLocation" : "LastTestWithoutLocation", System.currentTimeMillis()).apply();
        // The key's date is set for every saved test, whether or not it contained a location.
        context.getSharedPreferences("IPLocationTests", Context.MODE_PRIVATE).edit().putLong(keyString, System.currentTimeMillis()).apply();
        context.getSharedPreferences("IPLocationTestsExtra1", Context.MODE_PRIVATE).edit().putBoolean(keyString, containsLocation).apply();
        if (containsLocation) {
            //IPTest contained location, thus delete entry for trysWithoutLocation and stats for last without
            removeTriesWithoutLocation(context, keyString);
            // Once removed, LastTestWithoutLocation reads as 0, so isTestDue switches to the
            // 20-minute check.
            context.getSharedPreferences("IPLocationTestsStats", Context.MODE_PRIVATE).edit().remove("LastTestWithoutLocation").apply();
        } else {
            increaseTriesWithoutLocationByOne(context, keyString);
        }
    }

    //Save if IPTest for a a key failed
    public void saveTestFailed(Context context, String keyString) {
        // A missing key reads as 0, so the first failure stores 1.
        Long failedTests = context.getSharedPreferences("IPLocationTestsFailed", Context.MODE_PRIVATE).getLong(keyString, 0);
        context.getSharedPreferences("IPLocationTestsFailed", Context.MODE_PRIVATE).edit().putLong(keyString, failedTests+1).apply();
    }

    //A method to save the date of an IPLocationTest that was performed without location included
    public void saveTryWithoutLocation(Context context) {
        //First to general stats
        context.getSharedPreferences("IPLocationTestsStats", Context.MODE_PRIVATE).edit().putLong("LastTestWithoutLocation", System.currentTimeMillis()).apply();
        // The general stat above is written even when no key is found.
        String keyString = getCurrentNetworkKey(context);
        if (keyString != null) {
            context.getSharedPreferences("IPLocationTests", Context.MODE_PRIVATE).edit().putLong(keyString, System.currentTimeMillis()).apply();
            context.getSharedPreferences("IPLocationTestsExtra1", Context.MODE_PRIVATE).edit().putBoolean(keyString, false).apply();
            //Also increase amount of tries without location for a certain key by one
            increaseTriesWithoutLocationByOne(context, keyString);
        }
    }

    //A method to save if the location was enabled last
    public void setLocationLastEnabled(Context context, Boolean locationEnabled) {
        context.getSharedPreferences("IPLocationTestsStats", Context.MODE_PRIVATE).edit().putBoolean("LocationLastEnabled", locationEnabled).apply();
    }

    //A method to save the date of an MobileIPLocationTest
    public void setMobileIPTestDate(Context context) {
        context.getSharedPreferences("IPLocationTestsMobileDate", Context.MODE_PRIVATE).edit().putLong("MobileDate", System.currentTimeMillis()).apply();
    }
}
