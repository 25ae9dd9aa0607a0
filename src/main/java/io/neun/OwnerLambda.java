/*
 * Wraps a LocationUpdater as a no-argument function whose invoke passes the updater's context and
 * the value 4 to Utils.resolve and returns that result.
 */
package io.neun;

import kotlin.jvm.functions.Function0;

public final class OwnerLambda extends te4 implements Function0 {
    public final LocationUpdater owner;

    public OwnerLambda(LocationUpdater owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return Utils.resolve(this.owner.context, 4);
    }
}
