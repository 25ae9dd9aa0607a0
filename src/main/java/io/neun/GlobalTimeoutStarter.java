/*
 * Runs a countdown on the shared SpeedTestRunner that ticks once a second. Each tick writes the
 * time left back into timeoutMillis. When it expires, the test is reported as a global timeout,
 * status becomes 4, the test completes and state 4 is announced.
 */
package io.neun;

import android.os.CountDownTimer;

public final class GlobalTimeoutStarter implements Runnable {
    public final SpeedTestRunner speedTest;

    public GlobalTimeoutStarter(SpeedTestRunner speedTestImpl) {
        this.speedTest = speedTestImpl;
    }

    @Override
    public void run() {
        speedTest.countDownTimer = new CountDownTimer(speedTest.timeoutMillis, 1000) {

            @Override
            public final void onTick(long millisUntilFinished) {
                // Because the remaining time is written back, running this again later starts a
                // new timer from what was left, not from the full timeout.
                speedTest.timeoutMillis = millisUntilFinished;
            }

            @Override
            public final void onFinish() {
                speedTest.reportEvent("TIMEOUT_GLOBAL_TEST", null);
                speedTest.status = 4;
                speedTest.complete();
                speedTest.onStateChanged(4);
            }
        };
        speedTest.countDownTimer.start();
    }
}
