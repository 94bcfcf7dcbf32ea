/*
 * Exercises DateUtils formatting, conversion from several value types, date shifting, day bounds
 * and duration text against one fixed local time, 2024-03-05 10:20:30.456. Expected values are
 * built in the default zone the same way as the input, so the checks hold whatever zone the JVM
 * runs in.
 */
package com.teltavo.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.teltavo.enumer.DateTimeFormatPattern;
import com.teltavo.exception.DateFormateException;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.junit.jupiter.api.Test;

class DateUtilsTest {

    /**
     * Built from a Joda LocalDateTime in the JVM default zone.
     */
    private static final Date MARCH_5 = new LocalDateTime(2024, 3, 5, 10, 20, 30, 456).toDate();

    @Test
    void formatsWithPatternsAndZones() {
        assertEquals("2024-03-05 10:20:30", DateUtils.formatTo(DateTimeFormatPattern.DATE_TIME, MARCH_5));
        assertEquals("2024/03/05 10:20:30.456", DateUtils.formatTo(DateTimeFormatPattern.SLASH_DATE_TIME_MILLIS, MARCH_5));
        DateTime utc = new DateTime(2024, 3, 5, 22, 0, DateTimeZone.UTC);
        // 22:00 UTC plus eight hours in Shanghai crosses midnight to 06:00 on the 6th, which shows
        // the zone argument is used instead of the DateTime's own UTC zone.
        assertEquals("2024-03-06 06:00", DateUtils.formatTo("yyyy-MM-dd HH:mm", "Asia/Shanghai", utc));
    }

    @Test
    void convertsEachSupportedType() {
        assertSame(MARCH_5, DateUtils.convertToDate(MARCH_5));
        // 1500.9 becomes 1500 ms: the fraction is cut off, not rounded up.
        assertEquals(new Date(1500L), DateUtils.convertToDate(1500.9));
        // A string of digits is read as epoch milliseconds, not as a date pattern.
        assertEquals(new Date(1000L), DateUtils.convertToDate("1000"));
        assertEquals(new LocalDateTime(2024, 3, 5, 10, 20, 30).toDate(), DateUtils.convertToDate("2024-03-05 10:20:30"));
        assertEquals(MARCH_5, DateUtils.convertToDate("2024/03/05 10:20:30.456"));
        // A date-only string gives midnight at the start of that day.
        assertEquals(new LocalDateTime(2024, 3, 5, 0, 0).toDate(), DateUtils.convertToDate("2024-03-05"));
    }

    @Test
    void unsupportedValuesThrowDateFormateException() {
        // Null does not cause a NullPointerException; it is reported as a DateFormateException
        // whose message ends in "null".
        assertEquals("Date parse error: null", assertThrows(DateFormateException.class, () -> DateUtils.convertToDate(null)).getMessage());
        assertThrows(DateFormateException.class, () -> DateUtils.convertToDate(new Object()));
        // Month 13 and day 45 fail, and the NumberFormatException raised while parsing is kept as
        // the cause.
        DateFormateException e = assertThrows(DateFormateException.class, () -> DateUtils.convertToDate("2024-13-45"));
        assertInstanceOf(NumberFormatException.class, e.getCause());
    }

    @Test
    void shiftsDatesAndBoundsDays() {
        // Two hours is 7,200,000 ms forward, and one negative day is 86,400,000 ms back.
        assertEquals(MARCH_5.getTime() + 7_200_000L, DateUtils.getDiffDate(MARCH_5, 2, TimeUnit.HOURS).getTime());
        assertEquals(MARCH_5.getTime() - 86_400_000L, DateUtils.getDiffDate(MARCH_5, -1, TimeUnit.DAYS).getTime());
        assertEquals(new LocalDateTime(2024, 3, 5, 0, 0).toDate(), DateUtils.getDayStartTime(MARCH_5));
        // The day ends at 23:59:59.999, its last millisecond.
        assertEquals(new LocalDateTime(2024, 3, 5, 23, 59, 59, 999).toDate(), DateUtils.getDayEndTime(MARCH_5));
    }

    @Test
    void describesDurations() {
        // 90061001 ms = 86,400,000 + 3,600,000 + 60,000 + 1,000 + 1, exactly one of each unit.
        assertEquals("1 days, 1 hours, 1 minutes, 1 seconds, 1 milliseconds", DateUtils.toTimeDuration(90061001L).toString());
        // Units above milliseconds that are zero are left out, but milliseconds always appear,
        // even as 0.
        assertEquals("2 minutes, 0 milliseconds", DateUtils.toTimeDuration(120000L).toString());
        assertEquals("0 milliseconds", DateUtils.toTimeDuration(0L).toString());
    }
}
