package com.lormetix.fisherman.app;

import android.view.MenuItem;

//обработчик удаления записи из основного журнала
class CatchDeleteListener implements MenuItem.OnMenuItemClickListener {
    //владелец класса
    final CatchListFragment owner;
    //идентификатор удаляемой записи
    final long catchId;

    //конструктор
    CatchDeleteListener(CatchListFragment parent, long rowId) {
        owner = parent;
        catchId = rowId;
    }

    /**
     * Only starts the link check and confirmation; nothing is deleted here. Returning true
     * consumes the click.
     */
    public boolean onMenuItemClick(MenuItem item) {
        //запускаем процедуру проверки связей записи
        owner.confirmDelete(catchId);
        return true;
    }
}
