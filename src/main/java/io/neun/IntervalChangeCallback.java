/*
 * Receives the interval picked in IntervalPickerDialog, stores it in the owning
 * PingMonitorDialog's intervalMillis and relabels the choose button from that stored value,
 * reaching both through its IntervalClickListener.
 */
package io.neun;

public class IntervalChangeCallback implements IntervalPickerDialog.IntervalPickedListener {
          public final IntervalClickListener clickListener;

          public IntervalChangeCallback(IntervalClickListener clickListener) {
              this.clickListener = clickListener;
          }

          @Override
          public void onIntervalChanged(long newInterval) {
              this.clickListener.owner.intervalMillis = newInterval;
              this.clickListener.button.setText(new DurationFormatter().formatDuration(this.clickListener.owner.activity, this.clickListener.owner.intervalMillis));
          }
      }
