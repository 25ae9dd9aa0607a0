/*
 * Static hook taking an item and a long value; its body performs no action.
 */
package io.neun;

public final class ImpressionHelper {
    public static void onImpression(com.applovin.impl.oc item, long j) {
    }
}
