/*
 * Declares a start/stop contract whose factory returns a CancellableRunnable when both beacon and
 * listener are given, and otherwise a plain Cancellable.
 */
package io.neun

interface AdLifecycleHandler {

    fun start()
    fun stop()


    companion object Factory {

        fun createCancelable(
            beacon: Runnable?,
            listener: ((InterruptedException) -> Unit)?,
        ): Cancellable {
            return if (beacon != null && listener != null) {
                CancellableRunnable(beacon, listener)
            } else {

                Cancellable()
            }
        }
    }
}
