/*
 * On resume it stores the result, sets label's sign bit and calls ResumableCall.execute again with
 * this object and null.
 */
package io.neun;

import kotlin.coroutines.Continuation;

public final class ResumableContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public ResumableContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return ResumableCall.execute(null, this);
    }
}
