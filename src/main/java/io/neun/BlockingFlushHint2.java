/*
 * Lets one thread wait, for at most timeoutMillis, until another thread reports that a flush
 * finished: markFlushed releases a one-shot latch that waitFlush awaits, and waitFlush returns
 * false on timeout or interruption.
 */
package io.neun;

import io.sentry.SentryLevel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class BlockingFlushHint2 implements FlushableHint, FlushNotification {
    public final CountDownLatch flushLatch;
    public final LogSink logger;
    public final long timeoutMillis;

    public BlockingFlushHint2(long timeoutMillis, LogSink logger) {
        this.timeoutMillis = timeoutMillis;
        // A count of one means a single markFlushed releases every waiter, and later calls change
        // nothing.
        flushLatch = new CountDownLatch(1);
        this.logger = logger;
    }

    @Override
    public boolean waitFlush() {
        try {
            return flushLatch.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption; the wait then
            // counts as not flushed.
            Thread.currentThread().interrupt();
            logger.log(SentryLevel.ERROR, "Exception while awaiting for flush in BlockingFlushHint", e);
            return false;
        }
    }

    @Override
    public void markFlushed() {
        flushLatch.countDown();
    }
}
