/*
 * Keeps a map from ReceiverKey to BroadcastReceiver that threads can share: register, unregister
 * and lookup each lock the same map, so each call sees a consistent set of entries.
 */
package io.neun;

import android.content.BroadcastReceiver;

import java.util.HashMap;

public final class BroadcastReceiverRegistry implements ReceiverRegistry {
    public final HashMap<ReceiverKey, BroadcastReceiver> receivers = new HashMap<>();

    @Override
    public final void register(ReceiverKey key, BroadcastReceiver receiver) {
        synchronized (this.receivers) {
            // Registering a key that is already present replaces its receiver.
            this.receivers.put(key, receiver);
        }
    }

    @Override
    public final void unregister(ReceiverKey key) {
        synchronized (this.receivers) {
            this.receivers.remove(key);
        }
    }

    @Override
    public final BroadcastReceiver lookup(ReceiverKey key) {
        BroadcastReceiver broadcastReceiver;
        synchronized (this.receivers) {
            // Gives null when the key was never registered or has been removed.
            broadcastReceiver = this.receivers.get(key);
        }
        return broadcastReceiver;
    }
}
