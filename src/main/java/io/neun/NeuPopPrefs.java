package io.neun;

import android.content.Context;
import android.content.SharedPreferences;

public final class NeuPopPrefs {
    public static NeuPopPrefs instance;
    public final Context context;

    public NeuPopPrefs(Context context) {
        this.context = context;
    }

    /**
     * Every accessor uses the private "neupop" preferences file. Writes use apply(), so a later
     * read sees them at once, but the disk write happens later.
     */
    public final SharedPreferences getPrefs() {
        return this.context.getSharedPreferences("neupop", 0);
    }

    /**
     * Returns null when the key is unset, while getBoolean returns false.
     */
    public final String getString(String str) {
        return getPrefs().getString(str, null);
    }

    public final void putBoolean(String str, boolean z) {
        getPrefs().edit().putBoolean(str, z).apply();
    }

    public final void putString(String str, String str2) {
        getPrefs().edit().putString(str, str2).apply();
    }

    public final boolean getBoolean(String str) {
        return getPrefs().getBoolean(str, false);
    }

    public final void setIcon(int i) {
        getPrefs().edit().putInt("ICON", i).apply();
    }
}
