/*
 * Builds a Timestamps message from a count of seconds and a protobuf Timestamp value. Both setters
 * write into the wrapped builder, and _build turns them into the message.
 */
package gateway.v1

import com.google.protobuf.Timestamp

/**
 * A DSL for building [gateway.v1.TimestampsOuterClass.Timestamps] instances.
 */
class TimestampsDsl private constructor(
    private val _builder: TimestampsOuterClass.Timestamps.Builder
) {
    companion object {
        /**
         * JvmSynthetic hides the factory from Java, and PublishedApi opens it to public inline
         * Kotlin code.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _create(builder: TimestampsOuterClass.Timestamps.Builder): TimestampsDsl =
            TimestampsDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): TimestampsOuterClass.Timestamps = _builder.build()

    fun setSeconds(value: kotlin.Long) {
        _builder.setSeconds(value)
    }

    fun setValue(value: Timestamp) {
        _builder.setValue(value)
    }
}
