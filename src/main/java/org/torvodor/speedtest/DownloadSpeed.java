/*
 * Measures download throughput by running a multi-connection background download for a set time
 * and polling its progress every 10 ms. Each poll that sees new bytes records, in four parallel
 * lists, the bytes the download reports, the app's and the whole device's received-byte counters,
 * and a nanosecond timestamp. Throttled progress updates with the interim speed and histogram go
 * out as local broadcasts during the run. After the loop the final speed, histogram, stability and
 * counter comparison are written into the map that startDownloadTest returns. The run ends on
 * timeout, on reaching a download limit, or on cancel.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.SystemClock;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

import org.torvodor.customlogs.SpeedTestAnalyticsEvents;
import org.torvodor.speedspotapi.R;

public class DownloadSpeed {

    private Context context;
    private String baseUrl;
    private String fileName;
    /**
     * Test length in seconds; replaced by the constructor's download argument when that is not
     * null.
     */
    private long testDuration = 10;
    private String errorMessage;
    private boolean progressEnabled = true;
    /**
     * The four sample lists are parallel: index i in each belongs to the same poll.
     */
    private List<Long> downloadedSamples = new ArrayList<>();
    private List<Long> uidRxSamples = new ArrayList<>();
    private List<Long> totalRxSamples = new ArrayList<>();
    private List<Long> timeSamples = new ArrayList<>();
    long oneSecondNanos = 1000 * 1000 * 1000;
    private int uid = android.os.Process.myUid();
    /**
     * volatile so a cancel from another thread is seen by the polling loop.
     */
    volatile boolean cancelled = false;
    private int histogramCount = 0;
    private long lastPublishTime = 0;
    /**
     * Percent progress by data against the limit and by elapsed time, kept in fields because
     * publishProgress uses them to decide when to rebuild the histogram.
     */
    private double progressData = 0, progressTime = 0;
    boolean useTotalRxBytes = false;
    private long downloadLimit;
    int connections = 4;
    GenerateHistogramValues histogramGenerator = new GenerateHistogramValues();
    boolean noTrafficStatsWarned = false;
    final SpeedTestAnalyticsEvents analyticsEvents = SpeedTestAnalyticsEvents.INSTANCE;
    SpeedTestCalculations calculator = new SpeedTestCalculations();

    public DownloadSpeed(Context context, String downloadUrl, String filename, boolean progressEnabled, Long download) {
        this.context = context;
        this.baseUrl = downloadUrl;
        this.fileName = filename;
        this.progressEnabled = progressEnabled;

        if (download != null) {
            this.testDuration = download;
        }

        if (context != null) {
            // When set, the device-wide received counter also competes for the highest speed in
            // calculateSpeed.
            this.useTotalRxBytes = context.getSharedPreferences("SpeedTestSettings", Context.MODE_PRIVATE).getBoolean("UseTSTotal", false);
        }
    }

    private Boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        this.cancelled = true;
    }

    protected void publishProgress(HashMap<String, Object> results) {

        // Publishes only once at least five samples exist and more than 10 ms have passed since
        // the last publish.
        if (progressEnabled && (downloadedSamples.size() >= 5) && SystemClock.elapsedRealtime() > lastPublishTime + 10) {
            lastPublishTime = SystemClock.elapsedRealtime();
            results.put("Download", calculateSpeed(downloadedSamples, uidRxSamples, totalRxSamples, timeSamples, false));

            // The integer threshold histogramCount*100/40 steps through 0, 2, 5, 7, 10 and so on,
            // so the histogram is rebuilt about every 2.5 percent of progress; e.g. with count 3
            // the threshold is 7, and progress 8 triggers a rebuild and raises the count to 4.
            if (Math.max(progressData, progressTime) > histogramCount * 100 / 40) {
                long nanoSecondTime = testDuration * 1000 * 1000 * 1000;
                results.put("DownloadHistogram", histogramGenerator.histogramValuesFromSpeedTest(downloadedSamples, timeSamples, (long) progressData, (long) progressTime, nanoSecondTime, 60));
                histogramCount = histogramCount + 1;
            }

            broadcastProgress(results);

        }
    }

    protected HashMap<String, Object> startDownloadTest(HashMap<String, Object> startResults) {

        HashMap<String, Object> results = new HashMap<String, Object>();
        try {
            // Copies the caller's map so later puts stay out of it; if the caller changes it
            // during the copy, one retry is made after 5 ms.
            results.putAll(startResults);
        } catch (ConcurrentModificationException e) {
            SystemClock.sleep(5);
            results.putAll(startResults);
        }

        results.put("SpeedTestProgress", "Download-Running");

        String urlToGet = this.baseUrl + this.fileName;
        this.errorMessage = "";

        BackgroundDataTransferDownload download = new BackgroundDataTransferDownload();
        // Started before the timer; its byte count is polled in the loop below.
        download.backgroundDownload(urlToGet, connections, context);

        try {
            // Baseline of the app's received bytes, compared at the end with what the download
            // reported.
            long startTrafficStats = TrafficStats.getUidRxBytes(uid);

            boolean downloadStarted = false;

            // Holds the duration in milliseconds to match elapsedRealtime: 10 s gives 10000.
            int testSeconds = (int) (testDuration * 1000);
            long startDownloadTime = SystemClock.elapsedRealtime();
            long stopDownloadTime = startDownloadTime + testSeconds;
            long currentDownloadTime = startDownloadTime;
            long downloadedData = 0;
            long previousDatb = 0;

            // A limit counts only above 512 KiB; otherwise -1 lets time alone bound the loop.
            if ((results.get("DownloadLimit") != null) && (((Number) results.get("DownloadLimit")).intValue() > 512 * 1024)) {
                downloadLimit = ((Number) results.get("DownloadLimit")).intValue();
            } else {
                downloadLimit = -1;
            }

            while ((currentDownloadTime < stopDownloadTime) && ((downloadLimit == -1) || (downloadedData < downloadLimit))) {

                if (isCancelled()) {
                    download.stopDownload();
                    // A cancel returns what was gathered so far, without DownloadSuccessful.
                    return results;
                }

                downloadedData = download.getDownloadedBytes();

                if (!downloadStarted && (downloadedData > 0)) {
                    // The clock restarts at the first received byte and earlier samples are
                    // dropped, so connection setup does not count toward the test time or the
                    // speed.
                    downloadStarted = true;
                    stopDownloadTime = SystemClock.elapsedRealtime() + testSeconds;
                    downloadedSamples.clear();
                    uidRxSamples.clear();
                    totalRxSamples.clear();
                    timeSamples.clear();
                }

                // Only add sample if download has increased
                if (downloadedData > previousDatb) {
                    downloadedSamples.add(downloadedData);
                    uidRxSamples.add(TrafficStats.getUidRxBytes(uid));
                    totalRxSamples.add(TrafficStats.getTotalRxBytes());
                    timeSamples.add(System.nanoTime());
                    previousDatb = downloadedData;
                }

                if ((downloadedData > 100) && (downloadedSamples.size() >= 5) && downloadLimit > 0) {
                    progressData = (double) downloadedData * 100 / downloadLimit;
                    // Elapsed share of the test: with 10000 ms and 2500 ms left this gives 75.
                    progressTime = (double) (testSeconds - (stopDownloadTime - SystemClock.elapsedRealtime())) * 100 / (double) testSeconds;
                    results.put("DownloadProgressData", progressData);
                    results.put("DownloadProgressTime", progressTime);
                    results.put("downloadedData", downloadedData);
                    publishProgress(results);
                } else if ((downloadedData > 100) && (downloadedSamples.size() >= 5)) {
                    progressTime = (double) (testSeconds - (stopDownloadTime - SystemClock.elapsedRealtime())) * 100 / (double) testSeconds;
                    results.put("DownloadProgressData", progressData);
                    results.put("DownloadProgressTime", progressTime);
                    results.put("downloadedData", downloadedData);
                    publishProgress(results);
                }

                // Sets the 10 ms polling interval.
                SystemClock.sleep(10);
                currentDownloadTime = SystemClock.elapsedRealtime();
            }

            download.stopDownload();

            long tMobileRxBytes = TrafficStats.getUidRxBytes(uid);
            // Difference between the reported bytes and the app counter's change since before the
            // download began; the percent below is relative to downloadedData.
            float downloadedVSTrafficStats = (float) downloadedData - (tMobileRxBytes - startTrafficStats);
            results.put("DownloadTrafficStatsDifference", downloadedVSTrafficStats);
            results.put("DownloadTrafficStatsDifferencePercent", 100 * downloadedVSTrafficStats / (float) downloadedData);

            if (downloadLimit > 0) {
                progressData = (double) downloadedData * 100 / downloadLimit;
            }
            progressTime = (double) (testSeconds - (stopDownloadTime - SystemClock.elapsedRealtime())) * 100 / (double) testSeconds;
            results.put("DownloadProgressData", progressData);
            results.put("DownloadProgressTime", progressTime);
            results.put("downloadedData", downloadedData);
            // stopDownloadTime minus the duration is the moment the clock last started, so this is
            // the time since the first bytes arrived.
            results.put("downloadDuration", SystemClock.elapsedRealtime() - (stopDownloadTime - testSeconds));
            publishProgress(results);

            download.stopDownload();

            // The final call passes true, which makes calculateSpeed log its analytics event
            // whenever the counters disagree.
            results.put("Download", calculateSpeed(downloadedSamples, uidRxSamples, totalRxSamples, timeSamples, true));

            // Calculate histogram
            GenerateHistogramValues histogramGenerator = new GenerateHistogramValues();
            SpeedTestCalculations speedTestCalculations = new SpeedTestCalculations();
            long nanoSecondTime = testDuration * oneSecondNanos;
            results.put("DownloadHistogram",
                    histogramGenerator.histogramValuesFromSpeedTest(downloadedSamples, timeSamples, (long) progressData, (long) progressTime, nanoSecondTime, 60));
            results.put("DownloadStability",
                    speedTestCalculations.calculateStability(downloadedSamples, timeSamples, testDuration));

            // Set only when the whole sequence ran without an exception, so callers can tell a
            // complete result from a cancelled or failed one.
            results.put("DownloadSuccessful", true);

        } catch (Exception e) {
            Log.e("DownloadManager", "Exception " + e.toString());
            e.printStackTrace();
            // On failure the map keeps what was put before the exception, and a default error
            // message is used unless one was already set.
            if (this.errorMessage.equalsIgnoreCase("")) {
                this.errorMessage = "Connection was interupted";
            }

            download.stopDownload();
        } finally {
            // Runs on every exit, including the cancel return.
            download.stopDownload();
        }

        return results;
    }

    /**
     * Computes speed from the first-to-last change of the samples. The counters are trusted only
     * when the app counter differs from the reported bytes by between -30 and +60 percent; then
     * the highest of the reported, app-counter and, if enabled, device-counter speeds is returned.
     * Otherwise it falls back to the reported bytes alone and logs an analytics event. No samples
     * gives 0.
     */
    private double calculateSpeed(List<Long> downloadedSamples, List<Long> uidRxSamples, List<Long> totalRxSamples, List<Long> timeSamples, boolean lastSpeedtestUpdate) {

        if (downloadedSamples.size() > 0) {
            long downloadedData = downloadedSamples.get(downloadedSamples.size() - 1) - downloadedSamples.get(0);
            long downloadedDataUid = uidRxSamples.get(uidRxSamples.size() - 1) - uidRxSamples.get(0);
            // Example: 10 MB reported and 12 MB on the app counter gives 20 percent, accepted; 20
            // MB on the counter gives 100 and falls back.
            double diffPercent = ((double) (downloadedDataUid - downloadedData) * 100d) / (double) downloadedData;

            if ((diffPercent < 60) && (diffPercent > -30)) {
                //Find max value of three options, downloadedData, downloadedDataUid and downloadedDataTotalRX
                double downloadedDataSpeed = calculateSpeedFromSamples(downloadedSamples, timeSamples);

                double downloadedDataSpeedUID = calculateSpeedFromSamples(uidRxSamples, timeSamples);
                // -1 keeps the device counter out of the maximum when it is disabled.
                double downloadedDataSpeedTotalRX = -1;

                if (useTotalRxBytes) {
                    downloadedDataSpeedTotalRX = calculateSpeedFromSamples(totalRxSamples, timeSamples);
                }
                return Math.max(Math.max(downloadedDataSpeed, downloadedDataSpeedUID), downloadedDataSpeedTotalRX);
            } else {
                // The final call logs DL_noTS each time; during the run DL_noTS_running is logged
                // once, after the samples span more than two seconds.
                if (lastSpeedtestUpdate) {
                    if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED) {
                        analyticsEvents.createEvent(R.string.AnalyticsCategorySpeedtest, "DL_noTS", "Unsupported");
                    } else {
                        // The value is the app-counter change in whole megabits: 2097152 bytes
                        // gives 2048*8/1024 = 16.
                        analyticsEvents.createEvent(R.string.AnalyticsCategorySpeedtest, "DL_noTS", "BytesInMbit" + (downloadedDataUid / 1024) * 8 / 1024);
                    }
                } else if (!noTrafficStatsWarned && (timeSamples.get(timeSamples.size() - 1) - timeSamples.get(0) > oneSecondNanos * 2)) {
                    noTrafficStatsWarned = true;
                    if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED) {
                        analyticsEvents.createEvent(R.string.AnalyticsCategorySpeedtest, "DL_noTS_running", "Unsupported");
                    } else {
                        analyticsEvents.createEvent(R.string.AnalyticsCategorySpeedtest, "DL_noTS_running", "BytesInMbit" + (downloadedDataUid / 1024) * 8 / 1024);
                    }
                }

            }

            return calculateSpeedFromSamples(downloadedSamples, this.timeSamples);
        }

        return 0;
    }

    private double calculateSpeedFromSamples(List<Long> downloadedSamples, List<Long> timeSamples) {
        // testDuration is passed along with both lists to the shared calculator.
        return calculator.calculateSpeedInMbps(downloadedSamples, timeSamples, testDuration);
    }

    private void broadcastProgress(HashMap<String, Object> results) {

        // Receivers registered for this action read the results map from the Data extra.
        Intent intent = new Intent("TorvoDorSpeedTestUpdate");

        intent.putExtra("Data", results);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }
}
