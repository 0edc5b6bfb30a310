package com.lormetix.fisherman.app;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Таблица с наживками. */
public class BaitTable extends BaseTable {

	public BaitTable(Context context) {
		super(context);
	}

	@Override
	public String getTableName() {
		return "bait";
	}

	@Override
	public String getIdColumn() {
		return "_id";
	}

	@Override
	public String[] getCreateStatements() {
		// _deleted marks rows instead of removing them. The name index leads with _deleted,
		// matching lists filtered on it and ordered by name.
		return new String[]{
			// Таблица
			"CREATE TABLE bait ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "_name TEXT, "
			+ "_photo TEXT, "
			+ "_comment TEXT, "
			+ "_shared INTEGER, "
			+ "_deleted INTEGER);",
			// Индекс для поиска по названию
			"CREATE INDEX idx_bait_name ON bait ("
			+ "_deleted,_name);",
			// Индекс по признаку синхронизации
			"CREATE INDEX idx_bait_shared ON bait ("
			+ "_shared);"
		};
	}

	@Override
	public void configureQuery() {
		setBaseQuery("SELECT A1._id, A1._name, A1._photo, A1._comment, A1._shared, A1._deleted "
			+ "FROM bait A1");
		setOrderBy("A1._name");
		// Rows whose _deleted is NULL are also excluded, since NULL != 1 is not true in SQL.
		setWhereClause("A1._deleted!=1");
	}

	@Override
	public ArrayList<HashMap<String, String>> getInitialRows() {
		return new ArrayList<>();
	}

	/** Запрос записей для отправки на сервер. */
	String buildShareQuery(int shareDiary) {
		String result = getBaseQuery() + " WHERE ";
		// A value of 0 or less yields "0 = 1", which matches no rows.
		if (shareDiary > 0) {
			// Показываем наживки, которые еще не синхронизированы
			// или удалены
			result += "A1._shared!=1 OR A1._deleted=1";
		} else
			result += "0 = 1";
		return result;
	}

	/**
	 * Загрузить и вернуть набор наживок. */
	public List<BaitItem> loadBaits() {
		// Набор наживок
		List<BaitItem> baits = new ArrayList<>();
		// Получаем запрос для данных
		String sql = getQuery();
		// Получаем наживки
		FishermanDatabase db =  FishermanDatabase.getInstance(context);
		// An empty result leaves the list empty. The cursor is closed only after all rows are
		// read.
		Cursor cursor = db.rawQuery(sql);
		// Заполняем список наживками
		if (cursor.moveToFirst()) {
			do {
				// Добавляем наживку в список
				baits.add(new BaitItem(cursor));
			} while (cursor.moveToNext());
		}

		// Закрываем курсор
		cursor.close();
		// Вернуть результат
		return baits;
	}

	/** Сформировать псевдоним столбца наживки с номером n. */
	public static String columnAlias(String name, int n) {
		// Example: ("x", 0) gives "bait_x", and ("x", 2) gives "bait_x_2".
		return "bait_"+ name + (n == 0 ? "" : "_" + n);
	}
}
