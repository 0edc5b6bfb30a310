/*
 * Parcelable creator that rebuilds a PhotoList through its Parcel constructor and allocates arrays
 * when typed arrays are read.
 */
package com.lormetix.fisherman.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Класс создания списка фотографий.
 */
final class PhotoListCreator implements Parcelable.Creator<PhotoList> {
    @Override
    public PhotoList createFromParcel(Parcel in) {
        return new PhotoList(in);
    }

    @Override
    public PhotoList[] newArray(int size) {
        return new PhotoList[size];
    }
}
