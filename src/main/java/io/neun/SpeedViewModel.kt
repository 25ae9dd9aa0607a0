/*
 * Keeps the latest speed measurement and derives display state from it as LiveData: unit label
 * ids, download and upload converted to the preferred unit, a status text and five ratings from 0
 * to 5. applyMeasurement is the only writer, and because it uses setValue it has to be called on
 * the main thread. Each rating row applies its own rule to ping, download and upload.
 * getIndicatorColor maps a rating and a category position to a color for drawing those rows.
 */
package io.neun

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.preference.PreferenceManager

class SpeedViewModel : ViewModel() {
    /**
     * Last record passed to applyMeasurement; null until the first call.
     */
    private val mutableLocationRecord = MutableLiveData<LocationRecord?>(null)
    val measurementLive: LiveData<LocationRecord?>
        get() = mutableLocationRecord

    private val mutableSpeedUnitIconId = MutableLiveData(R.string.kmh)
    val defaultIconIdLive2: LiveData<Int>
        get() = mutableSpeedUnitIconId

    /**
     * Set together with the text id below, and to the same value, in every branch of
     * applyMeasurement.
     */
    private val mutableSpeedUnitLabelId = MutableLiveData(R.string.speed_label_metric)
    val speedUnitIdLive: LiveData<Int>
        get() = mutableSpeedUnitLabelId

    /**
     * Download in the chosen unit; 0 before the first measurement, and null when the record has no
     * download.
     */
    private val mutableDownloadValue = MutableLiveData<Float?>(0f)
    val downloadValueLive: LiveData<Float?>
        get() = mutableDownloadValue

    private val mutableSpeedUnitTextId = MutableLiveData(R.string.speed_label_metric)
    val speedUnitLabelLive: LiveData<Int>
        get() = mutableSpeedUnitTextId

    /**
     * Filled by applyMeasurement: the first row uses rateSpeedBandD, the second E, the third A,
     * the fourth B and the fifth C.
     */
    private val mutableFourthRowRating = MutableLiveData(0)
    val fourthRowRatingLive: LiveData<Int>
        get() = mutableFourthRowRating

    private val mutableThirdRowRating = MutableLiveData(0)
    val thirdRowRatingLive: LiveData<Int>
        get() = mutableThirdRowRating

    private val mutableFifthRowRating = MutableLiveData(0)
    val fifthRowRatingLive: LiveData<Int>
        get() = mutableFifthRowRating

    private val mutableFirstRowRating = MutableLiveData(0)
    val firstRowRatingLive: LiveData<Int>
        get() = mutableFirstRowRating

    private val mutableSecondRowRating = MutableLiveData(0)
    val secondRowRatingLive: LiveData<Int>
        get() = mutableSecondRowRating

    private val mutableUploadValue = MutableLiveData<Float?>(0f)
    val uploadValueLive: LiveData<Float?>
        get() = mutableUploadValue

    /**
     * Replaced with the raw download text on the first measurement.
     */
    private val mutableStatusText = MutableLiveData("TEST")
    val statusTextLive: LiveData<String>
        get() = mutableStatusText

    /**
     * Returns 0 if any argument is null; otherwise the first band whose ping ceiling and download
     * floor both hold, 5 down to 1. Upload is only null-checked. Example: ping 500 and
     * download 4 give 4.
     */
    fun rateSpeedBandA(ping: Float?, download: Float?, upload: Float?): Int {
        if (ping != null && download != null && upload != null) {
            // Example: ping 100 with download 2 fails the download floors of 5 and 3, then gives
            // 3; a ping above 998 gives 1 whatever the download.
            return if (ping <= 200.0f && download >= 5.0f) {
                5
            } else if (ping <= 600.0f && download >= 3.0f) {
                4
            } else if (ping <= 800.0f && download >= 1.0f) {
                3
            } else if (ping <= 998.0f && download >= 0.5f) {
                2
            } else {
                1
            }
        } else {
            return 0
        }
    }

    /**
     * Same 0 to 5 scheme, decided by download and upload floors; ping is only
     * null-checked. Example: download 3.5 and upload 0.7 give 4.
     */
    fun rateSpeedBandB(ping: Float?, download: Float?, upload: Float?): Int {
        if (ping != null && download != null && upload != null) {
            // Example: download 6 with upload 0.3 misses the upload floors of 1.0 and 0.6, then
            // gives 3.
            return if (download >= 5.0f && upload >= 1.0f) {
                5
            } else if (download >= 3.0f && upload >= 0.6f) {
                4
            } else if (download >= 1.0f && upload >= 0.2f) {
                3
            } else if (download >= 0.5f && upload >= 0.1f) {
                2
            } else {
                1
            }
        } else {
            return 0
        }
    }

    /**
     * Bands 3 and 2 share the 0.5 floors and differ only in the ping ceiling of 200 versus 300.
     */
    fun rateSpeedBandC(ping: Float?, download: Float?, upload: Float?): Int {
        if (ping != null && download != null && upload != null) {
            // Example: ping 250 with 1.0 down and 1.0 up fails the ceilings of 50, 100 and 200,
            // then gives 2.
            return if (ping <= 50.0f && download >= 2.0f && upload >= 2.0f) {
                5
            } else if (ping <= 100.0f && download >= 1.0f && upload >= 1.0f) {
                4
            } else if (ping <= 200.0f && download >= 0.5f && upload >= 0.5f) {
                3
            } else if (ping <= 300.0f && download >= 0.5f && upload >= 0.5f) {
                2
            } else {
                1
            }
        } else {
            return 0
        }
    }

    /**
     * Only download picks the band; ping and upload merely have to be non-null. Example:
     * download 10 gives 3.
     */
    fun rateSpeedBandD(ping: Float?, download: Float?, upload: Float?): Int {
        if (ping != null && download != null && upload != null) {
            // Bounds are inclusive: exactly 25 gives 5, while 24.9 gives 4.
            return if (download >= 25.0f) {
                5
            } else if (download >= 15.0f) {
                4
            } else if (download >= 6.0f) {
                3
            } else if (download >= 3.0f) {
                2
            } else {
                1
            }
        } else {
            return 0
        }
    }

    /**
     * Each step up lowers the ping ceiling by 100 and raises both floors by 1.
     */
    fun rateSpeedBandE(ping: Float?, download: Float?, upload: Float?): Int {
        if (ping != null && download != null && upload != null) {
            // The weakest of the three values decides: ping 150 with 5 down and 2.5 up gives 3,
            // because upload misses the floor of 3.
            return if (ping <= 100.0f && download >= 4.0f && upload >= 4.0f) {
                5
            } else if (ping <= 200.0f && download >= 3.0f && upload >= 3.0f) {
                4
            } else if (ping <= 300.0f && download >= 2.0f && upload >= 2.0f) {
                3
            } else if (ping <= 400.0f && download >= 1.0f && upload >= 1.0f) {
                2
            } else {
                1
            }
        } else {
            return 0
        }
    }

    /**
     * Example: rating 3 colors categories 1 to 3 with color_c and leaves 4 and 5 on the theme
     * default; rating 0 or any category outside 1 to 5 also gets the default.
     */
    fun getIndicatorColor(
        context: Context,
        rating: Int,
        category: Int
    ): Int {
        // A category up to the rating takes the rating's color, anything else the themed default
        return if (rating in 1..5 && category in 1..rating) {
            // Ratings 5 and 4 share color_a and ratings 2 and 1 share color_b; here the else
            // branch can only receive 1.
            when (rating) {
                5 -> ContextCompat.getColor(context, R.color.color_a)
                4 -> ContextCompat.getColor(context, R.color.color_a)
                3 -> ContextCompat.getColor(context, R.color.color_c)
                2 -> ContextCompat.getColor(context, R.color.color_b)
                else -> ContextCompat.getColor(context, R.color.color_b)
            }
        } else {
            // Resolved from the theme attribute on every call through a new AttrColorResolver.
            AttrColorResolver().resolve(context, R.attr.indicatorDefaultColor)
        }
    }

    /**
     * Publishes the record, converts the speeds by the "speedunit" preference and then recomputes
     * all five ratings. A null context, or a preference that is unset or unrecognized, falls back
     * to the metric label with the values unchanged.
     */
    fun applyMeasurement(record: LocationRecord, context: Context?) {
        // Observers of the record run during this setValue, before the unit values and ratings
        // below are updated, so at that moment they still read the earlier values.
        mutableLocationRecord.value = record
        // Uses the unconverted download, so in other units it differs from downloadValueLive; a
        // null download shows as the text "null".
        mutableStatusText.value = record.download.toString()
        val preferences = context?.let { PreferenceManager.getDefaultSharedPreferences(it) }
        if (context != null && preferences != null && preferences.contains("speedunit")) {
            // The stored preference is compared with the label text from resources, not with a
            // fixed key.
            if (preferences.getString("speedunit", null) == context.getString(R.string.speed_label_imperial)) {
                mutableSpeedUnitLabelId.value = R.string.speed_label_imperial
                mutableSpeedUnitTextId.value = R.string.speed_label_imperial
                // Divides by 8, so 40 becomes 5; a null speed stays null.
                mutableDownloadValue.value = record.download?.div(8)
                mutableUploadValue.value = record.upload?.div(8)
            } else if (preferences.getString(
                    "speedunit",
                    null
                ) == context.getString(R.string.speed_label_nautical)
            ) {
                mutableSpeedUnitLabelId.value = R.string.speed_label_nautical
                mutableSpeedUnitTextId.value = R.string.speed_label_nautical
                // Divides by 8 and then multiplies by 1000, so 40 becomes 5000.
                mutableDownloadValue.value = record.download?.div(8)?.times(1000)
                mutableUploadValue.value = record.upload?.div(8)?.times(1000)
            } else {
                mutableSpeedUnitLabelId.value = R.string.speed_label_metric
                mutableSpeedUnitTextId.value = R.string.speed_label_metric
                mutableDownloadValue.value = record.download
                mutableUploadValue.value = record.upload
            }
        } else {
            mutableSpeedUnitLabelId.value = R.string.speed_label_metric
            mutableSpeedUnitTextId.value = R.string.speed_label_metric
            mutableDownloadValue.value = record.download
            mutableUploadValue.value = record.upload
        }
        // Each rating receives ping, download and upload, and returns 0 if any is null.
        mutableFourthRowRating.setValue(
            rateSpeedBandB(
                record.ping,
                record.download,
                record.upload
            )
        )
        // Ratings are computed from the unconverted record, so the chosen unit does not change
        // them.
        mutableThirdRowRating.setValue(
            rateSpeedBandA(
                record.ping,
                record.download,
                record.upload
            )
        )
        mutableFifthRowRating.setValue(
            rateSpeedBandC(
                record.ping,
                record.download,
                record.upload
            )
        )
        mutableFirstRowRating.setValue(
            rateSpeedBandD(
                record.ping,
                record.download,
                record.upload
            )
        )
        mutableSecondRowRating.setValue(
            rateSpeedBandE(
                record.ping,
                record.download,
                record.upload
            )
        )
    }
}
