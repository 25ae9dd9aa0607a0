/*
 * Builds a cache key for a data request. The explicit key is used when set; otherwise the URI's
 * string form becomes the key, so requests without a key that share a URI share an entry.
 */
package io.neun;

import io.bidmachine.media3.datasource.DataSpec;
import io.bidmachine.media3.datasource.cache.CacheKeyFactory;

public final class CacheKeyUtils {
    static {
        CacheKeyFactory factory = CacheKeyFactory.DEFAULT;
    }

    public static String buildCacheKey(DataSpec dataSpec) {
        String str = dataSpec.key;
        return str != null ? str : dataSpec.uri.toString();
    }
}
