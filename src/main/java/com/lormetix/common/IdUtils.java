/*
 * Turns comma-separated id text into trimmed id strings, and those strings into Long values.
 */
package com.lormetix.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of record ids written as text, such as "3,7".
 */
public class IdUtils {

    public static List<String> splitIds(String ids) {
        List<String> result = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                // Blank pieces are dropped, so "3, ,7," gives ["3","7"], and null or empty text
                // gives an empty list.
                if (!id.trim().isEmpty()) {
                    result.add(id.trim());
                }
            }
        }
        return result;
    }

    public static Long[] toLongArray(List<String> ids) {
        Long[] result = new Long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            // Each entry must be a decimal number, or Long.valueOf throws NumberFormatException.
            result[i] = Long.valueOf(ids.get(i));
        }
        return result;
    }
}
