package com.lormetix.common;

/**
 * One sort column: its title for the user, its SQL field and its direction. The empty item stands
 * for "no sort" in the sort dialog.
 */
public class SortItem {

    private final String title;
    private final String field;
    private final boolean ascending;

    public SortItem() {
        this("", "", true);
    }

    public SortItem(String title, String field) {
        this(title, field, true);
    }

    public SortItem(String title, String field, boolean ascending) {
        this.title = title;
        this.field = field;
        this.ascending = ascending;
    }

    public String getTitle() {
        return title;
    }

    public String getField() {
        return field;
    }

    public boolean isAscending() {
        return ascending;
    }

    @Override
    public String toString() {
        return title;
    }
}
