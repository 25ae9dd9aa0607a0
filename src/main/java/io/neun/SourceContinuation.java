/*
 * On resume it stores the result, sets label's sign bit while keeping its lower bits, and calls
 * source.collectOperators again with this continuation.
 */
package io.neun;

import kotlin.coroutines.Continuation;

public final class SourceContinuation extends ContinuationImpl {
    public final OperatorInfoCollector source;
    public Object result;
    public int label;

    public SourceContinuation(OperatorInfoCollector source, Continuation continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.source.collectOperators(this);
    }
}
