/*
 * handleConnectionChangeIPL has an empty body; calling it has no effect.
 */
package org.torvodor.speedtest;

import android.content.Context;

public class ConnectionChangeHandlerIPL {
    @SuppressWarnings("EmptyMethod")
    public void handleConnectionChangeIPL(Context context, boolean connectionChanged, boolean connectionHasChanged) {
    }
}
