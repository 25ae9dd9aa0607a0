/*
 * Runs submitted tasks one at a time, in submission order, on a delegate executor. Each task is
 * wrapped so that its finishing, even by throwing, hands the next queued task to the delegate, and
 * all queue access holds one lock.
 */
package io.neun

import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialExecutor(private val delegate: Executor) : Executor {

    private val lock = Any()
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    override fun execute(command: Runnable) {
        synchronized(lock) {
            tasks.offer {
                try {
                    command.run()
                } finally {
                    scheduleNext()
                }
            }
            // Starts the chain only when idle; otherwise the running task's finally block will
            // pick up this task later.
            if (active == null) {
                scheduleNext()
            }
        }
    }

    /**
     * poll returns null on an empty queue, which clears active so the next execute starts a new
     * chain.
     */
    fun scheduleNext() {
        synchronized(lock) {
            active = tasks.poll()
            active?.let(delegate::execute)
        }
    }
}
