/*
 * Parcelable creator that rebuilds a TrophyItem from a Parcel and allocates typed TrophyItem
 * arrays.
 */
package com.lormetix.fisherman.app;

import android.os.Parcel;
import android.os.Parcelable;

final class TrophyItemCreator implements Parcelable.Creator<TrophyItem>
{
    public TrophyItem createFromParcel(Parcel in)
    {
        return new TrophyItem(in);
    }

    public TrophyItem[] newArray(int size)
    {
        return new TrophyItem[size];
    }
}
