/*
 * Each constant carries a fixed integer code, from 0 for UNKNOWN to 4 for ALLOWED, which getCode
 * returns.
 */
package io.neun;

public enum PermissionStatus2 {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),
    NOT_ALLOWED(3),
    ALLOWED(4);

    private final int value;

    private PermissionStatus2(int value) {
        this.value = value;
    }

    public final int getCode() {
        return value;
    }
}
