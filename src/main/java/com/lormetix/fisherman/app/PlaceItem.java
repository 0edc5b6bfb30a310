/*
 * Carries one place: its name, comment, photo path, coordinates, GMT offset and the shared,
 * deleted and changed flags. It is built from explicit values, from a database cursor row or from
 * a Parcel, and copyFrom takes over another item's values.
 */
package com.lormetix.fisherman.app;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class PlaceItem implements Parcelable {
    long id;
    String name;
    String comment;
    String photo;
    double latitude;
    double longitude;
    int gmtOffset;
    boolean shared;
    boolean deleted;
    /**
     * Starts false after a cursor load or copyFrom; the full constructor and a Parcel carry it
     * through as given.
     */
    boolean changed;

    /**
     * A blank place: id 0, empty strings, zero coordinates and offset, and every flag false.
     */
    public PlaceItem() {
        this(0, "", "", "", 0, 0, 0, false, false, false);
    }

    public PlaceItem(long id) {
        this(id, "", "", "", 0, 0, 0, false, false, false);
    }

    /**
     * Copies every value except changed, which it resets to false, so the target reads as
     * unmodified right after the copy.
     */
    public void copyFrom(PlaceItem item) {
        this.id = item.id;
        this.name = item.name;
        this.comment = item.comment;
        this.photo = item.photo;
        this.latitude = item.latitude;
        this.longitude = item.longitude;
        this.gmtOffset = item.gmtOffset;
        this.shared = item.shared;
        this.deleted = item.deleted;
        this.changed = false;
    }

    public PlaceItem(long id, String name, String comment, String photo, double latitude,
                     double longitude, int gmtOffset, boolean shared, boolean deleted,
                     boolean changed) {
        this.id = id;
        this.name = name;
        this.comment = comment;
        this.photo = photo;
        this.latitude = latitude;
        this.longitude = longitude;
        this.gmtOffset = gmtOffset;
        this.shared = shared;
        this.deleted = deleted;
        this.changed = changed;
    }

    @Override
    public String toString() {
        // Anything that renders the item through toString shows its name.
        return this.name;
    }

    public PlaceItem(Cursor cursor) {
        this.id = FishermanDatabase.getLong(cursor, "_id");
        this.name = FishermanDatabase.getString(cursor, "_name");
        this.comment = FishermanDatabase.getString(cursor, "_comment");
        this.photo = FishermanDatabase.getString(cursor, "_photo");
        this.latitude = FishermanDatabase.getDouble(cursor, "_latitude");
        this.longitude = FishermanDatabase.getDouble(cursor, "_longitude");
        this.gmtOffset = FishermanDatabase.getInt(cursor, "_gmt");
        // Flags are stored as integers; only 1 reads as true, and any other value reads as false.
        this.shared = FishermanDatabase.getInt(cursor, "_shared") == 1;
        this.deleted = FishermanDatabase.getInt(cursor, "_deleted") == 1;
        this.changed = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.comment);
        dest.writeString(this.photo);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.gmtOffset);
        // Booleans travel as 1 or 0, and the fields go in the same order the Parcel constructor
        // reads them, so the two must change together.
        dest.writeInt(this.shared ? 1 : 0);
        dest.writeInt(this.deleted ? 1 : 0);
        dest.writeInt(this.changed ? 1 : 0);
    }

    public PlaceItem(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.comment = in.readString();
        this.photo = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.gmtOffset = in.readInt();
        this.shared = (in.readInt() == 1);
        this.deleted = (in.readInt() == 1);
        this.changed = (in.readInt() == 1);
    }

    /**
     * Supplies the Parcelable.Creator that the framework looks up under the name CREATOR.
     */
    public static final Parcelable.Creator<PlaceItem> CREATOR = new PlaceItemCreator();
}
