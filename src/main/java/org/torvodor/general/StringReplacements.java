package org.torvodor.general;

import android.content.Context;

import org.torvodor.speedspotlibrary.R;

/**
 * Shown names for the connection types that the older screens store in place of an SSID.
 */
public class StringReplacements {

    /**
     * Returns the localized name of "wifi", "cell" or "ethernet", or null for any other value.
     */
    public String connectionTypeReplacements(Context context, String connectionType) {
        if ("wifi".equals(connectionType)) {
            return context.getString(R.string.WiFi);
        } else if ("cell".equals(connectionType)) {
            return context.getString(R.string.Cellular);
        } else if ("ethernet".equals(connectionType)) {
            return context.getString(R.string.Ethernet);
        }
        return null;
    }
}
