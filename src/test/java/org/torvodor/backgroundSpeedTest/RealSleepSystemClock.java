/*
 * Replaces the paused SystemClock.sleep with a real thread sleep followed by advancing the shadow
 * clock by the same span. Code that sleeps therefore waits in wall time and also sees SystemClock
 * move on.
 */
package org.torvodor.backgroundSpeedTest;

import android.os.SystemClock;

import java.time.Duration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

/** The older engine times its measurements with SystemClock.sleep: here the sleep is real. */
@Implements(SystemClock.class)
public class RealSleepSystemClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
    }
}
