package io.neun

/**
 * Speeds in Mbit/s from parallel samples of transferred bytes and elapsed nanoseconds (both counted
 * from the start of a measurement).
 */
class HrvCalculator {

    /**
     * The mean of the per-slot speeds over the time sampled so far, without the slowest and fastest
     * tenth (the ramp-up and bursts).
     */
    fun calculateTrimmedMean(bytes: List<Long>, times: List<Long>): Float {
        if (bytes.size < 2 || times.last() <= 0L) return 0f
        val speeds = resample(bytes, times, 20, times.last()).sorted()
        val cut = speeds.size / 10
        return speeds.subList(cut, speeds.size - cut).average().toFloat()
    }

    /**
     * The speed in each of count equal slots of span nanoseconds; the bytes at a slot's end are
     * interpolated between the samples around it.
     */
    fun resample(bytes: List<Long>, times: List<Long>, count: Int, span: Long): ArrayList<Float> {
        val result = ArrayList<Float>(count)
        if (bytes.isEmpty() || span <= 0L) return result
        val slot = span.toDouble() / count
        var previous = 0.0
        for (i in 1..count) {
            val end = slot * i
            if (end > times.last()) break
            val current = bytesAt(bytes, times, end)
            result.add(toMbps(current - previous, slot))
            previous = current
        }
        return result
    }

    /** Each value averaged with its neighbours. */
    fun smooth(values: ArrayList<Float>): ArrayList<Float> {
        val result = ArrayList<Float>(values.size)
        for (i in values.indices) {
            val window = values.subList(maxOf(0, i - 1), minOf(values.size, i + 2))
            result.add(window.average().toFloat())
        }
        return result
    }

    /** Stability of the download: 1 less the relative spread of the slot speeds, 0..1. */
    fun calculateDownloadStability(bytes: List<Long>, times: List<Long>, span: Long): Float =
        stability(resample(bytes, times, 20, span))

    /** Stability of the upload, as for the download. */
    fun calculateUploadStability(bytes: List<Long>, times: List<Long>, span: Long): Float =
        stability(resample(bytes, times, 20, span))

    private fun stability(speeds: List<Float>): Float {
        val mean = speeds.average()
        if (speeds.isEmpty() || mean <= 0.0) return 0f
        val deviation = Math.sqrt(speeds.sumOf { (it - mean) * (it - mean) } / speeds.size)
        return (1.0 - deviation / mean).coerceIn(0.0, 1.0).toFloat()
    }

    private fun bytesAt(bytes: List<Long>, times: List<Long>, time: Double): Double {
        var i = times.indexOfFirst { it >= time }
        if (i < 0) i = times.size - 1
        if (i == 0) return bytes[0] * (time / maxOf(1L, times[0]))
        val t0 = times[i - 1].toDouble()
        val t1 = times[i].toDouble()
        val fraction = if (t1 > t0) ((time - t0) / (t1 - t0)).coerceIn(0.0, 1.0) else 1.0
        return bytes[i - 1] + (bytes[i] - bytes[i - 1]) * fraction
    }

    private fun toMbps(bytes: Double, nanos: Double): Float = (bytes * 8.0 / 1e6 / (nanos / 1e9)).toFloat()
}
