/*
 * Holds one diary entry with its place, weather readings, photo, comment and flags, and moves it
 * between a database cursor, a Parcel and the UI. The cursor constructor reads the entry's own
 * columns plus place columns named through PlaceTable.withPlacePrefix, so the cursor must carry
 * those prefixed place columns. writeToParcel and the Parcel constructor must keep the same field
 * order, with the place written and read last. toString shows the place's text.
 */
package com.lormetix.fisherman.app;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Simple object for view diary info.
 */
public class DiaryItem implements Parcelable {

    long id;
    long date;
    long dateEnd;
    /**
     * DiaryItem.toString returns this place's toString.
     */
    PlaceItem place;
    int temperature;
    int pressure;
    int humidity;
    int cloudiness;
    String precipitation;
    int windDirection;
    int windPower;
    String photo;
    String comment;
    float weight;
    /**
     * Kept as 1 or 0 in both the Parcel and the database.
     */
    boolean shared;
    boolean deleted;

    public static final Creator<DiaryItem> CREATOR = new DiaryItemCreator();

    @Override
    public String toString() {
        return place.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The reads in DiaryItem(Parcel) mirror these writes one for one, so adding or moving a field
     * means changing both places. Booleans go as ints 1 or 0, and place goes last as a nested
     * Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(date);
        dest.writeLong(dateEnd);
        dest.writeInt(temperature);
        dest.writeInt(pressure);
        dest.writeInt(humidity);
        dest.writeInt(cloudiness);
        dest.writeString(precipitation);
        dest.writeInt(windDirection);
        dest.writeInt(windPower);
        dest.writeString(photo);
        dest.writeString(comment);
        dest.writeFloat(weight);
        dest.writeInt(shared ? 1 : 0);
        dest.writeInt(deleted ? 1 : 0);
        dest.writeParcelable(place, 0);
    }

    /**
     * Blank entry: all numbers and both dates are 0, the three strings are empty, both flags are
     * false and the place is built from id 0 alone.
     */
    DiaryItem() {
        this(0, 0, 0, 0, 0, 0, 0, 0, "", 0, 0, "", "", 0f, false, false);
    }

    /**
     * Builds the place from its id only; its other fields are left to PlaceItem's one-argument
     * constructor.
     */
    DiaryItem(long id, long date, long dateEnd, long placeId, int temperature, int pressure, int humidity, int cloudiness,
              String precipitation, int windDirection, int windPower, String photo, String comment, float weight, boolean shared,
              boolean deleted) {
        this.id = id;
        this.date = date;
        this.dateEnd = dateEnd;
        this.place = new PlaceItem(placeId);
        this.temperature = temperature;
        this.pressure = pressure;
        this.humidity = humidity;
        this.cloudiness = cloudiness;
        this.precipitation = precipitation;
        this.windDirection = windDirection;
        this.windPower = windPower;
        this.photo = photo;
        this.comment = comment;
        this.weight = weight;
        this.shared = shared;
        this.deleted = deleted;
    }

    /**
     * Reads in exactly the order writeToParcel writes; the place is read with PlaceItem's class
     * loader because it is a nested Parcelable.
     */
    DiaryItem(Parcel in) {
        id = in.readLong();
        date = in.readLong();
        dateEnd = in.readLong();
        temperature = in.readInt();
        pressure = in.readInt();
        humidity = in.readInt();
        cloudiness = in.readInt();
        precipitation = in.readString();
        windDirection = in.readInt();
        windPower = in.readInt();
        photo = in.readString();
        comment = in.readString();
        weight = in.readFloat();
        shared = in.readInt() == 1;
        deleted = in.readInt() == 1;

        place = in.readParcelable(PlaceItem.class.getClassLoader());
    }

    /**
     * The names _comment and _photo are read twice: prefixed for the place and plain for the entry
     * itself.
     */
    DiaryItem(Cursor cr) {
        id = FishermanDatabase.getLong(cr, "_id");
        date = FishermanDatabase.getLong(cr, "_date");
        dateEnd = FishermanDatabase.getLong(cr, "_date_end");
        // The three trailing false arguments are fixed here and are not read from the cursor.
        place = new PlaceItem(FishermanDatabase.getLong(cr, "_place"),
                FishermanDatabase.getString(cr, PlaceTable.withPlacePrefix("_name")),
                FishermanDatabase.getString(cr, PlaceTable.withPlacePrefix("_comment")),
                FishermanDatabase.getString(cr, PlaceTable.withPlacePrefix("_photo")),
                FishermanDatabase.getDouble(cr, PlaceTable.withPlacePrefix("_latitude")),
                FishermanDatabase.getDouble(cr, PlaceTable.withPlacePrefix("_longitude")),
                FishermanDatabase.getInt(cr, PlaceTable.withPlacePrefix("_gmt")),
                false, false, false);

        temperature = FishermanDatabase.getInt(cr, "_temperature");
        pressure = FishermanDatabase.getInt(cr, "_pressure");
        humidity = FishermanDatabase.getInt(cr, "_humidity");
        cloudiness = FishermanDatabase.getInt(cr, "_cloudiness");
        precipitation = FishermanDatabase.getString(cr, "_precipitation");
        windDirection = FishermanDatabase.getInt(cr, "_wind_direct");
        windPower = FishermanDatabase.getInt(cr, "_wind_power");
        photo = FishermanDatabase.getString(cr, "_photo");
        comment = FishermanDatabase.getString(cr, "_comment");
        weight = FishermanDatabase.getFloat(cr, "_weight");
        // Only the value 1 counts as true; 0 or any other value such as 2 gives false.
        shared = FishermanDatabase.getInt(cr, "_shared") == 1;
        deleted = FishermanDatabase.getInt(cr, "_deleted") == 1;
    }

}
