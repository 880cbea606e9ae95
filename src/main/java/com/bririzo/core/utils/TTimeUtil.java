/*
 * Time helpers that read the device clock and default time zone. They build CPDFDate values from
 * the current moment or from an epoch timestamp, and format the current time as a compact digit
 * string. They also test whether today lies within an inclusive range given as yyyy-MM-dd strings.
 */
package com.bririzo.core.utils;

import android.text.format.Time;

import com.bririzo.core.common.CPDFDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TTimeUtil {
    public static CPDFDate getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January (0) becomes 1.
        int month = 1 + calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Zone hour and minute come from CPDFDate's own helpers here, whereas fromTimestamp
        // derives them from the offset at the given instant.
        int zone = CPDFDate.getLocalTimezoneHour();
        return new CPDFDate(year, month, day, hour, minute, second, zone, CPDFDate.getLocalTimezoneMunite());
    }

    public static String getCurrentTimeString() {
        // Produces 14 digits in the default time zone, with a 24-hour clock and no separators.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static CPDFDate fromTimestamp(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int year = calendar.get(Calendar.YEAR);
        int month = 1 + calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // The offset is taken at the timestamp itself, so it includes any daylight saving in
        // effect then.
        int zoneOffset = TimeZone.getDefault().getOffset(timestamp);
        // An offset of 19800000 ms gives 5 hours and 330 % 60 = 30 minutes. A negative offset such
        // as -12600000 gives -3 and -30, both negative.
        return new CPDFDate(year, month, day, hour, minute, second, zoneOffset / 3600000, zoneOffset / 60000 % 60);
    }

    /**
     * @param expectDate format as yyyy-MM-dd
     * @param shouldDate format as yyyy-MM-dd
     */
    public static  boolean inTimeArea(String expectDate, String shouldDate) {

        int expectYear = 0;
        int expectMonth = 0;
        int expectMonthDay = 0;
        int shouldYear = 0;
        int shouldMonth = 0;
        int shouldMonthDay = 0;
        String[] expectTimes = expectDate.split("-");
        String[] shouldTimes = shouldDate.split("-");

        // A part that is missing or not numeric throws, and the method then reports false instead
        // of failing.
        try {
            expectYear = Integer.parseInt(expectTimes[0]);
            expectMonth = Integer.parseInt(expectTimes[1]);
            expectMonthDay = Integer.parseInt(expectTimes[2]);

            shouldYear = Integer.parseInt(shouldTimes[0]);
            shouldMonth = Integer.parseInt(shouldTimes[1]);
            shouldMonthDay = Integer.parseInt(shouldTimes[2]);
        } catch (Exception e) {
            return false;
        }

        Time time = new Time();
        time.setToNow();

        int currentYear = time.year;
        // Time.month is zero-based like Calendar's.
        int currentMonth = time.month + 1;
        int currentMonthDay = time.monthDay;

        // Packs each date as year·10000 + month·100 + day, so month 3 day 7 adds 307. Since
        // month·100 + day stays below 10000, integer order matches calendar order.
        int shouldValue = shouldMonthDay + shouldMonth * 100 + shouldYear * 10000;
        int expectValue = expectMonthDay + expectMonth * 100 + expectYear * 10000;
        int currentValue = currentMonthDay + currentMonth * 100 + currentYear * 10000;
        // Both ends are inclusive. A start later than the end never matches.
        return expectValue <= currentValue && shouldValue >= currentValue;

    }
}
