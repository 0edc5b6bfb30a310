package com.lormetix.common;

/**
 * Whether a long task, such as a backup or a restore, succeeded.
 */
public interface ResultListener {

    void onResult(boolean success);
}
