/*
 * Sets the diagnostic events configuration: an enabled flag, a debug flag and the maximum batch
 * and queue sizes. Each value is forwarded to the wrapped builder and fixed into the message by
 * _build.
 */
package gateway.v1

/**
 * A DSL for building [gateway.v1.NativeConfigurationOuterClass.DiagnosticEventsConfiguration] instances.
 */
class DiagnosticEventsConfigDsl private constructor(
    private val _builder: NativeConfigurationOuterClass.DiagnosticEventsConfiguration.Builder
) {
    companion object {
        /**
         * JvmSynthetic keeps this factory out of Java's view, and PublishedApi lets inline Kotlin
         * builders call it even though it is internal.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _create(builder: NativeConfigurationOuterClass.DiagnosticEventsConfiguration.Builder): DiagnosticEventsConfigDsl = DiagnosticEventsConfigDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): NativeConfigurationOuterClass.DiagnosticEventsConfiguration = _builder.build()

    fun setEnabled(value: kotlin.Boolean) {
        _builder.setEnabled(value)
    }

    /**
     * Sizes are passed through as given; nothing here checks for zero or negative values.
     */
    fun setMaxBatchSize(value: kotlin.Int) {
        _builder.setMaxBatchSize(value)
    }

    fun setMaxQueueSize(value: kotlin.Int) {
        _builder.setMaxQueueSize(value)
    }

    fun setDebugEnabled(value: kotlin.Boolean) {
        _builder.setDebugEnabled(value)
    }
}
