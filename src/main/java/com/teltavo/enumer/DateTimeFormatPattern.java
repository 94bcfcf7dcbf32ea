package com.teltavo.enumer;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 常用日期时间格式
 */
public enum DateTimeFormatPattern {
    DATE("yyyy-MM-dd"),
    DATE_TIME("yyyy-MM-dd HH:mm:ss"),
    DATE_TIME_MILLIS("yyyy-MM-dd HH:mm:ss.SSS"),
    SLASH_DATE("yyyy/MM/dd"),
    SLASH_DATE_TIME("yyyy/MM/dd HH:mm:ss"),
    SLASH_DATE_TIME_MILLIS("yyyy/MM/dd HH:mm:ss.SSS");

    private final String pattern;
    private final DateTimeFormatter formatter;

    DateTimeFormatPattern(String pattern) {
        this.pattern = pattern;
        this.formatter = DateTimeFormat.forPattern(pattern);
    }

    public String getPattern() {
        return pattern;
    }

    /**
     * Returns the formatter of the first layout that the whole value parses with, or null when none
     * does.
     */
    public static DateTimeFormatter matchFormatter(String value) {
        for (DateTimeFormatPattern p : values()) {
            try {
                p.formatter.parseDateTime(value);
                return p.formatter;
            } catch (IllegalArgumentException e) {
                // not this layout
            }
        }
        return null;
    }
}
