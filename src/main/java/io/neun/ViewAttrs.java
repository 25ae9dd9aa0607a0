/*
 * Holds three arrays of attribute resource ids with index constants into them. The styleableAttrs0
 * to styleableAttrs4 constants index the five entries of styleableAttrs, and extraAttrs0 and
 * otherAttrs0 index the single entry of the other two arrays.
 */
package io.neun;

public final class ViewAttrs {
    public static final int styleableAttrs0 = 0;
    public static final int styleableAttrs1 = 1;
    public static final int styleableAttrs2 = 2;
    public static final int styleableAttrs3 = 3;
    public static final int styleableAttrs4 = 4;
    public static final int extraAttrs0 = 0;
    public static final int otherAttrs0 = 0;
    public static final int[] styleableAttrs = {16842755, 2130968578, 2130969026, 2130969027, 2130969906};
    public static final int[] extraAttrs = {2130969582};
    public static final int[] otherAttrs = {2130969219};
}
