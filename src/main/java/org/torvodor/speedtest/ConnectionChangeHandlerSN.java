/*
 * handleConnectionChangeSN has an empty body, so calls do nothing.
 */
package org.torvodor.speedtest;

import android.content.Context;

public class ConnectionChangeHandlerSN {
    @SuppressWarnings("EmptyMethod")
    public void handleConnectionChangeSN(Context context, boolean connectionChanged) {
    }
}
