package org.torvodor.helpandtips;

import android.app.Activity;
import android.app.AlertDialog;

import org.torvodor.speedspotlibrary.R;

/**
 * Help dialogs of the scheduled tests, each shown until the user turns it off (HelpSettings).
 */
public class HelpDialogs {

    /** Tells that a tap on a scheduled test opens its settings. */
    public void showTabOnScheduledElementHelp(Activity activity) {
        showHelp(activity, "TabOnScheduledElement", R.string.help_tab_on_scheduled_element);
    }

    /** Tells that the test runs at about the chosen time unless exact timing is on. */
    public void showExactTimingHelp(Activity activity) {
        showHelp(activity, "ExactTiming", R.string.help_exact_timing);
    }

    private void showHelp(final Activity activity, final String object, int message) {
        final HelpSettings helpSettings = new HelpSettings();
        if (activity == null || activity.isFinishing() || !helpSettings.getShowHelpForObject(activity, object)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.help_do_not_show_again, (dialog, which) -> helpSettings.setShowHelpForObject(activity, object, false))
                .show();
    }
}
