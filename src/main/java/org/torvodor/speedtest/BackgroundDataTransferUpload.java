/*
 * Runs a background upload by starting one daemon thread per requested connection. Each thread
 * posts a CountingFileRequestBody built from pre-generated content, using a blocking OkHttp call.
 * Progress comes either from this app's TrafficStats transmit bytes, measured from a baseline
 * taken at start, or from the sum of each body's transferred count. stopUpload cancels the
 * recorded calls and interruptThreads asks each body to stop; the stopped flag lets threads tell a
 * cancellation apart from a real failure, which is logged as an analytics event. backgroundUpload
 * must run before getUploadedBytes, since it sets useTrafficStats.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.net.TrafficStats;
import android.os.SystemClock;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.torvodor.customlogs.SpeedTestAnalyticsEvents;
import org.torvodor.speedspotapi.R;

public class BackgroundDataTransferUpload {
    Boolean useTrafficStats;
    final SpeedTestAnalyticsEvents analyticsEvents = SpeedTestAnalyticsEvents.INSTANCE;

    private List<Thread> uploadThreads = new ArrayList<>();
    /**
     * Upload threads add to these lists, so both are synchronized wrappers.
     */
    private List<Call> uploadCalls = Collections.synchronizedList(new ArrayList<Call>());
    private List<CountingFileRequestBody> requestBodies = Collections.synchronizedList(new ArrayList<CountingFileRequestBody>());
    private String uploadErrorMessage;
    private String uploadErrorMessagePrivate;

    /**
     * The uid of this process, used to read its TrafficStats transmit counter.
     */
    private int uid = android.os.Process.myUid();
    long startTxBytes = 0;

    boolean stopped = false;

    private ArrayList<DataOutputStream> outputStreams = new ArrayList<>();

    public BackgroundDataTransferUpload() {
        LinkedList<Long> uploadHistory = new LinkedList<Long>();
    }

    /**
     * Returns false as soon as any started thread has ended, and true for an empty list.
     */
    public Boolean allUploadThreadsAlive() {
        for (int i = 0, len = uploadThreads.size(); i < len; i++) {
            Thread threadElement = uploadThreads.get(i);
            if (!threadElement.isAlive())
                return false;
        }
        return true;
    }

    public void backgroundUpload(int uploadSizeInBytes, String url, int uploadThreads, byte[] preGeneratedUploadContent,int bufferSize, Boolean useTrafficStats, Context context) {
        // Per-run lists, error messages and the stop flag are reset here; uploadCalls is not
        // cleared, so stopUpload also goes over calls recorded in earlier runs.
        this.uploadThreads.clear();
        this.requestBodies.clear();
        uploadErrorMessage = "";
        uploadErrorMessagePrivate = "";
        this.outputStreams.clear();
        this.useTrafficStats = useTrafficStats;
        stopped = false;
        startUploadThreads(uploadSizeInBytes,url,uploadThreads,preGeneratedUploadContent,bufferSize,useTrafficStats,context);
    }

    public String getUploadErrorMessage() {
        return uploadErrorMessage;
    }

    public String getUploadErrorMessagePrivate() {
        return uploadErrorMessagePrivate;
    }

    public Long getUploadedBytes(){
        // Example: a baseline of 1,000,000 and a current count of 1,250,000 transmitted bytes
        // gives 250,000. This counts everything the app's uid sends, not only these uploads.
        if(useTrafficStats) {
            return TrafficStats.getUidTxBytes(uid) - startTxBytes;
        }else{
            //-------------------------------------------------------------------------------------
            //-------------------------------------------------------------------------------------
            //Count uploaded bytes manually

            List<CountingFileRequestBody> countingFileRequestBodies = new ArrayList<>(requestBodies);
            // The list is copied first so summing does not clash with threads adding bodies; with
            // no bodies yet the result is 0.
            if(countingFileRequestBodies.size() > 0) {
                long totalTransferredData = 0;

                for(CountingFileRequestBody requestBody : countingFileRequestBodies) {
                    if(requestBody != null) {
                        totalTransferredData += requestBody.getTotalTransferredData();
                    }
                }
                return totalTransferredData;
            }else {
                return 0L;
            }
        }
    }

    public void interruptThreads() {
        // Three passes, each over a fresh copy, so bodies added by threads that were still
        // starting are stopped too; exceptions are ignored.
        for(int attempt = 0; attempt < 3; attempt++) {
            try{
                List<CountingFileRequestBody> countingFileRequestBodies = new ArrayList<>(requestBodies);
                if(countingFileRequestBodies.size() > 0) {

                    for(CountingFileRequestBody requestBody : countingFileRequestBodies) {
                        if(requestBody != null) {
                            requestBody.stopUpload();
                        }
                    }
                }
            }catch (Exception e){
            }
        }
    }

    public Boolean oneUploadThreadsAlive() {
        for (int i = 0, len = uploadThreads.size(); i < len; i++) {
            Thread threadElement = uploadThreads.get(i);
            if (threadElement.isAlive())
                return true;
        }
        return false;
    }

    public void stopUpload() {
        stopped = true;
        final int cancelTries = 3;

        // Cancels every recorded call three times with 5 ms pauses, which also reaches calls added
        // during the first pass; iteration errors are ignored.
        for(int i = 0; i < cancelTries; i++) {
            try{
                for(Call call : uploadCalls) {
                    if(call != null) {
                        call.cancel();
                    }
                }
            }catch (Exception e){
            }
            SystemClock.sleep(5);
        }
    }

    private void startUploadThreads(final int uploadSizeInBytes, String url, int uploadThreads, byte[] preGeneratedUploadContent,int bufferSize, Boolean useTrafficStats, Context context) {
        // Baseline for the TrafficStats measurement, taken just before the threads start.
        startTxBytes = TrafficStats.getUidTxBytes(uid);

        // The body's last argument is the inverse of useTrafficStats, so it is true only when
        // bytes are counted by hand.
        for (int i = 0; i < uploadThreads; i++)
            this.uploadThreads.add(startUploadThread(uploadSizeInBytes,url,preGeneratedUploadContent,bufferSize,!useTrafficStats));
    }

    private Thread startUploadThread(final int uploadSizeInBytes,final String url, final byte[] preGeneratedUploadContent, final int bufferSize, final boolean cancelCallsOnFinish) {
        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // A random query value makes each thread's URL distinct; a malformed URL ends
                    // only that thread.
                    URL uploadUrl = new URL(url + "?" + Math.random());

                    OkHttpClient httpClient = new OkHttpClient();

                    CountingFileRequestBody requestBody = new CountingFileRequestBody(preGeneratedUploadContent,"multipart/form-data",null,uploadSizeInBytes,bufferSize,cancelCallsOnFinish);
                    // Registered before the call runs, so getUploadedBytes and interruptThreads
                    // can reach the body during the upload.
                    requestBodies.add(requestBody);

                    Request request = new Request.Builder().url(uploadUrl).post(requestBody).build();
                    Call call = null;
                    try {
                        call = null;
                        call = httpClient.newCall(request);
                        uploadCalls.add(call);
                        // Blocks this thread until the server responds; the response is closed
                        // without being read.
                        call.execute().close();
                    } catch (IOException e) {
                        //Exception can be thrown if we cancel the call of requestBody
                        if(!stopped) {
                            // A cancelled call ends here as an IOException, so the error is
                            // printed and logged only when stopUpload has not run.
                            e.printStackTrace();
                            analyticsEvents.createEvent(R.string.AnalyticsCategoryRunningSpeedtest,"Upload","ExceptionOkHttp " + e.toString());
                        }
                    }catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                        analyticsEvents.createEvent(R.string.AnalyticsCategoryRunningSpeedtest,"Upload","IndexOutOfBoundsException " + e.toString());

                        if(call != null) {
                            call.cancel();
                        }
                    }
                }catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        });
        // A daemon thread, so a hung upload does not keep the process alive.
        uploadThread.setDaemon(true);
        uploadThread.start();
        return uploadThread;
    }
}
