/*
 * Splits a millisecond duration into whole days, hours and minutes and builds one back. Integer
 * division truncates at each step, so seconds and milliseconds are dropped.
 */
package org.torvodor.monitor;

import android.content.Context;

import org.torvodor.speedspotlibrary.R;

@SuppressWarnings({"WeakerAccess", "StringConcatenationInsideStringBufferAppend"})
public class MonitorConversions {

    public long daysFromMillis(long milliseconds) {
        return milliseconds/24/60/60/1000;
    }

    public long hoursFromMillis(long allMilliseconds, long days) {
        return (allMilliseconds - (days*24*60*60*1000))/60/60/1000;
    }

    public long hoursFromMillis(long milliseconds) {
        long days = daysFromMillis(milliseconds);

        return (milliseconds - (days*24*60*60*1000))/60/60/1000;
    }

    public long minutesFromMillis(long milliseconds) {
        long days = daysFromMillis(milliseconds);
        long hours = hoursFromMillis(milliseconds);

        return (milliseconds - (days*24*60*60*1000) - (hours*60*60*1000))/60/1000;
    }

    public long minutesFromMillis(long allMilliseconds, long days, long hours) {
        return (allMilliseconds - (days*24*60*60*1000) - (hours*60*60*1000))/60/1000;
    }

    // Example: 90061000 ms gives 1 day, the remainder 3661000 gives 1 hour, and the remainder
    // 61000 gives 1 minute, so the text is the R.string.every text plus " 1d 1h 1m". Zero parts
    // are left out, and a null context gives no prefix, so a value under one minute then returns
    // an empty string.
    public String millisToString(Context context, long milliseconds) {
        long days = daysFromMillis(milliseconds);

        long hours = hoursFromMillis(milliseconds, days);

        long minutes = minutesFromMillis(milliseconds, days, hours);

        String text;

        if (context != null) {
            text = context.getResources().getString(R.string.every);
        }
        else {
            text = "";
        }

        if (days > 0)
            text+= " " + days + "d";

        if (hours > 0)
            text+= " " + hours + "h";

        if (minutes > 0)
            text+= " " + minutes + "m";

        return text;
    }



    // This reverses the split except for seconds: (1, 1, 1) gives 90060000.
    public long millisFromDaysHoursMinutes (long days, long hours, long minutes) {
        long milliSeconds = minutes*1000*60 + hours*1000*60*60 + days*1000*60*60*24;
        return milliSeconds;
    }


}
