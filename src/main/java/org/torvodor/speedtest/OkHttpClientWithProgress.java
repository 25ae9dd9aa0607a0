/*
 * Builds an OkHttp client whose network interceptor swaps every response body for a wrapper that
 * counts bytes as they are read and reports the running total to a listener. After each read the
 * wrapper clears the sink, so draining the body only measures download volume and keeps none of
 * the data. The client uses the dispatcher the caller passes in, so that dispatcher's executor and
 * limits govern concurrent calls.
 */
package org.torvodor.speedtest;

import java.io.IOException;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public final class OkHttpClientWithProgress {

  public OkHttpClientWithProgress() {
  }

  /**
   * Each client gets its own interceptor, tied to the given listener. Every response from that
   * client, including redirects and retries seen at network level, is reported to the same
   * listener.
   */
  public OkHttpClient newClientWithProgress(Dispatcher dispatcher, final ProgressListener progressListener) {
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
            .addNetworkInterceptor(new Interceptor() {
              @Override
              public Response intercept(Chain chain) throws IOException {
                // The network call completes first. Only the body is then replaced, so the status
                // and headers pass through unchanged.
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
              }
            });

    clientBuilder.dispatcher(dispatcher);

    return clientBuilder.build();
  }

  interface ProgressListener {
    /**
     * Receives the cumulative byte count for one body, not the size of the latest chunk.
     */
    void onProgress(long bytesRead);
  }

  private static class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    private BufferedSource bufferedSource;

    ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
      this.responseBody = responseBody;
      this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
      return responseBody.contentType();
    }

    @Override
    public long contentLength() {
      return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
      // The buffered source is created once and cached. Repeated calls therefore share one wrapper
      // and one running total instead of restarting the count.
      if (bufferedSource == null) {
        bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
      }
      return bufferedSource;
    }

    private Source wrapSource(Source source) {
      return new ForwardingSource(source) {
        // Kept per wrapped source, so each response body counts from zero.
        long totalBytesRead = 0L;

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
          long byteCountRead = super.read(sink, byteCount);
          // the downloaded data is discarded, only its size is counted
          sink.clear();

          //report progress
          totalBytesRead += byteCountRead != -1 ? byteCountRead : 0;
          // At end of stream read returns -1, which adds nothing to the total. The listener is
          // still called once more with the unchanged total.
          progressListener.onProgress(totalBytesRead);
          return byteCountRead;
        }
      };
    }
  }
}
