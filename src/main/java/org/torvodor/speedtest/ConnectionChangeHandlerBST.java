/*
 * handleConnectionChangeBST has an empty body, so every call returns without effect.
 */
package org.torvodor.speedtest;

import android.content.Context;

public class ConnectionChangeHandlerBST {
    @SuppressWarnings("EmptyMethod")
    public void handleConnectionChangeBST(Context context, boolean hasMoved, boolean isUsingWiFi, boolean screenIsOn, boolean wifiJustConnected) {
    }
}
