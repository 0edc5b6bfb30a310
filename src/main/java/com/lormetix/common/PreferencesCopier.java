/*
 * Copies all entries of one SharedPreferences into another through a single editor, optionally
 * replacing what the target held.
 */
package com.lormetix.common;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class PreferencesCopier {

    /**
     * Copies every value of from into to; with clearFirst, to is emptied before.
     */
    @SuppressWarnings("unchecked")
    public static void copyPreferences(SharedPreferences from, SharedPreferences to, boolean clearFirst) {
        SharedPreferences.Editor editor = to.edit();
        if (clearFirst) {
            // The editor applies clear before every put when it commits, whatever the call order,
            // so keys that from also holds keep from's values.
            editor.clear();
        }
        for (Map.Entry<String, ?> entry : from.getAll().entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Set) {
                editor.putStringSet(key, (Set<String>) value);
            }
        }
        // apply updates the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }
}
