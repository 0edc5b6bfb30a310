package com.lormetix.fisherman.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator; reading is delegated to the JokeItem(Parcel) constructor.
 */
final class JokeItemCreator implements Parcelable.Creator<JokeItem> {

    @Override
    public JokeItem createFromParcel(Parcel in) {
        return new JokeItem(in);
    }

    @Override
    public JokeItem[] newArray(int size) {
        return new JokeItem[size];
    }
}
