/*
 * Routes throwables to a replaceable error sink, with a replaceable handler deciding whether
 * uncaught ones are rethrown after capture. report and reportUncaught both rethrow a
 * CancellationException, capturing it first only when it is a ReportedCancellationException. Any
 * other throwable clears the thread's breadcrumb value, calls prepare on the sink, and then goes
 * through captureEvent. captureEvent drops a throwable identical to the last one it submitted, so
 * the same throwable reported twice in a row is submitted once.
 */
package io.neun;

import java.lang.ref.WeakReference;
import java.util.concurrent.CancellationException;

public final class ErrorReporter2 {
    public static final ErrorReporter2 INSTANCE = new ErrorReporter2();
    /**
     * Volatile so that a swap made by setHandlers is seen by threads that are already reporting.
     */
    public static volatile ThrowableHandler handler = new DefaultThrowableHandler();
    public static volatile ErrorSink reporter = new DefaultErrorSink();
    public static final ThreadLocal breadcrumbs = new ThreadLocal();
    /**
     * Held weakly so that remembering the last submitted throwable does not keep it from being
     * collected. A cleared reference compares as null.
     */
    public static volatile WeakReference lastReported;
    public static volatile Throwable lastThrowable;

    public static final void report(Throwable throwable) {
        if (throwable instanceof CancellationException) {
            if (throwable instanceof ReportedCancellationException) {
                captureEvent(new ErrorEvent(throwable, false, false));
            }
            // sneakyThrow always throws on its own, and the throw keyword here only satisfies the
            // compiler's flow analysis.
            throw sneakyThrow(throwable);
        }
        ErrorSink sink = reporter;
        if (((String) breadcrumbs.get()) != null) {
            breadcrumbs.remove();
        }
        sink.prepare();
        captureEvent(new ErrorEvent(throwable, false, false));
    }

    public static final void reportUncaught(Throwable throwable) {
        if (throwable == lastThrowable) {
            return;
        }
        if (throwable instanceof CancellationException) {
            if (throwable instanceof ReportedCancellationException) {
                captureEvent(new ErrorEvent(throwable, false, false));
            }
            throw sneakyThrow(throwable);
        }
        // The handler's answer sets both ErrorEvent flags and decides whether the throwable is
        // rethrown.
        boolean shouldRethrow = handler.handle(throwable);
        ErrorSink sink = reporter;
        if (((String) breadcrumbs.get()) != null) {
            breadcrumbs.remove();
        }
        sink.prepare();
        ErrorEvent event = new ErrorEvent(throwable, shouldRethrow, shouldRethrow);
        if (shouldRethrow) {
            // Recorded before rethrowing so that if this same throwable comes back to
            // reportUncaught, it returns at the first check.
            lastThrowable = throwable;
            captureEvent(event);
            throw sneakyThrow(throwable);
        }
        captureEvent(event);
    }

    // Skips the throwable that was submitted most recently.
    public static boolean captureEvent(ErrorEvent event) {
        Throwable throwable = event.throwable;
        WeakReference previous = lastReported;
        if (throwable == (previous != null ? (Throwable) previous.get() : null)) {
            return false;
        }
        reporter.submit(event);
        lastReported = new WeakReference((Throwable) event.throwable);
        return true;
    }

    public static void setHandlers(ThrowableHandler newHandler, CustomErrorSink newReporter) {
        handler = newHandler;
        reporter = newReporter;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
