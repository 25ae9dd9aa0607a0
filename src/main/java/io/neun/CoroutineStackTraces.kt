/*
 * Builds a synthetic stack frame named _COROUTINE.methodName with method _, copying file and line
 * from the throwable's top frame, which must exist.
 */
package io.neun

object CoroutineStackTraces {
  val COROUTINE_SUFFIX = "_COROUTINE"

  fun Throwable.coroutineFrame(methodName: String): StackTraceElement = buildCoroutineFrame(methodName)

  fun Throwable.buildCoroutineFrame(methodName: String): StackTraceElement {
    val frame = stackTrace[0]
    return StackTraceElement("$COROUTINE_SUFFIX.$methodName", "_", frame.fileName, frame.lineNumber)
  }
}
