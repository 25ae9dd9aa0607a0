package org.torvodor.helpandtips;

import android.content.Context;

/**
 * Remembers, per help object, whether its help is still to be shown (true until turned off).
 */
public class HelpSettings {

    private static final String PREFERENCES = "HelpSettings";

    public boolean getShowHelpForObject(Context context, String object) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(object, true);
    }

    public void setShowHelpForObject(Context context, String object, boolean show) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(object, show).apply();
    }
}
