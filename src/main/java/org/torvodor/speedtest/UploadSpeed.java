/*
 * Measures upload throughput with retries and returns the input map with the upload results added.
 * startUploadTest fills one random buffer. For each try it starts either the newer or the legacy
 * upload task and polls that task's cumulative byte count every 10 ms, recording (nanoTime, bytes)
 * pairs in the shared sample lists. A try ends on the time budget, on a byte cap, or when an
 * upload thread dies. A try is accepted once data or time progress reaches 80 percent; otherwise
 * an error snapshot goes into errorData and the next try starts. cancel() sets a volatile flag
 * that stops the threads and makes startUploadTest return null.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Runs one upload measurement. It feeds a shared random buffer to an upload task, samples uploaded
 * bytes and time every 10 ms, and returns the result map. It also sends LocalBroadcastManager
 * updates under "TorvoDorSpeedTestUpdate" when sendUpdates is set.
 */
public class UploadSpeed {
    //Necessary to be able to get access to the Application Context and BroadcastReceiver from activity
    //This way other Activities can get updates from the speedtest by registering a receiver

    private Context context;

    //These values are for live updates during the speed test
    private boolean sendUpdates = true;

    //Number of seconds the upload test should take (indication)
    private long testDurationSeconds = 10;
    //Number of nanoseconds the upload test should take (indication)
    long testDurationNanos;
    /**
     * Compared against one fixed endpoint in startUploadTest, where it caps the payload size.
     */
    private String uploadUrl;

    //Error checking
    String errorMessage;
    /**
     * Parallel lists: entry i of timeSamples is the System.nanoTime() of the poll that read the
     * cumulative byte count in entry i of byteSamples. Both are cleared at the start of each try
     * and again when the first bytes arrive, and reportInterimResults reads their last element.
     */
    List<Long> byteSamples = new ArrayList<Long>();
    List<Long> timeSamples = new ArrayList<Long>();
    /**
     * Filled only by failing tries and never put into the map that startUploadTest returns.
     */
    HashMap<String,Object> errorData = new HashMap<String,Object>();

    /**
     * Set at the end of each try from its completion percentage; true ends the retry loop and
     * selects the success branch after it.
     */
    boolean finished = false;
    /**
     * Volatile because cancel() can run on a thread other than the one in startUploadTest; the
     * flag is read at every 10 ms poll and after each failed try.
     */
    volatile boolean cancelled = false;
    /**
     * Overwritten in startUploadTest: 15 tries in file mode, 9 when the readout method is
     * FieldWritten.
     */
    int maxAttempts = 8;

    /**
     * nanoTime of the last interim broadcast, used to keep broadcasts at least 20 ms apart.
     */
    long lastReportTime = 0;
    //These are estimates depending on the advancement of the test
    double percentData = 0;
    double percentTime = 0;
    /**
     * Counts interim histogram refreshes; integer division makes the threshold updateCount*100/40
     * run 0, 2, 5, 7, 10 and so on, so a new histogram goes out about every 2.5 percent of
     * progress.
     */
    int updateCount = 0;

    //These are the tasks doing the actual uploading
    BackgroundDataTransferUpload uploadTask = new BackgroundDataTransferUpload();
    /**
     * Used from the fourth try on; the first three tries use uploadTask.
     */
    BackgroundDataTransferUploadOLD legacyUploadTask = new BackgroundDataTransferUploadOLD();
    GenerateHistogramValues histogramGenerator = new GenerateHistogramValues();
    SpeedTestCalculations calculations = new SpeedTestCalculations();

    //Make sure threads are stopped before going on
    private void stopUploadThreads() {
        // Asks both tasks to stop. Then, while any thread of a task is alive, it re-signals and
        // sleeps 4 ms, up to 10 times per task. That waits about 40 ms per task at most and
        // returns even if threads are still running.
        uploadTask.stopUpload();
        uploadTask.interruptThreads();

        legacyUploadTask.stopUpload();

        int waitReponse = 0;
        while (uploadTask.oneUploadThreadsAlive() && waitReponse < 10) {
            uploadTask.stopUpload();
            uploadTask.interruptThreads();
            SystemClock.sleep(4);
            waitReponse++;
        }
        waitReponse = 0;
        while (legacyUploadTask.oneUploadThreadsAlive() && waitReponse < 10) {
            legacyUploadTask.stopUpload();
            SystemClock.sleep(4);
            waitReponse++;
        }
    }

    /**
     * A null UploadDuration keeps the default of 10 seconds; the value is in seconds and is
     * converted to nanoseconds at the start of each try.
     */
    public UploadSpeed(Context context, String uploadUrl, boolean SendBroadcasts, Long UploadDuration) {
        android.os.Process.myUid();
        this.context = context;
        this.uploadUrl = uploadUrl;
        this.sendUpdates = SendBroadcasts;

        //If not specified, keep the default duration
        if(UploadDuration != null){
            this.testDurationSeconds = UploadDuration;
        }

    }

    private Boolean isCancelled(){
        return this.cancelled;
    }

    /**
     * The whole map goes out under the extra "Data", so receivers get every key of the results
     * map, not only the upload fields.
     */
    private void broadcastResults(HashMap<String, Object> values) {
        Intent broadCastResults = new Intent("TorvoDorSpeedTestUpdate");
        broadCastResults.putExtra("Data", values);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(broadCastResults);
    }
    public void cancel() {
        this.cancelled = true;
    }

    /**
     * valuesToReturn is only read, never written. Its UploadReadoutMethod and UploadLimit keys
     * steer the test, and the returned copy holds all of its keys plus the upload results, or is
     * null when cancelled.
     */
    public HashMap<String, Object> startUploadTest(HashMap<String, Object> valuesToReturn) {
        //Use HashMap.putAll to update values

        HashMap<String, Object> results = new HashMap<>();
        results.putAll(valuesToReturn);

        results.put("SpeedTestProgress", "Upload-Running");

        String uploadURLToUse = uploadUrl;

        //Set proper uploading parameters
        System.setProperty("http.keepAlive", "false");

        //Retrieve settings to enable or disable averaging
        SharedPreferences settings = this.context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        boolean UsingAverageWhileRunning = settings.getBoolean("AverageWhileRunning", true);

        //try-catch to catch OutOfMemoryErrors
        errorMessage = "";
        int bufferSizeBytes = 0;
        byte[] tempByteArray;

        // Tries 128 KiB, then 32 KiB, then 8 KiB; a third OutOfMemoryError is not caught and
        // leaves the method. A smaller buffer only raises numberOfLoops.
        try {
            bufferSizeBytes = 131072;
            tempByteArray = new byte[bufferSizeBytes];
        } catch (OutOfMemoryError error) {
            try {
                bufferSizeBytes = 32768;
                tempByteArray = new byte[bufferSizeBytes];
            } catch (OutOfMemoryError error2) {
                bufferSizeBytes = 8192;
                tempByteArray = new byte[bufferSizeBytes];
            }
        }

        byte[] bytesToEerySend = tempByteArray;
        Random rng = new Random();
        // Filled with random bytes once and shared by every loop of every try.
        rng.nextBytes(bytesToEerySend);
        tempByteArray = null;

        //Upload as file unless the readout method is "FieldWritten"
        Boolean UploadFileInsteadOfArray = false;
        // A missing or any other readout method means file mode, which also allows more tries
        // below.
        if (results.get("UploadReadoutMethod") != null && ((String) results.get("UploadReadoutMethod")).equalsIgnoreCase("FieldWritten")) {
            UploadFileInsteadOfArray = false;
        } else {
            UploadFileInsteadOfArray = true;
        }

        if (UploadFileInsteadOfArray) {
            maxAttempts = 15;
        } else {
            maxAttempts = 9;
        }



        int dataToSend = 6 * 1024 * 1024;
        int uploadTry = 0;
        int numberOfLoops = 0;
        Boolean started = false;

        // The single & evaluates both sides; the loop ends after maxAttempts tries or as soon as
        // one try is accepted.
        while (uploadTry < maxAttempts & finished == false) {
            Integer CapacityLimitTesting = null;

            //Use a plausible known upload limit, otherwise alternate between 60 MB and 30 MB
            if (results.get("UploadLimit") != null && ((Number) results.get("UploadLimit")).longValue() > 512 * 1024 && ((Number) results.get("UploadLimit")).longValue() < 60 * 1024 * 1024) {
                // A known limit between 512 KiB and 60 MiB, both exclusive, sends twice the limit
                // and ends the try once the limit itself is uploaded. For example, a 10 MiB limit
                // gives dataToSend 20 MiB and stopUploadAt 10 MiB.
                dataToSend = 2 * ((Number) results.get("UploadLimit")).intValue();
                CapacityLimitTesting = ((Number) results.get("UploadLimit")).intValue();
            } else if (uploadTry < 3 || uploadTry % 3 == 0 || uploadTry % 3 == 1) {
                dataToSend = 60 * 1024 * 1024;
            } else if (uploadTry % 3 == 2) {
                dataToSend = 30 * 1024 * 1024;
            }

            // For this endpoint the payload is capped at 6 MiB, which without a known limit also
            // lowers stopUploadAt to 12 MiB.
            if (this.uploadUrl.equalsIgnoreCase("http://cdn.example/upload/upload_cf.php")) {
                if (dataToSend > 6 * 1024 * 1024) {
                    dataToSend = 6 * 1024 * 1024;
                }
            }

            Boolean isNormal = true;
            // Tries with index 0 to 2 use uploadTask with the URL string; later ones use
            // legacyUploadTask with the parsed URL.
            if (uploadTry < 3) {
                isNormal = true;
            } else {
                isNormal = false;
            }

            uploadTry++;
            // Rounds up the number of buffer passes: 60 MiB with the 128 KiB buffer gives 480 + 1
            // = 481 loops.
            numberOfLoops = (int) (dataToSend / bytesToEerySend.length) + 1;
            errorMessage = "";

            byteSamples.clear();
            timeSamples.clear();

            URL uploadURL = null;

            try {
                uploadURL = new URL(uploadURLToUse);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            //Start the upload threads
            if(isNormal)
            {
                this.uploadTask.backgroundUpload(dataToSend, uploadURLToUse, 2, bytesToEerySend, numberOfLoops, UploadFileInsteadOfArray, this.context);
            }
            else
            {
                this.legacyUploadTask.backgroundUpload(dataToSend, uploadURL, 2, bytesToEerySend, numberOfLoops, UploadFileInsteadOfArray, this.context);
            }

            // Byte cap for the polling loop: twice the payload, e.g. 120 MiB for a 60 MiB try, or
            // the known upload limit when one was used.
            long stopUploadAt = dataToSend * 2;
            if (CapacityLimitTesting != null) {
                stopUploadAt = CapacityLimitTesting.intValue();
            }

            long currentUploadedSize = 0;
            if(isNormal)
            {
                currentUploadedSize = uploadTask.getUploadedBytes();
            }
            else
            {
                currentUploadedSize = legacyUploadTask.getUploadedBytes();
            }

            // timeDeltaNow is the start instant of the try; timeDelta is the nanoseconds elapsed
            // since then and starts near zero.
            long timeDeltaNow = System.nanoTime();
            long timeDelta = System.nanoTime() - timeDeltaNow;
            testDurationNanos = this.testDurationSeconds * 1000000000l;
            Boolean dropOut = false;

            int runs = 0;

            // Ends on the time budget, on passing the byte cap, or once any upload thread of the
            // active task has died.
            while (timeDelta < testDurationNanos & currentUploadedSize <= stopUploadAt & dropOut == false) {
                if(isCancelled() == true)
                {
                    stopUploadThreads();
                    return null;
                }
                if (isNormal)
                {
                    if(uploadTask.allUploadThreadsAlive() == false)
                    {
                        dropOut = true;
                    }
                }
                else
                {
                    if(legacyUploadTask.allUploadThreadsAlive() == false)
                    {
                        dropOut = true;
                    }
                }


                if (isNormal)
                {
                    currentUploadedSize = uploadTask.getUploadedBytes();
                }
                else
                {
                    currentUploadedSize = legacyUploadTask.getUploadedBytes();
                }

                timeDelta = System.nanoTime() - timeDeltaNow;

                // started is declared outside the retry loop, so only the first try that passes
                // 1000 bytes restarts the clock and drops its earlier samples, keeping time before
                // the first bytes out of the measurement.
                if (started == false && currentUploadedSize > 1000) {
                    timeDeltaNow = System.nanoTime();

                    byteSamples.clear();
                    timeSamples.clear();

                    timeDelta = System.nanoTime() - timeDeltaNow;
                    testDurationNanos = this.testDurationSeconds * 1000000000l;

                    started = true;

                } else if (started == true) {
                    timeSamples.add(System.nanoTime());
                    byteSamples.add(currentUploadedSize);

                    // runs is reset per try; the first three recorded polls update no progress,
                    // and from the fourth on, progress and uploaded bytes go to
                    // reportInterimResults.
                    if (runs > 2) {
                        // Example: 30 MiB uploaded against a 120 MiB cap gives percentData 25; 8 s
                        // of a 10 s budget gives percentTime 80.
                        this.percentData = (double) currentUploadedSize * (double) 100 / (double) stopUploadAt;
                        this.percentTime = (double) timeDelta * (double) 100 / (double) testDurationNanos;

                        results.put("UploadProgressData", percentData);
                        results.put("UploadProgressTime", percentTime);
                        results.put("uploadedData",currentUploadedSize);

                        reportInterimResults(results);
                    }
                    runs++;
                }

                // Polling interval, giving at most about 100 samples per second of test time.
                SystemClock.sleep(10);
            }


            // Stops both tasks without waiting; the waiting happens in stopUploadThreads on cancel
            // or at the end.
            uploadTask.stopUpload();
            legacyUploadTask.stopUpload();


            this.percentData = (double) currentUploadedSize * (double) 100 / (double) stopUploadAt;
            this.percentTime = (double) timeDelta * (double) 100 / (double) testDurationNanos;

            results.put("UploadProgressData", percentData);
            results.put("UploadProgressTime", percentTime);
            results.put("uploadedData",currentUploadedSize);
            // Nanoseconds to milliseconds.
            results.put("uploadDuration", timeDelta / 1000 / 1000);

            reportInterimResults(results);

            // The further of the two measures counts: 25 percent by data and 80 by time gives 80,
            // which is accepted.
            double completionPercentage = Math.max(this.percentData, this.percentTime);

            this.finished = false;

            if(isNormal)
            {
                this.errorMessage = uploadTask.getUploadErrorMessage();
            }
            else
            {
                this.errorMessage = legacyUploadTask.getUploadErrorMessage();
            }


            String uploadError = "";
            if(isNormal)
            {
                uploadError = uploadTask.getUploadErrorMessagePrivate();
            }
            else
            {
                uploadError = legacyUploadTask.getUploadErrorMessagePrivate();
            }

            // Any try at 80 percent or more is accepted in one branch or the other, with the error
            // message cleared in the second, so acceptance depends only on completionPercentage
            // reaching 80.
            if (errorMessage == "" & completionPercentage >= 95) {
                this.finished = true;
            } else {
                if (completionPercentage >= 80) {
                    this.finished = true;
                    errorMessage = "";
                } else {
                    if (errorMessage == "") {
                        errorMessage = "Unknown Error - This might be related to your proxy settings (e.g. for AdblockPlus)";
                        // The proxy hint gets the address stored under proxyExceptionURL appended
                        // when that setting is non-empty.
                        if (!(this.context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("proxyExceptionURL", "").equalsIgnoreCase(""))) {
                            errorMessage = "Unknown Error - This might be related to your proxy settings (e.g. for AdblockPlus). Try to make an exception for: ";
                            String exeptionAddress = this.context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("proxyExceptionURL", "");
                            errorMessage += exeptionAddress;
                        }
                    }
                    // uploadError becomes uploadErrorMessage in errorData; its generic fallback
                    // ends with a period only when a thread dropped out.
                    if (uploadError == "") {
                        if (dropOut == true) {
                            uploadError = "Unknown Error.";
                        } else {
                            uploadError = "Unknown Error";
                        }

                    }
                }

                // errorData is a full snapshot of results plus the error keys, replaced on each failing
                // try.
                this.errorData.clear();
                this.errorData.putAll(results);

                this.errorData.put("uploadErrorProgress", completionPercentage);
                this.errorData.put("uploadErrorProgressData", this.percentData);
                this.errorData.put("uploadErrorProgressTime", this.percentTime);
                this.errorData.put("uploadErrorTry", uploadTry);
                this.errorData.put("uploadErrorMessage", uploadError);
                this.errorData.put("errorFailedWhere", "Upload");
                this.errorData.put("ErrorMapIdentification", "ErrorMap");

                // A cancel that arrives during a failed try is also caught here, before the next
                // try starts.
                if(isCancelled() == true)
                {
                    stopUploadThreads();
                    return null;
                }
            }
        }

        // Both branches store speed, histogram and stability from the last try's samples and
        // broadcast the map. Only an accepted run sets Upload-Done and UploadSuccessful; otherwise
        // SpeedTestProgress stays Upload-Running.
        if (this.finished) {

            results.put("Upload", this.calculateSpeed(byteSamples, timeSamples));

            GenerateHistogramValues histogram = new GenerateHistogramValues();
            Object histogramValues = histogram.histogramValuesFromSpeedTest(byteSamples, timeSamples, (long) percentData, (long) percentTime, testDurationNanos, 60);
            results.put("UploadHistogram", histogramValues);

            Object Stability = new SpeedTestCalculations().calculateStability(byteSamples, timeSamples, testDurationSeconds);
            results.put("UploadStability", Stability);

            results.put("SpeedTestProgress", "Upload-Done");
            results.put("UploadSuccessful", true);

            //Send status update
            this.finishTest(results);

        } else {
            //Final update
            results.put("Upload", this.calculateSpeed(byteSamples, timeSamples));

            GenerateHistogramValues histogram = new GenerateHistogramValues();
            Object histogramValues = histogram.histogramValuesFromSpeedTest(byteSamples, timeSamples, (long) percentData, (long) percentTime, testDurationNanos, 60);

            results.put("UploadHistogram", histogramValues);

            Object Stability = new SpeedTestCalculations().calculateStability(byteSamples, timeSamples, testDurationSeconds);
            results.put("UploadStability", Stability);

            //Send status update
            this.finishTest(results);

        }

        stopUploadThreads();
        return results;
    }

    /**
     * Stops the threads, then broadcasts the final map; with sendUpdates off nothing is sent.
     */
    private void finishTest(HashMap<String, Object> values){
        stopUploadThreads();
        if(this.sendUpdates == true && values != null)
        {
            this.broadcastResults(values);
        }
    }

    /**
     * Sends at most one interim broadcast per 20 ms of sample time, and only once five samples
     * exist and the map lacks the ErrorMapIdentification key. Speed is recomputed for every
     * broadcast; the histogram only when progress passes the updateCount threshold.
     */
    private void reportInterimResults(HashMap<String, Object> values){
        //Make regular updates available
        if(this.sendUpdates == true && values.get("ErrorMapIdentification") == null && this.byteSamples.size() >= 5)
        {
            //Make sure we're only sending an update every some x ms
            if(this.timeSamples.get(this.timeSamples.size() - 1) > this.lastReportTime + 20*1000000)
            {
                this.lastReportTime = this.timeSamples.get(this.timeSamples.size() - 1);
                values.put("Upload", this.calculateSpeed(byteSamples, timeSamples));

                if(Math.max(this.percentData, this.percentTime) > updateCount*100/40)
                {
                    Object histogramValues = this.histogramGenerator.histogramValuesFromSpeedTest(this.byteSamples, this.timeSamples, (long) this.percentData, (long) this.percentTime, this.testDurationNanos, 60);
                    values.put("UploadHistogram", histogramValues);
                    this.updateCount++;
                }

                this.broadcastResults(values);
            }
        }
    }

    /**
     * Speed is derived from the sample lists and the nominal duration in seconds by
     * SpeedTestCalculations.
     */
    private double calculateSpeed(List<Long> byteSamples, List<Long> timeSamples) {
        return this.calculations.calculateSpeedInMbps(byteSamples, timeSamples, testDurationSeconds);

    }
}
