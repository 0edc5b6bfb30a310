package com.lormetix.fisherman.app;

import android.widget.CompoundButton;

//обработчик пометки элемента
class PlaceCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    //владелец класса
    final PlacePickerDialog.PlaceAdapter adapter;
    //вид строки
    final PlaceViewHolder holder;

    //конструктор
    PlaceCheckChangeListener(PlacePickerDialog.PlaceAdapter parent, PlaceViewHolder item) {
        // The item is read from the checkbox tag when the event fires, not when this listener is
        // built, so it follows row recycling.
        adapter = parent;
        holder = item;
    }

    //обработчик события пометки записи в выборе места
    public void onCheckedChanged(CompoundButton par, boolean isChecked) {
        //получаем элемент, связанный с рассматриваемой строкой списка через связываемый элемент управления
        PlaceItem item = (PlaceItem) holder.checkBox.getTag();
        //помечаем его в зависимости от состояния пометки
        item.changed = par.isChecked();
    }
}
