package com.lormetix.fisherman.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator; reading is delegated to the UserItem(Parcel) constructor.
 */
final class UserItemCreator implements Parcelable.Creator<UserItem> {

    @Override
    public UserItem createFromParcel(Parcel in) {
        return new UserItem(in);
    }

    @Override
    public UserItem[] newArray(int size) {
        return new UserItem[size];
    }
}
