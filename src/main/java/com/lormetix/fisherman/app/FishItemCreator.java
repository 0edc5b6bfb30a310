/*
 * Parcelable creator that rebuilds a FishItem from a Parcel and allocates typed FishItem arrays.
 */
package com.lormetix.fisherman.app;

import android.os.Parcel;
import android.os.Parcelable;

final class FishItemCreator implements Parcelable.Creator<FishItem>
{
    public FishItem createFromParcel(Parcel in)
    {
        return new FishItem(in);
    }

    public FishItem[] newArray(int size)
    {
        return new FishItem[size];
    }
}
