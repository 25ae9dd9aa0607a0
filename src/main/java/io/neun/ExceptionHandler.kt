/*
 * Both invoke and handle pass the cause straight to the wrapped lambda.
 */
package io.neun

class ExceptionHandler(@JvmField val handler: (Throwable) -> Unit) : CompletionHandlerNode() {
    override fun invoke(cause: Throwable) {
        handle(cause)
    }

    override fun handle(cause: Throwable) {
        handler.invoke(cause)
    }
}
