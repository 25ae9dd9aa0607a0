/*
 * Base Runnable carrying a mutable delay and Scheduler; the no-arg form uses zero and
 * Schedulers.DEFAULT.
 */
package io.neun

public abstract class DelayedTask(
    @JvmField
    public var delay: Long,

    @JvmField
    public var scheduler: Scheduler
) : Runnable {
    public constructor() : this(0L, Schedulers.DEFAULT)
}
