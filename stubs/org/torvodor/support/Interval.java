// Stand-in for the entry point of the measurement SDK that TorvoDorSupport starts (its code is not
// in the project: PrivateTest and DirectKt name its missing packages, and no registry serves it).
// It remembers how it was started and measures nothing.
package org.torvodor.support;

import android.app.Application;
import android.content.Context;

import java.util.List;

public class Interval {
    /** The connection and facts of the last request; null before any. */
    public static volatile Connection connection;
    public static volatile List<Reception> facts;
    public static volatile boolean started;

    public static void reliability(Application application) {
    }

    public static void request(Context context, Connection connection, List<Reception> facts) {
        Interval.connection = connection;
        Interval.facts = facts;
        started = true;
    }

    public static void iCMP(Context context) {
        started = true;
    }
}
