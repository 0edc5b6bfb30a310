/*
 * Parcelable wrapper around a list of JokeItem objects; getItems returns the backing list itself,
 * so changes made through it affect this instance.
 */
package com.lormetix.fisherman.app;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class JokeList implements Parcelable {

    private List<JokeItem> items;

    public static final Creator<JokeList> CREATOR = new JokeListCreator();

    public void add(JokeItem item) {
        items.add(item);
    }

    public boolean isEmpty() {
        return items.size() == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(items);
    }

    JokeList() {
        items = new ArrayList<>();
    }

    public List<JokeItem> getItems() { return items; }

    JokeList(Parcel source) {
        // JokeItem's class loader is needed to recreate the parcelable elements that writeList
        // stored.
        items = source.readArrayList(JokeItem.class.getClassLoader());
    }
}
