/*
 * Unchecked IllegalStateException subtype, thrown with no message or cause.
 */
package io.neun;

public final class StateException extends IllegalStateException {
    public StateException() {
    }
}
