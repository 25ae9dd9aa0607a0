package io.neun

import android.content.res.Configuration
import android.content.res.Resources

object ThemeUtils {
    /** Whether the system as a whole is in dark mode. */
    fun isSystemDarkMode(): Boolean =
        Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
