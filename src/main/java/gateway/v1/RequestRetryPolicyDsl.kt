/*
 * Wraps a RequestRetryPolicy builder for four retry settings (attempt count, initial delay in
 * milliseconds, backoff multiplier and jitter flag), which build() packs into one message.
 */
package gateway.v1

import gateway.v1.NativeConfigurationOuterClass.RequestRetryPolicy

/**
 * Dsl for [RequestRetryPolicy]
 */
public class RequestRetryPolicyDsl private constructor(private val builder: RequestRetryPolicy.Builder) {
    public companion object {
        public fun create(builder: RequestRetryPolicy.Builder): RequestRetryPolicyDsl = RequestRetryPolicyDsl(
            builder,
        )
    }

    public fun build(): RequestRetryPolicy = builder.build()

    /**
     * No range check happens here; whatever Int arrives, including zero or a negative number, is
     * stored as given.
     */
    public fun setMaxAttempts(value: Int) {
        builder.setMaxAttempts(value)
    }

    public fun setBackoffMultiplier(value: Float) {
        builder.setBackoffMultiplier(value)
    }

    public fun setInitialDelayMillis(value: Int) {
        builder.setInitialDelayMillis(value)
    }

    public fun setJitterEnabled(value: Boolean) {
        builder.setJitterEnabled(value)
    }
}
