/*
 * Takes the place chosen in a selection dialog, stores it as the weather fragment's placeItem, and
 * asks WeatherListFragment to fetch weather for it with the flag set to false.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.SelectionCallback;

class PlaceResultListener implements SelectionCallback
{
    final WeatherListFragment owner;

    PlaceResultListener(WeatherListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle arguments)
    {
        owner.placeItem = (PlaceItem) arguments.getParcelable("place");
        WeatherListFragment.fetchWeatherOf(owner, false);
    }
}
