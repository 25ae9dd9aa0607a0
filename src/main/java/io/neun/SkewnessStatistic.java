/*
 * Computes sample skewness in two ways. evaluate makes two passes over an array slice. The
 * incremental path feeds values into RunningMoments, and getResult derives skewness from its
 * stored second and third moments. The enabled flag gates increment and clear, and both ways of
 * computing return NaN for fewer than three values.
 */
package io.neun;

import java.io.Serializable;

public class SkewnessStatistic extends StorelessStatistic implements Serializable {
   public RunningMoments stats = null;
   public boolean enabled = true;

   public SkewnessStatistic() {
      this.stats = new RunningMoments();
   }

   @Override
   public double evaluate(double[] values, int begin, int length) throws StatisticArgumentException {
      // Only a range that passes isValidRange and holds at least three values is computed; any
      // other range falls through to NaN.
      if (isValidRange(values, begin, length)) {
         if (length > 2) {
            double mean = (new StorelessMean()).evaluate(values, begin, length);
            double cubeSum = 0.0D;
            int index = begin;
            double squareSum = 0.0D;
            double sum = 0.0D;
            int end;

            // First pass: bias-corrected variance around the mean.
            while (true) {
               end = begin + length;
               if (index >= end) {
                  break;
               }
               double deviation = values[index] - mean;
               squareSum += deviation * deviation;
               sum += deviation;
               ++index;
            }

            double count = length;
            // Subtracting sum*sum/count removes the rounding left in the mean, since exact
            // deviations sum to zero, and dividing by length-1 gives the sample variance. For 1,
            // 2, 6 the mean is 3, the deviations are -2, -1, 3, squareSum is 14 and the variance
            // is 7.
            double variance = (squareSum - sum * sum / count) / (length - 1);

            // Second pass: sum of cubed deviations.
            for (; begin < end; ++begin) {
               double deviation = values[begin] - mean;
               cubeSum += deviation * deviation * deviation;
            }

            // Applies n/((n-1)(n-2)) times cubeSum over variance^1.5. For 1, 2, 6: cubeSum is 18,
            // so the result is 1.5 * 18 / (7 * sqrt 7), about 1.458.
            return count / ((count - 1.0D) * (count - 2.0D)) * (cubeSum / (variance * MathUtil.sqrt(variance)));
         }
      }

      return Double.NaN;
   }

   @Override
   public void increment(double value) {
      if (this.enabled) {
         this.stats.increment(value);
      }

   }

   @Override
   public void clear() {
      if (this.enabled) {
         this.stats.clear();
      }

   }

   @Override
   public double getResult() {
      RunningMoments moments = this.stats;
      long n = moments.n;
      if (n < 3L) {
         return Double.NaN;
      }
      double variance = moments.secondMoment / (n - 1L);
      // A near-zero variance, for example when all values are equal, returns 0 instead of dividing
      // by almost zero.
      if (variance < 1.0E-19D) {
         return 0.0D;
      }
      double count = moments.getN();
      // Same formula as evaluate, with thirdMoment in the place of cubeSum.
      return this.stats.thirdMoment * count / ((count - 1.0D) * (count - 2.0D) * MathUtil.sqrt(variance) * variance);
   }

   @Override
   public long getN() {
      return this.stats.getN();
   }
}
