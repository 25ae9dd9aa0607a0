/*
 * Runs a background download as 100 calls enqueued at once on one OkHttpClient, whose Dispatcher
 * limits how many run at the same time. The client reports progress through a listener that
 * overwrites downloadedBytes with each value it receives, so the field holds the latest figure
 * rather than a sum. stopDownload cancels every call held by the dispatcher.
 */
package org.torvodor.speedtest;

import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BackgroundDataTransferDownloadOneClient {
    private final Dispatcher dispatcher = new Dispatcher();

    //Values
    private volatile long downloadedBytes = 0;

    public void backgroundDownload(String url, int concurrentRequests, Context context) {
        downloadedBytes = 0;
        startDownload(url,concurrentRequests,context);
    }

    public Long getDownloadedBytes (){
        return downloadedBytes;
    }

    public void stopDownload() {
        dispatcher.cancelAll();
    }

    private void startDownload(String url, int concurrentDownloadRequests, Context context) {
        dispatcher.setMaxRequests(concurrentDownloadRequests);
        dispatcher.setMaxRequestsPerHost(concurrentDownloadRequests);
        OkHttpClientWithProgress.ProgressListener progressListener = new OkHttpClientWithProgress.ProgressListener() {
            @Override
            public void onProgress(long progressBytes) {
                // This assigns rather than adds, taking progressBytes as the running total. The
                // field is volatile, so getDownloadedBytes sees writes from the callback thread.
                downloadedBytes = progressBytes;
            }
        };
        OkHttpClient okHttpClient = new OkHttpClientWithProgress().newClientWithProgress(dispatcher,progressListener);

        enqueueRequests(okHttpClient,url,progressListener);
    }

    private void enqueueRequests(OkHttpClient okHttpClient, String url, OkHttpClientWithProgress.ProgressListener progressListener) {
        int totalRequests = 100;
        for(int i = 0; i < totalRequests; i++) {
            try{
                // A random query value is added to each URL so the hundred requests differ.
                Request request = new Request.Builder().url(url + "?" + Math.random()).build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Reading the whole body drives the transfer that the listener measures.
                        response.body().string();
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {

                    }
                });
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
