package com.lormetix.common;

/**
 * The choice made in a list dialog.
 */
public interface DialogListener extends DialogCallback {
}
