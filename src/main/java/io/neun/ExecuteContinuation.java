/*
 * Continuation for BidRequestClient.postRequest. invokeSuspend records the resumed value and
 * re-enters postRequest with null arguments and itself, so the call resumes from its saved label
 * and result.
 */
package io.neun;

import kotlin.coroutines.Continuation;

public final class ExecuteContinuation extends ContinuationImpl {
    public Object result;
    public final BidRequestClient client;
    public int label;

    public ExecuteContinuation(BidRequestClient bidRequestClient, Continuation completion) {
        super(completion);
        this.client = bidRequestClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks the continuation as resumed.
        this.label |= Integer.MIN_VALUE;
        return this.client.postRequest(null, null, null, null, null, null, null, this);
    }
}
