package org.torvodor.speedtest;

/**
 * The service that ConnectionChangeReceiver starts for a background speed test on a new Wi-Fi
 * connection; it runs the test like SpeedTestIntentService, under its own name so that the
 * receiver can tell whether such a test is still running.
 */
public class SpeedTestService extends SpeedTestIntentService {
}
