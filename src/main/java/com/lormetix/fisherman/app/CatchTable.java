/*
 * Describes the catch table: its schema, its indexes, triggers that keep each diary's total catch
 * weight up to date, and a select that joins each catch with its fish and up to three tackles and
 * baits. configureQuery stores that joined select through setBaseQuery. getQueryForDiary adds a
 * diary filter to it, so configureQuery has to run before getQueryForDiary. The table starts with
 * no rows.
 */
package com.lormetix.fisherman.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Мета-информация таблицы, хранящей фактические рыболовные уловы.
 */
public class CatchTable extends BaseTable {
    public CatchTable(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return "catch";
    }

    @Override
    public String getIdColumn() {
        return "_id";
    }

    @Override
    public String[] getCreateStatements() {
        // _tackle1.._tackle3 and _bait1.._bait3 hold up to three tackle and bait ids per catch.
        // configureQuery joins each of them separately.
        String sql = "CREATE TABLE catch (_id INTEGER PRIMARY KEY AUTOINCREMENT, _diary INTEGER, _fish INTEGER, _number INTEGER, " +
                "_tackle1 INTEGER, _tackle2 INTEGER, _tackle3 INTEGER, " +
                "_bait1 INTEGER, _bait2 INTEGER, _bait3 INTEGER, " +
                "_depth REAL, _comment TEXT, _weight REAL, " +
                "_shared INTEGER, _deleted INTEGER);";
        // Each trigger sets diary._weight to the sum of _weight over that diary's catches not
        // marked deleted and sets diary._shared back to 0. For example, catches of 1.2 and 0.8
        // plus a deleted one of 3.0 give 2.0. If no undeleted catch is left, SQL sum returns NULL.
        // The update trigger fires only when the new row has _shared = 0, so marking a catch as
        // shared leaves the diary untouched.
        return new String[] {
                sql,
                "CREATE INDEX idx_catch_diary ON " + getTableName() + " (_diary,_deleted);",
                "CREATE INDEX idx_catch_shared ON " + getTableName() + " (_diary,_shared);",
                // После добавления записи или её удаления пересчитываем суммарный вес улова в дневнике
                "CREATE TRIGGER catch_weight_sum_update_bi AFTER INSERT ON " + getTableName() +
                        " FOR EACH ROW BEGIN UPDATE diary" +
                        " SET _shared=0, _weight=(select sum(_weight) from " + getTableName() +
                        " where _diary=NEW._diary and _deleted!=1" +
                        ") WHERE _id = NEW._diary; END;",
                "CREATE TRIGGER catch_weight_sum_update_ad AFTER DELETE ON " + getTableName() +
                        " FOR EACH ROW BEGIN UPDATE diary" +
                        " SET _shared=0, _weight=(select sum(_weight) from " + getTableName() +
                        " where _diary=OLD._diary and _deleted!=1" +
                        ") WHERE _id = OLD._diary; END;",
                // Если запись после изменения помечена как нерасшаренная, то пересчитываем вес.
                "CREATE TRIGGER catch_weight_sum_update_au AFTER UPDATE ON " + getTableName() +
                        " FOR EACH ROW WHEN NEW._shared = 0" +
                        " BEGIN UPDATE diary" +
                        " SET _shared=0, _weight=(select sum(_weight) from " + getTableName() +
                        " where _diary=OLD._diary and _deleted!=1" +
                        ") WHERE _id = OLD._diary; END;"
        };
    }

    @Override
    public ArrayList<HashMap<String, String>> getInitialRows() {
        // Catches are entered only by the user, so there is no default data.
        return new ArrayList<>();
    }

    @Override
    public void configureQuery() {
        // LEFT OUTER JOIN keeps a catch even when its fish, tackle or bait id is null or matches
        // no row; the joined columns then come back NULL. Aliases are built with
        // FishTable.withFishPrefix and the columnAlias helpers, so code reading the cursor can
        // find the columns with the same helpers.
        setBaseQuery("SELECT A1._id, A1._diary, A1._fish, A1._number, A1._weight, "
                + "A1._tackle1, A1._tackle2, A1._tackle3, "
                + "A1._bait1, A1._bait2, A1._bait3, "
                + "A1._depth, A1._comment, A1._shared, A1._deleted, A2._own_id AS " + FishTable.withFishPrefix("_own_id") + ", "
                + "A2._name AS " + FishTable.withFishPrefix("_name") + ", "
                + "A2._photo AS " + FishTable.withFishPrefix("_photo") + ", "
                + "A2._use AS " + FishTable.withFishPrefix("_use")
                + ", A3._name AS " + TackleTable.columnAlias("_name", 1) + ", A3._comment AS " + TackleTable.columnAlias("_comment", 1) + ", A3._photo AS " + TackleTable.columnAlias("_photo", 1)
                + ", A4._name AS " + TackleTable.columnAlias("_name", 2) + ", A4._comment AS " + TackleTable.columnAlias("_comment", 2) + ", A4._photo AS " + TackleTable.columnAlias("_photo", 2)
                + ", A5._name AS " + TackleTable.columnAlias("_name", 3) + ", A5._comment AS " + TackleTable.columnAlias("_comment", 3) + ", A5._photo AS " + TackleTable.columnAlias("_photo", 3)
                + ", A6._name AS " + BaitTable.columnAlias("_name", 1) + ", A6._comment AS " + BaitTable.columnAlias("_comment", 1) + ", A6._photo AS " + BaitTable.columnAlias("_photo", 1)
                + ", A7._name AS " + BaitTable.columnAlias("_name", 2) + ", A7._comment AS " + BaitTable.columnAlias("_comment", 2) + ", A7._photo AS " + BaitTable.columnAlias("_photo", 2)
                + ", A8._name AS " + BaitTable.columnAlias("_name", 3) + ", A8._comment AS " + BaitTable.columnAlias("_comment", 3) + ", A8._photo AS " + BaitTable.columnAlias("_photo", 3)
                + " FROM " + getTableName() + " A1" +
                " LEFT OUTER JOIN fish A2 ON A1._fish = A2._id" +
                " LEFT OUTER JOIN tackle A3 ON A1._tackle1 = A3._id" +
                " LEFT OUTER JOIN tackle A4 ON A1._tackle2 = A4._id" +
                " LEFT OUTER JOIN tackle A5 ON A1._tackle3 = A5._id" +
                " LEFT OUTER JOIN bait A6 ON A1._bait1 = A6._id" +
                " LEFT OUTER JOIN bait A7 ON A1._bait2 = A7._id" +
                " LEFT OUTER JOIN bait A8 ON A1._bait3 = A8._id");
        // Heaviest catches come first.
        setOrderBy("A1._weight DESC");
        // No default filter, unlike FishTable, which hides rows marked deleted.
        setWhereClause("");
    }

    /**
     * Возвращает запрос для поиска уловов для указанного дневника.
     * @param diaryId идентификатор дневника.
     * @return SQL-запрос.
     */
    String getQueryForDiary(long diaryId) {
        // Builds on the bare base query, so the order and where clause set in configureQuery are
        // not applied. It keeps catches not marked shared, plus deleted ones even if they are
        // shared. For diaryId 5 the text ends with "WHERE A1._diary = 5 AND (A1._shared!=1 OR
        // A1._deleted=1)".
        return getBaseQuery() + " WHERE A1._diary = " + diaryId + " AND (A1._shared!=1 OR A1._deleted=1)";
    }
}
