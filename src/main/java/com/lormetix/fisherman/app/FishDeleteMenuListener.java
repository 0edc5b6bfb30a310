package com.lormetix.fisherman.app;

import android.view.MenuItem;

//обработчик удаления записи из каталога рыб
class FishDeleteMenuListener implements MenuItem.OnMenuItemClickListener {
    //владелец класса
    final FishCatalogFragment owner;
    //идентификатор удаляемой записи
    final long rowId;

    //конструктор
    FishDeleteMenuListener(FishCatalogFragment parent, long row) {
        owner = parent;
        rowId = row;
    }

    /**
     * Checks the record's links first; no row is removed here. Returning true consumes the click.
     */
    public boolean onMenuItemClick(MenuItem item) {
        //запускаем процедуру проверки связей записи
        owner.deleteFish(rowId);
        return true;
    }
}
