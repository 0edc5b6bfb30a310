/*
 * Rebuilds tackle items from a parcel through TackleItem's parcel constructor and supplies arrays
 * for them, whose slots start null.
 */
package com.lormetix.fisherman.app;

import android.os.Parcel;
import android.os.Parcelable;

final class TackleItemCreator implements Parcelable.Creator<TackleItem> {

    @Override
    public TackleItem createFromParcel(Parcel source) {
        return new TackleItem(source);
    }

    @Override
    public TackleItem[] newArray(int size) {
        return new TackleItem[size];
    }
}
