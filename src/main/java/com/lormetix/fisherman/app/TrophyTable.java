/*
 * Defines the trophy table for the database layer: its schema, indexes and triggers, the filter
 * and sort options offered to users, and the joined select query that lists trophies with their
 * fish and place columns. Rows are soft-deleted through _deleted, which the default where clause
 * and copyFilter always exclude, while buildShareQuery builds a separate query that does include
 * them. The chosen sort order is kept in default shared preferences under "trophy_sort_order",
 * read in onFinish and written by saveSortOrder.
 */
package com.lormetix.fisherman.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.lormetix.common.SortItem;
import com.lormetix.common.SortList;

import java.util.ArrayList;
import java.util.HashMap;

public class TrophyTable extends BaseTable {

        public TrophyTable(Context context) {
            super(context);
        }

        @Override
        public String[] getCreateStatements() {
            // Both triggers remove photo rows with _db = 1 and _db_id equal to the trophy id: one
            // after a real delete, the other after any update whose new row has _deleted = 1, even
            // if it was already 1. _deleted leads the date and weight indexes, matching the where
            // clause every list query starts with.
            return new String[] {
                    "CREATE TABLE trophy (_id INTEGER PRIMARY KEY AUTOINCREMENT, _date INTEGER, _fish INTEGER, _place INTEGER, _length REAL, _weight REAL, _comment TEXT, _photo TEXT, _shared_photo INTEGER, _shared INTEGER, _deleted INTEGER);",
                    "CREATE INDEX idx_trophy_date ON trophy (_deleted,_date, _weight)",
                    "CREATE INDEX idx_trophy_weight ON trophy (_deleted,_weight)",
                    "CREATE INDEX idx_trophy_shared ON trophy (_shared);",
                    "CREATE INDEX idx_trophy_photo_shared ON trophy (_shared_photo);",
                    "CREATE TRIGGER trophy_ad AFTER DELETE ON trophy FOR EACH ROW " +
                            "BEGIN " +
                            "DELETE FROM photo WHERE _db = 1 AND _db_id = OLD._id; " +
                            "END;",
                    "CREATE TRIGGER trophy_au AFTER UPDATE ON trophy FOR EACH ROW " +
                            "WHEN NEW._deleted = 1 " +
                            "BEGIN " +
                            "DELETE FROM photo WHERE _db = 1 AND _db_id = OLD._id; " +
                            "END;",
            };
        }

        @Override
        public FilterSet createFilter() {
            // The five fields are date, weight, length, fish and place, titled from string
            // resources and keyed by trophy's plain column names rather than the A1-prefixed
            // aliases.
            FilterSet fb = new FilterSet(context);
            Resources res = context.getResources();

            fb.addField(new FilterField(res.getString(R.string.text_date), "_date", FieldType.ftDate));
            fb.addField(new FilterField(res.getString(R.string.text_weight_name), "_weight", FieldType.ftFloat));
            fb.addField(new FilterField(res.getString(R.string.text_length_name), "_length", FieldType.ftFloat));
            fb.addField(new FilterField(res.getString(R.string.text_fish_name), "_fish", FieldType.ftFish));
            fb.addField(new FilterField(res.getString(R.string.text_place_name), "_place", FieldType.ftPlace));
            return fb;
        }

        @Override
        public SortList createSortList() {
            SortList sl = new SortList();
            Resources res = context.getResources();

            // The first entry uses SortItem's no-argument constructor; the others sort by aliased
            // columns, so they depend on the A1, A2 and A3 aliases set in configureQuery.
            sl.add(new SortItem());
            sl.add(new SortItem(res.getString(R.string.text_date), "A1._date"));
            sl.add(new SortItem(res.getString(R.string.text_weight_name), "A1._weight"));
            sl.add(new SortItem(res.getString(R.string.text_length_name), "A1._length"));
            sl.add(new SortItem(res.getString(R.string.text_fish_name), "A2._name"));
            sl.add(new SortItem(res.getString(R.string.text_place_name), "A3._name"));
            return sl;
        }

        @Override
        public String getIdColumn() {
            return "_id";
        }

        @Override
        public void onReset() {
            // The current filter is copied before clearing so entered values survive; the fields
            // are then rebuilt in the same order as createFilter.
            FilterSet currentFilterValue = getFilter().copy();
            getFilter().clear();
            Resources res = context.getResources();
            addFilterField(currentFilterValue, res.getString(R.string.text_date), "_date", FieldType.ftDate);
            addFilterField(currentFilterValue, res.getString(R.string.text_weight_name), "_weight", FieldType.ftFloat);
            addFilterField(currentFilterValue, res.getString(R.string.text_length_name), "_length", FieldType.ftFloat);
            addFilterField(currentFilterValue, res.getString(R.string.text_fish_name), "_fish", FieldType.ftFish);
            addFilterField(currentFilterValue, res.getString(R.string.text_place_name), "_place", FieldType.ftPlace);
        }

        @Override
        public void configureQuery() {
            // Left outer joins keep trophies whose fish or place row is missing, with those joined
            // columns null. Fish and place columns get prefixed aliases from FishTable and
            // PlaceTable so they don't clash with trophy's own _name, _photo, _comment and
            // _shared.
            setBaseQuery("SELECT " +
                    "A1._id, A1._date, A1._weight, A1._length, A1._comment, A1._photo, A1._fish, A1._shared, A1._shared_photo, A1._deleted, " +
                    "A1._place, " +
                    "A2._own_id AS " + FishTable.withFishPrefix("_own_id") + ", " +
                    "A2._name AS " + FishTable.withFishPrefix("_name") + ", " +
                    "A2._photo AS " + FishTable.withFishPrefix("_photo") + ", " +
                    "A2._use AS " + FishTable.withFishPrefix("_use") + ", " +
                    "A2._shared AS " + FishTable.withFishPrefix("_shared") + ", " +
                    "A3._name AS " + PlaceTable.withPlacePrefix("_name") + ", " +
                    "A3._photo AS " + PlaceTable.withPlacePrefix("_photo") + ", " +
                    "A3._comment AS " + PlaceTable.withPlacePrefix("_comment") + ", " +
                    "A3._latitude AS " + PlaceTable.withPlacePrefix("_latitude") + ", " +
                    "A3._longitude AS " + PlaceTable.withPlacePrefix("_longitude") + ", " +
                    "A3._gmt AS " + PlaceTable.withPlacePrefix("_gmt") + ", " +
                    "A3._shared AS " + PlaceTable.withPlacePrefix("_shared") + " " +
                    "FROM trophy A1 LEFT OUTER JOIN fish A2 ON A1._fish = A2._id " +
                    "LEFT OUTER JOIN place A3 ON A1._place = A3._id");
            // Hides soft-deleted rows; copyFilter rebuilds this same clause with the user's filter
            // appended.
            setWhereClause("A1._deleted!=1");
        }

        @Override
        public void onPrepare() {
        }

        @Override
        public void onFinish() {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // With nothing saved, rows are ordered by A1._date.
            setOrderBy(defaultSharedPreferences.getString("trophy_sort_order", "A1._date"));
        }

        @Override
        public void saveSortOrder() {
            SharedPreferences t = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = t.edit();
            editor.putString("trophy_sort_order", getOrderBy());
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // new value, so a later onFinish in the same process reads it.
            editor.apply();
        }

        @Override
        public String getTableName() {
            return "trophy";
        }

        @Override
        public ArrayList<HashMap<String, String>> getInitialRows() {
            // No seed rows are inserted for this table.
            return new ArrayList<>();
        }

        /**
         * Builds a field and, when the saved filter has one for the same column, copies its value,
         * hint and minimum and maximum length; otherwise the new field keeps its defaults.
         */
        private void addFilterField(FilterSet srcFb, String title, String attr, FieldType type) {
            FilterField field = new FilterField(title, attr, type);
            FilterField saved = srcFb.findField(attr);
            if (saved != null) {
                field.setValue(saved.getValue());
                field.setHint(saved.getHint());
                field.setMinLength(saved.getMinLength());
                field.setMaxLength(saved.getMaxLength());
            }
            getFilter().addField(field);
        }

    /**
     * Appends its own WHERE to the base query, so the soft-delete clause is not applied and
     * deleted rows can match. Mode 0 matches nothing through "0 = 1"; any other mode selects rows
     * whose _shared is not 1 or that are deleted, and mode 2 adds rows whose _shared_photo is not
     * 1, giving "... WHERE A1._shared!=1 OR A1._deleted=1 OR A1._shared_photo!=1". In SQLite a
     * NULL _shared does not satisfy !=1.
     */
    String buildShareQuery(int mode) {
        StringBuilder where = new StringBuilder(getBaseQuery() + " WHERE ");

        if (mode == 0) {
            where.append("0 = 1");
        } else {
            where.append("A1._shared!=1 OR A1._deleted=1");
            if (mode == 2) {
                where.append(" OR A1._shared_photo!=1");
            }
        }

        return where.toString();
    }

    @Override
    public void copyFilter(FilterSet fb) {
        getFilter().copyFrom(fb);
        // A whitespace-only clause trims to empty and leaves just the soft-delete condition; a
        // non-empty clause W becomes "A1._deleted!=1 AND W".
        String word = fb.buildWhereClause().trim();
        String result;

        if (!word.isEmpty()) {
            result = "A1._deleted!=1 AND " + word;
        } else {
            result = "A1._deleted!=1";
        }
        setWhereClause(result);
    }
}
