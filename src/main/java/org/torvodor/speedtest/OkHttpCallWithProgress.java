/*
 * Builds an OkHttp download call whose response body reports progress on every read.
 * getCallWithProgress makes a client on the caller's dispatcher and connection pool, with a
 * network interceptor that swaps each response body for ProgressResponseBody; the call is returned
 * unexecuted. As the body is read, each chunk is reported with the total length, a done flag, the
 * caller's progress id and the response.
 */
package org.torvodor.speedtest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Get a download call (OkHttp library) with progress listener.
 */
public final class OkHttpCallWithProgress {

    /**
     * A random number is appended as the query, for example url?0.73, so repeated requests for the
     * same file never share a URL. The dispatcher and pool come from the caller, so several calls
     * can share threads and connections.
     */
    public Call getCallWithProgress(String URL, final ProgressListener listener, final int progressId, Dispatcher dispatcher, ConnectionPool connectionPool) throws Exception {

        //Build the request.
        Request request = new Request.Builder().url(URL + "?" + Math.random()).build();
        //Create new client and add the progress listener.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override public Response intercept(Interceptor.Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        // Only the body is replaced; status and headers stay as they were, and the
                        // original response is what the listener receives.
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse, originalResponse.body(), listener, progressId))
                                .build();
                    }
                })
                .dispatcher(dispatcher)
                .connectionPool(connectionPool)
                .build();
        //Actually make the call.
        return client.newCall(request);
    }

    //The progress listeners that will listen to progress updates.
    interface ProgressListener {
        /**
         * bytesRead is the size of one chunk, not a running total; it is -1, with done true, at
         * end of stream.
         */
        void onProgress(long bytesRead, long contentLength, boolean done, int progressId, Response response);
    }

    //We need a response body to add progress listener to.
    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final ProgressListener listener;
        private final int progressId;
        private final Response response;
        private BufferedSource bufferedSource;

        ProgressResponseBody(Response response, ResponseBody responseBody, ProgressListener listener, int progressId) {
            this.responseBody = responseBody;
            this.listener = listener;
            this.progressId = progressId;
            this.response = response;
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached, so repeated source() calls share one buffer and one progress
            // stream.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
            }
            return bufferedSource;
        }

        //Wrap the source to be able to report the progress or bytes read.
        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // Clearing the sink after each read drops the downloaded bytes, so only their
                    // counts reach the listener.
                    sink.clear();
                    listener.onProgress(bytesRead, responseBody.contentLength(), bytesRead == -1, progressId, response);
                    return bytesRead;
                }
            };
        }
    }
}
