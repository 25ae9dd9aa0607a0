/*
 * Wi-Fi standard categories, each tied to an int code that getValue returns.
 */
package io.neun;

public enum WifiStandard {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),
    LEGACY(3),
    _11N(4),
    _11AC(5),
    _11AX(6),
    _11AD(7);

    private final int value;

    WifiStandard(int value) {
        this.value = value;
    }

    /**
     * Codes 0 and 4 to 7 return the constant with that value; any code outside 0 to 7, such as -1
     * or 8, returns ERROR.
     */
    public static WifiStandard fromCode(int code) {
        switch (code) {
            case 0:
                return UNKNOWN;
            case 1:
                return LEGACY;
            case 2:
            case 3:
            default:
                return ERROR;
            case 4:
                return _11N;
            case 5:
                return _11AC;
            case 6:
                return _11AX;
            case 7:
                return _11AD;
        }
    }

    public final int getValue() {
        return this.value;
    }
}
