/*
 * Five status values, each with a fixed integer code from 0 to 4 in declaration order, so getValue
 * equals ordinal() for every constant.
 */
package io.neun;

public enum SupportStatus {

    UNKNOWN(0),

    NOT_PERFORMED(1),

    ERROR(2),

    UNSUPPORTED(3),

    SUPPORTED(4);

    private final int value;

    SupportStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
