/*
 * ChannelReceiver over a DatagramChannel whose isActive reports true until the inherited stopped
 * flag is set. All other behavior comes from the base class.
 */
package io.neun;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.channels.DatagramChannel;

public final class UdpChannelReceiver extends ChannelReceiver {
    public UdpChannelReceiver(@NonNull ReceiverContext context, @NonNull DatagramChannel datagramChannel, PacketParser parser, @Nullable ReceiverListener listener, ReceiverConfig config) {
        super(context, datagramChannel, parser, listener, config);
    }

    @Override
    public final boolean isActive() {
        return !this.stopped.get();
    }
}
