package com.lormetix.common;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The Cancel button of a confirm dialog.
 */
public interface DialogResultListener {

    void onDialogResult(DialogInterface dialog, Bundle result);
}
