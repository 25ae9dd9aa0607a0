/*
 * Turns a Kotlin one-argument function into a Carrier whose retries passes the Collision to it,
 * and maps a History to a reception list through HistoryConverter.
 */
package org.torvodor.support;

import java.util.List;

import kotlin.jvm.functions.Function1;

import org.torvodor.support.core.model.mapping.HistoryConverter;

public final class CarrierKt {
    public static final Carrier Carrier(final Function1 function) {
        return new Carrier() {
            @Override
            public void retries(Collision override) {
                function.invoke(override);
            }
        };
    }

    public static final List scan(History history) {
        return HistoryConverter.toReceptions(history);
    }
}
