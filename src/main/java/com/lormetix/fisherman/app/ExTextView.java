/*
 * A TextView that passes itself to FontHelper.applyCustomFont in every constructor, along with the
 * XML attribute set when the constructor receives one.
 */
package com.lormetix.fisherman.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExTextView extends TextView {

    public ExTextView(Context context) {
        super(context);
        // A view built in code has no attribute set, so null is passed.
        FontHelper.applyCustomFont(this, context, null);
    }

    public ExTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontHelper.applyCustomFont(this, context, attrs);
    }

    public ExTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontHelper.applyCustomFont(this, context, attrs);
    }
}
