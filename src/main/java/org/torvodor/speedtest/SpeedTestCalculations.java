package org.torvodor.speedtest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stateless helpers over two parallel lists: cumulative received bytes, and receive times in ns.
 */
public class SpeedTestCalculations {

    // Constructor
    public SpeedTestCalculations() {
    }

    /*
        Inputs:
            List<Long> totalByteList - cumulative byte counts
            List<Long> totalListLength - receive times in ns, same size
        Outputs:
            Double - Average speed in Megabits per second (Mbps)
        How
            Generates a speed list array and sorts it, take the average of the middle 60 percentiles
     */
    public double calculateSpeedInMbps(final List<Long> totalByteList, final List<Long> totalListLength, long maxTimeSeconds) {
        double finalMbps = 0.0;
        // 0.0 when either list has fewer than two entries.
        if (totalByteList != null && totalByteList.size() > 1 && totalListLength != null && totalListLength.size() > 1) {

            // Not interested in the speed curve of the early and late chapters, were interested in mid test performance of the connection, take the middle 60 percentiles when calculating the final result
            List<Double> speedArrayMbps = generateSpeedList(totalByteList, totalListLength, 100, maxTimeSeconds, null);

            // Sort list and keep the values between the 30th and 90th percentiles, average remaining
            Collections.sort(speedArrayMbps, new Comparator<Double>() {
                @Override
                public int compare(Double lhs, Double rhs) {
                    return lhs.compareTo(rhs);
                }
            });

            // generateSpeedList with resolution 100 always returns 100 values here. So startPoint
            // is 29 and endPoint is 89, and the 60 sorted values at indexes 29 to 88 are averaged.
            int startPoint = speedArrayMbps.size() * 30 / 100 - 1;
            int endPoint = speedArrayMbps.size() * 90 / 100 - 1;

            if (startPoint + 1 < endPoint)
                speedArrayMbps = speedArrayMbps.subList(startPoint, endPoint);

            double totalMbpsMiddlePart = 0.0;
            for (Double speed : speedArrayMbps)
                totalMbpsMiddlePart += speed;

            finalMbps = totalMbpsMiddlePart / speedArrayMbps.size();
        }

        return finalMbps;
    }

    /*
        Inputs:
            List<Long> totalByteList - cumulative byte counts
            List<Long> totalListLength - receive times in ns
        Outputs:
            Double - speed in Mbps over the middle part of the test, -1 if it can't be calculated
     */
    public double calculateSpeedInMbpsMiddlePart(final List<Long> totalByteList, final List<Long>totalListLength) {
        double finalMbps = 0.0;

        int amountChunks = totalByteList.size();
        // Three or fewer entries in either list return 0.0.
        if (amountChunks > 2 && totalListLength.size() > 2) {

            // The min list length should be used. Otherwise one of the arrays could hold more
            // chunks than needed.
            int endChunk = Math.min(totalByteList.size(), totalListLength.size()) - 1;
            int startChunk = 0;
            // With enough chunks, take the 30th percentile chunk as start and the 85th percentile chunk as end
            if (amountChunks > 10 && totalListLength.size() > 10) {
                // The size of totalByteList sets the percentiles. With 20 entries the window runs
                // from chunk 6 to chunk 17.
                startChunk = (amountChunks * 30) / 100;
                endChunk = (amountChunks * 85) / 100;
            }
            // Not enough data to calculate a speed
            else if (endChunk == 0) {
                return -1.0;
            } else if (totalListLength.get(endChunk).equals(totalListLength.get(0))) {
                return -1.0;
            }

            // totalByteList contains the byte amounts
            long downloadChunks = totalByteList.get(endChunk) - totalByteList.get(startChunk);


            // totalListLength contain the times in ns when the data was received:
            long timeSpentReceivingData = totalListLength.get(endChunk) - totalListLength.get(startChunk);
            if (timeSpentReceivingData == 0)
                return -1.0;

            // Use ns (10^-9) so we don't end up with 0 as start and endtime, we still are only interested in the result in M (10^6): (downloadChunk/10^6)/(sumArray/10^9)

            // 10^9 * bytes / ns = bytes/s, convert this to Mbps
            finalMbps = toMbps((1000000000L * downloadChunks) / timeSpentReceivingData);
        }

        return finalMbps;
    }



    /*
        Inputs:
            List<Long> totalByteList
            List<Long> totalListLength
            long maxTimeSeconds - time for the speedtest to run before canceling
        Outputs:
            Double - test stability of speed, 1 being perfectly stable, 0 being unstable
        How:
            Calculate speed interval data (netto) for the give interval maxTimeSeconds/resolution.
            Run Lowpass-filter on and measure the amount of sharp changes of the speed
     */
    public Double calculateStability(final List<Long> totalByteList, final List<Long> totalListLength, long maxTimeSeconds) {
        // Get the speed array the same way as in the histogram. temporalResolution and histogramScaleMaxSpeed doesn't matter when not drawing
        ArrayList<Double> speedMbpsData = generateSpeedList(totalByteList, totalListLength, 60, maxTimeSeconds, null);

        return calculateStabilityFromSpeedArray(speedMbpsData);
    }

    public Double calculateStabilityFromSpeedArray(ArrayList<Double> speedMbpsData) {
        // Skip the first and last 3 values when there are enough of them
        int endIndex = speedMbpsData.size();
        int startIndex = 3;
        // Three values are trimmed from each end only when more than 6 remain. Six or fewer are
        // all kept. With 60 input values, 54 are used.
        if (startIndex >= endIndex - 3)
            startIndex = 0;
        else
            endIndex = endIndex - 3;
        List<Double> stableSpeedMbpsData = speedMbpsData.subList(startIndex, endIndex);

        ArrayList<Double> stableSpeedMbpsData2 = new ArrayList<>();

        // The values are copied, since subList is a view backed by speedMbpsData.
        stableSpeedMbpsData2.addAll(stableSpeedMbpsData);

        // Runs Lowpass Filter on the list - the object passed in
        GenerateHistogramValues smoother = new GenerateHistogramValues();

        List<Double> speedData = smoother.lowpassFloatList(stableSpeedMbpsData2,false);

        // Calculate the standard deviation of the array
        double sum = 0.0;
        double num = 0.0;

        // Loop through the whole list and sum up the values as well as the number of values
        for (Double speedSum : speedData) {
            if (speedSum != null) {
                num++;
                sum += speedSum;
            }
        }
        // Calculate the average bit rate
        double avg = sum/num;
        double sumOfSquaredAvgDiffs = 0.0;

        // Loop one more time and sum all the square differences from the average.
        if (num > 0) {
            for (Double speedSum2 : speedData) {
                if (speedSum2 != null) {
                    sumOfSquaredAvgDiffs += Math.pow((speedSum2 - avg), 2);
                }
            }
            // Calculate standard deviation and normalize between 0 and 1
            double standardDeviation = Math.sqrt(sumOfSquaredAvgDiffs/num);
            // The coefficient of variation is capped at 1, so a positive mean gives a result from
            // 0 to 1. For example, mean 50 with deviation 10 gives 0.2 and a stability of 0.8.
            Double coefficientOfVariation = standardDeviation/avg;
            if (coefficientOfVariation > 1)
                coefficientOfVariation = 1.0;
            return 1-coefficientOfVariation;
        }
        // -1 when no non-null value remains after filtering.
        return -1.0;
    }

    /*
        Inputs:
            List<Long> totalByteList
            List<Long> totalListLength
            long maxTimeSeconds - time for the speedtest to run before canceling
            Long customEndTime - optional end time in ns, the last receive time is used when null
        Outputs:
            ArrayList<Double> of max length equal to temporalResolution. Contains speed interval of the test interval [0 - durationMs]
        How:
            Calculate speed interval data (netto) for the given interval maxTimeSeconds/resolution.
     */
    public ArrayList<Double> generateSpeedList(final List<Long> totalByteList, final List<Long> totalListLength, int resolution, long maxTimeSeconds, Long customEndTime) {
        // This returns exactly resolution values when both lists hold at least two entries, and an
        // empty list otherwise.
        ArrayList<Double> speedList = new ArrayList<Double>();

        // Generate speed list
        if (totalByteList != null && totalByteList.size() > 1 && totalListLength != null && totalListLength.size() > 1) {
            long baseTime = totalListLength.get(0);

            // The min list length should be used. Otherwise one of the arrays could hold more
            // chunks than needed.
            int endChunk = Math.min(totalByteList.size(), totalListLength.size()) - 1;

            // customEndTime can stretch or shorten the span. Intervals past the last chunk come
            // out as 0.0.
            long endTime = customEndTime == null ? totalListLength.get(endChunk) : customEndTime;
            long duration = endTime - baseTime;

            // 1000 * 1000 * 1000 ns is 1 second, limit the duration to maxTimeSeconds
            long maxDuration = 1000000000L * maxTimeSeconds;

            // Length of one interval in ns
            long tenthOfTime = (duration > maxDuration ? maxDuration : duration) / resolution;

            //Interpolation
            int currentChunk = 1;

            // Bytes received at the end of the previous interval
            long savedPreviousBytes = totalByteList.get(0);

            for (int i = 1; i <= resolution; i++) {

                long currentTime = totalListLength.get(currentChunk);
                // End time of the current interval
                long compareTime = i * tenthOfTime + baseTime;

                // Moves to the first chunk received at or after the end of this interval.
                while (currentTime < compareTime && currentChunk < endChunk)
                    currentTime = totalListLength.get(++currentChunk);

                // Intervals that end after the last usable chunk's receive time are reported as
                // 0.0.
                if (currentTime >= compareTime) {
                    long extraTime = currentTime - compareTime;
                    // Linear interpolation of the byte count at the interval end. For example,
                    // 1,000 bytes at 90 ms and 3,000 bytes at 110 ms, with the interval ending at
                    // 100 ms: 3,000 - 2,000 * 10/20 gives 2,000 bytes.
                    long currentBytesTotal = totalByteList.get(currentChunk) - (long) ((double) (totalByteList.get(currentChunk) - totalByteList.get(currentChunk - 1)) * ((double) extraTime / (double) (currentTime - totalListLength.get(currentChunk - 1))));

                    double currentBytes = currentBytesTotal;
                    double previousTotalBytes = savedPreviousBytes;
                    double interval100MS = tenthOfTime;

                    // 10^9 * bytes / ns = bytes/s, then convert bytes/s to Mbps
                    speedList.add(toMbps((currentBytes - previousTotalBytes) * 1000000000.0 / interval100MS));

                    // Save sent bytes
                    savedPreviousBytes = currentBytesTotal;

                } else {
                    speedList.add(0.0);
                }
            }
        }
        return speedList;
    }

    // Converts bytes per second to megabits per second
    private double toMbps(double bytes) {
      // Decimal megabits. 1,000,000 bytes/s is 8 Mbps.
      return bytes*8/1000/1000;
    }
}
