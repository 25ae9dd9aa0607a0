/*
 * Splits a millisecond count into whole days, then the hours left after those days, then the
 * minutes left after those hours. formatDuration chains getDays into getHoursAfterDays and both
 * into getMinutesAfterHours. toMillis converts the other way. getHoursOfDay and getMinutesOfHour
 * recompute the same parts from millis alone.
 */
package io.neun;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * Formats a duration in milliseconds as a label string followed by its days, hours and minutes.
 */
public class DurationFormatter {

    /**
     * For 90,061,000 ms (1 d 1 h 1 m 1 s) the parts are 1, 1 and 1, so " 1d 1h 1m" follows the
     * label. Seconds are dropped and zero parts are skipped.
     */
    public String formatDuration(Context context, long millis) {
        long days = getDays(millis);
        long hours = getHoursAfterDays(millis, days);
        long minutes = getMinutesAfterHours(millis, days, hours);

        String durationString;
        // Without a context the text starts empty, so the result then begins with a space, or is
        // empty when every part is zero.
        if (context != null) {
            durationString = context.getResources().getString(StringResIds.durationLabel);
        } else {
            durationString = "";
        }

        if (days > 0L) durationString += " " + days + "d";
        if (hours > 0L) durationString += " " + hours + "h";
        if (minutes > 0L) durationString += " " + minutes + "m";

        return durationString;
    }

    public long toMillis(long days, long hours, long minutes) {
        // All factors are long, so the arithmetic is done in long. For example, toMillis(1, 2, 3)
        // = 86,400,000 + 7,200,000 + 180,000 = 93,780,000.
        return days * 24L * 60L * 60L * 1000L + hours * 60L * 60L * 1000L + minutes * 60L * 1000L;
    }

    public long getDays(long millis) {
        return TimeUnit.MILLISECONDS.toDays(millis);
    }

    public long getHoursOfDay(long millis) {
        return TimeUnit.MILLISECONDS.toHours(millis - TimeUnit.DAYS.toMillis(this.getDays(millis)));
    }

    public long getHoursAfterDays(long millis, long calculatedDays) {
        long calculatedDaysInMillis = calculatedDays * 24L * 60L * 60L * 1000L;
        long remainingTimeInMillis = millis - calculatedDaysInMillis;
        return TimeUnit.MILLISECONDS.toHours(remainingTimeInMillis);
    }

    public long getMinutesOfHour(long millis) {

        return TimeUnit.MILLISECONDS.toMinutes(
                millis - TimeUnit.DAYS.toMillis(this.getDays(millis)) - TimeUnit.HOURS.toMillis(this.getHoursOfDay(millis)));
    }


    public long getMinutesAfterHours(long millis, long calculatedDays, long calculatedHours) {
        long calculatedDaysInMillis = calculatedDays * 24L * 60L * 60L * 1000L;
        long calculatedHoursInMillis = calculatedHours * 60L * 60L * 1000L;
        long remainingTimeInMillis = millis - calculatedDaysInMillis - calculatedHoursInMillis;
        return TimeUnit.MILLISECONDS.toMinutes(remainingTimeInMillis);
    }
}
