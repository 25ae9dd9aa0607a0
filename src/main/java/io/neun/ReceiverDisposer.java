/*
 * One-argument function holding a NearbyScanner. invoke casts its argument to BroadcastReceiver,
 * so any other type throws ClassCastException, and returns Unit.INSTANCE.
 */
package io.neun;

import android.content.BroadcastReceiver;

import kotlin.jvm.functions.Function1;

public final class ReceiverDisposer extends LambdaBase implements Function1 {
    public final NearbyScanner owner;

    @Override
    public final Object invoke(Object v) {
        BroadcastReceiver receiver = (BroadcastReceiver) v;
        return Unit.INSTANCE;
    }

    public ReceiverDisposer(NearbyScanner owner) {
        super(1);
        this.owner = owner;
    }
}
