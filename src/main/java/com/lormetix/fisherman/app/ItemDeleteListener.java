package com.lormetix.fisherman.app;

import android.view.MenuItem;

//обработчик удаления записи из каталога трофеев
class ItemDeleteListener implements MenuItem.OnMenuItemClickListener {
    //владелец класса
    final TrophyListFragment owner;
    //идентификатор удаляемой записи
    final long itemId;

    //конструктор
    ItemDeleteListener(TrophyListFragment parent, long rowId) {
        owner = parent;
        itemId = rowId;
    }

    /**
     * Only starts the confirmation; nothing is deleted here. Returning true marks the click as
     * handled.
     */
    public boolean onMenuItemClick(MenuItem item) {
        //запускаем процедуру проверки связей записи
        owner.confirmDelete(itemId);
        return true;
    }
}
