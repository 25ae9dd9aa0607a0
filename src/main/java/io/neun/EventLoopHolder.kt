/*
 * Keeps one ThreadEventLoop per thread in a thread-local slot, so callers can read, set, clear or
 * lazily create the current thread's loop.
 */
package io.neun

public object EventLoopHolder {
    public val eventLoopLocal: ThreadLocal<ThreadEventLoop?> =
        ThreadLocalFactory.create(NamedSymbol("ThreadLocalEventLoop"))

    public fun resetEventLoop(): Unit = eventLoopLocal.set(null)

    public val currentOrNull: ThreadEventLoop? get() = eventLoopLocal.get()

    public val getOrCreateEventLoopImpl: ThreadEventLoop get() {
        val local = eventLoopLocal
        var eventLoop = local.get()
        // On the first access from a thread, the loop from CurrentThreadContext is stored, and
        // later reads on that thread reuse it until resetEventLoop clears the slot.
        if (eventLoop == null) {
            eventLoop = CurrentThreadContext.currentThreadContext()
            local.set(eventLoop)
        }
        return eventLoop
    }

    public fun setEventLoop(eventLoop: ThreadEventLoop) {
        eventLoopLocal.set(eventLoop)
    }
}
