/*
 * Parcelable joke record that can be built from a database cursor, from a parcel or empty, and
 * that sorts by sortOrder in ascending order.
 */
package com.lormetix.fisherman.app;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class JokeItem implements Parcelable, Comparable<JokeItem> {

    long id;
    String text;
    int lang;
    private boolean isNew;

    int sortOrder;

    public static final Creator<JokeItem> CREATOR = new JokeItemCreator();

    @Override
    public int compareTo(JokeItem other) {
        // Explicit comparisons avoid the overflow that subtracting two extreme sortOrder values
        // could cause.
        if (sortOrder > other.sortOrder)
            return 1;
        if (sortOrder < other.sortOrder)
            return -1;
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly: id, sortOrder, isNew as 1 or
        // 0, lang, then text.
        dest.writeLong(id);
        dest.writeInt(sortOrder);
        dest.writeInt(isNew ? 1 : 0);
        dest.writeInt(lang);
        dest.writeString(text);
    }

    JokeItem() {
        this(0, true, 0, "");
    }

    private JokeItem(long id, boolean isNew, int lang, String text) {
        this.id = id;
        this.isNew = isNew;
        this.lang = lang;
        this.text = text;
        sortOrder = 0;
    }

    JokeItem(Parcel source) {
        id = source.readLong();
        sortOrder = source.readInt();
        isNew = source.readInt() == 1;
        lang = source.readInt();
        text = source.readString();
    }

    JokeItem(Cursor c) {
        // sortOrder is not read from the cursor and stays 0, so items built here all compare equal
        // until it is set.
        id = FishermanDatabase.getLong(c, "_id");
        isNew = FishermanDatabase.getInt(c, "_new") == 1;
        text = FishermanDatabase.getString(c, "_text");
        lang = FishermanDatabase.getInt(c, "_lang");
    }
}
