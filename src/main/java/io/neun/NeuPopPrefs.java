/*
 * Thin wrapper over the "neupop" preferences file. Every call fetches the file from the stored
 * context, writes use apply, and absent keys read as null for strings and false for booleans.
 */
package io.neun;

import android.content.Context;
import android.content.SharedPreferences;

public final class NeuPopPrefs {
    public static NeuPopPrefs instance;
    public final Context context;

    public NeuPopPrefs(Context context) {
        this.context = context;
    }

    public final SharedPreferences getPrefs() {
        return this.context.getSharedPreferences("neupop", Context.MODE_PRIVATE);
    }

    public final String getString(String key) {
        return getPrefs().getString(key, null);
    }

    public final void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public final void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public final boolean getBoolean(String key) {
        return getPrefs().getBoolean(key, false);
    }

    /**
     * Stores the icon value under the key "ICON".
     */
    public final void setIcon(int icon) {
        getPrefs().edit().putInt("ICON", icon).apply();
    }
}
