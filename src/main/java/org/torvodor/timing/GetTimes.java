/*
 * Computes the next run time of a repeating schedule and formats epoch millis as day and time
 * strings in the default time zone.
 */
package org.torvodor.timing;

import java.util.Calendar;
import java.util.Locale;

public class GetTimes {

    public Long getNextExecutionInMillisSameTime(Long startTimeInMilliseconds){
        long dayInMilliseconds=86400*1000;
        return getNextExecutionInMillis(startTimeInMilliseconds, dayInMilliseconds);
    }

    /**
     * Returns the first slot strictly after now on the startTime grid, e.g. start 1000, interval
     * 500, now 2200: 1000 + 500*(1200/500 + 1) = 2500. A start in the future is returned
     * unchanged; an interval of zero throws ArithmeticException.
     */
    public Long getNextExecutionInMillis(long startTime, long repeatIntervalInMilliseconds){
        if(System.currentTimeMillis()>startTime) {
            Long tmp = startTime;
            tmp = tmp + repeatIntervalInMilliseconds * ((System.currentTimeMillis() - tmp) / repeatIntervalInMilliseconds + 1);
            return tmp;
        }
        return startTime;
    }

    public Long daysHoursMinutesToMillis(Long days, Long hours, Long minutes){
        return days*24*60*60*1000+hours*60*60*1000+minutes*60*1000;
    }

    public String dayString(Long millis){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Calendar months start at zero, hence the +1.
        return String.format(Locale.ENGLISH,"%02d-%02d-%d", calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.YEAR));
    }

    public String timeString(Long millis){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return String.format(Locale.ENGLISH,"%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }
}
