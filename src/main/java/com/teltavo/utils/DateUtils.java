/*
 * Formats Joda and java.util dates as strings, parses loosely typed values into Dates and shifts
 * Dates by a TimeUnit amount. It also clamps a Date to the start or end of its day and splits a
 * millisecond count into day-to-millisecond parts. Every formatTo overload resolves its pattern,
 * zone and date, then calls the one that prints with a DateTimeFormatter. Overloads given no zone
 * print in the DateTime's own zone, which for Date inputs and for now is the JVM default zone.
 * Overloads given no date print the current instant.
 */
package com.teltavo.utils;

import com.teltavo.enumer.DateTimeFormatPattern;
import com.teltavo.exception.DateFormateException;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 日期时间转换与格式化输出工具
 */
public interface DateUtils {
    /********************************************* 格式化 **********************************************/

    static String formatTo(DateTimeFormatPattern dateTimeFormatPattern, LocalDateTime localDateTime) {
        return formatTo(dateTimeFormatPattern.getPattern(), localDateTime);
    }

    static String formatTo(String pattern, LocalDateTime localDateTime) {
        // toDateTime places the local fields in the default zone unchanged, except when they fall
        // in a daylight-saving gap, where Joda throws.
        return formatTo(pattern, localDateTime.toDateTime());
    }

    static String formatTo(DateTimeFormatPattern dateTimeFormatPattern, Date date) {
        return formatTo(dateTimeFormatPattern.getPattern(), date);
    }

    static String formatTo(String pattern) {
        return formatTo(pattern, DateTime.now());
    }

    static String formatTo(String pattern, Date date) {
        // fromDateFields reads the Date's fields in the default zone and toDateTime puts them back
        // in that zone, so the printed instant matches date.
        return formatTo(pattern, LocalDateTime.fromDateFields(date).toDateTime());
    }

    static String formatTo(String pattern, DateTime dateTime) {
        return formatTo(DateTimeFormat.forPattern(pattern), dateTime);
    }

    static String formatTo(DateTimeFormatPattern dateTimeFormatPattern, DateTimeZone dateTimeZone, Date date) {
        return formatTo(dateTimeFormatPattern.getPattern(), dateTimeZone,
                LocalDateTime.fromDateFields(date).toDateTime());
    }

    static String formatTo(DateTimeFormatPattern dateTimeFormatPattern, DateTimeZone dateTimeZone) {
        return formatTo(dateTimeFormatPattern.getPattern(), dateTimeZone, DateTime.now());
    }

    static String formatTo(String pattern, DateTimeZone dateTimeZone, DateTime dateTime) {
        // withZone makes the formatter convert the instant into the target zone before printing;
        // e.g. 12:00 UTC printed for a +08:00 zone reads 20:00.
        return formatTo(DateTimeFormat.forPattern(pattern).withZone(dateTimeZone), dateTime);
    }

    static String formatTo(String pattern, String timeZoneId, DateTime dateTime) {
        // DateTimeZone.forID throws IllegalArgumentException for an unknown zone ID.
        return formatTo(pattern, DateTimeZone.forID(timeZoneId), dateTime);
    }

    static String formatTo(String pattern, String timeZoneId, Date date) {
        return formatTo(pattern, DateTimeZone.forID(timeZoneId), LocalDateTime.fromDateFields(date).toDateTime());
    }

    static String formatTo(DateTimeFormatPattern dateTimeFormatPattern, String timeZoneId, Date date) {
        return formatTo(dateTimeFormatPattern.getPattern(), DateTimeZone.forID(timeZoneId),
                LocalDateTime.fromDateFields(date).toDateTime());
    }

    static String formatTo(DateTimeFormatPattern dateTimeFormatPattern, String timeZoneId) {
        return formatTo(dateTimeFormatPattern.getPattern(), DateTimeZone.forID(timeZoneId), DateTime.now());
    }

    /**
     * All other formatTo overloads end here; a zone set on the formatter takes precedence over the
     * DateTime's own zone.
     */
    static String formatTo(DateTimeFormatter dateTimeFormatter, DateTime dateTime) {
        return dateTimeFormatter.print(dateTime);
    }

    static String formatTo(String pattern, DateTimeZone dateTimeZone) {
        return formatTo(pattern, dateTimeZone, DateTime.now());
    }

    static String formatTo(String pattern, String timeZoneId) {
        return formatTo(pattern, timeZoneId, DateTime.now());
    }

    /********************************************* 解析为日期 **********************************************/

    /**
     * 解析为日期
     *
     * @param value
     * @return
     */
    static Date convertToDate(Object value) {
        // Tries the types in order Date, Number, String; any other type, including null, fails
        // with DateFormateException.
        try {
            if (value instanceof Date) {
                return (Date) value;
            } else if (value instanceof Number) {
                // Numbers are taken as epoch milliseconds, and longValue truncates fractions, e.g.
                // 1.9 becomes 1 ms.
                return new Date(((Number) value).longValue());
            } else if (value instanceof String) {
                // A non-null formatter parses the text; otherwise the text must be a count of
                // epoch milliseconds such as "1000".
                DateTimeFormatter dateTimeFormatter = DateTimeFormatPattern.matchFormatter(value.toString());
                if (dateTimeFormatter != null) {
                    return dateTimeFormatter.parseDateTime(value.toString()).toDate();
                }

                return new Date(Long.parseLong(value.toString()));
            } else {
                throw new DateFormateException("Date parse error: " + value);
            }

        } catch (DateFormateException e) {
            // Rethrown as is, so the unsupported-type error above is not wrapped a second time by
            // the catch below.
            throw e;
        } catch (Exception e) {
            // Any other failure, such as a NumberFormatException from parseLong or a Joda parse
            // error, is wrapped together with the value that failed.
            throw new DateFormateException("The date pared fail:" + value, e);
        }
    }

    /**
     * 返回date加上(tu)时间后的时间
     *
     * @param date
     * @param diff
     * @param tu
     * @return
     */
    static Date getDiffDate(Date date, int diff, TimeUnit tu) {
        // TimeUnit.toMillis converts diff, so diff = -2 with HOURS subtracts 7,200,000 ms;
        // toMillis saturates at the Long limits rather than overflowing.
        return new Date(date.getTime() + tu.toMillis(diff));
    }

    /**
     * 返回当前日期加上(tu)时间后的时间
     *
     * @param diff
     * @param tu
     * @return
     */
    static Date getDiffDate(int diff, TimeUnit tu) {
        return getDiffDate(new Date(), diff, tu);
    }

    /**
     * 得到一天开始时间
     *
     * @param date
     * @return
     */
    static Date getDayStartTime(Date date) {
        // Calendar.getInstance uses the default zone and locale, so the result is local midnight
        // of the date's local day.
        Calendar todayStart = Calendar.getInstance();
        todayStart.setTime(date);
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTime();
    }

    /**
     * 得到一天结束时间
     *
     * @param date
     * @return
     */
    static Date getDayEndTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // 23:59:59.999 is the last millisecond of the day; on a 24-hour day, end minus start is
        // 86,399,999 ms.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /* ================================================= 以毫秒为单位返回的时间与Duration时间转换相关的 ============================================== */

    /**
     * 时长
     */
    static class TimeDuration {
        /**
         * 天 (精度到YYYY年MM月DD日)
         */
        private int days;
        /**
         * 小时 (精度到YYYY年MM月DD日HH时)
         */
        private int hours;
        /**
         * 分钟 (精度到YYYY年MM月DD日HH时MM分)
         */
        private int minutes;
        /**
         * 秒 (精度到YYYY年MM月DD日HH时MM分SS秒)
         */
        private int seconds;
        /**
         * 毫秒 (精度到YYYY年MM月DD日HH时MM分SS秒|SSS毫秒
         */
        private int milliseconds;

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public int getHours() {
            return hours;
        }

        public void setHours(int hours) {
            this.hours = hours;
        }

        public int getMinutes() {
            return minutes;
        }

        public void setMinutes(int minutes) {
            this.minutes = minutes;
        }

        public int getSeconds() {
            return seconds;
        }

        public void setSeconds(int seconds) {
            this.seconds = seconds;
        }

        public int getMilliseconds() {
            return milliseconds;
        }

        public void setMilliseconds(int milliseconds) {
            this.milliseconds = milliseconds;
        }

        /**
         * Joins the non-zero day, hour, minute and second parts with commas, then adds
         * milliseconds whenever they are not negative; e.g. exactly one second prints "1 seconds,
         * 0 milliseconds".
         */
        @Override
        public String toString() {
            StringBuilder strBuilder = new StringBuilder();

            if (days > 0) {
                strBuilder.append(days).append(" days");
            }

            if (hours > 0) {
                if (strBuilder.length() > 0) {
                    strBuilder.append(", ");
                }

                strBuilder.append(hours).append(" hours");
            }

            if (minutes > 0) {
                if (strBuilder.length() > 0) {
                    strBuilder.append(", ");
                }

                strBuilder.append(minutes).append(" minutes");
            }

            if (seconds > 0) {
                if (strBuilder.length() > 0) {
                    strBuilder.append(", ");
                }

                strBuilder.append(seconds).append(" seconds");
            }

            // Unlike the fields above, zero is printed here, so a zero duration gives "0
            // milliseconds" rather than an empty string.
            if (milliseconds >= 0) {
                if (strBuilder.length() > 0) {
                    strBuilder.append(", ");
                }

                strBuilder.append(milliseconds).append(" milliseconds");
            }

            return strBuilder.toString();

        }
    }

    /**
     * 以毫秒为单位返回的时间转换为Duration时间
     *
     * @param duration 以毫秒为单位返回的时间
     * @return
     */
    static TimeDuration toTimeDuration(long duration) {
        // Each field is what is left once the larger units are taken out: 90061001 ms gives 1 day,
        // 1 hour, 1 minute, 1 second and 1 millisecond.
        TimeDuration td = new TimeDuration();

        // Java's % keeps the dividend's sign, so a negative duration gives negative or zero
        // fields, and toString leaves the negative ones out.
        td.setMilliseconds((int) (duration % 1000L));
        td.setSeconds((int) (duration / 1000L % 60L));
        td.setMinutes((int) (duration / 1000L / 60L % 60L));
        td.setHours((int) (duration / 1000L / 60L / 60L % 24L));
        // No modulus is applied here, because there is no larger unit, so days holds every whole
        // day in the duration.
        td.setDays((int) (duration / 1000L / 60L / 60L / 24L));

        return td;
    }



}
