package com.lormetix.fisherman.app;

import android.view.MenuItem;

//обработчик перехода на форму изменения данных трофея
class ItemEditListener implements MenuItem.OnMenuItemClickListener {
    //владелец класса
    final TrophyListFragment owner;
    //идентификатор редактируемой записи
    final long itemId;

    //конструктор
    ItemEditListener(TrophyListFragment parent, long rowId) {
        // Only the row id is kept. The edit form opens when the menu item is clicked, and the
        // click is reported as handled.
        owner = parent;
        itemId = rowId;
    }

    /* обработчик вызова формы редактирования записи */
    public boolean onMenuItemClick(MenuItem item) {
        //открываем форму редактирования трофея
        owner.openEditTrophy(itemId);
        //заканчием работу
        return true;
    }
}
