package com.lormetix.common;

/**
 * The neutral button of a date or time picker: clear, today or now.
 */
public interface DateTimeCallback extends DialogCallback {
}
