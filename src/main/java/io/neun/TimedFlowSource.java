/*
 * Supplies flows for a TimedSource. The primary flow is built by FlowBuilder from timeoutMs and a
 * TimedFlowCollector bound to this object, but only when ConnectivityCheck accepts timeoutMs as a
 * duration; otherwise it is empty.
 */
package io.neun;

import kotlinx.coroutines.flow.Flow;

public final class TimedFlowSource implements TimedSource {
    public final long intervalMs;
    public final OperatorInfoCollector source;
    public final long timeoutMs;

    /**
     * Builds a new flow on every call; nothing is cached.
     */
    public final Flow createTimedFlow() {
        return FlowBuilder.build(this.timeoutMs, new TimedFlowCollector(this, null));
    }

    @Override // io.neun.TimedSource
    public final Flow getPrimaryFlow() {
        if (ConnectivityCheck.isValidDuration(this.timeoutMs)) {
            return createTimedFlow();
        }
        return EmptyFlows.empty();
    }

    @Override // io.neun.TimedSource
    public final Flow getSecondaryFlow() {
        if (ConnectivityCheck.isValidDuration(this.intervalMs)) {
            return EmptyFlows.empty();
        }
        return EmptyFlows.empty();
    }

    @Override // io.neun.TimedSource
    public final long getIntervalMs() {
        return this.intervalMs;
    }

    @Override // io.neun.TimedSource
    public final long getTimeoutMs() {
        return this.timeoutMs;
    }

    /**
     * Argument order is interval first, then timeout.
     */
    public TimedFlowSource(long intervalMs, long timeoutMs, OperatorInfoCollector source) {
        this.intervalMs = intervalMs;
        this.timeoutMs = timeoutMs;
        this.source = source;
    }
}
