package com.lormetix.common;

/**
 * A table's sort order, as an SQL ORDER BY list such as "A1._date DESC, A3._name".
 */
public class Sorter {

    private String order = "";

    public void setOrder(String order) {
        this.order = order == null ? "" : order.trim();
    }

    public String getOrderClause() {
        return order;
    }

    public void copyFrom(Sorter other) {
        order = other.order;
    }
}
