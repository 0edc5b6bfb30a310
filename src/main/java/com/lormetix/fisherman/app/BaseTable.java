package com.lormetix.fisherman.app;

import android.content.Context;

import com.lormetix.common.Sorter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base for query-backed tables; the SQL text is rebuilt from base query, where clause and order
 * whenever any part changes.
 */
public abstract class BaseTable {
    public abstract String getTable();

    protected abstract void initColumns();

    protected abstract void initFilters();

    protected abstract void initSorts();

    protected abstract void initJoins();

    public abstract String[] getColumns();

    public abstract String getKey();

    public abstract ArrayList<HashMap<String, String>> queryRows();

    /**
     * dbHelper and sorter are set before the init hooks, so subclasses can use them there. The
     * hooks run before subclass field initializers, so those fields are still unset inside them.
     */
    public BaseTable(Context context) {
        this.context = context;
        this.dbHelper = new FilterBuilder(context);
        this.sorter = new Sorter();
        initColumns();
        initFilters();
        initJoins();
        initSorts();
    }

    private void buildQuery() {
        // An empty or null base query gives an empty query, even if a where clause or order is
        // set.
        if ((baseQuery != null) && (baseQuery.length() > 0)) {
            compiledQuery = baseQuery;
            if ((whereClause != null) && (whereClause.length() > 0)) {
                // For example "SELECT * FROM t", "a=1" and "b" build "SELECT * FROM t WHERE a=1
                // ORDER BY b".
                compiledQuery += " WHERE " + whereClause;
            }
            if ((orderBy != null) && (orderBy.length() > 0)) {
                compiledQuery += " ORDER BY " + orderBy;
            }
        }
        else {
            compiledQuery = "";
        }
    }

    /**
     * values must be at least as long as columns or indexing throws; extra values are ignored, and
     * a repeated column keeps its last value.
     */
    public HashMap<String, String> toMap(String[] columns, String[] values) {
        HashMap<String, String> result = new HashMap<>();
        // Fill list with selected items
        for (int i = 0; i < columns.length; i++)
            result.put(columns[i], values[i]);
        return result;
    }

    public void onReset() {
    }

    public void setBaseQuery(String query) {
        baseQuery = query;
        buildQuery();
    }

    public void setWhereClause(String where) {
        whereClause = where;
        buildQuery();
    }

    /**
     * Returns a new helper each call; the table's own helper is left unchanged.
     */
    public FilterBuilder createDbHelper() {
        return new FilterBuilder(context);
    }

    public Sorter createSorter() {
        return new Sorter();
    }

    public FilterBuilder getDbHelper() {
        return dbHelper;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Copies into the existing helper instance, then rebuilds the query from its where clause.
     */
    public void copyDbHelper(FilterBuilder source) {
        dbHelper.copyFrom(source);
        setWhereClause(source.buildWhereClause());
    }

    public void setOrderBy(String value) {
        sorter.setOrder(value);
        orderBy = sorter.getOrderClause();
        buildQuery();
    }

    public void setOrderBy(Sorter value) {
        sorter.copyFrom(value);
        orderBy = sorter.getOrderClause();
        buildQuery();
    }

    public String getOrderBy() {
        return orderBy;
    }

    /**
     * The result is independent of the table's own helper.
     */
    public FilterBuilder cloneDbHelper(FilterBuilder object) {
        FilterBuilder result = new FilterBuilder(context);
        result.copyFrom(object);
        return result;
    }

    public String getBaseQuery() {
        return baseQuery;
    }

    public String getQuery() {
        return compiledQuery;
    }

    public Sorter getSorter() {
        return sorter;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public Context context;

    private FilterBuilder dbHelper;
    private Sorter sorter;
    /**
     * -1 means nothing is selected.
     */
    private int selectedIndex = -1;
    private String baseQuery = "";
    private String whereClause = "";
    private String orderBy = "";
    private String compiledQuery = "";
}
