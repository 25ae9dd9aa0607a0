/*
 * Flow that forwards collection to an upstream flow, wrapping the downstream collector in a
 * DelegatingCollector.
 */
package io.neun;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappedFlow implements Flow {

    public final Flow upstream;

    public MappedFlow(
            final Flow upstream
    ) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(
            final FlowCollector downstream,
            final Continuation continuation
    ) {
        final Object o = upstream.collect(new DelegatingCollector(downstream), continuation);
        // Passes the suspension marker through so the caller suspends; any completed result is
        // reported as Unit instead.
        return o == CoroutineMarkers.suspended() ? o : UnitValue.INSTANCE;
    }
}
