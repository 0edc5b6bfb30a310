package com.lormetix.fisherman.app;

import android.content.Context;

import com.lormetix.common.SortList;
import com.lormetix.common.Sorter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base for query-backed tables; the SQL text is rebuilt from base query, where clause and order
 * whenever any part changes.
 */
public abstract class BaseTable {
    public abstract String getTableName();

    /**
     * Sets the table's query: its select, where clause and order.
     */
    public abstract void configureQuery();

    public abstract String[] getCreateStatements();

    public abstract String getIdColumn();

    public abstract ArrayList<HashMap<String, String>> getInitialRows();

    /**
     * filter and sorter are set before the hooks, so subclasses can use them there. The hooks run
     * before subclass field initializers, so those fields are still unset inside them.
     */
    public BaseTable(Context context) {
        this.context = context;
        this.filter = createFilter();
        this.sorter = new Sorter();
        onPrepare();
        configureQuery();
        onFinish();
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

    public void onPrepare() {
    }

    /**
     * Runs after configureQuery, for example to read the saved sort order.
     */
    public void onFinish() {
    }

    public void saveSortOrder() {
    }

    /**
     * The columns the user can sort by; none unless the table offers them.
     */
    public SortList createSortList() {
        return new SortList();
    }

    /**
     * The table's position among the database's tables; it also identifies the table's list loader
     * and its reload flag.
     */
    public int getLoaderId() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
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
     * Returns a new filter each call; the table's own filter is left unchanged.
     */
    public FilterSet createFilter() {
        return new FilterSet(context);
    }

    public Sorter createSorter() {
        return new Sorter();
    }

    public FilterSet getFilter() {
        return filter;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Copies into the existing filter instance, then rebuilds the query from its where clause.
     */
    public void copyFilter(FilterSet source) {
        filter.copyFrom(source);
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
     * The result is independent of the table's own filter.
     */
    public FilterSet cloneFilter(FilterSet object) {
        FilterSet result = new FilterSet(context);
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

    private FilterSet filter;
    private Sorter sorter;
    /**
     * -1 means nothing is selected.
     */
    private int selectedIndex = -1;
    private int position;
    private String baseQuery = "";
    private String whereClause = "";
    private String orderBy = "";
    private String compiledQuery = "";
}
