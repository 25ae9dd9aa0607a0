/*
 * Nine data and roaming state combinations, each with a fixed int code 0 to 8 returned by
 * getValue, kept apart from ordinal position.
 */
package io.neun;

public enum RoamingState  {
    UNKNOWN(0),
    DATA_OFF_ROAMING_OFF(1),
    DATA_OFF_ROAMING_ON(2),
    DATA_ON_ROAMING_OFF(3),
    DATA_ON_ROAMING_ON(4),
    DATA_OFF_ROAMING_UNSUPPORTED(5),
    DATA_ON_ROAMING_UNSUPPORTED(6),
    DATA_UNSUPPORTED_ROAMING_OFF(7),
    DATA_UNSUPPORTED_ROAMING_ON(8);

    private final int value;

    RoamingState(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }
}
