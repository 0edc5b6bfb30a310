/*
 * Holds one stored picture: its row id, storage type, owner id, file path and comment, built from
 * explicit values, a database cursor row or a Parcel. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, so the two must change together.
 */
package com.lormetix.fisherman.app;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class PhotoItem implements Parcelable {
    long id;
    int storageType;
    long dbId;
    String filePath;
    String comment;

    /**
     * Copies field by field; the two strings can be shared because Java strings are immutable.
     */
    public PhotoItem copy() {
        return new PhotoItem(this.id, this.storageType, this.dbId, this.filePath, this.comment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.storageType);
        dest.writeLong(this.dbId);
        dest.writeString(this.filePath);
        dest.writeString(this.comment);
    }

    /**
     * Describes a picture not yet stored: both ids and the storage type are 0 and the comment is
     * empty.
     */
    PhotoItem(String picturePath) {
        this(0, 0, 0, picturePath, "");
    }

    PhotoItem(long pictureId, int pictureType, long placeId, String picturePath, String note) {
        this.id = pictureId;
        this.storageType = pictureType;
        this.dbId = placeId;
        this.filePath = picturePath;
        this.comment = note;
    }

    /**
     * Reads the cursor's current row; the _db column feeds storageType and _db_id feeds dbId.
     */
    PhotoItem(Cursor cursor) {
        this.id = FishermanDatabase.getLong(cursor, "_id");
        this.storageType = FishermanDatabase.getInt(cursor, "_db");
        this.dbId = FishermanDatabase.getLong(cursor, "_db_id");
        this.filePath = FishermanDatabase.getString(cursor, "_file");
        this.comment = FishermanDatabase.getString(cursor, "_comment");
    }

    private PhotoItem(Parcel in) {
        this.id = in.readLong();
        this.storageType = in.readInt();
        this.dbId = in.readLong();
        this.filePath = in.readString();
        this.comment = in.readString();
    }

    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };
}
