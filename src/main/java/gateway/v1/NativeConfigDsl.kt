/*
 * Wraps a NativeConfiguration builder so configuration fields can be set one at a time, four of
 * them taking a RequestPolicy, and build() produces the message.
 */
package gateway.v1

import gateway.v1.NativeConfigurationOuterClass.DiagnosticEventsConfiguration
import gateway.v1.NativeConfigurationOuterClass.NativeConfiguration
import gateway.v1.NativeConfigurationOuterClass.RequestPolicy

/**
 * Dsl for [NativeConfiguration]
 */
public class NativeConfigDsl private constructor(private val builder: NativeConfiguration.Builder) {
    public companion object {
        /**
         * Instances come from create(builder) rather than an invoke operator. The wrapper keeps
         * the given builder, so fields already set on it stay in the result.
         */
        public fun create(builder: NativeConfiguration.Builder): NativeConfigDsl = NativeConfigDsl(builder)
    }

    public fun build(): NativeConfiguration = builder.build()

    public fun setRequestPolicy(value: RequestPolicy) {
        builder.setRequestPolicy(value)
    }

    public fun setDiagnosticEvents(value: DiagnosticEventsConfiguration) {
        builder.setDiagnosticEvents(value)
    }

    public fun setInitPolicy(value: RequestPolicy) {
        builder.setInitPolicy(value)
    }

    public fun setSendPolicy(value: RequestPolicy) {
        builder.setSendPolicy(value)
    }

    public fun setConfigPolicy(value: RequestPolicy) {
        builder.setConfigPolicy(value)
    }
}
