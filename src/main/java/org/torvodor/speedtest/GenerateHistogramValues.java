package org.torvodor.speedtest;

import java.util.ArrayList;
import java.util.List;

/*
 * This class handles the byte counts of speed tests
 * and converts that information into a list of Mbps values over time,
 * i.e. these values resemble the measured speedtest bandwidth over time
 */

public class GenerateHistogramValues {

    ArrayList<Double> rawValues;
    /**
     * Sample index and next bucket index both start at 1, because sample 0 is the start point.
     * They persist between calls, so a later call resumes where the previous one stopped.
     */
    int currentSampleIndex;
    int histogramIndex;
    boolean needsReset, increasing;
    /**
     * Null until the first bucket of a run, then the interpolated byte count at the previous
     * bucket boundary.
     */
    Long previousByteCount;

    //low pass filter
    float alpha;
    ArrayList<Double> filteredPingStrengths;

    public GenerateHistogramValues() {

        this.needsReset = true;
        this.increasing = true;
        this.rawValues = new ArrayList<Double>();
        this.currentSampleIndex = 1;
        this.histogramIndex = 1;
        this.previousByteCount = null;

        //init filter interpolation
        alpha = 0.3f;
        filteredPingStrengths = null;
    }

    /**
     * Compute the current histogram values list from the byte count and download time samples.
     * The running computation starts from scratch whenever currentSpeed is not larger than testSize,
     * or has just become larger than it.
     *
     * @param list_bytesCount byte count samples
     * @param list_downloadTime download time samples, in the same order as the byte counts
     * @param testSize compared with currentSpeed; from 95 on, the last sample may be used as well
     * @param currentSpeed has to be larger than 0; from 95 on, the last sample may be used as well
     * @param elapsedDownloadTime divided by minDurationSeconds to get the step size
     * @param minDurationSeconds number of histogram values
     *
     * @return filtered histogram values, padded with 0.0 to minDurationSeconds entries, or an empty list
     */
    public ArrayList<Double> histogramValuesFromSpeedTest(List<Long> list_bytesCount, List<Long> list_downloadTime, Long testSize, Long currentSpeed, Long elapsedDownloadTime, int minDurationSeconds) {

        // At least two samples are required, since every bucket interpolates against a previous
        // sample.
        if (list_bytesCount == null || list_downloadTime == null || list_bytesCount.size() <= 1 || list_downloadTime.size() <= 1 || currentSpeed == null || currentSpeed.intValue() <= 0 || testSize == null) {
            return new ArrayList<Double>();
        }

        //The desired histogram interpolation at selected points (in nanoseconds since start)
        long timestampStart = list_downloadTime.get(0); // offset
        long stepSize;

        //determine a good step size
        int lastIndex = Math.min(list_bytesCount.size(), list_downloadTime.size()) - 1;

        // While currentSpeed stays above testSize, state is kept between calls and only new
        // buckets are added. In that phase the sample lists must keep the same first sample and
        // only grow. The other branch rebuilds everything on each call.
        if (currentSpeed > testSize) {
            // Same unit as the download times; for example 10e9 ns over 10 buckets gives 1e9 ns
            // per bucket.
            stepSize = (elapsedDownloadTime / minDurationSeconds);

            if (!this.increasing) {
                //Do a full reset
                this.needsReset = true;
            }

            this.increasing = true;

        } else {
            // Example: a 2e9 ns span with testSize 20 and 10 buckets gives 2e9 * 100 / 11 / 20 =
            // 909090909 ns per bucket.
            stepSize = (list_downloadTime.get(lastIndex) - timestampStart) * 100 / (minDurationSeconds + 1) / testSize.intValue();

            //Do a full reset
            this.needsReset = true;
            this.increasing = false;
        }

        if (this.needsReset) {
            //reset everything
            this.needsReset = false;

            this.rawValues = new ArrayList<Double>();
            this.histogramIndex = 1;

            currentSampleIndex = 1;
            previousByteCount = null;

            //re-init filter
            filteredPingStrengths = null;
        }

        //actual histogram interpolation

        //from 95 on, histogram values may also be taken from the last sample
        boolean isFinished =  testSize.intValue() >= 95 || currentSpeed.intValue() >= 95;

        fillHistogramBuckets(list_bytesCount, list_downloadTime, timestampStart, stepSize, minDurationSeconds, isFinished);

        // use low pass filter
        // smaller alpha gives smoother values
        ArrayList<Double> filteredValues = this.lowpassFloatList(this.rawValues, true);

        // Copies the filtered list, so padding and truncation never touch the filter's own list
        // that later calls extend.
        ArrayList<Double> histogramValues = padToLength(filteredValues, minDurationSeconds);

        //cut off values beyond the desired length
        if (histogramValues.size() > minDurationSeconds) {
            while (histogramValues.size() > minDurationSeconds) {
                histogramValues.remove(histogramValues.size() - 1);
            }
        }

        return histogramValues;
    }

    private void fillHistogramBuckets(List<Long> bytesList, List<Long> timeList, long timestampStart, long stepSize, int browserSteps, boolean final_value){
        int lastIndex = Math.min(bytesList.size(), timeList.size()) - 1;
        long actualTime;
        long targetTime;

        // delta t, delta d, target byte amount for intra/extrapolation
        double diffTicks;
        double normTicks;
        long targetByteCount;
        Double deltaBytes;

        //bytes
        if (this.previousByteCount == null) {
            this.previousByteCount = bytesList.get(0);
        }

        if (timeList.size() > this.currentSampleIndex && bytesList.size() > this.currentSampleIndex) {

            for (int h = this.histogramIndex; h <= browserSteps; h++) {

                actualTime = timeList.get(this.currentSampleIndex);
                targetTime = (h * stepSize) + timestampStart;

                //find the first sample at or after the target time
                while (actualTime < targetTime) {

                    if (this.currentSampleIndex < lastIndex) {
                        this.currentSampleIndex++;

                        //both sampling lists should be symmetric!
                        actualTime = timeList.get(this.currentSampleIndex);

                    } else {
                        break; //no later sample available
                    }
                }

                // Stopping here leaves histogramIndex on this bucket, so the next call retries it
                // once more samples have arrived.
                if (this.currentSampleIndex >= lastIndex && !final_value) {
                    //wait for more samples
                    break;
                }

                //interpolate bytecount
                diffTicks = (double)(actualTime - targetTime);
                normTicks = (double)(actualTime - timeList.get(this.currentSampleIndex - 1));

                // Linear interpolation between the samples around targetTime. For example, 0 bytes
                // at 0 ns and 1,000,000 bytes at 1e9 ns give 500,000 bytes at 0.5e9 ns. If the
                // last sample is still before targetTime, diffTicks is negative and this
                // extrapolates past that sample.
                targetByteCount = bytesList.get(this.currentSampleIndex) - (long)((double)(bytesList.get(this.currentSampleIndex) - bytesList.get(this.currentSampleIndex - 1)) * (diffTicks / normTicks));

                //normalize to normal time, i.e. one second
                deltaBytes = ((double) targetByteCount - (double) this.previousByteCount.longValue()) * 1e9 / (double)stepSize; //Bytes / sec (1e9ns)
                // Continuing the example, 500,000 bytes over 0.5e9 ns is 1,000,000 bytes/s, about
                // 7.63 Mbit/s.
                this.rawValues.add(bytesToMbps(deltaBytes));

                //update for next histogram calculation
                this.previousByteCount = targetByteCount;

                this.histogramIndex = h+1;
            }
        }
    }

    /**
     * Convert bytes to Megabit
     * @param deltaBytes bytes
     * @return number of Megabit
     */
    private double bytesToMbps(double deltaBytes) {
        // Uses 1024 * 1024 bits per megabit, not 1,000,000.
        return deltaBytes * 8 / 1024 / 1024;
    }

    /**
     * Pad a given ArrayList to a given length with 0.0 elements
     * @param input values to copy
     * @param length desired length
     * @return new ArrayList of Doubles with at least the desired length
     */
    private ArrayList<Double> padToLength(ArrayList<Double> input, int length) {
        ArrayList<Double> out = new ArrayList<Double>();

        for (Double item : input) {
            out.add(item);
        }

        //Padding
        int numPadding = length - out.size();
        for (int i = 0; i < numPadding; i++) {
            out.add(0.0);
        }

        return out;
    }

    /**
     * Apply smoothing filter (exponential moving average / low pass filter)
     * Only elements not filtered yet are added to the filtered list
     * @param input raw values
     * @param new_targets if set, the first value is scaled by 0.8
     * @return filtered data, or the input if it is null or empty
     */
    public ArrayList<Double> lowpassFloatList(ArrayList<Double> input, boolean new_targets) {

        ArrayList<Double> output;

        // Each output is y[i] = y[i-1] + 0.3 * (x[i] - y[i-1]). With new_targets, inputs 10 and 20
        // give 8, then 8 + 0.3 * 12 = 11.6. Earlier outputs are never recomputed, so between
        // resets the input may only grow at its end.
        if (input != null && input.size() > 0) {

            //init filter list (only at beginning)
            if (filteredPingStrengths == null) {
                filteredPingStrengths = new ArrayList<Double>();

                float const_alpha = 1.0f;
                if (new_targets) {
                    const_alpha = 0.8f;
                }

                filteredPingStrengths.add(const_alpha*input.get(0));
            }

            //filter only the new input values
            for (int i = filteredPingStrengths.size(); i < input.size(); i++) {
                filteredPingStrengths.add(filteredPingStrengths.get(i - 1) + alpha * (input.get(i) - filteredPingStrengths.get(i - 1)));
            }

            // Returns the filter's own list, which can be longer than the input if the input
            // shrank without a reset.
            output = filteredPingStrengths;

        } else {
            output = input;
        }

        return output;
    }


}
