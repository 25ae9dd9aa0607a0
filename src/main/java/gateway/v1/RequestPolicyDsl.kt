/*
 * Wraps a RequestPolicy builder that combines a retry policy and a timeout policy, each passed as
 * a finished message, such as the one RequestRetryPolicyDsl.build() returns. build() then yields
 * the combined policy.
 */
package gateway.v1

import gateway.v1.NativeConfigurationOuterClass.RequestPolicy
import gateway.v1.NativeConfigurationOuterClass.RequestRetryPolicy
import gateway.v1.NativeConfigurationOuterClass.RequestTimeoutPolicy

/**
 * Dsl for [RequestPolicy]
 */
public class RequestPolicyDsl private constructor(private val builder: RequestPolicy.Builder) {
    public companion object {
        public fun create(builder: RequestPolicy.Builder): RequestPolicyDsl = RequestPolicyDsl(builder)
    }

    public fun build(): RequestPolicy = builder.build()

    public fun setRetryPolicy(value: RequestRetryPolicy) {
        builder.setRetryPolicy(value)
    }

    public fun setTimeoutPolicy(value: RequestTimeoutPolicy) {
        builder.setTimeoutPolicy(value)
    }
}
