/*
 * Binary size units as powers of two, and integer limits as decimal strings.
 */
package io.neun;

public final class SizeConstants {

    public static final int KILOBYTE = (int) Math.pow(2.0, 10.0);
    public static final int MEGABYTE = (int) Math.pow(2.0, 20.0);
    public static final int GIGABYTE = (int) Math.pow(2.0, 30.0);
    /**
     * Unsigned shift of -1 by 4 leaves 28 one bits: 268435455.
     */
    public static final String MAX_VALUE_28_BITS = String.valueOf(-1 >>> 4);
    public static final String MAX_INT_VALUE = String.valueOf(Integer.MAX_VALUE);
}
