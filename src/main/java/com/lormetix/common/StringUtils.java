/*
 * Builds a text of count copies of one string; a count of 0 or less gives an empty text.
 */
package com.lormetix.common;

public class StringUtils {

    public static String repeat(String text, int count) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < count; i++) {
            result.append(text);
        }
        return result.toString();
    }
}
