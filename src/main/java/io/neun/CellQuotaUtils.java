/*
 * Keeps usage counters and start timestamps as decimal strings in KeyValueStore. A missing counter
 * reads as 0, and a missing timestamp is created on first read. tryConsumeQuota checks an estimate
 * against a limit under LOCK and may add it to the usage counter. resetMonthlyQuotaIfExpired
 * restarts a 30-day window and zeroes the counters tied to two known start keys. The last two
 * helpers estimate byte sizes with fixed per-packet and per-chunk overheads.
 */
package io.neun;

import android.content.Context;

public final class CellQuotaUtils {
    /**
     * Serializes the read-check-write in tryConsumeQuota, but only among callers that synchronize
     * on this same object.
     */
    public static final Object LOCK = new Object();

    /**
     * Returns the stored counter, first storing "0" when the key is absent so later reads find a
     * value.
     */
    public static long getStoredLong(Context context, String key) {
        String value = KeyValueStore.read(context, null, key);
        if (value == null) {
            KeyValueStore.write(context, null, key, "0");
            value = "0";
        }
        // Throws NumberFormatException on non-numeric values.
        return Long.parseLong(value);
    }

    /**
     * Checks under a lock whether the quota has room for the estimate and optionally consumes it.
     */
    public static boolean tryConsumeQuota(
            Context context,
            long estimatedBytes,
            boolean allowConsume,
            long quotaLimitBytes,
            String usageKey) {
        synchronized (LOCK) {
            long current = getStoredLong(context, usageKey);
            long free = quotaLimitBytes - current;
            // Example: limit 1000, usage 600 and estimate 400 give free 400, so the check passes
            // and usage becomes 1000. An estimate of 401 returns false and writes nothing.
            if (free >= estimatedBytes) {
                if (allowConsume) {
                    long newUsage = getStoredLong(context, usageKey) + estimatedBytes;
                    KeyValueStore.write(context, null, usageKey, String.valueOf(newUsage));
                }
                // Returns true even when allowConsume is false, so callers can use this as a check
                // alone.
                return true;
            }
            return false;
        }
    }

    public static long getOrInitTimestamp(Context context, String key) {
        String stored = KeyValueStore.read(context, null, key);
        if (stored != null) {
            return Long.parseLong(stored);
        }
        long now = System.currentTimeMillis();
        KeyValueStore.write(context, null, key, String.valueOf(now));
        return now;
    }

    public static boolean resetMonthlyQuotaIfExpired(Context context, String monthlyStartKey) {
        // 30 days is 2,592,000,000 ms, which is more than int can hold, so the product is computed
        // in long.
        final long MONTH_MS = 30L * 24 * 3600 * 1000;
        // A missing start key is created with the current time, so the first call never resets.
        long startTime = getOrInitTimestamp(context, monthlyStartKey);
        long now = System.currentTimeMillis();

        if (now - startTime >= MONTH_MS) {
            // The new window starts at the moment of the reset, not at startTime plus 30 days, so
            // a late check moves the window forward.
            KeyValueStore.write(context, null, monthlyStartKey, String.valueOf(System.currentTimeMillis()));

            // Only these two start keys zero counters. Any other key just gets a fresh start time
            // and still returns true.
            if ("MonthlyCellQuotaStartTime".equals(monthlyStartKey)) {
                KeyValueStore.write(context, null, "CurrentMonthlyCellUsage", "0");
                KeyValueStore.write(context, null, "w_limit_0", "0");
            } else if ("MonthlyCellQuotaVidStartTime".equals(monthlyStartKey)) {
                KeyValueStore.write(context, null, "CurrentMonthlyCellUsageVIDEO", "0");
                KeyValueStore.write(context, null, "w_limit_1", "0");
            }
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------------
    // Overhead helpers
    // ---------------------------------------------------------------------

    private static final int PER_PACKET_UDP = 8;
    private static final int PER_PACKET_IP  = 20;
    private static final int PER_PACKET_OTHER = 8;

    /**
     * Sums two per-packet sizes, payload plus 8 and payload plus 28. For example, 10 packets of
     * 100 bytes give 10*108 + 10*128 = 2360.
     */
    public static long estimateOverheadBytes(int packets, int payloadPerPacket) {
        return (long) packets * (payloadPerPacket + PER_PACKET_OTHER) + (long) packets * (PER_PACKET_IP + payloadPerPacket + PER_PACKET_UDP);
    }

    // Splits the length into chunks of at most 1500 bytes and adds 40 bytes per chunk, with four extra chunks.
    public static long computeChunkedLength(long totalBytes) {
        // Returning early for zero avoids dividing by a zero chunk below.
        if (totalBytes == 0) return totalBytes;
        long chunk = totalBytes > 1500L ? 1500L : totalBytes;
        // Example: 3000 bytes gives chunk 1500 and (2 + 4) * 1540 = 9240. 1000 bytes gives chunk
        // 1000 and (1 + 4) * 1040 = 5200.
        long total = (totalBytes / chunk + 1 + 3) * (chunk + 20 + 20);
        return total;
    }
}
