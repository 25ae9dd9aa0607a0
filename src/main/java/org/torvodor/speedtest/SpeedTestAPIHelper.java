/*
 * Relays a speed test run by SpeedTestIntentService to a SpeedTestAPI.SpeedTestListener and rates
 * the final results for everyday uses. startSpeedTest checks for a WiFi, cellular or ethernet
 * connection, registers a local broadcast receiver for "TorvoDorSpeedTestUpdate" and starts the
 * service. Each broadcast carries a HashMap, which handleTestData turns into listener callbacks
 * according to its "SpeedTestProgress" phase. The fields below are shared flags that keep one-time
 * callbacks from firing twice across the many updates of a run. stopSpeedTest broadcasts a stop
 * request, and the later "Canceled" update is then reported as a cancel rather than an error.
 */
package org.torvodor.speedtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.torvodor.speedspotapi.R;
import org.torvodor.speedspotapi.SpeedTestAPI;
import org.torvodor.speedtesttools.CellTech;

public class SpeedTestAPIHelper {

    /**
     * Turns ping and speed values into the colour values passed with each callback.
     */
    SpeedColors colors = new SpeedColors();
    Context context;
    /**
     * Stays null until the no-argument startSpeedTest runs, so onCancel then gets a null duration.
     */
    Long startTime = null;

    /**
     * Gates the receiver: updates that arrive after listening is cleared are dropped, even if the
     * receiver is still registered.
     */
    Boolean listening;
    /**
     * Set only by stopSpeedTest and cleared after a "Canceled" update, so a cancel that was not
     * asked for is reported as an interruption error.
     */
    Boolean stopRequested;

    /**
     * Receives every progress broadcast of the run and passes its "Data" map to handleTestData.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unboxes the Boolean listening, so it must be set before any broadcast arrives; the
            // constructor does this.
            if (listening && intent.getSerializableExtra("Data") != null) {
                try {
                    handleTestData((HashMap) intent.getSerializableExtra("Data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Receives every callback; it is not null-checked before use.
     */
    SpeedTestAPI.SpeedTestListener listener;
    // Flags
    boolean startedSent = false;
    /**
     * Each flag marks a one-time callback as sent or a phase as reached; resetFlags clears them
     * all at the start of a run.
     */
    boolean externalIpSent = false;
    boolean pingDone = false;
    boolean downloadResultSent = false;
    boolean uploadResultSent = false;
    boolean intermediateSent = false;
    boolean networkStatsSent = false;
    boolean getServerStarted = false;
    boolean getServerDone = false;
    boolean testFinished = false;
    /**
     * Last phase name other than "Canceled", reported by onCancel as the point the test had
     * reached.
     */
    String lastProgress = null;


    public SpeedTestAPIHelper(Context context, SpeedTestAPI.SpeedTestListener listener) {
        // Both flags start false, so the unboxing in onReceive cannot fail on a null Boolean.
        stopRequested = listening = false;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Registers the receiver without resetting the flags, so callbacks that were already sent are
     * not repeated when listening resumes.
     */
    public void listenIn(Context context) {
        listening = true;
        LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver, new IntentFilter("TorvoDorSpeedTestUpdate"));
    }

    public void startSpeedTest(){
        startSpeedTest(context);
        // The start time is taken after the service start has been requested; a run started
        // through the Context overload has no start time.
        startTime = System.currentTimeMillis();
    }

    public void stopSpeedTest(){
        stopSpeedTest(context);
    }

    /**
     * lastProgress, stopRequested and startTime are not touched here.
     */
    private void resetFlags() {
        startedSent = false;
        externalIpSent = false;
        pingDone = false;
        downloadResultSent = false;
        uploadResultSent = false;
        intermediateSent = false;
        networkStatsSent = false;
        getServerStarted = false;
        getServerDone = false;
        testFinished = false;
    }

    /**
     * A null context makes this a no-op, and stopRequested is then left unchanged.
     */
    public void stopSpeedTest(Context context) {
        if (context != null) {
            stopRequested = true;
            // The service is expected to answer with a "Canceled" progress update, which is
            // handled in handleTestData.
            Intent intent = new Intent("TorvoDorStopSpeedTest");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Unlike the Context overload, this one also clears the flags, so the one-time callbacks can
     * fire again for the run being joined.
     */
    public void listenIn(){
        listening = true;
        LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver, new IntentFilter("TorvoDorSpeedTestUpdate"));
        resetFlags();
    }

    public void startSpeedTest(Context context) {
        if (context != null) {
            // Clears the flags before any check, so a previous run's state cannot block callbacks,
            // even when no connection is found.
            resetFlags();
            NetworkInformation networkInformation = new NetworkInformation(context);
            // Only these three connection types lead to a test run; any other state goes straight
            // to the no-connection error.
            if (networkInformation.connectionIsWiFi() || networkInformation.connectionIsCellular() || networkInformation.connectionIsEthernet()) {
                if (networkInformation.connectionIsCellular()) {
                    // Clears the static cell technology value before looking it up again; the
                    // result callback is left empty, so the value is used only through CellTech.
                    CellTech.cellTech = null;
                    CellTech cellTech = new CellTech();
                    cellTech.getCellTech(context, new CellTech.CellTechListener() {
                        @Override
                        public void onCellTechResult(String celltech) {
                        }
                    });
                }
                // The receiver is registered before the service starts so that the earliest
                // updates are not missed.
                listening = true;
                LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver, new IntentFilter("TorvoDorSpeedTestUpdate"));
                Intent speedTestService = new Intent(context, SpeedTestIntentService.class);
                context.startService(speedTestService);
            } else {
                // Reported as an error callback; no receiver is registered and no service is
                // started.
                listener.onError("noConnection", context.getResources().getString(R.string.SpeedTestNoDataConnection));
            }
        }
    }

    /**
     * Turns one update map into callbacks. Keys not tied to a phase (connection, external IP,
     * network stats) are checked first. Then exactly one branch of the "SpeedTestProgress" chain
     * runs, in the order ping, download, upload, done and saved.
     */
    private void handleTestData(HashMap<String, Object> data) {
        // Any cast failure in the map values lands in the outer catch, which skips the remaining
        // callbacks for this message only.
        try {
            // A missing key counts as false; when true, the "Canceled" and "Failed_Unknown"
            // updates are ignored.
            boolean savedInstanceState = data.get("SavedInstanceState") != null && (boolean) data.get("SavedInstanceState");
            // Call listener for each element send

            // Start
            if (!startedSent && data.get("Connection") != null) {
                // Sent once, on the first update that names the connection.
                startedSent = true;
                listener.onSpeedTestStarted((String) data.get("Connection"),
                        (String) data.get("SSID"),
                        (String) data.get("InternalIP"),
                        (Integer) data.get("SignalStrength"),
                        (String) data.get("Device"));
            }

            // External IP
            if (!externalIpSent && data.get("IP") != null) {
                externalIpSent = true;
                listener.onExternalIP((String) data.get("IP"));
            }

            // Network Stats
            if (!networkStatsSent && !pingDone && data.get("SCNetworkStats") != null) {
                networkStatsSent = true;
                try {
                    SCNetworkStats networkStats = (SCNetworkStats) data.get("SCNetworkStats");
                    listener.onNetworkStats(networkStats);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Progress
            if (data.get("SpeedTestProgress") != null) {
                // Non-null here because the surrounding check already passed.
                String progress = (String) data.get("SpeedTestProgress");

                // "Canceled" is skipped so that onCancel can still report the phase that was
                // interrupted.
                if (progress != null && !progress.equalsIgnoreCase("Canceled"))
                    lastProgress = progress;

                // Get server
                if (!pingDone && !getServerStarted && !getServerDone && progress.equalsIgnoreCase("Get-Server")) {
                    listener.onGetServerStart();
                    getServerStarted = true;
                }
                // Get server done
                else if (!pingDone && !getServerDone && progress.equalsIgnoreCase("Get-Server-Done")) {
                    listener.onGetServerDone();
                    // Also sets getServerStarted, so a late "Get-Server" update cannot fire
                    // onGetServerStart once the lookup is done.
                    getServerStarted = true;
                    getServerDone = true;
                }
                // Ping
                else if (!pingDone && progress.equalsIgnoreCase("Ping-Running") && data.get("Ping") != null) {
                    // Sent for each running update that has a ping value, so the final value comes
                    // later through onPingResult.
                    listener.onPingUpdate(((Number) data.get("Ping")).intValue(), colors.pingColor(((Number) data.get("Ping")).doubleValue()), context.getResources().getString(R.string.PingUnit));
                }
                // Download
                else if (progress.equalsIgnoreCase("Download-Running")) {
                    // The first download update that carries a ping closes the ping phase. That
                    // value becomes the ping result, and it also stops the ping and network stats
                    // branches.
                    if (!pingDone && data.get("Ping") != null) {
                        pingDone = true;
                        listener.onPingResult(((Number) data.get("Ping")).intValue(), colors.pingColor(((Number) data.get("Ping")).doubleValue()), context.getResources().getString(R.string.PingUnit));
                    }

                    // Reported as 0 unless both progress values are present. For example, data
                    // progress 0.40 and time progress 0.55 give 0.55.
                    float maxProgress = 0;
                    // DownloadProgressData is more accurate at giga speeds but the progress can also lag so take the max of the 2
                    if (data.get("DownloadProgressData") != null && data.get("DownloadProgressTime") != null)
                        maxProgress = Math.max(((Number) data.get("DownloadProgressData")).floatValue(), ((Number) data.get("DownloadProgressTime")).floatValue());

                    if (data.get("Download") != null) {
                        float maxDownload = ((Number) data.get("Download")).floatValue();
                        listener.onDownloadUpdate(maxDownload, colors.downloadSpeedColor(maxDownload), context.getResources().getString(R.string.DownloadUnit), maxProgress, (ArrayList<Float>) data.get("DownloadHistogram"));
                    }
                }
                // Upload
                else if (!testFinished && progress.equalsIgnoreCase("Upload-Running")) {

                    // The download result is sent on the first upload update that has the download
                    // speed, its histogram and the downloaded byte count; otherwise the Done/Saved
                    // branch sends it as a fallback.
                    if (!downloadResultSent && data.get("Download") != null && data.get("DownloadHistogram") != null && data.get("downloadedData") != null) {
                        downloadResultSent = true;
                        listener.onDownloadResult(((Number) data.get("Download")).floatValue(), colors.downloadSpeedColor(((Number) data.get("Download")).doubleValue()), context.getResources().getString(R.string.DownloadUnit), (ArrayList<Float>) data.get("DownloadHistogram"));
                    }

                    // Sent once, as soon as an upload update carries a download speed, whether or
                    // not the download result itself could be sent.
                    if (!intermediateSent && data.get("Download") != null) {
                        // Send intermediate result
                        intermediateSent = true;
                        listener.onIntermediateResults((String) data.get("Connection"),
                                (String) data.get("ConnectionSub"),
                                (String) data.get("Carrier"),
                                (String) data.get("SSID"),
                                (String) data.get("BSSID"),
                                (String) data.get("EncryptionType"),
                                (String) data.get("IP"),
                                (String) data.get("ISP"),
                                (Integer) data.get("SignalStrength"),
                                ((Number) data.get("Download")).floatValue(),
                                (Location) data.get("Location"));
                    }

                    // Same max rule as the download progress: 0 unless both values are present.
                    float maxProgress = 0;
                    // UploadProgressData is more accurate at giga speeds but the progress can also lag so take the max of the 2
                    if (data.get("UploadProgressData") != null && data.get("UploadProgressTime") != null)
                        maxProgress = Math.max(((Number) data.get("UploadProgressData")).floatValue(), ((Number) data.get("UploadProgressTime")).floatValue());

                    if (data.get("Upload") != null) {
                        float maxUpload = ((Number) data.get("Upload")).floatValue();
                        listener.onUploadUpdate(maxUpload, colors.uploadSpeedColor(maxUpload), context.getResources().getString(R.string.UploadUnit), maxProgress, (ArrayList<Float>) data.get("UploadHistogram"));
                    }
                }
                // Upload done / saving
                else if ((!testFinished && progress.equalsIgnoreCase("Upload-Done")) || progress.equalsIgnoreCase("Saving")) {
                    // Upload result
                    if (!uploadResultSent && data.get("Upload") != null && data.get("UploadHistogram") != null && data.get("uploadedData") != null) {
                        uploadResultSent = true;
                        listener.onUploadResult(((Number) data.get("Upload")).floatValue(), colors.uploadSpeedColor(((Number) data.get("Upload")).doubleValue()), context.getResources().getString(R.string.UploadUnit), (ArrayList<Float>) data.get("UploadHistogram"));
                    }
                } else if (!testFinished && (progress.equalsIgnoreCase("Done") || progress.equalsIgnoreCase("Saved"))) {
                    // Download result, fallback in case it was not sent earlier
                    if (!downloadResultSent && data.get("Download") != null && data.get("DownloadHistogram") != null && data.get("downloadedData") != null) {
                        downloadResultSent = true;
                        listener.onDownloadResult(((Number) data.get("Download")).floatValue(), colors.downloadSpeedColor(((Number) data.get("Download")).doubleValue()), context.getResources().getString(R.string.DownloadUnit), (ArrayList<Float>) data.get("DownloadHistogram"));
                    }

                    // Upload result, fallback in case it was not sent earlier
                    if (!uploadResultSent && data.get("Upload") != null && data.get("UploadHistogram") != null && data.get("uploadedData") != null) {
                        uploadResultSent = true;
                        listener.onUploadResult(((Number) data.get("Upload")).floatValue(), colors.uploadSpeedColor(((Number) data.get("Upload")).doubleValue()), context.getResources().getString(R.string.UploadUnit), (ArrayList<Float>) data.get("UploadHistogram"));
                    }

                    // Test finished and saved
                    if (progress.equalsIgnoreCase("Saved")) {
                        // On "Saved" the receiver is removed and listening is cleared, so no
                        // further updates from this run are handled.
                        listening = false;
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
                    }
                    // Set before the final values are gathered, so an exception below still blocks
                    // another done callback.
                    testFinished = true;

                    // A missing ping defaults to 999, above every ping limit in the quality
                    // ratings. qualityBrowse, for example, then returns 1 for any download speed.
                    int mostValuableTestResult = 999;
                    if (data.get("Ping") != null)
                        mostValuableTestResult = ((Number) data.get("Ping")).intValue();

                    // Missing numbers default to 0, so each quality rating that depends on that
                    // value drops to its lowest level.
                    float download = 0;
                    if (data.get("Download") != null)
                        download = ((Number) data.get("Download")).floatValue();

                    float downloadStability = 0;
                    if (data.get("DownloadStability") != null)
                        downloadStability = ((Number) data.get("DownloadStability")).floatValue();

                    long totalDownloaded = 0;
                    if (data.get("downloadedData") != null)
                        totalDownloaded = ((Number) data.get("downloadedData")).longValue();

                    float upload = 0;
                    if (data.get("Upload") != null)
                        upload = ((Number) data.get("Upload")).floatValue();

                    float uploadStability = 0;
                    if (data.get("UploadStability") != null)
                        uploadStability = ((Number) data.get("UploadStability")).floatValue();

                    long totalUploaded = 0;
                    if (data.get("uploadedData") != null)
                        totalUploaded = ((Number) data.get("uploadedData")).longValue();

                    // Left null when the service gave no test ID; onTestSaved then receives null.
                    Integer id = null;
                    if (data.get("SpeedTestID") != null)
                        id = ((Number) data.get("SpeedTestID")).intValue();

                    listener.onSpeedTestDone(true,
                            (String) data.get("Device"),
                            (Date) data.get("TestDate"),
                            (String) data.get("Connection"),
                            (String) data.get("ConnectionSub"),
                            (String) data.get("Carrier"),
                            (String) data.get("SSID"),
                            (String) data.get("BSSID"),
                            (String) data.get("EncryptionType"),
                            (String) data.get("IP"),
                            (JSONObject) data.get("ISP_json"),
                            (String) data.get("InternalIP"),
                            (String) data.get("ISP"),
                            (Integer) data.get("SignalStrength"),
                            mostValuableTestResult,
                            colors.pingColor(mostValuableTestResult),
                            context.getResources().getString(R.string.PingUnit),
                            download,
                            colors.downloadSpeedColor(download),
                            context.getResources().getString(R.string.DownloadUnit),
                            (ArrayList<Float>) data.get("DownloadHistogram"),
                            downloadStability,
                            totalDownloaded,
                            upload,
                            colors.uploadSpeedColor(upload),
                            context.getResources().getString(R.string.UploadUnit),
                            (ArrayList<Float>) data.get("UploadHistogram"),
                            uploadStability,
                            totalUploaded,
                            qualityEmail(mostValuableTestResult, download, upload),
                            qualityBrowse(mostValuableTestResult, download, upload),
                            qualityGame(mostValuableTestResult, download, upload),
                            qualityStream(mostValuableTestResult, download, upload),
                            qualityVideochat(mostValuableTestResult, download, upload),
                            (Location) data.get("Location"),
                            id);
                    // When the run goes straight to "Saved", the saved callback follows the done
                    // callback in the same message.
                    if (progress.equalsIgnoreCase("Saved"))
                        listener.onTestSaved(id);
                } else if (progress.equalsIgnoreCase("Saved")) {
                    listening = false;
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
                    // Test finished and saved
                    Integer id = null;
                    if (data.get("SpeedTestID") != null)
                        id = ((Number) data.get("SpeedTestID")).intValue();
                    listener.onTestSaved(id);
                } else if (progress.equalsIgnoreCase("Canceled") && !savedInstanceState) {
                    listening = false;
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
                    if (stopRequested) {
                        Long episodeTimeMS = null;
                        if (startTime != null)
                            episodeTimeMS = System.currentTimeMillis() - startTime;
                        listener.onCancel(episodeTimeMS, lastProgress);
                    } else
                        listener.onError("Connection_Interrupted", context.getResources().getString(R.string.ConnectionInterrupted));
                    // Cleared so that a later run is not taken as user-canceled.
                    stopRequested = false;
                } else if (progress.equalsIgnoreCase("Failed_Unknown") && !savedInstanceState) {
                    listening = false;
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
                    listener.onError("Failed_Unknown", context.getResources().getString(R.string.TryAgainLaterAndLetUsKnow));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Upload is not used. Ping 250 with download 4 fails the first tier on ping and passes the
     * second, so it returns 4.
     */
    public int qualityBrowse(int ping, float download, float upload) {
        if (ping <= 200 && download >= 5F)
            return 5;
        else if (ping <= 600 && download >= 3F)
            return 4;
        else if (ping <= 800 && download >= 1F)
            return 3;
        else if (ping <= 998 && download >= 0.5)
            return 2;
        else
            return 1;
    }

    /**
     * Ping is not used. Download 4 with upload 0.5 meets the download part of tier 4 but not its
     * upload part, so it returns 3.
     */
    public int qualityEmail(int ping, float download, float upload) {
        if (download >= 5F && upload >= 1F)
            return 5;
        else if (download >= 3F && upload >= 0.6)
            return 4;
        else if (download >= 1F && upload >= 0.2)
            return 3;
        else if (download >= 0.5 && upload >= 0.1)
            return 2;
        else
            return 1;
    }

    /**
     * All three limits of a tier must hold. Ping 40 with download 10 and upload 3 returns 5, while
     * ping 40 with upload 0.8 falls to 3.
     */
    public int qualityGame(int ping, float download, float upload) {
        if (ping <= 50 && download >= 2F && upload >= 2F)
            return 5;
        else if (ping <= 100 && download >= 1F && upload >= 1F)
            return 4;
        else if (ping <= 200 && download >= 0.5 && upload >= 0.5)
            return 3;
        else if (ping <= 300 && download >= 0.5 && upload >= 0.5)
            return 2;
        else
            return 1;
    }

    /**
     * Only download is used. 20 Mbps passes the 15 threshold but not 25, so it returns 4.
     */
    public int qualityStream(int ping, float download, float upload) {
        if (download >= 25F)
            return 5;
        else if (download >= 15F)
            return 4;
        else if (download >= 6F)
            return 3;
        else if (download >= 3F)
            return 2;
        else
            return 1;
    }

    /**
     * Ping 150 with download 5 and upload 2.5 fails tier 5 on ping and tier 4 on upload, then
     * passes tier 3 and returns 3.
     */
    public int qualityVideochat(int ping, float download, float upload) {
        if (ping <= 100 && download >= 4F && upload >= 4F)
            return 5;
        else if (ping <= 200 && download >= 3F && upload >= 3F)
            return 4;
        else if (ping <= 300 && download >= 2F && upload >= 2F)
            return 3;
        else if (ping <= 400 && download >= 1F && upload >= 1F)
            return 2;
        else
            return 1;
    }
}
