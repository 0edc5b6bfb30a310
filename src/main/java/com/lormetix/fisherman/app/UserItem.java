/*
 * Carries a user's id, name and photo string between database rows, Parcels and other UserItem
 * objects. The fields are set by a constructor, by setFields() or by copyFrom(), and the
 * no-argument constructor fills all three with empty strings. writeToParcel() and the Parcel
 * constructor both use the order id, name, photo, and they must stay in step.
 */
package com.lormetix.fisherman.app;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

// Data holder for user information
public class UserItem implements Parcelable {

    String userId;
    String name;
    String photo;

    // Copy fields from another item
    void copyFrom(UserItem original) {
        // Only references are copied. Strings are immutable, so later reassignments on either item
        // do not affect the other.
        userId = original.userId;
        name = original.name;
        photo = original.photo;
    }

    // Display name
    @Override
    public String toString() {
        // Views that display items through toString() show the name, and a null name returns null.
        return name;
    }

    // Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserItem> CREATOR = new UserItemCreator();

    /**
     * Must write in the same order the Parcel constructor reads: userId, name, photo.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(photo);
    }

    // Default constructor
    UserItem() {
        this("", "", "");
    }

    UserItem(String userId, String name, String photo) {
        this.userId = userId;
        this.name = name;
        this.photo = photo;
    }

    void setFields(String userId, String name, String photo) {
        this.userId = userId;
        this.name = name;
        this.photo = photo;
    }

    UserItem(Parcel in) {
        userId = in.readString();
        name = in.readString();
        photo = in.readString();
    }

    // Database cursor constructor
    UserItem(Cursor cursor) {
        userId = FishermanDatabase.getString(cursor, "_id");
        name = FishermanDatabase.getString(cursor, "_name");
        photo = FishermanDatabase.getString(cursor, "_photo");
    }
}
