/*
 * Gives drawable resource ids constant names for code outside the R class; the values are ids to
 * load through a Context, not drawables.
 */
package io.neun;

/**
 * Drawable resources of the monitors, prompts and selection marks.
 */
public final class DrawableRes {
    public static final int MONITOR_ICON = R.drawable.monitor_icon;
    public static final int NOTIFICATION_ICON = R.drawable.notification_icon;
    public static final int likeImage = R.drawable.like_image;
    public static final int rateImage = R.drawable.rate_image;
    public static final int selected = R.drawable.selected;
    public static final int toastIcon = R.drawable.toast_icon;
    public static final int unselected = R.drawable.unselected;
}
