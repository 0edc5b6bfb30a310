package com.lormetix.common;

import android.util.SparseBooleanArray;

/**
 * Tells a list that another screen changed its data: a flag per loader id, set by the screen that
 * changed a table and read by the list when it shows again.
 */
public class EventBus {

    private static final EventBus instance = new EventBus();

    private final SparseBooleanArray reload = new SparseBooleanArray();

    public static EventBus getInstance() {
        return instance;
    }

    public void register(LoaderRequest request) {
        reload.put(request.loaderId, false);
    }

    public boolean isPending(int loaderId) {
        return reload.get(loaderId);
    }

    public void notifyTableChanged(int loaderId, boolean value) {
        reload.put(loaderId, value);
    }
}
