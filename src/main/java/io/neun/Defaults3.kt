/*
 * Holds a shared default ThrowableHelper, a NoOpSink, exposed as a Java static field.
 */
package io.neun

object Defaults3 {
    @JvmField val DEFAULT_SINK: ThrowableHelper = NoOpSink()
}
