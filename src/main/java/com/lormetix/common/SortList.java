package com.lormetix.common;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of sort columns; as text it is the ORDER BY list that a Sorter holds.
 */
public class SortList {

    private final List<SortItem> items = new ArrayList<>();

    public void add(SortItem item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public SortItem get(int index) {
        return items.get(index);
    }

    public List<SortItem> getItems() {
        return items;
    }

    /**
     * The position of the column with this field, -1 when there is none.
     */
    public int indexOf(String field) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getField().equalsIgnoreCase(field)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the columns of a sort order: "A1._date DESC, A3._name" gives A1._date descending, then
     * A3._name ascending.
     */
    public void set(Sorter sorter) {
        items.clear();
        for (String part : sorter.getOrderClause().split(",")) {
            String[] words = part.trim().split("\\s+");
            if (!words[0].isEmpty()) {
                items.add(new SortItem("", words[0], words.length < 2 || !words[1].equalsIgnoreCase("DESC")));
            }
        }
    }

    public String asString() {
        StringBuilder result = new StringBuilder();
        for (SortItem item : items) {
            if (result.length() > 0) {
                result.append(", ");
            }
            result.append(item.getField()).append(item.isAscending() ? "" : " DESC");
        }
        return result.toString();
    }
}
