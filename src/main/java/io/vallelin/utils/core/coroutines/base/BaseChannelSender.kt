package io.vallelin.utils.core.coroutines.base

import java.util.concurrent.CancellationException

abstract class BaseChannelSender<CHANNEL_ELEMENT> : ChannelSenderContract<CHANNEL_ELEMENT> {

    override suspend fun sendElementSafely(element: Array<CHANNEL_ELEMENT>) {
        element.forEach {
            // A failed send is skipped; only cancellations are reported.
            try {
                channel.send(it)
            } catch (ex: Throwable) {
                if (ex is CancellationException) {
                    onCancellationException(ex)
                }
            }
        }

    }
}
