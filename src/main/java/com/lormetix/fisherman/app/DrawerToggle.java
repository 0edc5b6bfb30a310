/*
 * Keeps MainActivity's action bar in step with the navigation drawer. The base
 * ActionBarDrawerToggle drives the toggle itself, and each drawer open or close also refreshes the
 * buy menu item.
 */
package com.lormetix.fisherman.app;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

class DrawerToggle extends ActionBarDrawerToggle {
    final MainActivity activity;

    DrawerToggle(MainActivity activity, Activity sourceActivity, DrawerLayout drawerLayout, int openResId, int closeResId) {
        // Two activities are held: sourceActivity goes to the superclass, while activity is the
        // MainActivity whose buy menu item gets refreshed.
        super(sourceActivity, drawerLayout, openResId, closeResId);
        this.activity = activity;
    }

    /**
     * Both callbacks call the superclass first, then updateBuyMenuItem, so the menu is rebuilt on either
     * change.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        this.activity.updateBuyMenuItem();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        this.activity.updateBuyMenuItem();
    }
}
