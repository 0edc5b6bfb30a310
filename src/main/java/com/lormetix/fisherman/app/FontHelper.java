/*
 * Reads the first attribute of the CustomFont styleable from a view's layout attributes. When a
 * font name is present, it sets the typeface loaded through TypefaceCache on the given TextView.
 */
package com.lormetix.fisherman.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lormetix.common.TypefaceCache;

//----------------------------------------------------------------------------------------------------------------------
/**
 * Applies the font named by the CustomFont attribute of a layout to a TextView.
 */
class FontHelper {
    static void applyCustomFont(TextView textView, Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomFont);
        // Index 0 is the first attribute declared in the CustomFont styleable; getString returns
        // null when the layout leaves it unset.
        String fontName = attributes.getString(0);
        applyTypeface(textView, fontName, context);
        // The TypedArray is recycled once the name is read, as Android requires.
        attributes.recycle();
    }

    private static void applyTypeface(TextView view, String fontName, Context context) {
        if (fontName == null)
            return;

        Typeface customFont = TypefaceCache.load(fontName, context);
        // If the cache cannot load the font, the view keeps its current typeface.
        if (customFont != null)
            view.setTypeface(customFont);
    }
}
//----------------------------------------------------------------------------------------------------------------------
