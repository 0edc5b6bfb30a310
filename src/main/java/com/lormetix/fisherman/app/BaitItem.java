/*
 * Holds one bait record and moves it between a database cursor, a Parcel and the UI, where
 * toString yields the name. The order of fields in writeToParcel must match the Parcel
 * constructor, and the flags travel as 1 or 0 ints. joinNonEmpty builds a "; "-separated string
 * that skips empty parts.
 */
package com.lormetix.fisherman.app;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class BaitItem implements Parcelable
{

    long id;
    String name, comment, photo;
    boolean shared, deleted;

    public static final Parcelable.Creator<BaitItem> CREATOR = new BaitItemCreator();

    public BaitItem()
    {
        // Uses id 0 and empty strings, so a new item starts with no null strings.
        this(0, "", "", "", false, false);
    }

    /**
     * Example: ("a", "", "c") gives "a; c", and ("", "", "") gives "". A null argument throws on
     * isEmpty.
     */
    static String joinNonEmpty(final String first, final String second, final String third)
    {
        String first1 = first, second1 = second, third1 = third, sep = "; ";
        if (first1.isEmpty()) first1 = "";
        if (second1.isEmpty())
            second1 = first1;
        else
            second1 = first1.isEmpty() ? second1 : (first1 + sep + second1);
        if (third1.isEmpty())
            third1 = second1;
        else
            third1 = second1.isEmpty() ? third1 : (second1 + sep + third1);
        return third1;
    }

    @Override
    public String toString()
    {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(comment);
        dest.writeString(photo);
        dest.writeInt(shared ? 1 : 0);
        dest.writeInt(deleted ? 1 : 0);
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }
    
    public BaitItem(final long id)
    {
        this(id, "", "", "", false, false);
    }
    
    public BaitItem(final long id, final String name, final String comment, final String photo, final boolean shared, final boolean deleted)
    {
        super();
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.comment = comment;
        this.shared = shared;
        this.deleted = deleted;
    }
    
    /**
     * Reads in exactly the order that writeToParcel writes: id, name, comment, photo, shared,
     * deleted.
     */
    public BaitItem(Parcel in)
    {
        this.id = in.readLong();
        this.name = in.readString();
        this.comment = in.readString();
        this.photo = in.readString();
        this.shared = in.readInt() == 1;
        this.deleted = in.readInt() == 1;
    }
    
    public BaitItem(final Cursor cursor)
    {
        super();
        this.id = FishermanDatabase.getLong(cursor, "_id");
        this.name = FishermanDatabase.getString(cursor, "_name");
        this.comment = FishermanDatabase.getString(cursor, "_comment");
        this.photo = FishermanDatabase.getString(cursor, "_photo");
        // Any stored value other than 1 reads as false.
        this.shared = FishermanDatabase.getInt(cursor, "_shared") == 1;
        this.deleted = FishermanDatabase.getInt(cursor, "_deleted") == 1;
    }
}
