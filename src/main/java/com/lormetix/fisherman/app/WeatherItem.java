/*
 * Holds the weather data for one date and place and moves it between database rows, copies and
 * Parcels. The cursor constructor reads every forecast column plus the place-prefixed name and GMT
 * offset, then sets valid to false; items made with the default constructor keep valid as true.
 * writeToParcel() and the Parcel constructor must list the fields in the same order, and that
 * order differs from the declaration order. The copy constructor copies field by field, so the
 * copy shares the original's immutable strings.
 */
package com.lormetix.fisherman.app;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.lormetix.common.DateUtils;

// Weather data item holder
public class WeatherItem implements Parcelable {

    /**
     * Stored as long timestamps: the cursor constructor builds them with DateUtils.dateToMillis,
     * and the list fragment turns date back into a Date with DateUtils.longToDate.
     */
    long date;
    long queryDate;

    long placeId;
    String name;
    String latitude;
    String longitude;

    /**
     * True by default, false for items read from a cursor. Copies and parcels carry the value of
     * their source.
     */
    boolean valid = true;

    String tempHigh;
    String tempLow;
    String tempDay;
    String tempNight;
    String tempMorn;
    String tempEve;

    String pressure;
    String humidity;
    String clouds;
    String visibility;
    String windSpeed;
    String windDegree;
    /**
     * An int, unlike the string-valued measurements above, and written to and read from the parcel
     * as an int.
     */
    int precipitation;

    int moon;
    String icon;

    long sunrise;
    long sunset;

    String displayName;
    /**
     * Read from the place table's prefixed _gmt column, like displayName, rather than from the
     * forecast columns.
     */
    int gmtOffset;

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WeatherItem> CREATOR = new WeatherItemCreator();

    /**
     * Write order: date, queryDate and placeId, gmtOffset, the three place strings, then
     * temperatures as high, low, night, morning, day, evening, then six measurement strings,
     * precipitation, moon, icon, sunrise, sunset, and valid last. The Parcel constructor must read
     * in exactly this order. Swapping two writes of the same type would silently swap the values
     * rather than fail.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(date);
        dest.writeLong(queryDate);
        dest.writeLong(placeId);
        dest.writeInt(gmtOffset);
        dest.writeString(name);
        dest.writeString(latitude);
        dest.writeString(longitude);

        dest.writeString(tempHigh);
        dest.writeString(tempLow);
        dest.writeString(tempNight);
        dest.writeString(tempMorn);
        dest.writeString(tempDay);
        dest.writeString(tempEve);

        dest.writeString(pressure);
        dest.writeString(humidity);
        dest.writeString(clouds);
        dest.writeString(visibility);
        dest.writeString(windSpeed);
        dest.writeString(windDegree);
        dest.writeInt(precipitation);

        dest.writeInt(moon);
        dest.writeString(icon);

        dest.writeLong(sunrise);
        dest.writeLong(sunset);

        // valid is written as 1 for true and 0 for false.
        dest.writeInt(valid ? 1 : 0);
    }

    // Default constructor
    WeatherItem() {

    }

    // Database cursor constructor
    WeatherItem(Cursor cursor) {
        // Each getDate result is converted to the long form that the other constructors and the
        // parcel use.
        queryDate = DateUtils.dateToMillis(FishermanDatabase.getDate(cursor, "_qry_date"));
        date = DateUtils.dateToMillis(FishermanDatabase.getDate(cursor, "_date"));
        placeId = FishermanDatabase.getLong(cursor, "_place");

        name = FishermanDatabase.getString(cursor, "_name");
        latitude = FishermanDatabase.getString(cursor, "_latitude");
        longitude = FishermanDatabase.getString(cursor, "_longitude");

        tempLow = FishermanDatabase.getString(cursor, "_temp_low");
        tempHigh = FishermanDatabase.getString(cursor, "_temp_high");
        tempDay = FishermanDatabase.getString(cursor, "_temp_day");
        tempNight = FishermanDatabase.getString(cursor, "_temp_night");
        tempMorn = FishermanDatabase.getString(cursor, "_temp_morn");
        tempEve = FishermanDatabase.getString(cursor, "_temp_eve");

        pressure = FishermanDatabase.getString(cursor, "_pressure");
        humidity = FishermanDatabase.getString(cursor, "_humidity");
        clouds = FishermanDatabase.getString(cursor, "_clouds");
        visibility = FishermanDatabase.getString(cursor, "_visibility");
        windSpeed = FishermanDatabase.getString(cursor, "_wind_speed");
        windDegree = FishermanDatabase.getString(cursor, "_wind_degree");
        precipitation = FishermanDatabase.getInt(cursor, "_precipitation");

        moon = FishermanDatabase.getInt(cursor, "_moon");
        icon = FishermanDatabase.getString(cursor, "_icon");

        sunrise = DateUtils.dateToMillis(FishermanDatabase.getDate(cursor, "_sunrise"));
        sunset = DateUtils.dateToMillis(FishermanDatabase.getDate(cursor, "_sunset"));

        // withPlacePrefix names a column of the place table, so the cursor is expected to carry
        // the place columns alongside the forecast columns.
        displayName = FishermanDatabase.getString(cursor, PlaceTable
                .withPlacePrefix("_name"));
        gmtOffset = FishermanDatabase.getInt(cursor, PlaceTable
                .withPlacePrefix("_gmt"));

        // Set last, after every read, so items loaded from the database end with valid false.
        valid = false;
    }

    WeatherItem(WeatherItem original) {
        queryDate = original.queryDate;
        date = original.date;
        placeId = original.placeId;
        gmtOffset = original.gmtOffset;

        name = original.name;
        latitude = original.latitude;
        longitude = original.longitude;

        tempLow = original.tempLow;
        tempHigh = original.tempHigh;
        tempDay = original.tempDay;
        tempNight = original.tempNight;
        tempMorn = original.tempMorn;
        tempEve = original.tempEve;

        pressure = original.pressure;
        humidity = original.humidity;
        clouds = original.clouds;
        visibility = original.visibility;
        windSpeed = original.windSpeed;
        windDegree = original.windDegree;

        icon = original.icon;
        moon = original.moon;

        sunrise = original.sunrise;
        sunset = original.sunset;

        precipitation = original.precipitation;
        displayName = original.displayName;
        valid = original.valid;
    }

    /**
     * Reads in writeToParcel() order, including the night, morning, day order of the temperatures.
     */
    WeatherItem(Parcel in) {
        date = in.readLong();
        queryDate = in.readLong();
        placeId = in.readLong();
        gmtOffset = in.readInt();
        name = in.readString();
        latitude = in.readString();
        longitude = in.readString();

        tempHigh = in.readString();
        tempLow = in.readString();
        tempNight = in.readString();
        tempMorn = in.readString();
        tempDay = in.readString();
        tempEve = in.readString();

        pressure = in.readString();
        humidity = in.readString();
        clouds = in.readString();
        visibility = in.readString();
        windSpeed = in.readString();
        windDegree = in.readString();
        precipitation = in.readInt();

        moon = in.readInt();
        icon = in.readString();

        sunrise = in.readLong();
        sunset = in.readLong();

        // Any value other than 1 reads as false.
        valid = (in.readInt() == 1);
    }
}
