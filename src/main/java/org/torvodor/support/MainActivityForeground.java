package org.torvodor.support;

/**
 * Whether the main activity is in the foreground: set on its resume, cleared on its pause.
 */
public class MainActivityForeground {

    private static volatile boolean foreground = false;

    public static void onMainActivityResume() {
        foreground = true;
    }

    public static void onMainActivityPause() {
        foreground = false;
    }

    public static boolean isMainActivityForeground() {
        return foreground;
    }
}
