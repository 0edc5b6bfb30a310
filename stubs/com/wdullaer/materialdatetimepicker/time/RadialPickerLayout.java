package com.wdullaer.materialdatetimepicker.time;

import android.content.Context;
import android.widget.TimePicker;

/**
 * Stand-in for the date/time picker fork's clock face (no served version has the fork's API): the
 * platform TimePicker.
 */
public class RadialPickerLayout extends TimePicker {

    public RadialPickerLayout(Context context) {
        super(context);
    }
}
