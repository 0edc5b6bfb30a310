/*
 * Adds MultiDex support to the application when its base context is attached.
 */
package com.lormetix.fisherman.app;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class FishermanApp extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, which is what supplies getBaseContext.
        MultiDex.install(getBaseContext());
    }
}
