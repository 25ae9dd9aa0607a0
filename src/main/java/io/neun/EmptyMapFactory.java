/*
 * Returns an immutable empty map and ignores its argument.
 */
package io.neun;

import java.util.Collections;
import java.util.Map;

public final class EmptyMapFactory {
    public static Map getEmptyParams(com.yandex.mobile.ads.impl.sq property) {
        return Collections.emptyMap();
    }
}
