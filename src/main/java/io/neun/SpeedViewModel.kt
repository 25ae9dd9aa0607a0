package io.neun

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.preference.PreferenceManager

class SpeedViewModel : ViewModel() {
    private val mutableLocationRecord = MutableLiveData<LocationRecord?>(null)
    val measurementLive: LiveData<LocationRecord?>
        get() = mutableLocationRecord

    private val mutableSpeedUnitIconId = MutableLiveData(R.string.kmh)
    val defaultIconIdLive2: LiveData<Int>
        get() = mutableSpeedUnitIconId

    private val mutableSpeedUnitLabelId = MutableLiveData(R.string.speed_label_metric)
    val speedUnitIdLive: LiveData<Int>
        get() = mutableSpeedUnitLabelId

    private val mutableSpeedValue = MutableLiveData<Float?>(0f)
    val speedValueLive: LiveData<Float?>
        get() = mutableSpeedValue

    private val mutableSpeedUnitTextId = MutableLiveData(R.string.speed_label_metric)
    val speedUnitLabelLive: LiveData<Int>
        get() = mutableSpeedUnitTextId

    private val mutableSpeedRating = MutableLiveData(0)
    val speedRatingLive: LiveData<Int>
        get() = mutableSpeedRating

    private val mutableBearingRating = MutableLiveData(0)
    val distanceRatingLive: LiveData<Int>
        get() = mutableBearingRating

    private val mutableAltitudeRating = MutableLiveData(0)
    val timeRatingLive: LiveData<Int>
        get() = mutableAltitudeRating

    private val mutableStatusRating = MutableLiveData(0)
    val elevationRatingLive: LiveData<Int>
        get() = mutableStatusRating

    private val mutableAccuracyRating = MutableLiveData(0)
    val gradeRatingLive: LiveData<Int>
        get() = mutableAccuracyRating

    private val mutableAccuracyValue = MutableLiveData<Float?>(0f)
    val accuracyValueLive: LiveData<Float?>
        get() = mutableAccuracyValue

    private val mutableStatusText = MutableLiveData("TEST")
    val statusTextLive: LiveData<String>
        get() = mutableStatusText

    /**
     * Returns 0 if any argument is null; otherwise the first band whose speed ceiling and distance
     * floor both hold, 5 down to 1. Effectiveness is only null-checked. Example: speed 500 and
     * distance 4 give 4.
     */
    fun rateSpeedBandA(speed: Float?, distance: Float?, effectiveness: Float?): Int {
        if (speed != null && distance != null && effectiveness != null) {
            val speedValue = speed
            return if (speedValue <= 200.0f && distance >= 5.0f) {
                5
            } else if (speedValue <= 600.0f && distance >= 3.0f) {
                4
            } else if (speedValue <= 800.0f && distance >= 1.0f) {
                3
            } else if (speedValue <= 998.0f && distance >= 0.5f) {
                2
            } else {
                1
            }
        } else {
            return 0
        }
    }

    /**
     * Same 0 to 5 scheme, decided by distance and effectiveness floors; speed is only
     * null-checked. Example: distance 3.5 and effectiveness 0.7 give 4.
     */
    fun rateSpeedBandB(speed: Float?, distance: Float?, effectiveness: Float?): Int {
        if (speed != null && distance != null && effectiveness != null) {
            return if (distance >= 5.0f && effectiveness >= 1.0f) {
                5
            } else if (distance >= 3.0f && effectiveness >= 0.6f) {
                4
            } else if (distance >= 1.0f && effectiveness >= 0.2f) {
                3
            } else if (distance >= 0.5f && effectiveness >= 0.1f) {
                2
            } else {
                1
            }
        } else {
            return 0
        }
    }

    /**
     * Bands 3 and 2 share the 0.5 floors and differ only in the speed ceiling of 200 versus 300.
     */
    fun rateSpeedBandC(speed: Float?, distance: Float?, effectiveness: Float?): Int {
        if (speed != null && distance != null && effectiveness != null) {
            val speedValue = speed
            return if (speedValue <= 50.0f && distance >= 2.0f && effectiveness >= 2.0f) {
                5
            } else if (speedValue <= 100.0f && distance >= 1.0f && effectiveness >= 1.0f) {
                4
            } else if (speedValue <= 200.0f && distance >= 0.5f && effectiveness >= 0.5f) {
                3
            } else if (speedValue <= 300.0f && distance >= 0.5f && effectiveness >= 0.5f) {
                2
            } else {
                1
            }
        } else {
            return 0
        }
    }

    /**
     * Only distance picks the band; speed and effectiveness merely have to be non-null. Example:
     * distance 10 gives 3.
     */
    fun rateSpeedBandD(speed: Float?, distance: Float?, effectiveness: Float?): Int {
        if (speed != null && distance != null && effectiveness != null) {
            return if (distance >= 25.0f) {
                5
            } else if (distance >= 15.0f) {
                4
            } else if (distance >= 6.0f) {
                3
            } else if (distance >= 3.0f) {
                2
            } else {
                1
            }
        } else {
            return 0
        }
    }

    /**
     * Each step up lowers the speed ceiling by 100 and raises both floors by 1.
     */
    fun rateSpeedBandE(speed: Float?, distance: Float?, effectiveness: Float?): Int {
        if (speed != null && distance != null && effectiveness != null) {
            val speedValue = speed
            return if (speedValue <= 100.0f && distance >= 4.0f && effectiveness >= 4.0f) {
                5
            } else if (speedValue <= 200.0f && distance >= 3.0f && effectiveness >= 3.0f) {
                4
            } else if (speedValue <= 300.0f && distance >= 2.0f && effectiveness >= 2.0f) {
                3
            } else if (speedValue <= 400.0f && distance >= 1.0f && effectiveness >= 1.0f) {
                2
            } else {
                1
            }
        } else {
            return 0
        }
    }

    fun getIndicatorColor(
        context: Context,
        rating: Int,
        category: Int
    ): Int {
        // A category up to the rating takes the rating's color, anything else the themed default
        return if (rating in 1..5 && category in 1..rating) {
            // Ratings 5 and 4 share color_a, 2 and 1 share color_b. Example: rating 3 colors
            // categories 1 to 3 with color_c and category 4 with the default. Rating 0 colors
            // every category with the default.
            when (rating) {
                5 -> ContextCompat.getColor(context, R.color.color_a)
                4 -> ContextCompat.getColor(context, R.color.color_a)
                3 -> ContextCompat.getColor(context, R.color.color_c)
                2 -> ContextCompat.getColor(context, R.color.color_b)
                else -> ContextCompat.getColor(context, R.color.color_b)
            }
        } else {
            AttrColorResolver().resolve(context, R.attr.indicatorDefaultColor)
        }
    }

    fun applyMeasurement(record: LocationRecord, context: Context?) {
        mutableLocationRecord.value = record
        // A null speed shows as the text "null".
        mutableStatusText.value = record.download.toString()
        val preferences = context?.let { PreferenceManager.getDefaultSharedPreferences(it) }
        // Without a context or a stored "speedunit", metric labels and unconverted values apply.
        if (context != null && preferences != null && preferences.contains("speedunit")) {
            // The stored unit is matched against the localized label, so a value matching neither
            // label falls through to metric.
            if (preferences.getString("speedunit", null) == context.getString(R.string.speed_label_imperial)) {
                mutableSpeedUnitLabelId.value = R.string.speed_label_imperial
                mutableSpeedUnitTextId.value = R.string.speed_label_imperial
                // Example: speed 16 shows as 2 here and as 2000 in the nautical branch.
                mutableSpeedValue.value = record.download?.div(8)
                mutableAccuracyValue.value = record.upload?.div(8)
            } else if (preferences.getString(
                    "speedunit",
                    null
                ) == context.getString(R.string.speed_label_nautical)
            ) {
                mutableSpeedUnitLabelId.value = R.string.speed_label_nautical
                mutableSpeedUnitTextId.value = R.string.speed_label_nautical
                mutableSpeedValue.value = record.download?.div(8)?.times(1000)
                mutableAccuracyValue.value = record.upload?.div(8)?.times(1000)
            } else {
                mutableSpeedUnitLabelId.value = R.string.speed_label_metric
                mutableSpeedUnitTextId.value = R.string.speed_label_metric
                mutableSpeedValue.value = record.download
                mutableAccuracyValue.value = record.upload
            }
        } else {
            mutableSpeedUnitLabelId.value = R.string.speed_label_metric
            mutableSpeedUnitTextId.value = R.string.speed_label_metric
            mutableSpeedValue.value = record.download
            mutableAccuracyValue.value = record.upload
        }
        // Each rating receives ping, download and upload as its speed, distance and
        // effectiveness arguments, and returns 0 if any is null.
        mutableSpeedRating.setValue(
            rateSpeedBandB(
                record.ping,
                record.download,
                record.upload
            )
        )
        mutableBearingRating.setValue(
            rateSpeedBandA(
                record.ping,
                record.download,
                record.upload
            )
        )
        mutableAltitudeRating.setValue(
            rateSpeedBandC(
                record.ping,
                record.download,
                record.upload
            )
        )
        mutableStatusRating.setValue(
            rateSpeedBandD(
                record.ping,
                record.download,
                record.upload
            )
        )
        mutableAccuracyRating.setValue(
            rateSpeedBandE(
                record.ping,
                record.download,
                record.upload
            )
        )
    }
}
