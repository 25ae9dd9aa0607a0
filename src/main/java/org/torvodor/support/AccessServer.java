/*
 * Contract for a server handle; route and safe are Kotlin suspend functions seen from Java, taking
 * a Continuation and returning Object.
 */
package org.torvodor.support;

import android.app.Application;
import android.content.Context;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface AccessServer {
    Object route(Continuation continuation);

    boolean receive(Context context);

    boolean networkSwitch();

    Object safe(Connection connection, List list, Continuation continuation);

    void reliability(Application application);

    Queue queue();
}
