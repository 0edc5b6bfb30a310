/*
 * Rebuilds PlaceItem objects from a Parcel and creates typed arrays of them, as Parcelable
 * unpacking requires.
 */
package com.lormetix.fisherman.app;

import android.os.Parcel;
import android.os.Parcelable;

//класс создания экземпляра объекта класса типа PlaceItem
final class PlaceItemCreator implements Parcelable.Creator<PlaceItem> {
    public PlaceItem createFromParcel(Parcel in) {
        return new PlaceItem(in);
    }

    public PlaceItem[] newArray(int size) {
        return new PlaceItem[size];
    }
}
