package com.lormetix.fisherman.app;

import android.view.View;
import android.widget.AdapterView;

//обработчик нажатия на элемент справочника
class PlaceRowClickListener implements AdapterView.OnItemClickListener {
    //владелец класса
    final PlacePickerDialog owner;

    //конструктор
    PlaceRowClickListener(PlacePickerDialog parent) {
        owner = parent;
    }

    /**
     * Toggling the checkbox fires PlaceCheckChangeListener, which writes the new state to
     * item.changed. This relies on getView having set both tags.
     */
    public void onItemClick(AdapterView<?> parent, View child, int pos, long id) {
        //получаем вид строки
        PlaceViewHolder holder = (PlaceViewHolder) child.getTag();
        //получаем элемент списка
        PlaceItem item = (PlaceItem) holder.checkBox.getTag();
        //помечаем его, в зависимости от текущего состояния пометки
        holder.checkBox.setChecked(!item.changed);
    }
}
