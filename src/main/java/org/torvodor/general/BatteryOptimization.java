package org.torvodor.general;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import org.torvodor.speedspotlibrary.R;

/**
 * Doze and battery optimization: whether exact timing can be held back by the system, and the
 * warning that leads to the setting that exempts the app.
 */
public class BatteryOptimization {

    /** Doze exists from Android 6. */
    public boolean deviceCanDoze() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean isIgnoringBatteryOptimizations(Context context) {
        if (!deviceCanDoze()) {
            return true;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** Warns, while the app is optimized, that exact timing needs the exemption, and opens its setting. */
    public void showWarningOfBatteryOptimization(final Activity activity) {
        if (isIgnoringBatteryOptimizations(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.battery_optimization_warning)
                .setPositiveButton(R.string.battery_optimization_settings, (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
