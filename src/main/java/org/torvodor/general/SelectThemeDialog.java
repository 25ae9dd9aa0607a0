/*
 * Offers the theme choice at most once for each stored preferences file. The shown flag is saved
 * before the dialog opens, so dismissing the dialog without a choice also counts as shown.
 */
package org.torvodor.general;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.torvodor.speedspotlibrary.R;

/**
 * Asks once which theme the app should use; the choice is applied through GetAttributes.
 */
public class SelectThemeDialog {

    /**
     * Kept in the same order as the names built in selectTheme, because the index of the tapped
     * item selects the key here.
     */
    private static final String[] THEMES = {"Light", "Dark", "Black"};

    public void selectTheme(final Activity activity) {
        if (activity.isFinishing() || activity.getSharedPreferences("Theme", Context.MODE_PRIVATE).getBoolean("ThemePopupShown", false)) {
            return;
        }
        // Saved before the dialog is shown, so the dialog is not offered again even if the
        // activity goes away while it is open.
        activity.getSharedPreferences("Theme", Context.MODE_PRIVATE).edit().putBoolean("ThemePopupShown", true).apply();
        String[] names = {activity.getString(R.string.theme_light), activity.getString(R.string.theme_dark), activity.getString(R.string.theme_black)};
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new GetAttributes().changeTheme(activity, THEMES[which]);
                    }
                })
                .show();
    }
}
