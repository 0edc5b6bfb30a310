package com.lormetix.fisherman.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator; reading is delegated to the CatchItem(Parcel) constructor.
 */
final class CatchItemCreator implements Parcelable.Creator<CatchItem> {

    @Override
    public CatchItem createFromParcel(Parcel in) {
        return new CatchItem(in);
    }

    @Override
    public CatchItem[] newArray(int size) {
        return new CatchItem[size];
    }
}
