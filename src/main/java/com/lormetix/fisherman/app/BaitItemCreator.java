/*
 * Rebuilds BaitItem objects from a Parcel through the BaitItem(Parcel) constructor and allocates
 * empty BaitItem arrays of a requested size, as the Parcelable framework expects.
 */
package com.lormetix.fisherman.app;

import android.os.Parcel;
import android.os.Parcelable;

final class BaitItemCreator implements Parcelable.Creator<BaitItem> {

    @Override
    public BaitItem createFromParcel(Parcel in) {
        return new BaitItem(in);
    }

    @Override
    public BaitItem[] newArray(int size) {
        return new BaitItem[size];
    }
}
