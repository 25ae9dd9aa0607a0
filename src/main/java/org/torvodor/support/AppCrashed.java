package org.torvodor.support;

import android.content.Context;

/**
 * Remembers whether the app crashed since its last new start.
 */
public class AppCrashed {

    public void setAppCrashed(Context context, boolean crashed) {
        context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putBoolean("AppCrashed", crashed).apply();
    }

}
