package org.torvodor.speedtest;

import android.content.Context;

import org.torvodor.speedspotapi.R;

/**
 * The app's identifier towards the API ("a-sc-1", "a-ssc-1", "a-scp-1"), kept in the resource
 * appIdentifier.
 */
public class Identifier {

    public String appIdentifier(Context context) {
        return context.getString(R.string.appIdentifier);
    }
}
