package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.lormetix.common.FileUtils;

//сохранение элемента справочника мест
@SuppressLint("StaticFieldLeak")
class SavePlaceTask extends AsyncTask<PlaceItem, Void, Void> {
    //владелец класс
    final PlaceEditListener owner;
    //изменяемый элемент
    private PlaceItem item;
    //идентификатор изменёного элемента
    private long placeId;

    //функция асинхронного выполнения кода
    protected Void doInBackground(PlaceItem... tasks)
    {
        //задача -- единственная
        item = tasks[0];
        //редактируемый идентификатор
        placeId = item.id;

        //создаём набор параметров создания новой записи
        ContentValues values = new ContentValues();
        //наименование
        values.put("_name", item.name);
        //описание
        values.put("_comment", item.comment);
        //широта
        values.put("_latitude", item.latitude);
        //долгота
        values.put("_longitude", item.longitude);
        //смещение по всемирному времени
        values.put("_gmt", item.gmtOffset);
        //признак доступности
        values.put("_shared", 0);

        //если идентификатор места передан (не равен 0)
        if (placeId > 0) {
            //указываем редактируемую запись
            values.put("_id", item.id);
            //и обновляем запись
            owner.owner.db.update("place", values);
            //иначе
        } else {
            //признак удаления
            values.put("_deleted", 0);
            //добавляем и возвращаем новый идентифкатор
            placeId = owner.owner.db.insert("place", values);
        }
        // Earlier in this method, placeId > 0 updates that row and anything else inserts a row.
        // After an insert, placeId holds the id returned by insert. _shared is always saved as 0,
        // _deleted is set only on insert, and _photo is not written.
        FileUtils.logDebug("gmt="+String.valueOf(item.gmtOffset));
        return null;
    }

    //процедура выполняемая после фоновой операции
    protected void onPostExecute(Void result) {
        // Runs on the UI thread with the existing id after an update, or the new id after an
        // insert.
        super.onPostExecute(result);
        //вызываем процедуру, выполняемую после сохранения
        owner.owner.onPlaceChanged(placeId);
    }

    /**
     * Only tasks[0] is saved, and owner.owner must expose db and onPlaceChanged.
     */
    SavePlaceTask(PlaceEditListener parent) {
        owner = parent;
    }
}
