package com.zalrobex.utils.async

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Holds a weak reference to the receiver of a [doAsync] block so [uiThread] can hand it back on
 * the main thread.
 */
class AsyncContext<T>(val weakRef: WeakReference<T>)

private val asyncExecutor: ExecutorService = Executors.newCachedThreadPool()
private val mainHandler get() = Handler(Looper.getMainLooper())

/**
 * Runs the task on a background thread. An exception thrown by the task is passed to
 * exceptionHandler when one is given.
 */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AsyncContext(WeakReference(this))
    return asyncExecutor.submit<Unit> {
        try {
            context.task()
        } catch (throwable: Throwable) {
            exceptionHandler?.invoke(throwable) ?: throw throwable
        }
    }
}

/**
 * Runs block on the main thread with the receiver, unless the receiver is already gone.
 */
fun <T> AsyncContext<T>.uiThread(block: (T) -> Unit): Boolean {
    val receiver = weakRef.get() ?: return false
    if (Looper.getMainLooper() == Looper.myLooper()) {
        block(receiver)
    } else {
        mainHandler.post { block(receiver) }
    }
    return true
}
