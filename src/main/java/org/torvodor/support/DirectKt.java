/*
 * Static helpers that tie the support types together. They pick the default AccessServer, wrap a
 * DirectSessionFactory session in a Direct, and convert reception lists to a History. They also
 * push Collision or Queue values into a coroutine channel through DeviceCompat. The History
 * conversion is also one condition for matching a Rate against a list.
 */
package org.torvodor.support;

import android.app.Activity;

import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;

import kotlinx.coroutines.channels.Channel;

import org.torvodor.support.compat.DeviceCompat;
import org.torvodor.support.core.AccessServers;
import org.torvodor.support.core.model.mapping.DirectSessionFactory;
import org.torvodor.support.core.model.mapping.HistoryConverter;

public final class DirectKt {

    public static final AccessServer ipv4() {
        return AccessServers.DEFAULT;
    }

    public static final boolean receive(Cellular cellular, List list, Connection connection) {
        // True only for a Rate with a non-empty list of the same size and the same elements, the
        // same connection, and a history equal to the list's conversion. Size plus mutual
        // containment ignores order and duplicates, so [A, A, B] matches [A, B, B].
        return cellular instanceof Rate && ((Rate) cellular).getReception().size() == list.size() && !list.isEmpty() && ((Rate) cellular).getConnection() == connection && ((Rate) cellular).getReception().containsAll(list) && list.containsAll(((Rate) cellular).getReception()) && ((Rate) cellular).getHistory() == roamingData(list);
    }

    public static final Direct reliability(Propagation propagation, Activity activity) {
        return new Direct(DirectSessionFactory.create(propagation, activity));
    }

    public static final History roamingData(List receptionRoaming) {
        Object obj;
        try {
            Result.Companion companion = Result.Companion;
            obj = Result.constructor_impl(HistoryConverter.toHistory(receptionRoaming));
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            obj = Result.constructor_impl(ResultKt.createFailure(th));
        }

        // Any Throwable from the conversion becomes null instead of propagating.
        if (Result.isFailure_impl(obj)) {
            obj = null;
        }

        return (History) obj;
    }

    public static final void scan(Channel channel, Collision collision) {
        DeviceCompat.sendCollision(channel, collision);
    }

    public static final void scan(Channel channel, Queue queue) {
        DeviceCompat.sendQueue(channel, queue);
    }
}
