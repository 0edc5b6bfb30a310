package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

//обработчик нажатия на кнопку выбора элемента справочника
class PlaceSelectListener implements DialogInterface.OnClickListener {
    //владелец класса
    final PlacePickerDialog picker;

    //конструктор
    PlaceSelectListener(PlacePickerDialog owner) {
        picker = owner;
    }

    /**
     * Builds a result only when a callback is set, but always dismisses the dialog. The bundle
     * carries "place", copies of the checked items in list order, and "selected", their ids joined
     * by commas.
     */
    public void onClick(DialogInterface dialog, int id)
    {
        //если имеется функция обратного вызова
        if (picker.callback != null) {
            //список выбранных идентификаторов мест
            StringBuilder selected = new StringBuilder();
            //параметры вызова функции обратного вызова
            Bundle args = new Bundle();

            //количество мест
            int c = 0;
            //циклом подсчитываем количество помеченных мест
            for (PlaceItem item : picker.places) {
                // The first pass counts checked items so the array has the exact size. The second
                // pass must test the same flag, or j would run past the end or leave null slots.
                if (item.changed) c++;
            }
            //создаём массив мест
            PlaceItem[] selectedPlaces = new PlaceItem[c];
            //для всех зарегистрированных мест
            for (int i = 0, j = 0; i < picker.places.size(); i++) {
                //берём место
                PlaceItem item = picker.places.get(i);
                //если место было помечено
                if (item.changed) {
                    //копируем его в новый массив помеченных мест
                    PlaceItem place = new PlaceItem();
                    // Each entry is a copy, so the receiver does not share objects with the list
                    // that the adapter still shows.
                    place.copyFrom(item);
                    selectedPlaces[j] = place;
                    //увеличеваем текущую позицию в массиве помеченных мест
                    j++;
                    //добавлем запятую и идентификатор текущего места
                    selected.append(",").append(item.id);
                }
            }
            //получаем список идентификаторов
            String selectedStr = selected.toString();
            //удаляем первый символ -- запятую
            if (!selectedStr.isEmpty()) {
                // Drops the comma added before every id. For example, ids 3 and 7 give ",3,7",
                // which becomes "3,7". When nothing is checked the string stays empty and the
                // array has length 0.
                selectedStr = selectedStr.substring(1);
            }
            //записываем в параметры массив помеченных мест
            args.putParcelableArray("place", selectedPlaces);
            //записываем в параметры строку со списком идентификаторов мест
            args.putString("selected", selectedStr);
            //выполняем функцию обратного вызова
            picker.callback.onConfirm(dialog, args);
        }
        //закрываем диалоговое окно
        picker.getDialog().dismiss();
    }
}
