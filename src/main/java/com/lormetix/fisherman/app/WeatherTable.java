/*
 * Defines the weather table for the database layer: its name, id column, schema with a
 * place-and-date index, no seed rows, and its list query. configureQuery selects every weather
 * column plus the linked place's name and gmt, renamed through PlaceTable.withPlacePrefix, and
 * orders rows by place, then date. The prepare, reset and finish hooks do nothing for this table.
 */
package com.lormetix.fisherman.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

//---------------------------------------------------------------------------------------------------------------------
public class WeatherTable extends BaseTable {

    WeatherTable(Context context) {
        super(context);
    }

    //---------------------------------------------------------------------------------------------------------------------
    // BaseTable members

    @Override
    public String getIdColumn() {
        return "_id";
    }

    @Override
    public String getTableName() {
        return "weather";
    }

    //---------------------------------------------------------------------------------------------------------------------
    // Implementation

    @Override
    public String[] getCreateStatements() {
        return new String[] {
            "CREATE TABLE weather (_id INTEGER PRIMARY KEY AUTOINCREMENT, _qry_date INTEGER, _date INTEGER, _place INTEGER, _name TEXT, _latitude TEXT, _longitude TEXT, _temp_low TEXT, _temp_high TEXT, _temp_day TEXT, _temp_night TEXT, _temp_eve TEXT, _temp_morn TEXT, _pressure TEXT, _humidity TEXT, _clouds TEXT, _visibility TEXT, _wind_speed TEXT, _wind_degree TEXT, _precipitation INTEGER, _icon TEXT, _moon INTEGER, _sunrise INTEGER, _sunset INTEGER );",
            "CREATE INDEX idx_weather_place_date ON weather (_place,_date)"
        };
    }

    @Override
    public ArrayList<HashMap<String, String>> getInitialRows() {
        // No seed rows are supplied for this table.
        return new ArrayList<>();
    }

    @Override
    public void configureQuery() {
        String whatBuilder = "A1._id, A1._qry_date, A1._date, A1._place, A1._name, A1._latitude, A1._longitude" +
            ", A1._temp_low, A1._temp_high, A1._temp_day, A1._temp_night, A1._temp_eve, A1._temp_morn" +
            ", A1._pressure, A1._humidity, A1._clouds, A1._visibility, A1._wind_speed, A1._wind_degree" +
            ", A1._precipitation, A1._icon, A1._moon, A1._sunrise, A1._sunset" +
            ", A3._name AS " + PlaceTable.withPlacePrefix("_name") +
            ", A3._gmt AS " + PlaceTable.withPlacePrefix("_gmt");

        // The LEFT OUTER JOIN keeps weather rows whose place has no matching row, with the place
        // columns returned as null.
        String fromBuilder = "weather A1" +
            // LEFT JOIN place A3 ON A1.place = A3.id
            " LEFT OUTER JOIN place A3 ON A1._place = A3._id";

        setBaseQuery("SELECT " + whatBuilder + " FROM " + fromBuilder);
        // Rows are grouped by place and ordered by date within each place.
        setOrderBy("A1._place,_date");
        // An empty where clause leaves every weather row in the result.
        setWhereClause("");
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onFinish() {

    }

}
//---------------------------------------------------------------------------------------------------------------------
