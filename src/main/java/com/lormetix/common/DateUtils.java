package com.lormetix.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers of the app: formatting, parsing and calendar rules. A time of 0 means no
 * date: longToDate gives null for it, and the formatters give an empty text for null.
 */
public class DateUtils {

    private static final String DATE = "dd.MM.yyyy";
    private static final String DATE_TIME = "dd.MM.yyyy HH:mm";
    private static final String TIME = "HH:mm";

    public static boolean isLeapYear(int year) {
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    public static Date longToDate(long millis) {
        return millis == 0 ? null : new Date(millis);
    }

    public static long dateToMillis(Date date) {
        return date == null ? 0 : date.getTime();
    }

    public static long getLocalTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String formatWithPattern(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDateTime(Date date) {
        return formatWithPattern(date, DATE_TIME);
    }

    public static String formatDate(Date date) {
        return formatWithPattern(date, DATE);
    }

    public static String formatFullDate(Date date) {
        return formatWithPattern(date, "EEEE, d MMMM yyyy");
    }

    public static String formatFullDate(long millis) {
        return formatFullDate(longToDate(millis));
    }

    public static String formatLongDate(long millis) {
        return formatWithPattern(longToDate(millis), "d MMMM yyyy, HH:mm");
    }

    public static String formatDayAndMonth(Date date) {
        return formatWithPattern(date, "EEE, d MMM");
    }

    /**
     * The clock time of a date, with seconds when withSeconds is set.
     */
    public static String formatClockTimeFromDate(Date date, boolean withSeconds) {
        return formatWithPattern(date, withSeconds ? TIME + ":ss" : TIME);
    }

    public static String formatClockTimeFromDate(long millis, boolean withSeconds) {
        return formatClockTimeFromDate(longToDate(millis), withSeconds);
    }

    public static String formatTimeOfLong(long millis) {
        return formatClockTimeFromDate(millis, false);
    }

    /**
     * Reads a date written by formatDate.
     */
    public static Date parseDate(String text) throws ParseException {
        return new SimpleDateFormat(DATE, Locale.getDefault()).parse(text);
    }

    /**
     * Reads a date written by formatDate; 0 for an empty or unreadable text.
     */
    public static long parseDateToMillis(String text) {
        try {
            return parseDate(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long parseDateWithFormatToMillis(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
    }

    /**
     * Reads a clock time "HH:mm"; null when it can't be read.
     */
    public static Date parseTimeOfDay(String text) {
        try {
            return new SimpleDateFormat(TIME, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
