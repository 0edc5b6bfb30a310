/*
 * Loads font assets once per asset path and keeps them in a static map shared across the process.
 * A load failure returns null and is not cached, so the next call tries again.
 */
package com.lormetix.common;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache
{
    private static Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface load(String assetPath, Context context)
    {

        Typeface result = cache.get(assetPath);

        if (result == null) {
            try {
                result = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (Exception e) {
                return null;
            }

            cache.put(assetPath, result);
        }

        return result;
    }

}
