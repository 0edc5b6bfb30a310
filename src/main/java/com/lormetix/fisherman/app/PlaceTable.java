package com.lormetix.fisherman.app;

import android.content.Context;
import android.database.Cursor;

import com.lormetix.common.IdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Place table. Its query hides rows flagged _deleted=1 and sorts the rest by name.
 */
public class PlaceTable extends BaseTable {

    public PlaceTable(Context context) {
        super(context);
    }

    public String getTableName() {
        return "place";
    }

    public String getIdColumn() {
        return "_id";
    }

    /**
     * The trigger deletes a place's weather rows only on a real DELETE. Setting _deleted to 1 does
     * not fire it. Index idx_place_name matches the _deleted filter and the _name sort in
     * configureQuery.
     */
    public String[] getCreateStatements() {
        return new String[] {
                "CREATE TABLE place (_id INTEGER PRIMARY KEY AUTOINCREMENT, _name TEXT, _comment TEXT, _photo TEXT, _latitude REAL, _longitude REAL, _gmt INTEGER, _shared INTEGER, _deleted INTEGER);",
                "CREATE INDEX idx_place_name ON place (_deleted,_name);",
                "CREATE INDEX idx_place_shared ON place (_shared);",
                "CREATE TRIGGER place_ad AFTER DELETE ON place FOR EACH ROW BEGIN DELETE FROM weather WHERE _place = OLD._id; END;"
        };
    }

    //функция добавления префикса к имени поля
    public static String withPlacePrefix(String columnName) {
        // For example, "_name" becomes "place__name".
        return "place_" + columnName;
    }

    public void onPrepare() {}

    public void onReset() {}

    public void onFinish() {}

    //функция выбора списка мест
    public List<PlaceItem> loadPlaces(String selIds) {
        //список элементов
        List<PlaceItem> result = new ArrayList<>();

        //набор данных
        Cursor cursor;

        // Returns every non-deleted place sorted by name. An item gets changed=true only when its
        // id appears among the ids parsed from selIds. The list is empty when the query returns no
        // rows.
        FishermanDatabase database = FishermanDatabase.getInstance(context);
        //массив выбранных пользователем идентификаторов
        Long[] selectedIds = IdUtils.toLongArray(IdUtils.splitIds(selIds));

        database.beginTransaction();
        try {
            //полуаем набор данные по SQL запросу
            cursor = database.rawQuery(getQuery());
            //если набор данных не пустой
            if (cursor.moveToFirst()) {
                //циклом
                do {
                    //создаём элемент списка
                    PlaceItem place = new PlaceItem(cursor);
                    //и если его идентификатор имеется в списке идентификаторов помеченных мест
                    for (Long placeId : selectedIds) if (placeId.longValue() == place.id) {
                        //помечаем его
                        place.changed = true;
                        // Stops at the first match, so a duplicate id in selIds has no further
                        // effect. Each row scans the whole id array.
                        break;
                    }

                    //добявляем его в список
                    result.add(place);
                    //cо следующей строки набора данных
                } while (cursor.moveToNext());
            }

            //очищаем набор данных
            cursor.close();
        }
        finally {
            // Runs even when the query throws, so the transaction started above is always ended.
            database.endTransaction();
        }

        //возвращаем список элементов
        return result;
    }

    //перегруженная функция, перечисляющая запрашиваемые поля таблицы
    @Override
    public void configureQuery() {
        //список выбираемых полей для SQL-запроса с указанием алиаса таблицы
        setBaseQuery("SELECT A1._id, A1._name, A1._comment, A1._photo, A1._latitude, A1._longitude, A1._gmt, A1._shared, A1._deleted FROM place A1");
        //указываем порядок сортировки
        setOrderBy("A1._name");
        //указываем условие
        setWhereClause("A1._deleted!=1");
    }

    //перегруженная функция, возвращающая массив полей таблицы, задействованных в выборке данных
    @Override
    public ArrayList<HashMap<String, String>> getInitialRows() {
        //создаём массив, необходимый для описания соответствий выбираемых полей и переменных
        ArrayList<HashMap<String, String>> selectedColumns = new ArrayList<HashMap<String, String>>();

        // No column mappings are declared, so callers always get an empty list.
        return selectedColumns;
    }

    //вспомогательная функция для формирования условия
    String buildShareQuery(int shareTrophy, int shareDiary) {
        //получаем очищенный заголовок запроса
        String sql = getBaseQuery();
        //добавляем новое условие
        sql += " WHERE ";

        // With both arguments 0 or less, "0 = 1" matches no row. For example, (0, 0) gives base +
        // " WHERE 0 = 1". Otherwise the query selects rows that are not shared or are deleted.
        if (shareTrophy > 0 || shareDiary > 0) sql += "A1._shared!=1 OR A1._deleted=1"; else sql += "0 = 1";

          return sql;
    }
}
