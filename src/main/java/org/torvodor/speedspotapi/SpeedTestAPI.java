package org.torvodor.speedspotapi;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.torvodor.speedtest.SCNetworkStats;
import org.torvodor.speedtest.SpeedTestAPIHelper;
import org.torvodor.speedtest.SpeedTestProcedure;

/**
 * Public entry point. Every call except isSpeedTestRunning is forwarded to one helper built with
 * the given listener.
 */
public class SpeedTestAPI {
    SpeedTestAPIHelper speedTestAPIHelper;

    public SpeedTestAPI(Context context, SpeedTestListener listener) {
        speedTestAPIHelper = new SpeedTestAPIHelper(context,listener);
    }

    public boolean isSpeedTestRunning() {
        // Asks a newly created SpeedTestProcedure, not the helper held by this instance.
        return new SpeedTestProcedure().testActive();
    }

    public void listenIn() {
        speedTestAPIHelper.listenIn();
    }

    public void startSpeedTest() {
        speedTestAPIHelper.startSpeedTest();
    }

    public void stopSpeedTest() {
        speedTestAPIHelper.stopSpeedTest();
    }

    /**
     * Callbacks delivered by the helper while a test runs. Several progress values arrive as
     * strings, and the ISP and history values are boxed Integers that may be null.
     */
    public interface SpeedTestListener {
        void onSpeedTestStarted(String sessionID, String serverID, String serverDistance, Integer isp, String ssid); //Speed test informs about that it has started
        void onExternalIP(String ip); //Device IP
        void onGetServerStart(); //We have started getting the server information
        void onGetServerDone(); //We are done getting the server information
        void onError(String errorTitle, String errorMessage); //Speed test informs about an error,cancel,disconnect etc
        /**
         * testTime is a boxed Long, so implementations must handle null before unboxing.
         */
        void onCancel(Long testTime, String whyCancelled);
        void onPingUpdate(int p, int progress, String userTestResult); //Speed test provides the current ping value
        void onPingResult(int p, int jitter, String packetLoss); //Speed test provides the results for ping and jitter
        void onDownloadUpdate(float downloadCurrentSpeed, int downloadTotalTraffic, String downloadProgress, float downloadSpeedProgressGraph, ArrayList<Float> downloadGradient); //Speed test provides the current download speed value
        void onDownloadResult(float downloadCurrentSpeed, int downloadTotalTraffic, String downloadProgress, ArrayList<Float> downloadGradient); //Speed test provides the results for download
        void onUploadUpdate(float uploadCurrentSpeed, int uploadTotalTraffic, String uploadProgress, float uploadSpeedProgressGraph, ArrayList<Float> uploadGradient); //Speed test provides the current upload speed value
        void onUploadResult(float uploadCurrentSpeed, int uploadTotalTraffic, String uploadProgress, ArrayList<Float> uploadGradient); //Speed test provides the results for upload plus uploadedData
        void onIntermediateResults(String serverIp, String dns, String resultDownloadSpeed, String resultUploadSpeed, String resultJitter, String resultPacketLoss, String resultDownloadedData, String resultUploadedData, Integer isp, float progress, Location userLocation);
        /**
         * Delivers every final value in one call, including the radio readings rsrp, rsrq, sinr,
         * pci and freqBand. historyId is boxed and may be null.
         */
        void onSpeedTestDone(boolean testDone,String externalIp, Date testStartTime, String averageDownload, String averageUpload, String resultDownloadSpeed, String resultUploadSpeed, String resultServerDistance, String resultDns, String resultServerIp, JSONObject extraData, String serverLatitude, String serverLongitude, Integer isp, int ping, int jitter, String resultPacketLoss, float downloadCurrentSpeed, int downloadTotalTraffic, String downloadProgress, ArrayList<Float> downloadGradient, float downloadCurrentSpeedTop, long downloadDuration, float uploadCurrentSpeed, int uploadTotalTraffic, String uploadProgress, ArrayList<Float> uploadGradient, float uploadCurrentSpeedTop, long uploadDuration, int rsrp, int rsrq, int sinr, int pci, int freqBand, Location userLocation,Integer historyId);
        void onNetworkStats(SCNetworkStats scNetworkStats);
        void onTestSaved(Integer historyId);
    }
}
