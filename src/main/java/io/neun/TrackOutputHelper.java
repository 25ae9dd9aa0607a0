/*
 * Static helpers that forward to two overloads of a on the ok1 argument with parameters unchanged.
 * readData returns that call's int and lets its IOException propagate.
 */
package io.neun;

import com.yandex.mobile.ads.impl.ok1;

import java.io.IOException;

public final class TrackOutputHelper {
    public static int readData(ok1 trackOutput, com.yandex.mobile.ads.impl.pq dataReader, int length, boolean allowEndOfInput) throws IOException {
        return trackOutput.a(dataReader, length, allowEndOfInput);
    }

    public static void setFormat(ok1 trackOutput, int length, com.yandex.mobile.ads.impl.kz0 format) {
        trackOutput.a(length, format);
    }
}
