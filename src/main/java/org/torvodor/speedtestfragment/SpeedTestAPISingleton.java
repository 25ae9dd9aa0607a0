package org.torvodor.speedtestfragment;

import org.torvodor.speedspotapi.SpeedTestAPI;

/**
 * Holds the speed-test API of the speed test screen, so that a permission result can start the
 * test that was waiting for it.
 */
public class SpeedTestAPISingleton {
    private static final SpeedTestAPISingleton instance = new SpeedTestAPISingleton();

    /** Null while no speed test screen has created its API. */
    public SpeedTestAPI speedTestAPI;

    public static SpeedTestAPISingleton getInstance() {
        return instance;
    }
}
