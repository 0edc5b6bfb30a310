package com.lormetix.common;

/**
 * Date and time helpers of the app: formatting, parsing and calendar rules.
 */
public class DateUtils {

    public static boolean isLeapYear(int year) {
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }
}
