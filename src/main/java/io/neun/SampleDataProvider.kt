/*
 * Builds three fixed sample LocationRecords, two wifi and one cell, each with ping, upload and
 * download speeds, generated histograms, stability ratios, data totals and connection details.
 * Every histogram starts with a ramp from 0 toward 100 and then oscillates around 100.
 * getSampleData creates all three records again on each call and returns them already set in a
 * LiveData. isSampleDataEnabled reads a boolean resource.
 */
package io.neun

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Date
import kotlin.math.pow
import kotlin.math.sin

class SampleDataProvider(context: Context) {
    val resources: Resources = context.resources

    fun createLobbyWifiData(): LocationRecord {
        val data = LocationRecord()
        data.ping = 27.0f
        data.upload = 156.92f

        val uploadLimited = ArrayList<Float>()
        for (i in 0 until 10) {
            // This is a 10-sample ramp that rises steeply at first: i = 0 gives 100 - 100^1 = 0, i
            // = 1 gives about 40, and i = 9 gives 100 - 100^0 = 99.
            val value = 100.0f - (100.0.pow((9 - i) / 9.0)).toFloat()
            uploadLimited.add(value)
        }
        for (i in 0 until 50) {
            // A 50-sample plateau oscillates between 98 and 102 with a period of 20 samples,
            // giving 60 upload points in total.
            val value = ((sin(i * Math.PI / 10.0) + 1.0) * 2.0 + 98.0).toFloat()
            uploadLimited.add(value)
        }
        data.uploadHistogram = uploadLimited
        data.uploadStability = 0.97f
        data.uploadedData = 100000000

        data.download = 57.23f
        val downloadLimited = ArrayList<Float>()
        for (i in 0 until 15) {
            // The same ramp shape is stretched over 15 samples, from 0 at i = 0 to 99 at i = 14.
            val value = 100.0f - (100.0.pow((14 - i) / 14.0)).toFloat()
            downloadLimited.add(value)
        }
        for (i in 0 until 45) {
            // The next 45 samples lie between 95 and 105 with a period of 40, so this download
            // histogram also has 60 points.
            val value = ((sin(i * Math.PI / 20.0) + 1.0) * 5.0 + 95.0).toFloat()
            downloadLimited.add(value)
        }
        data.downloadHistogram = downloadLimited
        data.downloadStability = 0.98f
        data.downloadedData = 33000000

        data.connectionType = "wifi"
        data.ssid = "Acme WiFi"
        data.comment = "Lobby"
        data.date = Date(1683203017000L)

        return data
    }

    fun createCellData(): LocationRecord {
        val data = LocationRecord()
        data.ping = 49.0f
        data.upload = 35.22f

        val uploadLimited = ArrayList<Float>()
        for (i in 0 until 20) {
            // This is a 20-sample ramp from 0 to 99. With the 50-sample plateau below, the cell
            // upload histogram has 70 points rather than 60.
            val value = 100.0f - (100.0.pow((19 - i) / 19.0)).toFloat()
            uploadLimited.add(value)
        }

        for (i in 0 until 50) {
            // The plateau swings between 95 and 105 every 20 samples.
            val value = ((sin(i * Math.PI / 10.0) + 1.0) * 5.0 + 95.0).toFloat()
            uploadLimited.add(value)
        }

        data.uploadHistogram = uploadLimited
        data.uploadStability = 0.94f
        data.uploadedData = 1000

        data.download = 23.43f

        val downloadLimited = ArrayList<Float>()
        // All 60 download points come from one loop: a ramp for i below 14 (0 at i = 0, about 98.6
        // at i = 13), then a flat base of 100.
        for (i in 0 until 60) {
            val power = when {
                i < 14 -> 100.0f - (100.0.pow((14.0 - i) / 14.0)).toFloat()
                else -> 100.0f
            }

            // The ripple amplitude is 5% of the current base and repeats every 10 samples. It is
            // zero at i = 0, and i = 14 gives 100 + 5·sin(2.8π) ≈ 102.94.
            val variation = sin(i * Math.PI / 5.0) * 5.0 * power / 100.0f
            val value = (power + variation).toFloat()
            downloadLimited.add(value)
        }

        data.downloadHistogram = downloadLimited
        data.downloadStability = 0.89f
        data.downloadedData = 100000
        data.connectionType = "cell"
        data.carrier = "T-Mobile"
        data.date = Date(1683200642200L)

        return data
    }

    fun createWifiData(): LocationRecord {
        val data = LocationRecord()
        data.ping = 22.0f
        data.upload = 134.76f

        val uploadLimited = ArrayList<Float>()
        for (i in 0 until 10) {
            // Both histograms reuse the formulas of createLobbyWifiData. This record differs in
            // its speeds, download stability, data totals and having no comment.
            val value = 100.0f - (100.0.pow((9 - i) / 9.0)).toFloat()
            uploadLimited.add(value)
        }
        for (i in 0 until 50) {
            val value = ((sin(i * Math.PI / 10.0) + 1.0) * 2.0 + 98.0).toFloat()
            uploadLimited.add(value)
        }
        data.uploadHistogram = uploadLimited
        data.uploadStability = 0.97f
        data.uploadedData = 1000

        data.download = 77.44f
        val downloadLimited = ArrayList<Float>()
        for (i in 0 until 15) {
            val value = 100.0f - (100.0.pow((14 - i) / 14.0)).toFloat()
            downloadLimited.add(value)
        }
        for (i in 0 until 45) {
            val value = ((sin(i * Math.PI / 20.0) + 1.0) * 5.0 + 95.0).toFloat()
            downloadLimited.add(value)
        }
        data.downloadHistogram = downloadLimited
        data.downloadStability = 0.99f
        data.downloadedData = 100000
        data.connectionType = "wifi"
        data.ssid = "Acme WiFi"
        data.date = Date(1683199403000L)

        return data
    }

    /**
     * Each call returns a new LiveData with its value set synchronously. LiveData.setValue must
     * run on the main thread, so this method must be called there.
     */
    fun getSampleData(): LiveData<List<LocationRecord>> {
        val results = ArrayList<LocationRecord>()
        results.add(createLobbyWifiData())
        results.add(createCellData())
        results.add(createWifiData())

        val liveData = MutableLiveData<List<LocationRecord>>()
        liveData.value = results
        return liveData
    }

    fun isSampleDataEnabled(): Boolean {
        // Sample data is enabled only if resource value is true
        return resources.getBoolean(SampleDataFlags.enabled)
    }
}
