package io.neun

import com.amazon.device.ads.DTBAdSize
import com.appodeal.ads.ext.logInternal

/**
 * A loader for Amazon ads. This class provides a method for loading an ad
 * and caches the result.
 */
internal class AmazonAdLoader {
    private var cachedResult: Pair<String, Any?>? = null

    /**
     * This method is responsible for loading the Amazon ad and returning the result.
     * If the ad is already loaded and available in the cache,
     * the method returns the cached result instead of loading it again.
     *
     * @param size the DTBAdSize object representing the size of the ad to load
     * @param timeout the timeout for the ad loading operation
     * @return the result of the load
     */
    suspend fun load(
        size: DTBAdSize?,
        timeout: Long
    ): Pair<String, Any?> {
        // Only the first call's result is kept; later calls return it even if size or timeout
        // differ.
        if (cachedResult != null) {
            logInternal("AmazonAdLoader", "all load calls except the first one are ignored")
            return cachedResult!!
        }

        val result = runWithTimeout(timeout, AdLoadAction(size))
        // Whatever runWithTimeout returns is cached, so later calls never retry the load.
        cachedResult = result
        return result
    }
}
