/*
 * Keeps a download running in the background by enqueuing OkHttp calls on one shared Dispatcher
 * and ConnectionPool, and adds up the bytes reported through a progress listener.
 * backgroundDownload resets the counter and the stop flag, limits the dispatcher to
 * concurrentThreads requests, and enqueues four calls beyond that so some are already queued when
 * running ones finish. stopDownload sets the flag, which blocks further enqueues, and cancels
 * every call in the dispatcher.
 */
package org.torvodor.speedtest;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Response;

public class BackgroundDataTransferDownload {
    private final Dispatcher dispatcher = new Dispatcher();
    /**
     * The pool keeps up to 5 idle connections for 1000 ms.
     */
    private final ConnectionPool connectionPool = new ConnectionPool(5,1000, TimeUnit.MILLISECONDS);

    //Variables
    private int requestCount = 0;
    private String downloadUrl = null;
    boolean stopped = false;

    //Callbacks
    final OkHttpCallWithProgress.ProgressListener progressListener = new OkHttpCallWithProgress.ProgressListener() {
        @Override
        public void onProgress(long progressBytes, long totalBytes, boolean outOfMemoryError, int responseCode, Response response) {
            // When a call reports out-of-memory during a run, a new call for the same URL takes
            // its place, and its bytes are not counted.
            if(outOfMemoryError && downloadUrl != null && !stopped) {
                enqueueDownload(downloadUrl,progressListener);
                return;
            }

            if(!outOfMemoryError) {
                // Callbacks arrive on dispatcher threads, so the addition is done under the
                // instance lock.
                synchronized (BackgroundDataTransferDownload.this) {
                    downloadedBytes += progressBytes;
                }
            }
        }
    };

    //Values
    private long downloadedBytes = 0;

    public void backgroundDownload(String url,int concurrentThreads, Context context) {
        downloadedBytes = 0;

        downloadUrl = url;
        stopped = false;

        dispatcher.setMaxRequests(concurrentThreads);
        dispatcher.setMaxRequestsPerHost(concurrentThreads);
        enqueueDownloads(url,progressListener,concurrentThreads);
    }

    public Long getDownloadedBytes (){
        return downloadedBytes;
    }

    public void stopDownload() {
        stopped = true;
        dispatcher.cancelAll();
    }

    private void enqueueDownloads(String url,OkHttpCallWithProgress.ProgressListener progressListener,int concurrentThreads) {
        if(stopped) {
            return;
        }

        //Enqueue 4 more
        int threads = concurrentThreads + 4;

        // Example: concurrentThreads 8 enqueues 12 calls, and the dispatcher runs 8 of them at a
        // time.
        for(int i = 0; i < threads; i++) {
            enqueueDownload(url,progressListener);
        }
    }

    private void enqueueDownload(String url,OkHttpCallWithProgress.ProgressListener progressListener) {
        if(stopped) {
            return;
        }

        try {
            Call call = new OkHttpCallWithProgress().getCallWithProgress(url,progressListener,requestCount,dispatcher,connectionPool);

            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //Read the whole body so the data is transferred
                    try{
                        // Read errors, including those caused by cancellation, are ignored.
                        response.body().string();
                    }catch (Exception e){

                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                }
            });
            // requestCount is passed into each new call and goes up only when creating and
            // enqueuing the call succeeded.
            requestCount++;
        }catch (Exception e) {
            e.printStackTrace();
        }catch (OutOfMemoryError error){
            error.printStackTrace();
        }
    }
}
