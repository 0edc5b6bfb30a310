package com.lormetix.common;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The result of a dialog: the dialog and the values it hands back (null when there are none).
 */
public interface DialogCallback {

    void onConfirm(DialogInterface dialog, Bundle result);
}
