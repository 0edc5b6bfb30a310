package com.lormetix.fisherman.app;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import com.lormetix.common.IdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Мета-информация таблицы, хранящей сведения о рыбах.
 */
public class FishTable extends BaseTable {
    public FishTable(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return "fish";
    }

    @Override
    public String getIdColumn() {
        return "_id";
    }

    /**
     * Возвращает список SQL операторов для создания таблицы и связанных с ней индексов.
     * @return список SQL операторов.
     */
    @Override
    public String[] getCreateStatements() {
        // _own_id numbers the built-in fish from 1. Rows without it count as user-added in
        // buildShareQuery.
        String sql = "CREATE TABLE fish (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "_own_id INTEGER, " +
                "_name TEXT, " +
                "_use INTEGER, " +
                "_photo TEXT, " +
                "_shared INTEGER, " +
                "_deleted INTEGER);";
        return new String[] {
                sql,
                "CREATE INDEX idx_fish_name ON " + getTableName() + " (_deleted,_name);",
                "CREATE INDEX idx_fish_own_id ON " + getTableName() + " (_own_id);",
                "CREATE INDEX idx_fish_use ON " + getTableName() + " (_deleted,_use, _name);",
                "CREATE INDEX idx_fish_shared ON " + getTableName() + " (_shared);"
        };
    }

    @Override
    public void configureQuery() {
        setBaseQuery("SELECT A1._id, A1._own_id, A1._name, A1._use, A1._photo, A1._shared, A1._deleted FROM fish A1");
        setOrderBy("A1._name");
        setWhereClause("A1._deleted!=1");
    }

    /**
     * Возвращает список для заполнения по-умолчанию.
     * @return заполнения таблицы по-умолчанию.
     */
    @Override
    public ArrayList<HashMap<String, String>> getInitialRows() {
        // Each default row gets _own_id i+1 and a photo named from the parallel files array plus
        // ".png". It is marked usable, unshared and not deleted. For example, the first name gets
        // "1".
        ArrayList<HashMap<String, String>> result = new ArrayList<>();
        String[] fields = {"_own_id", "_name", "_photo", "_use", "_shared", "_deleted"};
        Resources res = context.getResources();
        String[] names = res.getStringArray(R.array.fish_names_array);
        String[] resnames = res.getStringArray(R.array.fish_files_array);
        // The files array must have at least as many entries as the names array.
        for (int i = 0; i < names.length; i++) {
            result.add(toMap(fields, new String[] {
                    String.valueOf(i + 1),
                    names[i],
                    resnames[i] + ".png",
                    "1",
                    "0",
                    "0"
            }));
        }
        return result;
    }

    /**
     * Список всех сохраненных параметров рыб, с учётом заданных условий.
     * @param isUsedList Признак использования для выборки.
     * @param predefines идентификаторы предумолчальных рыб так, как хранится в параметрах.
     * @return список рыб.
     */
    public List<FishItem> getFishItems(final boolean isUsedList, final String predefines) {
        List<FishItem> result = new ArrayList<>();
        final FishermanDatabase database = FishermanDatabase.getInstance(context);
        Long[] uids = IdUtils.toLongArray(IdUtils.splitIds(predefines));
        database.beginTransaction();
        // The transaction is always ended in finally, even if reading throws.
        try {
            // Читаем справочник рыб и заносим их в лист
            Cursor cursor = database.rawQuery(getQuery());
            if (cursor.moveToFirst()) {
                FishItem item;
                do {
                    item = new FishItem(cursor);
                    // With isUsedList, unusable fish are skipped before the pending check.
                    if (isUsedList && !item.usable) {
                        continue;
                    }

                    // A fish becomes pending when its id appears in the predefines list.
                    for (Long uid : uids) {
                        if (uid == item.id) {
                            item.pending = true;
                            break;
                        }
                    }
                    result.add(item);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    /**
     * Строит запрос для отбора записей без предопределённого идентификатора,
     * которые ещё не расшарены или помечены как удалённые.
     * Если оба параметра не больше нуля, запрос не отбирает ни одной записи.
     * @return SQL-запрос.
     */
    String buildShareQuery(int shareTrophy, int shareDiary) {
        String result = getBaseQuery();
        result += " WHERE ";
        // Any positive value gives the same filter; the numbers themselves never reach the SQL.
        if (shareTrophy <= 0 && shareDiary <= 0) {
            result += "0 = 1";
        } else {
            // IFNULL makes a NULL _own_id count as 0, so such rows are included.
            result += "IFNULL(A1._own_id, 0)=0";
            result += " AND (A1._shared!=1 OR A1._deleted=1)";
        }
        return result;
    }

    /**
     * For example, "_name" becomes "fish__name", matching the aliases in CatchTable.configureQuery.
     */
    public static String withFishPrefix(String field) {
        return "fish_" + field;
    }
}
