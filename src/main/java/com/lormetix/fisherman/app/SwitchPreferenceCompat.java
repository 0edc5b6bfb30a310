/*
 * Check box preference that swaps in its own widget layout, so settings screens can declare it in
 * place of a plain check box and still keep the check box's stored boolean value.
 */
package com.lormetix.fisherman.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

/**
 * Check box preference whose every constructor calls initLayout after super, so all creation paths
 * pass R.layout.preference_switch_layout to setWidgetLayoutResource.
 */
public class SwitchPreferenceCompat extends CheckBoxPreference
{
    private void initLayout()
    {
        setWidgetLayoutResource(R.layout.preference_switch_layout);
    }

    /**
     * TargetApi(21) only tells lint that this four-argument form is meant for API 21 and up; the
     * other constructors cover older levels.
     */
    @TargetApi(21)
    public SwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    public SwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public SwitchPreferenceCompat(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initLayout();
    }

    public SwitchPreferenceCompat(Context context)
    {
        super(context);
        initLayout();
    }
}
