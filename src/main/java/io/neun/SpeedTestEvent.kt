package io.neun

import org.solvolor.sclibrary.speedtest.networkstats.SCNetworkStats

/**
 * Every update of a speed test run is one of these subclasses. Because the class is sealed, a when
 * over an event needs no else branch, and adding a subclass makes such when expressions fail to
 * compile until they handle it.
 */
sealed class SpeedTestEvent {

        /**
         * An event which is emitted once the test has begun.
         *
         * @param percentage The percentage value reported at the test start.
         */
        data class TestStarted(val percentage: Int) : SpeedTestEvent()

        /**
         * An event which is emitted during the ping test to report progress.
         *
         * @param ping The ping time at the point of the event.
         * @param jitter The jitter at the point of the event, if known.
         * @param progress The progress for the test.
         */
        data class PingProgress(val ping: Int, val jitter: Int?, val progress: Float) : SpeedTestEvent()

        /**
         * An event which is emitted after the ping test has completed.
         *
         * @param ping The ping value over the whole test.
         * @param jitter The jitter value over the whole test.
         */
        data class PingResult(val ping: Int, val jitter: Int) : SpeedTestEvent()

        /**
         * An event which is emitted during the download test which contains progress information about the test so far.
         *
         * @param speed The speed recorded up to that point in time.
         * @param progress The progress of the test.
         * @param histogram A histogram of values taken during the download test.
         */
        data class DownloadProgress(val speed: Float, val progress: Float, val histogram: ArrayList<Float>) : SpeedTestEvent()

        /**
         * An event which is emitted upon completion of the download test.
         *
         * @param speed The speed recorded during the test.
         * @param histogram A histogram of values taken during the download test.
         * @param transferredBytes The number of bytes that were downloaded during the test.
         * @param stability The stability of the download speed over the test.
         */
        data class DownloadResult(val speed: Float, val histogram: ArrayList<Float>, val transferredBytes: Long, val stability: Float) : SpeedTestEvent()

        /**
         * An event which is emitted during the upload test which contains progress information about the test so far.
         *
         * @param speed The speed recorded up to that point in time.
         * @param progress The progress of the test.
         * @param histogram A histogram of values taken during the upload test.
         */
        data class UploadProgress(val speed: Float, val progress: Float, val histogram: ArrayList<Float>) : SpeedTestEvent()

        /**
         * An event which is emitted upon completion of the upload test.
         *
         * @param speed The speed recorded during the test.
         * @param histogram A histogram of values taken during the upload test.
         * @param transferredBytes The number of bytes that were uploaded during the test.
         * @param stability The stability of the upload speed over the test.
         */
        data class UploadResult(val speed: Float, val histogram: ArrayList<Float>, val transferredBytes: Long, val stability: Float) : SpeedTestEvent()

        /**
         * An event emitted upon completion of the whole test.
         *
         * @param errors Whether errors occurred during the test.
         * @param speedTestId The speed test identifier associated with the completed test.
         */
        data class Finished(val errors: Boolean, val speedTestId: Int) : SpeedTestEvent()

        /**
         * An event which is emitted during the router speed test, with the speed so far, the
         * progress and a histogram, in the same shape as the download and upload progress events.
         */
        data class RouterSpeedProgress(val speed: Float, val progress: Float, val histogram: ArrayList<Float>) : SpeedTestEvent()

        /**
         * An event which is emitted with the router speed test statistics. scNetworkStats may be
         * null, so consumers must handle missing statistics.
         */
        data class RouterSpeedResult(val scNetworkStats: SCNetworkStats?) : SpeedTestEvent()
    }
