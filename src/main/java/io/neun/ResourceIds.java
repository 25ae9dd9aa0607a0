package io.neun;

public final class ResourceIds {
    /**
     * Android resource id of a style. It is only meaningful for the resources it was built with.
     */
    public static final int themeStyleId = 2131886103;
}
