/*
 * Row tag holding a row's views, so adapters fill them without repeating findViewById lookups.
 */
package com.lormetix.fisherman.app;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class PlaceViewHolder {
    TextView idView;
    TextView secondaryView;
    ImageView photoView;
    TextView nameView;
    TextView commentView;
    CheckBox checkBox;
}
