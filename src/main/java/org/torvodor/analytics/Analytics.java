/*
 * Turns stored speed-test records into statistics for display: averages and population standard
 * deviations of ping, download and upload, test counts, an hour-of-day profile, a value histogram
 * and time-bucketed progress series, plus networks and symbols ranked by how often they were
 * tested. The filtered queries first pass their ssid through ssidOrConnectionTypeIsConnectionType.
 * A generic label such as WiFi, Cellular or Ethernet becomes a connection-type filter with no SSID
 * filter, while any other string filters by SSID. A cellular label also pulls in records stored
 * under the connection type "Cellular" and merges them in date order. The per-metric helpers read
 * one value per record, chosen by the strings Ping, Download or Upload matched ignoring case. Only
 * averageHistoricalSpeed keeps state between calls: one cached result, reused for ten seconds when
 * the same filters repeat.
 */
package org.torvodor.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.torvodor.database.SpeedTest;
import org.torvodor.general.StringReplacements;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.speedtest.SpeedTestHistory;

public class Analytics {

    private NetworkInformation networkInformation;
    /**
     * Source of every record used here; each query below reads through it with the stored context.
     */
    private SpeedTestHistory speedTestHistory = new SpeedTestHistory();
    private Context context;
    /**
     * The filter values the cached averageHistoricalSpeed result was computed for; getOldResults
     * compares each new request against them.
     */
    private String resultSSID, resultConnectionType, resultSymbol;
    private Long resultStartTime, resultEndTime;
    /**
     * Last result computed by averageHistoricalSpeed; null until the first computation, then
     * replaced on every cache miss.
     */
    HashMap<String, Float> averageHistoricalSpeedResults;
    /**
     * How long a cached result stays reusable, counted from lastResultSave.
     */
    private long maxTimePassed = 10*1000; // in milliseconds (10 * 1000 = 10 seconds)
    /**
     * Time in milliseconds of the last save; 0 means nothing has been saved yet.
     */
    private long lastResultSave = 0;

    public Analytics(Context context) {
        this.context = context;
        networkInformation = new NetworkInformation(context);
    }

    /**
     * Returns the six keys Av_Ping, Av_Download, Av_Upload, SD_Ping, SD_Download and SD_Upload,
     * all 0 when no usable record matches. The start and end times are passed straight to the
     * history query, and symbol narrows the results further.
     */
    public HashMap<String, Float> averageHistoricalSpeed(String ssid, String symbol, Long startPeriodInMillis, Long endPeriodInMillis) {
        // A recognised label such as "wifi" becomes the connection-type filter and the SSID filter
        // is dropped; otherwise ssid filters by network name and the connection type stays null.
        String connectionType = ssidOrConnectionTypeIsConnectionType(ssid);
        String ssidFilter = ssid;
        if (connectionType != null) {
            ssidFilter = null;
        }
        List<SpeedTest> resultsArray = speedTestHistory.getSpeedTestHistory(context, ssidFilter, connectionType, symbol, startPeriodInMillis, endPeriodInMillis, null);

        if (ssid != null) {
            // A cellular label yields connection type "cell", so records stored under "Cellular"
            // are fetched as well and appended. The combined list is then re-sorted by test date,
            // because the two queries return separate lists.
            if (ssid.equalsIgnoreCase("Cellular") || ssid.equalsIgnoreCase("cell") || ssid.equalsIgnoreCase(context.getResources().getString(R.string.Cellular))) {
                List<SpeedTest> cellResultsArray = speedTestHistory.getSpeedTestHistory(context, ssidFilter, "Cellular", symbol, startPeriodInMillis, endPeriodInMillis, null);
                resultsArray.addAll(cellResultsArray);
                Collections.sort(resultsArray, new Comparator<SpeedTest>() {
                    @Override
                    public int compare(SpeedTest object1, SpeedTest object2) {
                        return object1.getTestDateInMillis().compareTo(object2.getTestDateInMillis());
                    }
                });
            }
        }

        // The cache is keyed on the filter values actually used (ssidFilter, not the raw ssid), so
        // "WiFi" and its localised label share one entry. On a hit the freshly read list is
        // discarded, and the same map instance saved earlier is returned.
        HashMap<String, Float> oldResults = getOldResults(ssidFilter, connectionType, symbol, startPeriodInMillis, endPeriodInMillis);
        if (oldResults != null) {return oldResults;}

        HashMap<String,Float> newResult = averageAndSDValuesFromList(resultsArray);
        // Every miss overwrites the single cache slot, so alternating between two filter sets
        // never hits.
        saveResultsForLater(newResult, ssidFilter, connectionType, symbol, startPeriodInMillis, endPeriodInMillis);

        return newResult;
    }

    /**
     * Maps a generic network label to the connection-type code used by the history queries,
     * ignoring case. "WiFi" or the localised WiFi string gives "wifi"; "Cellular", "cell" or the
     * localised cellular string gives "cell"; "Ethernet" or its localised string gives "ethernet".
     * Any other string, such as a real SSID, and null give null, meaning the caller filters by
     * SSID instead.
     */
    private String ssidOrConnectionTypeIsConnectionType(String ssid) {
        if (ssid == null) {return null;}
        if (ssid.equalsIgnoreCase("WiFi") || ssid.equalsIgnoreCase(context.getResources().getString(R.string.WiFi))) {
            return "wifi";
        } else if (ssid.equalsIgnoreCase("Cellular") || ssid.equalsIgnoreCase("cell") || ssid.equalsIgnoreCase(context.getResources().getString(R.string.Cellular))) {
            return "cell";
        } else if (ssid.equalsIgnoreCase("Ethernet") || ssid.equalsIgnoreCase(context.getResources().getString(R.string.Ethernet))) {
            return "ethernet";
        } else {
            return null;
        }
    }

    /**
     * Returns the cached map only if it exists, was saved within maxTimePassed, and every filter
     * matches the saved one. Strings are compared ignoring case, Long times by equals, and a null
     * matches only a null.
     */
    private HashMap<String, Float> getOldResults(String ssid, String connectionType, String symbol, Long startTime, Long endTime) {
        if (averageHistoricalSpeedResults == null) {return null;}

        long currentTime = System.currentTimeMillis();
        // Example: with a save at 100000 ms, a call at 109000 compares against 99000 and passes,
        // while a call at 111000 compares against 101000 and misses.
        if (lastResultSave < currentTime - maxTimePassed) {return null;}

        // Each check returns null unless both values are non-null and equal, or both are null; one
        // null and one non-null always misses.
        if (!(ssid != null && resultSSID != null && resultSSID.equalsIgnoreCase(ssid)) && !(ssid == null && resultSSID == null)) {return null;}
        if (!(connectionType != null && resultConnectionType != null && resultConnectionType.equalsIgnoreCase(connectionType)) && !(connectionType == null && resultConnectionType == null)) {return null;}
        if (!(symbol != null && resultSymbol != null && resultSymbol.equalsIgnoreCase(symbol)) && !(symbol == null & resultSymbol == null)) {return null;}
        if (!(startTime != null && resultStartTime != null && resultStartTime.equals(startTime)) && !(startTime == null & resultStartTime == null)) {return null;}
        if (!(endTime != null && resultEndTime != null && resultEndTime.equals(endTime)) && !(endTime == null & resultEndTime == null)) {return null;}

        // No relevant check not fired: Old result can be used
        return averageHistoricalSpeedResults;
    }

    /**
     * Records the filter values and the result, stamping the current time so getOldResults can
     * judge freshness.
     */
    private void saveResultsForLater(HashMap<String, Float> results, String ssid, String connectionType, String symbol, Long startTime, Long endTime) {
        long currentTime = System.currentTimeMillis();
        lastResultSave = currentTime;
        resultSSID = ssid;
        resultConnectionType = connectionType;
        resultSymbol = symbol;
        resultStartTime = startTime;
        resultEndTime = endTime;
        averageHistoricalSpeedResults = results;
    }

    /**
     * A record counts only if its ping, download and upload are all non-null. Otherwise it is left
     * out of both the means and the deviations, and the divisor shrinks by one. Standard
     * deviations divide by the number of counted records, not that number minus one.
     */
    private HashMap<String, Float> averageAndSDValuesFromList(List<SpeedTest> inputArray) {
        float totalCounter = inputArray.size();

        if (inputArray.size() > 0) {
            HashMap<String,Float> returnResultsHashMap;
            // Check input values to prevent division by zero!

            // 1: Find averages
            float totalPing = 0, totalDownload = 0, totalUpload = 0;
            for (SpeedTest currentHistory : inputArray) {
                Float currentPing = currentHistory.getPing();
                Float currentDownload = currentHistory.getDownload();
                Float currentUpload = currentHistory.getUpload();

                // Example: three records where one has no upload leave totalCounter at 2, and that
                // record's ping and download are ignored too.
                if (currentPing == null || currentDownload == null || currentUpload == null) {totalCounter--; continue;}

                totalPing += currentPing;
                totalDownload += currentDownload;
                totalUpload += currentUpload;
            }

            // Every record may have been skipped, so this check guards the divisions below;
            // falling through returns the zero map.
            if (totalCounter > 0) {
                returnResultsHashMap = new HashMap<>();
                float averagePing = totalPing / totalCounter;
                returnResultsHashMap.put("Av_Ping", averagePing);
                float averageDownload = totalDownload / totalCounter;
                returnResultsHashMap.put("Av_Download", averageDownload);
                float averageUpload = totalUpload / totalCounter;
                returnResultsHashMap.put("Av_Upload", averageUpload);

                // 2: Find standard deviations
                float totalPingSquared = 0, totalDownloadSquared = 0, totalUploadSquared = 0;
                // A second pass is needed because the deviations use the finished averages.
                // Example: pings 10 and 20 average 15; the squared deviations 25 + 25 = 50,
                // divided by 2, give 25, whose square root is 5.
                for (SpeedTest currentHistory : inputArray) {
                    Float currentPing = currentHistory.getPing();
                    Float currentDownload = currentHistory.getDownload();
                    Float currentUpload = currentHistory.getUpload();

                    if (currentPing == null || currentDownload == null || currentUpload == null) {continue;}

                    totalPingSquared += (float)Math.pow(currentPing - averagePing, 2);
                    totalDownloadSquared += (float)Math.pow(currentDownload - averageDownload, 2);
                    totalUploadSquared += (float)Math.pow(currentUpload - averageUpload, 2);
                }

                float standardDeviationPing = (float)Math.sqrt(totalPingSquared/totalCounter);
                returnResultsHashMap.put("SD_Ping", standardDeviationPing);
                float standardDeviationDownload = (float)Math.sqrt(totalDownloadSquared/totalCounter);
                returnResultsHashMap.put("SD_Download", standardDeviationDownload);
                float standardDeviationUpload = (float)Math.sqrt(totalUploadSquared/totalCounter);
                returnResultsHashMap.put("SD_Upload", standardDeviationUpload);

                return returnResultsHashMap;
            }
        }

        // Now return zero values (we first need this step to avoid division by zero)
        HashMap<String,Float> returnResultsHashMap = new HashMap<>();
        // Same six keys as the computed map, so callers can read them without null checks whether
        // the list was empty or all records were skipped.
        Float defaultValue = 0F;
        returnResultsHashMap.put("Av_Ping", defaultValue);
        returnResultsHashMap.put("Av_Download", defaultValue);
        returnResultsHashMap.put("Av_Upload", defaultValue);
        returnResultsHashMap.put("SD_Ping", defaultValue);
        returnResultsHashMap.put("SD_Download", defaultValue);
        returnResultsHashMap.put("SD_Upload", defaultValue);
        return returnResultsHashMap;
    }

    /**
     * Counts matching records with the same label handling as averageHistoricalSpeed; a cellular
     * label adds the count stored under "Cellular" to the "cell" count. Unlike the averages, this
     * count is not cached.
     */
    public int numberOfSpeedTestsInPeriod(String ssid, String symbol, Long startPeriod, Long endPeriod) {
        String connectionType = ssidOrConnectionTypeIsConnectionType(ssid);
        String ssidFilter = ssid;
        if (connectionType != null) {
            ssidFilter = null;
        }

        int amount = speedTestHistory.getCountSpeedTestHistory(context, ssidFilter, connectionType, symbol, startPeriod, endPeriod);

        if (ssid != null) {
            if (ssid.equalsIgnoreCase("Cellular") || ssid.equalsIgnoreCase("cell") || ssid.equalsIgnoreCase(context.getResources().getString(R.string.Cellular))) {
                amount += speedTestHistory.getCountSpeedTestHistory(context, ssidFilter, "Cellular", symbol, startPeriod, endPeriod);
            }
        }
        return amount;
    }

    /**
     * Returns the localised WiFi, cellular and Ethernet labels first. Each SSID seen in records
     * from the last 365 days (31536000000 ms) follows, most-tested first, so the top SSID sits at
     * index 3.
     */
    public ArrayList<String> getTestedNetworksSortedByTestsLastYear() {
        // Initialise
        // ************************
        long oneYearEarlyDate = (System.currentTimeMillis() - 31536000000L);
        // Records are fetched with connection type "WiFi", with no SSID or symbol filter and no
        // end time.
        List<SpeedTest> resultsHashMap = speedTestHistory.getSpeedTestHistory(context, null, "WiFi", null, oneYearEarlyDate, null, null);
        ArrayList<String> returnArray = new ArrayList<>();

        // Add main networks
        StringReplacements stringReplacements = new StringReplacements();
        returnArray.add(stringReplacements.connectionTypeReplacements(context, "wifi"));
        returnArray.add(stringReplacements.connectionTypeReplacements(context, "cell"));
        returnArray.add(stringReplacements.connectionTypeReplacements(context, "ethernet"));

        // Get number of tests per SSID
        HashMap<String,Integer> numberOfTestsSorted = new HashMap<>();
        for (SpeedTest currentHistory : resultsHashMap) {
            String SSID = currentHistory.getSSID();

            // Records without an SSID are not counted, so they never appear in the list.
            if (SSID != null) {
                Integer numberOfTests = numberOfTestsSorted.get(SSID);
                if (numberOfTests == null) {
                    numberOfTestsSorted.put(SSID, 1);
                } else {
                    numberOfTestsSorted.put(SSID, numberOfTests + 1);
                }
            }
        }

        // Now sort the hashmap to return an array, [1] is most tested SSID
        while (numberOfTestsSorted.size() > 0) {
            String highestSSID = null;
            int highestNumber = 0;
            for (String currentSSID : numberOfTestsSorted.keySet()) {
                int numberOfTests = numberOfTestsSorted.get(currentSSID);
                if (numberOfTests > highestNumber) {
                    highestSSID = currentSSID;
                    highestNumber = numberOfTests;
                }
            }

            returnArray.add(highestSSID);
            numberOfTestsSorted.remove(highestSSID);
        }

        return returnArray;
    }

    /**
     * Same ranking as the SSID list but keyed on each record's symbol, with no fixed labels in
     * front, so index 0 is the most-tested symbol. Records with a null symbol are skipped, and
     * ties follow HashMap iteration order.
     */
    public ArrayList<String> getTestedNetworksSymbolsSortedByTestsLastYear() {
        long oneYearEarlyDate = (System.currentTimeMillis() - 31536000000L);
        List<SpeedTest> resultsHashMap = speedTestHistory.getSpeedTestHistory(context, null, "WiFi", null, oneYearEarlyDate, null, null);

        // Get number of tests per symbol
        HashMap<String,Integer> numberOfTestsSorted = new HashMap<>();
        for (SpeedTest currentHistory : resultsHashMap) {
            String symbol = currentHistory.getSymbol();

            if (symbol != null) {
                Integer numberOfTests = numberOfTestsSorted.get(symbol);
                if (numberOfTests == null) {
                    numberOfTestsSorted.put(symbol, 1);
                } else {
                    numberOfTestsSorted.put(symbol, numberOfTests + 1);
                }
            }
        }

        // Now sort the hashmap to return an array, [0] is most tested symbol
        ArrayList<String> returnArray = new ArrayList<>();
        while (numberOfTestsSorted.size() > 0) {
            String highestSymbol = null;
            int highestNumber = 0;
            for (String currentSymbol : numberOfTestsSorted.keySet()) {
                int numberOfTests = numberOfTestsSorted.get(currentSymbol);
                if (numberOfTests > highestNumber) {
                    highestSymbol = currentSymbol;
                    highestNumber = numberOfTests;
                }
            }

            returnArray.add(highestSymbol);
            numberOfTestsSorted.remove(highestSymbol);
        }
        return returnArray;
    }

    /**
     * Fixed list of graph identifiers in a set order; a new list is built on each call, so callers
     * may modify it.
     */
    public ArrayList<String> possibleGraphTypes() {
        ArrayList<String> returnArray = new ArrayList<>();
        returnArray.add("DayGraph");
        returnArray.add("SpeedHistogram");
        returnArray.add("ProgressGraphTime");
        returnArray.add("ProgressGraphTests");
        returnArray.add("Statistics");
        return returnArray;
    }

    /**
     * These three strings are the type values the per-metric helpers recognise; any other type
     * reads no value from a record.
     */
    public ArrayList<String> possibleDataTypes() {
        ArrayList<String> returnArray = new ArrayList<>();
        returnArray.add("Download");
        returnArray.add("Upload");
        returnArray.add("Ping");
        return returnArray;
    }

    /**
     * A null ssid (a symbol alone) matches any network. Returns exactly 24 averages,
     * index being the hour of day in the device's default time zone; hours without tests hold 0.
     */
    public ArrayList<Float> getDayDistributionHistogramForSSIDAndType(String ssid, String symbol, String type, Long startTime, Long endTime) {
        // Get speedTestHistory for the given parameters
        ArrayList<Float> returnArray = new ArrayList<>();
        String connectionType = ssidOrConnectionTypeIsConnectionType(ssid);
        String ssidFilter = ssid;
        if (connectionType != null) {
            ssidFilter = null;
        }

        List<SpeedTest> resultsHashMap = speedTestHistory.getSpeedTestHistory(context, ssidFilter, connectionType, symbol, startTime, endTime, null);

        // Support getting cellular + mobile data stats at the same time
        if (ssid != null && (ssid.equalsIgnoreCase("Cellular") || ssid.equalsIgnoreCase("cell") || ssid.equalsIgnoreCase(context.getResources().getString(R.string.Cellular)))) {
            List<SpeedTest> cellResultsArray = speedTestHistory.getSpeedTestHistory(context, ssidFilter, "Cellular", symbol, startTime, endTime, null);
            resultsHashMap.addAll(cellResultsArray);
            Collections.sort(resultsHashMap, new Comparator<SpeedTest>() {
                @Override
                public int compare(SpeedTest object1, SpeedTest object2) {
                    return object1.getTestDateInMillis().compareTo(object2.getTestDateInMillis());
                }
            });
        }

        // Makes 24 passes over all records, one per hour, and skips records without a date. A
        // record lands in the bucket for its hour in the default time zone; for example, a test at
        // 14:35 local time goes to index 14.
        for (int i = 0; i < 24; i++) {
            List<SpeedTest> resultsHashMapHour = new ArrayList<>();
            for (SpeedTest currentHistory : resultsHashMap) {
                Calendar calendar = calendarFromHistory(currentHistory);
                if (calendar != null) {
                    int hourOfResult = calendar.get(Calendar.HOUR_OF_DAY);
                    if (hourOfResult == i) {
                        resultsHashMapHour.add(currentHistory);
                    }
                }
            }

            // Average the data found in this hour
            Float averageValue = 0F;
            // averageHashmapValuesForKey also skips null metric values, so an hour whose records
            // all lack the metric still yields 0.
            if (resultsHashMapHour.size() > 0) {
                averageValue = averageHashmapValuesForKey(resultsHashMapHour, type);
            }
            returnArray.add(averageValue);
        }

        return returnArray;
    }

    /**
     * Calendar.getInstance uses the device's default time zone and locale, so the hours, days and
     * months derived from it follow local time. Returns null for a record without a test date,
     * which callers treat as a skip.
     */
    private static Calendar calendarFromHistory(SpeedTest currentHistory) {
        if (currentHistory.getTestDate() != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(currentHistory.getTestDate());
            return cal;
        } else {
            return null;
        }
    }

    /**
     * Averages one metric over the list, counting only non-null values. If the key matches none of
     * Ping, Download or Upload, or no value is present, the result is 0.
     */
    private Float averageHashmapValuesForKey(List<SpeedTest> inputArray, String key) {
        float speedSum = 0;
        float speedCounter = 0;

        for (SpeedTest currentHistory : inputArray) {
            Float speed = null;
            if (key.equalsIgnoreCase("Ping")) {
                speed = currentHistory.getPing();
            } else if (key.equalsIgnoreCase("Download")) {
                speed = currentHistory.getDownload();
            } else if (key.equalsIgnoreCase("Upload")) {
                speed = currentHistory.getUpload();
            }

            if (speed != null) {
                speedSum += speed;
                speedCounter++;
            }
        }

        if (speedCounter > 0) {
            return speedSum/speedCounter;
        } else {
            return 0F;
        }
    }

    /**
     * Returns ValueStart and ValueEnd as Float, ValueMid as Double, and Histogram as a list of
     * per-bin counts stored as Float. A null ssid (a symbol alone) matches any network.
     */
    public HashMap<String,Object> getSpeedHistogramForSSIDAndType(String ssid, String symbol, String type, Long startTime, Long endTime) {
        // Get speedTestHistory for the given parameters
        HashMap<String,Object> returnValues = new HashMap<>();
        ArrayList<Float> returnArray = new ArrayList<>();

        String connectionType = ssidOrConnectionTypeIsConnectionType(ssid);
        String ssidFilter = ssid;
        if (connectionType != null) {
            ssidFilter = null;
        }

        List<SpeedTest> resultsHashMap = speedTestHistory.getSpeedTestHistory(context, ssidFilter, connectionType, symbol, startTime, endTime, null);

        // Support getting cellular + mobile data stats at the same time
        if (ssid != null && (ssid.equalsIgnoreCase("Cellular") || ssid.equalsIgnoreCase("cell") || ssid.equalsIgnoreCase(context.getResources().getString(R.string.Cellular)))) {
            List<SpeedTest> cellResultsArray = speedTestHistory.getSpeedTestHistory(context, ssidFilter, "Cellular", symbol, startTime, endTime, null);
            resultsHashMap.addAll(cellResultsArray);
            Collections.sort(resultsHashMap, new Comparator<SpeedTest>() {
                @Override
                public int compare(SpeedTest object1, SpeedTest object2) {
                    return object1.getTestDateInMillis().compareTo(object2.getTestDateInMillis());
                }
            });
        }

        // The bin count grows with the number of matched records, including those whose metric is
        // null. Under 50 records gives 9 bins, 50 to 99 gives 15, 100 to 199 gives 29, 200 to 299
        // gives 59, and 300 or more gives 89.
        int numberOfBins;
        if (resultsHashMap.size() >= 300) {

            numberOfBins = 89;

        } else if (resultsHashMap.size() >= 200) {

            numberOfBins = 59;

        } else if (resultsHashMap.size() >= 100) {

            numberOfBins = 29;

        } else if (resultsHashMap.size() >= 50) {

            numberOfBins = 15;

        } else {

            numberOfBins = 9;

        }


        // Calculate the range length and see if we need to 'round up'
        float lowerValue = minimumValue(resultsHashMap, type);
        // Minimum and maximum consider only non-null values; with none, both come back as 0,
        // giving a zero range and all-zero counts.
        float higherValue = maximumValue(resultsHashMap, type);
        float range = higherValue-lowerValue;

        // Provide info about the range to the user
        returnValues.put("ValueStart", lowerValue);
        // These reported values are taken before rounding, so they describe the raw data rather
        // than the bin edges.
        returnValues.put("ValueMid", (double) (lowerValue + (range / 2)));
        returnValues.put("ValueEnd", higherValue);

        // The bounds are widened outward to tidy edges, with coarser steps for wider ranges: whole
        // units from 5, steps of 0.2 from 2, steps of 0.1 from 1, and no change below 1. Example:
        // 3.13 to 6.01 has range 2.88; 5×3.13 = 15.65 floors to 15, giving 3.0, and 5×6.01 = 30.05
        // ceils to 31, giving 6.2.
        if (range >= 5) {

            lowerValue = (float)(Math.floor(lowerValue));
            higherValue = (float)(Math.ceil(higherValue));

        } else if (range >= 2) {

            lowerValue = (float)(Math.floor(5*lowerValue)/5);
            higherValue = (float)(Math.ceil(5*higherValue)/5);

        } else if (range >= 1) {

            lowerValue = (float)(Math.floor(10*lowerValue)/10);
            higherValue = (float)(Math.ceil(10*higherValue)/10);

        }

        // Calculate the range and divide it in x bins based on the range of the data
        range = higherValue-lowerValue;
        // Example: 120 records from 12.3 to 48.7 round to 12 and 49, and a range of 37 over 29
        // bins gives a bin width of about 1.276.
        double rangePerGroup = range/numberOfBins;

        // Starting one width below the lower bound lets the first increment land on the first
        // bin's edges. Bin i then covers (lower + i×width, lower + (i+1)×width].
        double loopLowerValue = lowerValue - rangePerGroup;
        double loopHigherValue = lowerValue;
        for (int i = 0; i < numberOfBins; i++) {
            loopLowerValue += rangePerGroup;
            loopHigherValue += rangePerGroup;
            // The last bin's upper edge is opened to Double.MAX_VALUE, so values at or above the
            // accumulated top edge still fall into it.
            if (i == (numberOfBins - 1)) {
                loopHigherValue = Double.MAX_VALUE;
            }

            // Now loop through the data to see what is in this group
            List<SpeedTest> filteredArray = filterValues(resultsHashMap, type, i == 0 ? -Double.MAX_VALUE : loopLowerValue, loopHigherValue);
            Float returnValue = 0F;
            if (filteredArray.size() > 0) {
                returnValue = (float)filteredArray.size();
            }
            returnArray.add(returnValue);
        }

        returnValues.put("Histogram", returnArray);
        return returnValues;
    }

    /**
     * Smallest non-null value of the metric. Float.MAX_VALUE serves as the empty marker and is
     * turned into 0, so a list with no values reports 0.
     */
    private float minimumValue(List<SpeedTest> inputArray, String key) {
        float minimumValue = Float.MAX_VALUE;
        for (SpeedTest currentHistory : inputArray) {
            Float speed = null;
            if (key.equalsIgnoreCase("Ping")) {
                speed = currentHistory.getPing();
            } else if (key.equalsIgnoreCase("Download")) {
                speed = currentHistory.getDownload();
            } else if (key.equalsIgnoreCase("Upload")) {
                speed = currentHistory.getUpload();
            }

            if (speed != null) {
                if (speed < minimumValue) {
                    minimumValue = speed;
                }
            }
        }
        if (minimumValue == Float.MAX_VALUE) {
            minimumValue = 0;
        }
        return minimumValue;
    }

    /**
     * Largest non-null value of the metric, starting from Float.MIN_VALUE, which is the smallest
     * positive float rather than the most negative. A value must exceed it to register, and 0 is
     * returned when none does, for example when the list is empty or every value is 0.
     */
    private float maximumValue(List<SpeedTest> inputArray, String key) {
        float maximumValue = Float.MIN_VALUE;
        for (SpeedTest currentHistory : inputArray) {
            Float speed = null;
            if (key.equalsIgnoreCase("Ping")) {
                speed = currentHistory.getPing();
            } else if (key.equalsIgnoreCase("Download")) {
                speed = currentHistory.getDownload();
            } else if (key.equalsIgnoreCase("Upload")) {
                speed = currentHistory.getUpload();
            }

            if (speed != null) {
                if (speed > maximumValue) {
                    maximumValue = speed;
                }
            }
        }

        if (maximumValue == Float.MIN_VALUE) {
            maximumValue = 0;
        }

        return maximumValue;
    }

    /**
     * Keeps records whose metric lies in the half-open interval (minimum, maximum], dropping
     * records with a null value or an unrecognised key. Adjacent bins that share an edge therefore
     * never count a record twice.
     */
    private List<SpeedTest> filterValues(List<SpeedTest> inputArray, String key, double minimum, double maximum) {
        List<SpeedTest> returnArray = new ArrayList<>();

        for (SpeedTest currentHistory : inputArray) {
            Float speed = null;
            if (key.equalsIgnoreCase("Ping")) {
                speed = currentHistory.getPing();
            } else if (key.equalsIgnoreCase("Download")) {
                speed = currentHistory.getDownload();
            } else if (key.equalsIgnoreCase("Upload")) {
                speed = currentHistory.getUpload();
            }

            if (speed != null) {
                if (speed > minimum && speed <= maximum) {
                    returnArray.add(currentHistory);
                }
            }
        }
        return returnArray;
    }

    /**
     * dayWeekYear picks the bucketing, ignoring case: "Day" gives 24 hourly buckets, "Week" 7 and
     * "Month" 30 daily buckets, and "Year" 12 monthly buckets. Null gives one point per dated
     * record in list order, with x as a running count from 1. Any other string yields one bucket
     * that no branch fills: a single point at the current time with no yValue.
     */
    public ArrayList<HashMap<String,Object>> getAveragedProgressLineGraphValuesForSSIDAndType(String ssid, String symbol, String type, Long startTime, Long endTime, String dayWeekYear) {
        int numberOfAverages = 1;
        if (dayWeekYear != null) {
            if (dayWeekYear.equalsIgnoreCase("Day")) {
                numberOfAverages = 24; // show 24 hours
            } else if (dayWeekYear.equalsIgnoreCase("Week")) {
                numberOfAverages = 7; // show 7 days
            } else if (dayWeekYear.equalsIgnoreCase("Month")) {
                numberOfAverages = 30; // show 30 days
            } else if (dayWeekYear.equalsIgnoreCase("Year")) {
                numberOfAverages = 12; // show 12 months
            }
        }

        // Get results
        String connectionType = ssidOrConnectionTypeIsConnectionType(ssid);
        String ssidFilter = ssid;
        if (connectionType != null) {
            ssidFilter = null;
        }

        List<SpeedTest> resultsHashMap = speedTestHistory.getSpeedTestHistory(context, ssidFilter, connectionType, symbol, startTime, endTime, null);

        // Support getting cellular + mobile data stats at the same time
        if (ssid != null && (ssid.equalsIgnoreCase("Cellular") || ssid.equalsIgnoreCase("cell") || ssid.equalsIgnoreCase(context.getResources().getString(R.string.Cellular)))) {
            List<SpeedTest> cellResultsArray = speedTestHistory.getSpeedTestHistory(context, ssidFilter, "Cellular", symbol, startTime, endTime, null);
            resultsHashMap.addAll(cellResultsArray);
            Collections.sort(resultsHashMap, new Comparator<SpeedTest>() {
                @Override
                public int compare(SpeedTest object1, SpeedTest object2) {
                    return object1.getTestDateInMillis().compareTo(object2.getTestDateInMillis());
                }
            });
        }

        // Running x value for the null case; it carries across records because the outer loop runs
        // only once when dayWeekYear is null.
        int tests = 1;
        ArrayList<HashMap<String,Object>> returnValues = new ArrayList<>();
        for (int i = 0; i < numberOfAverages; i++) {
            ArrayList<Float> averageArray = new ArrayList<>();
            // Bucket i is anchored at the current time shifted back i hours, days or months. A
            // fresh Calendar on each pass keeps the shifts from accumulating. Example: with "Week"
            // on a Wednesday, i = 0 is that Wednesday and i = 6 is the Thursday before.
            Calendar calendar = Calendar.getInstance();
            if (dayWeekYear != null) {
                if (dayWeekYear.equalsIgnoreCase("Day")) {
                    calendar.add(Calendar.HOUR_OF_DAY, -i); // do we need to take into account DST here?
                } else if (dayWeekYear.equalsIgnoreCase("Week")) {
                    calendar.add(Calendar.DATE, -i);
                } else if (dayWeekYear.equalsIgnoreCase("Month")) {
                    calendar.add(Calendar.DATE, -i);
                } else if (dayWeekYear.equalsIgnoreCase("Year")) {
                    calendar.add(Calendar.MONTH, -i);
                }
            }

            for (SpeedTest currentHistory : resultsHashMap) {
                Calendar calendar2 = calendarFromHistory(currentHistory);
                if (calendar2 != null) {
                    // In the null case, yValue is the raw metric: null if the record lacks it, or
                    // 0 if the type is unrecognised.
                    if (dayWeekYear == null) {
                        Float value = 0F;
                        if (type.equalsIgnoreCase("Ping")) {
                            value = currentHistory.getPing();
                        } else if (type.equalsIgnoreCase("Download")) {
                            value = currentHistory.getDownload();
                        } else if (type.equalsIgnoreCase("Upload")) {
                            value = currentHistory.getUpload();
                        }

                        // when no dayWeekYear is set, we will return a test-count + value
                        HashMap<String,Object> returnValue = new HashMap<>();
                        returnValue.put("xValue", tests);
                        returnValue.put("yValue", value);
                        returnValues.add(returnValue);
                        tests++;
                    } else if (dayWeekYear.equalsIgnoreCase("Day")) {
                        // A record matches the hourly bucket only when its day of year, year and
                        // hour of day all equal the anchor's.
                        if (calendar.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR) &&
                                calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) {
                            if (calendar.get(Calendar.HOUR_OF_DAY) == calendar2.get(Calendar.HOUR_OF_DAY)) {
                                Float value = 0F;
                                if (type.equalsIgnoreCase("Ping")) {
                                    value = currentHistory.getPing();
                                } else if (type.equalsIgnoreCase("Download")) {
                                    value = currentHistory.getDownload();
                                } else if (type.equalsIgnoreCase("Upload")) {
                                    value = currentHistory.getUpload();
                                }
                                if (value != null) {averageArray.add(value);}
                            }
                        }
                    } else if (dayWeekYear.equalsIgnoreCase("Week") || dayWeekYear.equalsIgnoreCase("Month")) {
                        // Week and Month share daily matching on day of year and year; they differ
                        // only in how many buckets are built.
                        if (calendar.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR) &&
                                calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) {
                            Float value = 0F;
                            if (type.equalsIgnoreCase("Ping")) {
                                value = currentHistory.getPing();
                            } else if (type.equalsIgnoreCase("Download")) {
                                value = currentHistory.getDownload();
                            } else if (type.equalsIgnoreCase("Upload")) {
                                value = currentHistory.getUpload();
                            }
                            if (value != null) {averageArray.add(value);}
                        }
                    } else if (dayWeekYear.equalsIgnoreCase("Year")) {
                        // Monthly matching compares only month and year, so the anchor's day
                        // within the month does not matter.
                        if (calendar.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                                calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) {
                            Float value = 0F;
                            if (type.equalsIgnoreCase("Ping")) {
                                value = currentHistory.getPing();
                            } else if (type.equalsIgnoreCase("Download")) {
                                value = currentHistory.getDownload();
                            } else if (type.equalsIgnoreCase("Upload")) {
                                value = currentHistory.getUpload();
                            }
                            if (value != null) {averageArray.add(value);}
                        }
                    }
                }
            }

            if (dayWeekYear != null) {
                HashMap<String,Object> returnValue = new HashMap<>();
                // xValue is the anchor instant itself, not the start of its hour, day or month.
                // yValue is left out when the bucket holds no values, so readers must handle a
                // missing key rather than expect 0.
                returnValue.put("xValue", calendar.getTimeInMillis());
                if (averageArray.size() > 0) {
                    Double averageValue = averageArrayList(averageArray);
                    returnValue.put("yValue", averageValue);
                }
                returnValues.add(returnValue);
            }
        }
        // Buckets were built newest first, and reversing puts them oldest first. The null case
        // keeps the order of the record list.
        if (dayWeekYear != null) {Collections.reverse(returnValues);}
        return returnValues;
    }

    /**
     * Sums in double and divides by the element count. Callers pass only non-empty lists, since an
     * empty one would give NaN.
     */
    private Double averageArrayList(ArrayList<Float> array) {
        Double sum = 0D;
        for (Float currentValue : array) {
            double d = currentValue;
            sum += d;
        }
        return sum / array.size();
    }
}
