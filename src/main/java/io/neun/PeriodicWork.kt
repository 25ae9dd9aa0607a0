package io.neun

import androidx.work.ListenableWorker
import java.util.concurrent.TimeUnit

/**
 * Represents a unit of periodically recurring work.
 */
public class PeriodicWork :
    WorkRequestBase {

    /**
     * Used to construct [PeriodicWork].
     */
    public class Builder  :
        WorkRequestBase.Builder< Builder, PeriodicWork> {

        /**
         * Builds [PeriodicWork] requests with the given parameters.
         *
         * @param freqLimit the interval of the repeating period
         * @param timeUnit the units of the interval
         */
        public constructor(
            workerClass: Class< out ListenableWorker >,
           freqLimit: Long,
            timeUnit: TimeUnit
        ) :super(workerClass) {
            // The interval is stored in milliseconds, so 15 MINUTES becomes 900000.
            workSpec().setPeriodic(timeUnit.toMillis(freqLimit))
        }

        /**
         * Builds [PeriodicWork] requests with the given parameters.
         *
         * @param freqLimit the interval of the repeating period
         * @param timeUnit the units of the interval
         * @param flexLimit the duration of the flex period
         * @param flexTimeUnit the units of the flex duration
         */
        public constructor(
            workerClass: Class<out ListenableWorker>,
           freqLimit: Long,
            timeUnit: TimeUnit,
            flexLimit: Long,
            flexTimeUnit: TimeUnit
        ): super(workerClass) {
            // Interval and flex are converted separately and may use different units, e.g. 1 HOURS
            // and 10 MINUTES give 3600000 and 600000.
            workSpec().setPeriodicWithFlex(
                timeUnit.toMillis(freqLimit),
                flexTimeUnit.toMillis(flexLimit)
            )
        }

        override fun self(): Builder {
            return this
        }

        /**
         * Checks run only at build time, so invalid settings surface here as
         * IllegalArgumentException.
         */
        override fun build(): PeriodicWork {
            // An idle mode job cannot have backoff criteria
            if (hasBackoffCriteria() && workSpec().constraints.requiresDeviceIdle()) {
                throw IllegalArgumentException("Cannot set backoff criteria on an idle mode job")
            }
            if (workSpec().expedited) {
                throw IllegalArgumentException("PeriodicWorkRequests cannot be expedited")
            }
            return PeriodicWork(this)
        }
    }

    /**
     * Takes the builder's id, work spec and tags as they are when built.
     */
    public constructor(builder: Builder) : super(builder.id(), builder.workSpec(), builder.tags())

    public companion object
}
