/*
 * Declares a single check on a URL that may block the calling thread and can be interrupted.
 */
package io.neun;

public interface BlockingPredicate {
    boolean awaitSignal(String url) throws InterruptedException;
}
