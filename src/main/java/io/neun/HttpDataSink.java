/*
 * Sends a byte body with headers and a millisecond timeout to a path, and reports errors and
 * count-based progress through one settable callback.
 */
package io.neun;

import java.util.Map;

public interface HttpDataSink {

    public static interface Callback {
        void onError(ErrorPayload error);

        void onProgress(int currentCount, int totalCount);
    }

    void sendRequest(String path, byte[] data, Map<String,String> headers, int timeoutMs);
    void setCallback(Callback cb);
}
