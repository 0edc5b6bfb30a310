/*
 * Popup menu handler that passes a diary row id to the fragment's confirmDelete, which handles
 * confirmation and deletion.
 */
package com.lormetix.fisherman.app;

import android.view.MenuItem;

class RemoveMenuListener implements MenuItem.OnMenuItemClickListener {
    final DiaryFragment owner;
    final long id;

    RemoveMenuListener(DiaryFragment owner, long id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        owner.confirmDelete(id);
        return true;
    }
}
