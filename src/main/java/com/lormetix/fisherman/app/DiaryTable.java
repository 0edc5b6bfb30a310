/*
 * Describes the trips table for the BaseTable framework: its schema with indexes and triggers that
 * cascade deletes, soft-deletes and share flags to catches and photos. It supplies the filter
 * fields and sort choices, a SELECT joined with places whose place columns get a prefix, and a
 * base filter that hides rows with _deleted set to 1. The sort order is read from and saved to
 * default shared preferences under one key. onReset rebuilds the filter while keeping the values
 * the user entered, and copyFilter always combines the user filter with the non-deleted condition.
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

public class DiaryTable extends BaseTable
{
	public DiaryTable(Context context)
	{
		super(context);
	}

	// Таблица дневника
	@Override
    public String getTableName()
    {
		return "diary";
	}

	@Override
	public String getIdColumn()
	{
		return "_id";
	}

	// Скрипты для создания таблицы дневника
	@Override
	public String[] getCreateStatements()
	{
		// Statements run in array order, so the table exists before its indexes and triggers; the
		// triggers refer to the catch and photo tables by name only in their bodies.
		String[] scripts = {

			// _date - дата начала выезда, _date_end - время окончания выезда
			"CREATE TABLE diary (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
	        "_date INTEGER, _date_end INTEGER, _place INTEGER, " +
			"_temperature INTEGER, _pressure INTEGER, _humidity INTEGER, _cloudiness INTEGER, " +
			"_precipitation TEXT, _wind_direct INTEGER, _wind_power INTEGER, _photo TEXT, " +
			"_weight REAL, _comment TEXT, _shared INTEGER, _deleted INTEGER);",

			"CREATE INDEX idx_diary_date ON diary (_deleted,_date);",

			"CREATE INDEX idx_diary_shared ON diary (_shared);",

			// Удаляется выезд - удаляются все его поклевки и все ссылки на фотки
			"CREATE TRIGGER diary_ad AFTER DELETE ON diary FOR EACH ROW BEGIN " +
			"DELETE FROM catch WHERE _diary = OLD._id; " +
			"DELETE FROM photo WHERE _db = 0 AND _db_id = OLD._id; END;",

			// помечается на удаление выезд - помечаются на удаление все его поклевки, удаляются все ссылки на фотки
			"CREATE TRIGGER diary_au AFTER UPDATE ON diary FOR EACH ROW WHEN NEW._deleted = 1 BEGIN "
			+ "UPDATE catch set _deleted = 1 WHERE _diary = OLD._id; "
			+ "DELETE FROM photo WHERE _db = 0 AND _db_id = OLD._id; END;",

			// помечается на отправку выезд - помечаются на отправку все его поклевки
			"CREATE TRIGGER diary_au1 AFTER UPDATE ON diary FOR EACH ROW WHEN NEW._shared = 1 BEGIN "
			+ "UPDATE catch set _shared = 1  WHERE _diary = OLD._id; END;"
		};

		return scripts;
	}

	/**
	 * The four filter fields map to columns of the diary table itself, without the A1 alias used
	 * in sort items.
	 */
	@Override
	public FilterSet createFilter()
	{
		FilterSet builder = new FilterSet(context);

		Resources resources = context.getResources();

		builder.addField(new FilterField(resources.getString(R.string.text_date_begin), "_date", FieldType.ftDate));
		builder.addField(new FilterField(resources.getString(R.string.text_date_end), "_date_end", FieldType.ftDate));
		builder.addField(new FilterField(resources.getString(R.string.text_weight_name), "_weight", FieldType.ftFloat));
		builder.addField(new FilterField(resources.getString(R.string.text_place_name), "_place", FieldType.ftPlace));

		return builder;
	}

	@Override
	public SortList createSortList()
	{
		SortList result = new SortList();

		// An empty SortItem is placed first, at index 0, ahead of the column choices.
		result.add(new SortItem());

		Resources resources = context.getResources();

		// Sort expressions use the A1 and A3 aliases from configureQuery, so they are valid only
		// against that query; place sorting uses the joined place name, not the place id.
		result.add(new SortItem(resources.getString(R.string.text_date_begin), "A1._date"));
		result.add(new SortItem(resources.getString(R.string.text_date_end), "A1._date_end"));
		result.add(new SortItem(resources.getString(R.string.text_weight_name), "A1._weight"));
		result.add(new SortItem(resources.getString(R.string.text_place_name), "A3._name"));

		return result;
	}

	@Override
	public void onPrepare() {}

	@Override
	public void onReset()
	{
		// A copy is taken before clear() because the new fields are filled from the old ones;
		// reading from getFilter() after clearing would find nothing.
		FilterSet backup = getFilter().copy();

		getFilter().clear();

		Resources resources = context.getResources();

		// The same four fields as createFilter are recreated in the same order, each keeping its
		// earlier value, hint and length bounds when the backup has a field with that name.
		addFilter(backup, resources.getString(R.string.text_date_begin), "_date", FieldType.ftDate);
		addFilter(backup, resources.getString(R.string.text_date_end), "_date_end", FieldType.ftDate);
		addFilter(backup, resources.getString(R.string.text_weight_name), "_weight", FieldType.ftFloat);
		addFilter(backup, resources.getString(R.string.text_place_name), "_place", FieldType.ftPlace);
	}

	private void addFilter(FilterSet backup, String title, String name, FieldType type)
	{
		FilterField field = new FilterField(title, name, type);

		// A name missing from the backup leaves the new field with FilterField's defaults.
		FilterField original = backup.findField(name);
		if (original != null)
		{
			field.setValue(original.getValue());
			field.setHint(original.getHint());
			field.setMinLength(original.getMinLength());
			field.setMaxLength(original.getMaxLength());
		}

		getFilter().addField(field);
	}

	@Override
	public void configureQuery()
	{
		// LEFT OUTER JOIN keeps trips that have no matching place; their prefixed place columns
		// come back NULL.
		String placeJoin = " LEFT OUTER JOIN place A3 ON A1._place = A3._id";

		// Place columns are aliased through PlaceTable.withPlacePrefix so they cannot clash with
		// the diary's own _photo, _comment and _shared columns.
		String query = "SELECT" +
		" A1._id, A1._date, A1._date_end, A1._place, A1._temperature, A1._pressure, A1._humidity, A1._cloudiness, A1._precipitation, A1._wind_direct, A1._wind_power, A1._photo, A1._comment, A1._weight, A1._shared, A1._deleted" +
		", A3._name AS " + PlaceTable.withPlacePrefix("_name") +
		", A3._photo AS " + PlaceTable.withPlacePrefix("_photo") +
		", A3._comment AS " + PlaceTable.withPlacePrefix("_comment") +
		", A3._latitude AS " + PlaceTable.withPlacePrefix("_latitude") +
		", A3._longitude AS " + PlaceTable.withPlacePrefix("_longitude") +
		", A3._gmt AS " + PlaceTable.withPlacePrefix("_gmt") +
		", A3._shared AS " + PlaceTable.withPlacePrefix("_shared") +
		" FROM diary A1" + placeJoin;

		// The base query carries no WHERE clause; the deleted filter is kept separately so
		// copyFilter and buildShareQuery can combine conditions with it.
		setBaseQuery(query);

		setWhereClause("A1._deleted!=1");
	}

	@Override
	public void onFinish()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Falls back to ordering by start date when no order has been saved; the key matches the
		// one written in saveSortOrder.
		String sortOrder = prefs.getString("diary_sort_order", "A1._date");

		setOrderBy(sortOrder);
	}

	@Override
	public void saveSortOrder()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("diary_sort_order", getOrderBy());
		// apply() writes asynchronously, so a read made right after may still see the old order on
		// disk but not in memory.
		editor.apply();
	}

	@Override
	public ArrayList<HashMap<String, String>> getInitialRows() { return new ArrayList<>(); }

	/**
	 * Appends its own WHERE to the base query instead of using the stored where clause, so deleted
	 * trips are included on purpose.
	 */
	String buildShareQuery(int shareDiary)
	{
		String whereClause = getBaseQuery() + " WHERE ";

		// A value of 0 gives "0 = 1", which matches no rows. Any other value selects trips not yet
		// marked for sharing, or deleted trips, whatever its value.
		if (shareDiary == 0)
		{
			whereClause += "0 = 1";
		}
		else
		{
			// выезды, ещё не отмеченные на отправку, и удаленные выезды
			whereClause += "A1._shared!=1 OR A1._deleted=1";
		}

		return whereClause;
	}

	/**
	 * The filter is copied first and then its WHERE text is combined; for example a user clause
	 * "_weight > 2" becomes "A1._deleted!=1 AND _weight > 2", and an empty one leaves just
	 * "A1._deleted!=1".
	 */
	@Override
	public void copyFilter(FilterSet filterBuilder)
	{
		getFilter().copyFrom(filterBuilder);

		String filterWhereClause = filterBuilder.buildWhereClause().trim();
		if (!filterWhereClause.isEmpty()) filterWhereClause = "A1._deleted!=1 AND " + filterWhereClause;
		else filterWhereClause = "A1._deleted!=1";

		setWhereClause(filterWhereClause);
	}
}
