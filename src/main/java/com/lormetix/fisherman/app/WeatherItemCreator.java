package com.lormetix.fisherman.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator; reading is delegated to the WeatherItem(Parcel) constructor.
 */
final class WeatherItemCreator implements Parcelable.Creator<WeatherItem> {

    @Override
    public WeatherItem createFromParcel(Parcel in) {
        return new WeatherItem(in);
    }

    @Override
    public WeatherItem[] newArray(int size) {
        return new WeatherItem[size];
    }
}
