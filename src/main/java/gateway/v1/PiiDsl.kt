/*
 * Wraps a Pii builder whose two setters, setUserId and setPhoneNumber, both take
 * com.google.protobuf.f values; build() returns the message from whatever was set.
 */
package gateway.v1

import gateway.v1.PiiOuterClass.Pii

/**
 * A Kotlin DSL for building [Pii] instances.
 */
public class PiiDsl private constructor(
    private val builder: Pii.Builder,
) {
    public companion object {
        public operator fun invoke(builder: Pii.Builder): PiiDsl = PiiDsl(
            builder,
        )
    }

    public fun build(): Pii = builder.build()

    public fun setUserId(value: com.google.protobuf.f) {
        builder.setUserId(value)
    }

    public fun setPhoneNumber(value: com.google.protobuf.f) {
        builder.setPhoneNumber(value)
    }
}
