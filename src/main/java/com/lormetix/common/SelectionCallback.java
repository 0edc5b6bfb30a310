package com.lormetix.common;

/**
 * The record picked in a selection dialog.
 */
public interface SelectionCallback extends DialogCallback {
}
