/*
 * Mixes a long into a running hash by adding Long.hashCode(value) to initialHash and multiplying
 * by hashConst; value 5, initialHash 0, hashConst 31 gives 155.
 */
package io.neun;

public abstract class HashUtils {
    public static int combine(long value, int initialHash, int hashConst) {
        return (Long.hashCode(value) + initialHash) * hashConst;
    }
}
