package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

//класс асинхронного выполнения операций с БД по поручению
@SuppressLint("StaticFieldLeak")
class DeleteFishTask extends AsyncTask<Long, Void, Void> {
    //объект проверки связей записи
    final FishDeleteConfirmListener request;

    //конструктор
    DeleteFishTask(FishDeleteConfirmListener listener) {
        request = listener;
    }

    /**
     * The Long arguments are ignored; ids and conditions come from the request. This runs off the
     * UI thread.
     */
    protected Void doInBackground(Long... tasks) {
        //если запрашиваем удаление нескольких строк
        if (request.multiple) {
            //удаляем строки справочника рыб с учётом переданных полей и значений
            request.owner.database.deleteOrMarkRows("fish", "_id", request.whereColumns, request.whereValues, request.ids, false);
        } else {
            //удаляем строки справочника рыб по идентификаторам
            request.owner.database.deleteOrMarkRows("fish", "_id", request.ids, false);
        }
        return null;
    }

    /**
     * The catalog is refreshed on the UI thread, only after the background delete has finished.
     */
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        //обновляем каталог рыб
        request.owner.refreshCatalog(-1);
    }
}
