/*
 * Sends a local "HistoryUpdate" broadcast within the app, with a FullUpdate flag telling receivers
 * whether to reload everything; a null context sends nothing.
 */
package org.torvodor.general;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Broadcasts {

    public void updateHistroyBroadcast(Context context, boolean fullUpdate){
        if (context!= null){
            Intent intent = new Intent("HistoryUpdate");
            intent.putExtra("FullUpdate",fullUpdate);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

}
