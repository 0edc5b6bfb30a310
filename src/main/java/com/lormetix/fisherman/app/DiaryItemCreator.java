package com.lormetix.fisherman.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator; reading is delegated to the DiaryItem(Parcel) constructor.
 */
final class DiaryItemCreator implements Parcelable.Creator<DiaryItem> {

    @Override
    public DiaryItem createFromParcel(Parcel in) {
        return new DiaryItem(in);
    }

    @Override
    public DiaryItem[] newArray(int size) {
        return new DiaryItem[size];
    }
}
