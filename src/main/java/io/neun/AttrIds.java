package io.neun;

/**
 * Theme attributes that views resolve their tint and colour from.
 */
public final class AttrIds {
    public static final int TINT = R.attr.colorAccent;
    public static final int iconTint = R.attr.colorControlNormal;
    public static final int themeColor = R.attr.colorPrimary;
}
