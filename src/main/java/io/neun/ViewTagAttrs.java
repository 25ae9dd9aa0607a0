/*
 * Attribute arrays for reading styled attributes, each with index constants naming positions; for
 * example tag is 2 in the full array but 1 in the short one.
 */
package io.neun;

public final class ViewTagAttrs {
    public static final int[] TAG_ATTRS_ALL = new int[] {android.R.attr.name, android.R.attr.id, android.R.attr.tag};
    public static final int NAME_INDEX = 0;
    public static final int ID_INDEX = 1;
    public static final int TAG_INDEX = 2;

    public static final int[] TAG_ATTRS_NAME_TAG = new int[] {android.R.attr.name, android.R.attr.tag};
    public static final int NAME_INDEX_SHORT = 0;
    public static final int TAG_INDEX_SHORT = 1;
}
