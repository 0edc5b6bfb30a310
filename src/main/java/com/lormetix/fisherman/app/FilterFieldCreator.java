/*
 * Parcelable creator that rebuilds a FilterField from a Parcel through FilterField's Parcel
 * constructor and allocates arrays when typed arrays are read.
 */
package com.lormetix.fisherman.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Класс создания поля фильтра поиска.
 */
final class FilterFieldCreator implements Parcelable.Creator<FilterField> {
    @Override
    public FilterField createFromParcel(Parcel in) {
        return new FilterField(in);
    }

    @Override
    public FilterField[] newArray(int size) {
        return new FilterField[size];
    }
}
