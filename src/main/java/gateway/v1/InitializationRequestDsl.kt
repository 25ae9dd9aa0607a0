/*
 * Wraps a caller-supplied InitializationRequest builder so that each setter writes one field
 * straight into it, and build() turns the fields set so far into the message.
 */
package gateway.v1

import gateway.v1.ClientInfoOuterClass.ClientInfo
import gateway.v1.InitializationRequestOuterClass.InitializationDeviceInfo
import gateway.v1.InitializationRequestOuterClass.InitializationRequest

/**
 * A Kotlin DSL for building [InitializationRequest] instances.
 */
public class InitializationRequestDsl private constructor(
    private val builder: InitializationRequest.Builder,
) {
    public companion object {
        /**
         * The operator invoke lets callers write InitializationRequestDsl(builder) despite the
         * private constructor. The passed builder object itself is kept, so fields already set on
         * it carry into the result.
         */
        public operator fun invoke(builder: InitializationRequest.Builder): InitializationRequestDsl =
            InitializationRequestDsl(
                builder,
            )
    }

    /**
     * Builds from whatever is set at this moment. A later setter changes the builder but not a
     * message that was already returned, and calling a setter twice replaces the earlier value.
     */
    public fun build(): InitializationRequest = builder.build()

    public fun setAppKey(value: String) {
        builder.setAppKey(value)
    }

    public fun setClientTimestamp(value: com.google.protobuf.f) {
        builder.setClientTimestamp(value)
    }

    public fun setDeviceId(value: com.google.protobuf.f) {
        builder.setDeviceId(value)
    }

    public fun setClientInfo(value: ClientInfo) {
        builder.setClientInfo(value)
    }

    public fun setDeviceInfo(value: InitializationDeviceInfo) {
        builder.setDeviceInfo(value)
    }

    public fun setBundleId(value: String) {
        builder.setBundleId(value)
    }

    public fun setConsentGiven(value: Boolean) {
        builder.setConsentGiven(value)
    }

    public fun setLocale(value: String) {
        builder.setLocale(value)
    }

    public fun setAdvertisingId(value: com.google.protobuf.f) {
        builder.setAdvertisingId(value)
    }

    public fun setRequestToken(value: com.google.protobuf.f) {
        builder.setRequestToken(value)
    }
}
