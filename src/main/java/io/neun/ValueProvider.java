/*
 * Zero-argument function that reads the holder's value field again on every invoke, so each call
 * returns whatever the field holds at that moment.
 */
package io.neun;

import kotlin.jvm.functions.Function0;

public final class ValueProvider extends Lambda2 implements Function0 {
    public final ConfigHolder source;

    public ValueProvider(ConfigHolder source) {
        super(0);
        this.source = source;
    }

    @Override
    public final Object invoke() {
        return this.source.value;
    }
}
