/*
 * Parcelable creator for JokeList: it rebuilds an instance through JokeList's parcel constructor
 * and allocates typed arrays of the requested size when arrays are unparcelled.
 */
package com.lormetix.fisherman.app;

import android.os.Parcel;
import android.os.Parcelable;

//----------------------------------------------------------------------------------------------------------------------
final class JokeListCreator implements Parcelable.Creator<JokeList> {

    @Override
    public JokeList createFromParcel(Parcel in) {
        return new JokeList(in);
    }

    @Override
    public JokeList[] newArray(int size) {
        return new JokeList[size];
    }
}
//----------------------------------------------------------------------------------------------------------------------
