/*
 * Static helpers over Joda-Time. Pattern-based methods build a formatter on each call, while a
 * single UTC ISO formatter is reused for both printing and parsing.
 */
package com.quatelin.utils.time;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class RmDateTimeUtils {

    /**
     * Eight date digits, a literal T, then six time digits, with no zone or separators.
     */
    private static final String REST_TIME_FORMAT = "yyyyMMdd'T'HHmmss";
    // ISO 8601 text in UTC, e.g. 2024-01-31T13:45:00.000Z
    private static final DateTimeFormatter UTC_FORMAT = ISODateTimeFormat.dateTime().withZoneUTC();

    public static DateTime getCurrentDateTimeWithTimeZone(String timeZoneId) {
        // DateTimeZone.forID throws IllegalArgumentException for an unknown zone ID.
        return DateTime.now(DateTimeZone.forID(timeZoneId));
    }

    public static String formatDate(DateTime dateTime, String pattern) {
        return DateTimeFormat.forPattern(pattern).print(dateTime);
    }

    public static DateTime getDateTime(String dateTime, String pattern) {
        // parseDateTime throws IllegalArgumentException when the text does not match the pattern.
        return DateTimeFormat.forPattern(pattern).parseDateTime(dateTime);
    }

    public static String formatUtc(DateTime dateTime) {
        // The instant is converted to UTC before printing, so it prints the same text whatever
        // zone the DateTime carries; parsing that text back gives a DateTime in UTC.
        return UTC_FORMAT.print(dateTime);
    }

    public static DateTime getDateFromUtcStr(String utc) {
        return UTC_FORMAT.parseDateTime(utc);
    }

    /** The date query value of REST calls, in the same form as their other timestamps. */
    public static String formatRestTime(DateTime dateTime) {
        return formatDate(dateTime, REST_TIME_FORMAT);
    }
}
