/*
 * Wraps an OperativeEventErrorData builder: setErrorPayload and setErrorMessage write into it, and
 * build() returns a message holding whatever was set.
 */
package gateway.v1

import gateway.v1.OperativeEventRequestOuterClass.OperativeEventErrorData
import io.neun.OperativeEventErrorPayload

/**
 * A Kotlin DSL for building [OperativeEventErrorData] instances.
 */
public class OperativeEventErrorDataDsl private constructor(
    private val builder: OperativeEventErrorData.Builder,
) {
    public companion object {
        /**
         * The companion invoke gives constructor-call syntax over the private constructor and
         * keeps the passed builder itself.
         */
        public operator fun invoke(builder: OperativeEventErrorData.Builder): OperativeEventErrorDataDsl =
            OperativeEventErrorDataDsl(
                builder,
            )
    }

    public fun build(): OperativeEventErrorData = builder.build()

    public fun setErrorPayload(value: OperativeEventErrorPayload) {
        builder.setErrorPayload(value)
    }

    public fun setErrorMessage(value: String) {
        builder.setErrorMessage(value)
    }
}
