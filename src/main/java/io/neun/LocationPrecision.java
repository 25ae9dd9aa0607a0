/*
 * Enumerates location precision outcomes, each carrying a fixed integer code returned by getValue.
 */
package io.neun;

public enum LocationPrecision {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    PRECISE(2),
    APPROXIMATE(3);

    private final int value;

    private LocationPrecision(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
