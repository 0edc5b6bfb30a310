/*
 * Menu click handler that opens CatchListActivity for the diary id captured at construction and
 * waits for its result.
 */
package com.lormetix.fisherman.app;

import android.content.Intent;
import android.view.MenuItem;

class DiaryCatchListMenuListener implements MenuItem.OnMenuItemClickListener {

    final DiaryFragment owner;
    final long diaryId;

    DiaryCatchListMenuListener(DiaryFragment fragment, long id) {
        owner = fragment;
        diaryId = id;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent catch_intent = new Intent(owner.getActivity(), CatchListActivity.class);
        catch_intent.putExtra("diary", diaryId);
        // The result comes back to the fragment tagged with request code 107.
        owner.startActivityForResult(catch_intent, 107);
        return true;
    }
}
